package com.solvedor.com.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.solvedor.com.AppRule;
import com.solvedor.com.R;
import com.solvedor.com.activity.helpme.HelpMeActivity;
import com.solvedor.com.activity.settings.MenuActivity;
import com.solvedor.com.dashboard.DashboardActivity;
import com.solvedor.com.fragment.main.settings.MenuFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/** Help me: Kari's alarm (Ola and Nils are her help-me contacts). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpMeTest {

    private static final String KARI = "demo-token-1";

    @Rule
    public final AppRule mApp = new AppRule();

    private Launcher mLauncher;

    /** Job 1: the alarm's PIN (a short one refused) and countdown are saved, and the countdown is there after a restart. */
    @Test
    public void thePinAndTheCountdownAreSaved() throws Exception {
        Activity helpMe = helpMe("help-me-settings");
        pin(helpMe, "123");
        assertEquals("The code must be 4 digits.", ShadowToast.getTextOfLatestToast());
        pin(helpMe, "4321");
        Launcher.until("the PIN saved", () -> "4321".equals(user().get("alarm_pass_code").getAsString()));

        menu(helpMe, R.id.alarm_countdown);
        AlertDialog countdown = mLauncher.alert(helpMe, "countdown");
        countdown.getListView().performItemClick(null, 3, 3);
        countdown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launcher.until("the countdown saved", () -> user().has("delay_alarm_time") && user().get("delay_alarm_time").getAsInt() == 10);

        Activity again = helpMe("help-me-settings-after");
        menu(again, R.id.alarm_countdown);
        assertEquals(3, mLauncher.alert(again, "countdown-after").getListView().getCheckedItemPosition());
    }

    /** Job 2: armed, with the service's notification and the server told; disarmed again. */
    @Test
    public void theAlarmIsArmedAndDisarmed() throws Exception {
        Activity helpMe = helpMe("help-me-arm");
        SwitchCompat armed = helpMe.findViewById(R.id.sw_status_switcher);
        Launcher.until("the help-me contacts", armed::isShown);
        armed.performClick();
        Launcher.until("the alarm armed", () -> user().has("alarm_session") && user().get("alarm_session").getAsBoolean());
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Launcher.until("the alarm's notification", () -> !shadowOf(notifications).getAllNotifications().isEmpty());
        mLauncher.save(helpMe, "armed");

        armed.performClick();
        Launcher.until("the alarm disarmed", () -> !user().get("alarm_session").getAsBoolean());
        assertFalse(armed.isChecked());
    }

    private void pin(Activity helpMe, String pin) throws Exception {
        menu(helpMe, R.id.pin_code);
        AlertDialog dialog = mLauncher.alert(helpMe, "pin-" + pin);
        ((EditText) dialog.findViewById(R.id.tv_pin_code)).setText(pin);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launcher.settle(300);
    }

    private static void menu(Activity screen, int item) throws InterruptedException {
        ((Toolbar) screen.findViewById(R.id.toolbar_main_material_layout)).getMenu().performIdentifierAction(item, 0);
        Launcher.settle(300);
    }

    /** From the launcher with Kari's token, through the dashboard's menu, to help me. */
    private Activity helpMe(String run) throws Exception {
        mLauncher = new Launcher(run);
        DashboardActivity dashboard = mLauncher.toDashboard(KARI);
        Launcher.click(dashboard.getWindow().getDecorView(), R.id.iv_menu);
        MenuActivity menu = (MenuActivity) mLauncher.follow(dashboard, MenuActivity.class);
        Launcher.click(mLauncher.await(menu, MenuFragment.class), R.id.help_me_container);
        return mLauncher.follow(menu, HelpMeActivity.class);
    }

    /** Kari as the stand-in keeps her. */
    private static JsonObject user() {
        try {
            return new JsonParser().parse(AppRule.post("/api/user_info", "{}", KARI)).getAsJsonObject().getAsJsonObject("result");
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
