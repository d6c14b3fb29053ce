/*
 * Starts the app from its launcher intent and follows its activities until a given one appears,
 * checking three starts. Without a token it ends on the phone-number screen with the default
 * country's code. A token leads to the dashboard. A newer mandatory version keeps it on the splash
 * behind an update dialog. The last test changes the backend's app config and restores it in a
 * finally block, so later tests get the usual version.
 */
package com.solvedor.com.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.solvedor.com.AppRule;
import com.solvedor.com.R;
import com.solvedor.com.activity.SplashActivity;
import com.solvedor.com.auth.activity.AuthActivity;
import com.solvedor.com.dashboard.DashboardActivity;
import com.solvedor.com.helper.AuthTokenHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The app from its launcher, against the backend stand-in: the start command runs this class. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Rule
    public final AppRule mApp = new AppRule();

    @Test
    public void withoutATokenTheSplashAsksForThePhoneNumberOfTheDefaultCountry() throws Exception {
        // runUntil returns the activity shown when it stops, which need not be the one asked for,
        // so the class is still asserted.
        Activity shown = new Launcher("no-token").runUntil(Launcher.launcherIntent(), AuthActivity.class);

        assertEquals(AuthActivity.class, shown.getClass());
        assertEquals("+47", ((TextView) shown.findViewById(R.id.et_country_code)).getText().toString());
    }

    @Test
    public void aKnownUsersTokenLeadsToTheDashboard() throws Exception {
        AuthTokenHelper.getInstance().setAuthToken("demo-token-1");

        Activity shown = new Launcher("token").runUntil(Launcher.launcherIntent(), DashboardActivity.class);

        assertEquals(DashboardActivity.class, shown.getClass());
    }

    @Test
    public void aNewerMandatoryVersionStopsAtTheUpdateDialog() throws Exception {
        // Makes 4.10 the latest version and marks it mandatory, so the installed app counts as out
        // of date.
        AppRule.post("/standin/app_config", "{\"mandatory_update\":true,\"android_latest_app_version\":\"4.10\"}");
        try {
            // AuthActivity is only the class to wait for; the asserts expect the run to end on the
            // splash, with the dialog showing and no next activity started.
            Activity shown = new Launcher("forced-update").runUntil(Launcher.launcherIntent(), AuthActivity.class);

            assertEquals(SplashActivity.class, shown.getClass());
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertNull(shadowOf(shown).getNextStartedActivity());
        } finally {
            AppRule.post("/standin/app_config", "{\"mandatory_update\":false,\"android_latest_app_version\":\"4.9.2\"}");
        }
    }
}
