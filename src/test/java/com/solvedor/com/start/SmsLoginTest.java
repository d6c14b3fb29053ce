/*
 * Drives the login flow from the launcher through the phone-number step, the password step's
 * "forgot password" link and the SMS-code screen. It then delivers a code by broadcasting the
 * intent that the SMS retriever sends, and expects the app to reach the dashboard. Launcher does
 * the navigation, waiting and screenshots, and AppRule supplies the message text for the phone
 * number.
 */
package com.solvedor.com.start;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.solvedor.com.AppRule;
import com.solvedor.com.R;
import com.solvedor.com.auth.activity.AuthActivity;
import com.solvedor.com.auth.fragment.AuthPasswordFragment;
import com.solvedor.com.auth.fragment.AuthPhoneNumberFragment;
import com.solvedor.com.auth.fragment.AuthSmsCodeTimerFragment;
import com.solvedor.com.dashboard.DashboardActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** "forgot password" at login, then the SMS code as the SMS retriever reads it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SmsLoginTest {

    @Rule
    public final AppRule mApp = new AppRule();

    @Test
    public void theCodeFromAnIncomingSmsLeadsToTheDashboard() throws Exception {
        Launcher launcher = new Launcher("sms-login");
        AuthActivity auth = (AuthActivity) launcher.runUntil(Launcher.launcherIntent(), AuthActivity.class);
        View phone = launcher.await(auth, AuthPhoneNumberFragment.class);
        Launcher.type(phone, R.id.et_phone_number, "91234567");
        Launcher.click(phone, R.id.btn_send);
        Launcher.clickLink(launcher.await(auth, AuthPasswordFragment.class), R.id.tv_description);
        View code = launcher.await(auth, AuthSmsCodeTimerFragment.class);
        // Waits for a non-empty timer text, so the code screen has started its countdown before
        // the screenshot is saved and before the SMS is broadcast.
        Launcher.until("the timer", () -> ((TextView) code.findViewById(R.id.tv_timer)).length() > 0);
        launcher.save(auth, "AuthSmsCodeTimerFragment");

        // The intent carries a SUCCESS status and the whole message text rather than a bare code,
        // as an SMS_RETRIEVED_ACTION broadcast does.
        Intent sms = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, AppRule.standin("sms", "+4791234567").getAsJsonObject().get("message").getAsString());
        // Play services sends it under its permission, which the app's receiver asks of the sender.
        RuntimeEnvironment.getApplication().sendBroadcast(sms, "com.google.android.gms.auth.api.phone.permission.SEND");

        // follow waits for the dashboard to start from the auth screen. Comparing classes makes a
        // wrong screen fail with both class names in the message.
        assertEquals(DashboardActivity.class, launcher.follow(auth, DashboardActivity.class).getClass());
    }
}
