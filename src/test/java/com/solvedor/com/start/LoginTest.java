/*
 * Robolectric tests of logging in: each starts the app from the launcher intent, waits for the
 * phone-number fragment, then for the password fragment. start() sets both mLauncher and mAuth,
 * which enterPhoneNumber and the assertions read afterwards. Outcomes are checked by following the
 * activity that opens next, or the toast and resumed fragment left behind.
 */
package com.solvedor.com.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solvedor.com.AppRule;
import com.solvedor.com.R;
import com.solvedor.com.activity.helpme.AlarmActivity;
import com.solvedor.com.auth.activity.AuthActivity;
import com.solvedor.com.auth.fragment.AuthPasswordFragment;
import com.solvedor.com.auth.fragment.AuthPhoneNumberFragment;
import com.solvedor.com.dashboard.DashboardActivity;
import com.solvedor.com.helper.AuthTokenHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** A user with a password logs in with phone and password (the country picker lists the stand-in's countries). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginTest {

    /**
     * JUnit applies AppRule around each test.
     */
    @Rule
    public final AppRule mApp = new AppRule();

    private Launcher mLauncher;
    private AuthActivity mAuth;

    @Test
    public void phoneAndPasswordLeadToTheDashboard() throws Exception {
        View phone = start("login");
        Launcher.click(phone, R.id.et_country_code);
        // The country picker is found by its fragment tag after the click, and it must list three
        // countries.
        DialogFragment countries = (DialogFragment) mAuth.getSupportFragmentManager()
                .findFragmentByTag("com.solvedor.com.auth.activity.AuthActivity.COUNTRIES_DIALOG");
        assertEquals(3, ((RecyclerView) countries.getDialog().findViewById(R.id.dialog_fragment_country_list)).getAdapter().getItemCount());
        // OK is pressed without picking a row, so the default country stays.
        Launcher.click(countries.getDialog().getWindow().getDecorView(), R.id.dialog_fragment_country_button_ok);

        View password = enterPhoneNumber(phone, "91234567");
        Launcher.type(password, R.id.et_password, "secret123");
        Launcher.click(password, R.id.btn_send);

        assertEquals(DashboardActivity.class, mLauncher.follow(mAuth, DashboardActivity.class).getClass());
    }

    /** Per's alarm runs: he lands on the alarm screen, cancels the alarm there with his PIN and gets to the dashboard. */
    @Test
    public void aUserWithARunningAlarmLandsOnTheAlarmScreenAndCancelsIt() throws Exception {
        View password = enterPhoneNumber(start("login-alarm"), "93456789");
        Launcher.type(password, R.id.et_password, "alarm1234");
        Launcher.click(password, R.id.btn_send);

        Activity alarm = mLauncher.follow(mAuth, AlarmActivity.class);
        assertEquals(AlarmActivity.class, alarm.getClass());
        // Waits until the timer view is no longer shown before cancelling with the PIN through
        // HelpMeTest.cancel.
        Launcher.until("the running alarm", () -> !alarm.findViewById(R.id.activity_alarm_tv_timer).isShown());
        HelpMeTest.cancel(mLauncher, alarm, "1234");
        assertEquals(DashboardActivity.class, mLauncher.follow(alarm, DashboardActivity.class).getClass());
        assertFalse(HelpMeTest.alarm(7, AuthTokenHelper.getInstance().getAuthToken()).get("active").getAsBoolean());
    }

    @Test
    public void aWrongPasswordShowsTheServersErrorAndStays() throws Exception {
        View password = enterPhoneNumber(start("wrong-password"), "91234567");
        Launcher.type(password, R.id.et_password, "not-my-password");
        Launcher.click(password, R.id.btn_send);

        // Waits for any toast first, then compares its text with the server's message.
        Launcher.until("a toast", () -> ShadowToast.getLatestToast() != null);
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        // The password fragment must still be resumed, meaning no other screen replaced it.
        assertTrue(mAuth.getSupportFragmentManager().findFragmentByTag("AuthPasswordFragment").isResumed());
        mLauncher.save(mAuth, "AuthPasswordFragment");
    }

    /** From the launcher to the phone number screen. */
    private View start(String run) throws Exception {
        mLauncher = new Launcher(run);
        // Runs from the launcher intent until the auth activity is reached.
        mAuth = (AuthActivity) mLauncher.runUntil(Launcher.launcherIntent(), AuthActivity.class);
        return mLauncher.await(mAuth, AuthPhoneNumberFragment.class);
    }

    /**
     * Types the number and sends it, then returns the password fragment's view once it shows.
     */
    private View enterPhoneNumber(View phone, String number) throws Exception {
        Launcher.type(phone, R.id.et_phone_number, number);
        Launcher.click(phone, R.id.btn_send);
        return mLauncher.await(mAuth, AuthPasswordFragment.class);
    }
}
