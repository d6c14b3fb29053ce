/*
 * Opens the app through the password-reset link that AppRule.standin returns for +4792345678,
 * enters a new password and its confirmation, and checks that saving leads to the dashboard. A
 * Launcher named reset-password starts from the link, and its follow call gives the activity
 * reached after the click.
 */
package com.solvedor.com.start;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.solvedor.com.AppRule;
import com.solvedor.com.R;
import com.solvedor.com.auth.activity.ResetPasswordActivity;
import com.solvedor.com.dashboard.DashboardActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The link the stand-in issues for a forgotten password, a new password, then the dashboard. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResetPasswordTest {

    @Rule
    public final AppRule mApp = new AppRule();

    @Test
    public void aNewPasswordFromTheLinkLeadsToTheDashboard() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(AppRule.standin("reset_link", "+4792345678").getAsString()));
        // The VIEW intent is made explicit with the component the package manager resolves for the
        // link, so the launch goes to the app's own handler for that URI.
        link.setComponent(link.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
        Launcher launcher = new Launcher("reset-password");
        Activity reset = launcher.runUntil(link, ResetPasswordActivity.class);

        View screen = reset.getWindow().getDecorView();
        // The same text goes into both fields, so the new password and its confirmation match
        // before the button is clicked.
        Launcher.type(screen, R.id.activity_reset_password_new, "remembered1");
        Launcher.type(screen, R.id.activity_reset_password_new_confirm, "remembered1");
        Launcher.click(screen, R.id.activity_reset_password_button);

        assertEquals(DashboardActivity.class, launcher.follow(reset, DashboardActivity.class).getClass());
    }
}
