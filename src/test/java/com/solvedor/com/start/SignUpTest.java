/*
 * Robolectric tests that walk a sign-up from the launcher intent through AuthActivity's fragments:
 * phone number, SMS code, then user data. enterUserData creates the Launcher and AuthActivity and
 * stores them in fields that typeCode and the tests then use. typeCode asks AppRule for the code
 * the server sent to that phone rather than typing a fixed one, so it also works after a resend.
 * The first test goes on through the password step and the tutorial to the dashboard; the second
 * checks that the send button follows the last-name field.
 */
package com.solvedor.com.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.solvedor.com.AppRule;
import com.solvedor.com.R;
import com.solvedor.com.activity.settings.UserAgreementActivity;
import com.solvedor.com.auth.activity.AuthActivity;
import com.solvedor.com.auth.fragment.AuthNewPasswordFragment;
import com.solvedor.com.auth.fragment.AuthPhoneNumberFragment;
import com.solvedor.com.auth.fragment.AuthSmsCodeTimerFragment;
import com.solvedor.com.auth.fragment.AuthUserDataFragment;
import com.solvedor.com.dashboard.DashboardActivity;
import com.solvedor.com.db.dao.UserDao;
import com.solvedor.com.tutorial.TutorialActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** A phone the stand-in doesn't know signs up, with the SMS code typed in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignUpTest {

    /** Invited by the stand-in's first user. */
    private static final String INVITED = "+4798765432";

    @Rule
    public final AppRule mApp = new AppRule();

    /**
     * Both are set by enterUserData and used by typeCode and the tests, so enterUserData must run
     * first in each test.
     */
    private Launcher mLauncher;
    private AuthActivity mAuth;

    @Test
    public void anInvitedPhoneSignsUpThroughTheTutorialToTheDashboard() throws Exception {
        View data = enterUserData("sign-up", INVITED);
        Launcher.click(data, R.id.tv_header_info);
        // The header info opens a dialog; dismissing it lets the next clicks reach the screen.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        Launcher.clickLink(data, R.id.tv_terms_descr);
        // Only the next started intent is checked and not followed, so the auth screen stays in
        // front for the form.
        assertEquals(UserAgreementActivity.class.getName(), shadowOf(mAuth).getNextStartedActivity().getComponent().getClassName());

        Launcher.type(data, R.id.et_first_name, "Nora");
        Launcher.type(data, R.id.et_last_name, "Berg");
        Launcher.type(data, R.id.et_email, "nora@example.com");
        Launcher.click(data, R.id.cb_terms);
        // The password is set from this menu item before sign-up is sent.
        Launcher.click(mAuth.getWindow().getDecorView(), R.id.menu_auth_password);
        View password = mLauncher.await(mAuth, AuthNewPasswordFragment.class);
        Launcher.type(password, R.id.et_password, "newpass123");
        Launcher.type(password, R.id.et_confirm_password, "newpass123");
        Launcher.click(password, R.id.btn_save);

        // The code expires before sign-up (24): back to the code step, with the new code the stand-in sent.
        AppRule.standin("sms/expire", INVITED);
        Launcher.click(mLauncher.await(mAuth, AuthUserDataFragment.class), R.id.btn_send);
        data = typeCode(mLauncher.await(mAuth, AuthSmsCodeTimerFragment.class), INVITED);
        // The name typed before the expiry is still in the form after the round trip.
        assertEquals("Nora", ((TextView) data.findViewById(R.id.et_first_name)).getText().toString());
        Launcher.click(data, R.id.cb_terms);
        Launcher.click(data, R.id.btn_send);

        Activity tutorial = mLauncher.follow(mAuth, TutorialActivity.class);
        // Saving waits for the pager's adapter, so the pages are there when the screen is
        // recorded.
        Launcher.until("the tutorial's pages", () -> ((ViewPager) tutorial.findViewById(R.id.view_pager)).getAdapter() != null);
        mLauncher.save(tutorial, "TutorialActivity");
        Launcher.click(tutorial.getWindow().getDecorView(), R.id.btn_skip);
        assertEquals(DashboardActivity.class, mLauncher.follow(tutorial, DashboardActivity.class).getClass());
        // The password from the password step must be marked as set on the user UserDao returns as
        // current.
        assertTrue(new UserDao().getCurrent().isPasswordSet());
    }

    @Test
    public void anEmptyLastNameLeavesSignUpDisabled() throws Exception {
        // A different phone number from INVITED gives this test its own user.
        View data = enterUserData("empty-field", "+4790000001");
        Launcher.type(data, R.id.et_first_name, "Nora");
        Launcher.type(data, R.id.et_email, "nora@example.com");
        Launcher.click(data, R.id.cb_terms);

        // All other fields are filled and terms ticked, so the empty last name alone keeps send
        // disabled until it is typed.
        assertFalse(data.findViewById(R.id.btn_send).isEnabled());
        Launcher.type(data, R.id.et_last_name, "Berg");
        assertTrue(data.findViewById(R.id.btn_send).isEnabled());
    }

    /** From the launcher through the phone number and the SMS code to the user data screen. */
    private View enterUserData(String run, String phoneNumber) throws Exception {
        mLauncher = new Launcher(run);
        mAuth = (AuthActivity) mLauncher.runUntil(Launcher.launcherIntent(), AuthActivity.class);
        View phone = mLauncher.await(mAuth, AuthPhoneNumberFragment.class);
        // substring(3) drops the three-character country prefix, so +4790000001 is typed as
        // 90000001.
        Launcher.type(phone, R.id.et_phone_number, phoneNumber.substring(3));
        Launcher.click(phone, R.id.btn_send);
        View code = mLauncher.await(mAuth, AuthSmsCodeTimerFragment.class);
        Launcher.clickLink(code, R.id.tv_description);
        return typeCode(code, phoneNumber);
    }

    private View typeCode(View code, String phoneNumber) throws Exception {
        // The code is fetched for this phone on every call, so after a resend the newest one is
        // typed.
        Launcher.type(code, R.id.et_sms_code, AppRule.standin("sms", phoneNumber).getAsJsonObject().get("code").getAsString());
        Launcher.click(code, R.id.btn_send);
        return mLauncher.await(mAuth, AuthUserDataFragment.class);
    }
}
