package com.solvedor.com.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.solvedor.com.AppRule;
import com.solvedor.com.R;
import com.solvedor.com.activity.followme.FollowAlarmActivity;
import com.solvedor.com.activity.helpme.AlarmActivity;
import com.solvedor.com.activity.helpme.HelpMeActivity;
import com.solvedor.com.auth.activity.AuthActivity;
import com.solvedor.com.dashboard.DashboardActivity;
import com.solvedor.com.helper.SettingsStorageHelper;
import com.solvedor.com.helper.UserHelper;
import com.solvedor.com.db.dao.UserDao;
import com.solvedor.com.service.MediaService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;

/** Help me: Kari's alarm (Ola and Nils are her help-me contacts). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpMeTest {

    private static final String KARI = "demo-token-1";
    private static final String OLA = "demo-token-2";

    @Rule
    public final AppRule mApp = new AppRule();

    private Launcher mLauncher;

    /** The alarm's PIN (a short one refused) and countdown are saved, and the countdown is there after a restart. */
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

    /** Armed, with the service's notification and the server told; disarmed again. */
    @Test
    public void theAlarmIsArmedAndDisarmed() throws Exception {
        Activity helpMe = armed("help-me-arm");
        mLauncher.save(helpMe, "armed");

        SwitchCompat armed = helpMe.findViewById(R.id.sw_status_switcher);
        armed.performClick();
        Launcher.until("the alarm disarmed", () -> !user().get("alarm_session").getAsBoolean());
        assertFalse(armed.isChecked());
    }

    /** Raised from the screen's button. */
    @Test
    public void theButtonRaisesTheAlarm() throws Exception {
        Activity helpMe = armed("help-me-raise");
        Launcher.click(helpMe.getWindow().getDecorView(), R.id.iv_status);
        raised(mLauncher.follow(helpMe, AlarmActivity.class));
    }

    /** While armed, the headset pulled out raises the alarm (plugging it in raises none). */
    @Test
    public void unpluggingTheHeadsetRaisesTheAlarm() throws Exception {
        Activity helpMe = armed("help-me-headset");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        Launcher.settle(300);
        assertFalse(user().has("alarm_id"));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        raised(mLauncher.follow(helpMe, AlarmActivity.class));
    }

    /** The phone shutting down marks it rebooted, and pulling out the headset then raises no alarm; the next start clears the mark. */
    @Test
    public void aShutdownKeepsTheHeadsetFromRaisingTheAlarm() throws Exception {
        armed("help-me-shutdown");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        Launcher.settle(300);
        assertTrue(SettingsStorageHelper.isDeviceRebooted());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        Launcher.settle(1000);
        assertFalse(user().has("alarm_id"));
        Launcher.end();
        new Launcher("help-me-shutdown-restart").runUntil(Launcher.launcherIntent(), DashboardActivity.class);
        assertFalse(SettingsStorageHelper.isDeviceRebooted());
    }

    /**
     * A wrong PIN is refused and the alarm goes on; Kari's PIN cancels it, the "cancel" SMS goes to Nils (who has
     * no app, unlike Ola), and the alarm screen closes.
     */
    @Test
    public void theAlarmIsCancelledWithThePin() throws Exception {
        Launcher.installSmsApp();
        Activity helpMe = armed("help-me-cancel");
        Launcher.click(helpMe.getWindow().getDecorView(), R.id.iv_status);
        Activity alarm = mLauncher.follow(helpMe, AlarmActivity.class);
        int id = raised(alarm);

        cancel(mLauncher, alarm, "1111");
        assertEquals("Wrong PIN code.", ShadowToast.getTextOfLatestToast());
        assertTrue(alarm(id, KARI).get("active").getAsBoolean());
        cancel(mLauncher, alarm, "2580");
        Intent sms = Launcher.handedOut(alarm, Intent.ACTION_SENDTO);
        assertEquals("smsto:+4795555111", sms.getDataString());
        assertEquals("Cancel alarm", sms.getStringExtra("sms_body"));
        Launcher.until("the alarm screen closed", alarm::isFinishing);
        assertFalse(alarm(id, KARI).get("active").getAsBoolean());
        assertNull(new UserDao(helpMe).getCurrent().getAlarmId());
    }

    /** A PIN that Kari sets on its own, in place of hers, cancels the alarm at once. */
    @Test
    public void aNewPinAloneCancelsTheAlarm() throws Exception {
        cancelledWithNewPin(KARI, "9146");
    }

    /** So does the first PIN of Ola, who had none. */
    @Test
    public void aFirstPinAloneCancelsTheAlarm() throws Exception {
        cancelledWithNewPin(OLA, "4682");
    }

    /** Ola, who never set a PIN, raises the alarm and slides it off: no PIN is asked, the alarm ends. */
    @Test
    public void withoutAPinTheSlideCancelsTheAlarm() throws Exception {
        mLauncher = new Launcher("help-me-no-pin");
        Activity alarm = raise(mLauncher.fromMenu(OLA, R.id.help_me_container, HelpMeActivity.class));
        Launcher.located(59.9139, 10.7522);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(6));
        Launcher.until("the alarm's id stored", () -> new UserDao(alarm).getCurrent().getAlarmId() != null);
        int id = new UserDao(alarm).getCurrent().getAlarmId();
        slide(alarm);
        Launcher.until("the alarm screen closed", alarm::isFinishing);
        assertFalse(alarm(id, OLA).get("active").getAsBoolean());
    }

    /** While the alarm sounds, Kari is logged out as the menu does it on the server's answer: the siren stops. */
    @Test
    public void loggingOutStopsTheAlarm() throws Exception {
        Activity helpMe = armed("help-me-logout");
        Launcher.click(helpMe.getWindow().getDecorView(), R.id.iv_status);
        Activity alarm = mLauncher.follow(helpMe, AlarmActivity.class);
        raised(alarm);
        Launcher.until("the alarm's sound", HelpMeTest::sounds);
        UserHelper.getInstance().logout(alarm);
        mLauncher.follow(alarm, AuthActivity.class);
        Launcher.until("the siren stopped", () -> !sounds());
        assertFalse(SettingsStorageHelper.isAlarmEnabled());
    }

    /** A call mutes the alarm's sound, which sounds again once the call is over. */
    @Test
    public void aCallMutesTheAlarm() throws Exception {
        Activity helpMe = armed("help-me-call");
        Launcher.click(helpMe.getWindow().getDecorView(), R.id.iv_status);
        raised(mLauncher.follow(helpMe, AlarmActivity.class));
        Launcher.until("the alarm's sound", HelpMeTest::sounds);

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "+4799887766");
        Launcher.until("the alarm muted", () -> !sounds());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        Launcher.until("the alarm's sound again", HelpMeTest::sounds);
    }

    /**
     * Ola helps Kari, whose alarm runs: the dashboard's help-other icon opens her alarm with where she went; Ola
     * calls her, then cancels the alarm, which ends it for both.
     */
    @Test
    public void theHelpOtherIconOpensAContactsAlarm() throws Exception {
        Launcher.installDialer();
        int id = kariRaises();
        mLauncher = new Launcher("help-other");
        DashboardActivity dashboard = mLauncher.toDashboard(OLA);
        Launcher.until("the help-other icon", () -> dashboard.findViewById(R.id.iv_help_other).isShown());
        Launcher.click(dashboard.getWindow().getDecorView(), R.id.iv_help_other);
        Activity helping = helping(dashboard);

        Launcher.click(helping.getWindow().getDecorView(), R.id.activity_follow_alarm_btn_call);
        assertEquals("tel:+4791234567", Launcher.handedOut(helping, Intent.ACTION_DIAL).getDataString());
        Launcher.click(helping.getWindow().getDecorView(), R.id.activity_follow_alarm_btn_cancel);
        Launcher.until("the alarm's screen closed", helping::isFinishing);
        assertFalse(alarm(id, OLA).get("active").getAsBoolean());
        assertFalse(user().has("alarm_id"));
    }

    /** The push that Kari's alarm sends Ola shows its dialog, which opens her alarm. */
    @Test
    public void theAlarmsPushOpensTheAlarm() throws Exception {
        kariRaises();
        mLauncher = new Launcher("help-other-push");
        DashboardActivity dashboard = mLauncher.toDashboardForPushes(OLA);
        Launcher.pushes("+4792345678");
        AlertDialog dialog = mLauncher.alert(dashboard, "alarm-push");
        assertEquals("Kari Nordmann needs help", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        helping(dashboard);
    }

    /** Kari's alarm, raised from her phone, which then reports where she goes; its id. */
    private static int kariRaises() throws IOException {
        int id = new JsonParser().parse(AppRule.post("/api/alarm/start", "{\"latitude\":59.9139,\"longitude\":10.7522}", KARI))
                .getAsJsonObject().get("result").getAsInt();
        AppRule.post("/api/update_location_bulk", "{\"locations\":["
                + "{\"alarm_id\":" + id + ",\"latitude\":59.9170,\"longitude\":10.7400,\"accuracy\":10,\"created_at\":\"2026-12-16T08:05:00+0000\"},"
                + "{\"alarm_id\":" + id + ",\"latitude\":59.9210,\"longitude\":10.7300,\"accuracy\":10,\"created_at\":\"2026-12-16T08:10:00+0000\"}]}", KARI);
        return id;
    }

    /** Kari's alarm as the screen that helps her shows it: her name, and her track on the map. */
    private Activity helping(Activity dashboard) throws Exception {
        Activity helping = mLauncher.follow(dashboard, FollowAlarmActivity.class);
        Launcher.until("Kari's name", () -> Launcher.shows(helping.getWindow().getDecorView(), "Kari Nordmann"));
        Launcher.until("Kari's track", () -> Launcher.track(helping, R.id.activity_follow_alarm_map).size() == 3);
        assertEquals(59.9210, Launcher.track(helping, R.id.activity_follow_alarm_map).get(2).latitude, 0.0001);
        mLauncher.save(helping, "helping");
        return helping;
    }

    /** Whether the app plays a sound. */
    private static boolean sounds() {
        MediaPlayer player = (MediaPlayer) Launcher.field(AppRule.service(MediaService.class), "mMediaPlayer");
        return player != null && player.isPlaying();
    }

    /** The user sets the PIN in help me (and nothing after it), arms the alarm, raises it and cancels it with that PIN. */
    private void cancelledWithNewPin(String token, String pin) throws Exception {
        mLauncher = new Launcher("help-me-new-pin-" + pin);
        Activity helpMe = mLauncher.fromMenu(token, R.id.help_me_container, HelpMeActivity.class);
        pin(helpMe, pin);
        Launcher.until("the PIN kept on the phone", () -> pin.equals(new UserDao(helpMe).getCurrent().getAlarmPassCode()));
        Activity alarm = raise(helpMe);
        cancel(mLauncher, alarm, pin);
        Launcher.until("the alarm screen closed", alarm::isFinishing);
    }

    /** Help me armed from its switch, then the alarm raised from its button: the alarm screen. */
    private Activity raise(Activity helpMe) throws Exception {
        SwitchCompat armed = helpMe.findViewById(R.id.sw_status_switcher);
        Launcher.until("the help-me contacts", armed::isShown);
        armed.performClick();
        Launcher.until("the alarm armed", helpMe.findViewById(R.id.iv_status)::isEnabled);
        Launcher.click(helpMe.getWindow().getDecorView(), R.id.iv_status);
        return mLauncher.follow(helpMe, AlarmActivity.class);
    }

    /** Help me, with the alarm armed: the server told, and the service shows its notification. */
    private Activity armed(String run) throws Exception {
        Activity helpMe = helpMe(run);
        SwitchCompat armed = helpMe.findViewById(R.id.sw_status_switcher);
        Launcher.until("the help-me contacts", armed::isShown);
        armed.performClick();
        Launcher.until("the alarm armed", () -> user().has("alarm_session") && user().get("alarm_session").getAsBoolean());
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Launcher.until("the alarm's notification", () -> !shadowOf(notifications).getAllNotifications().isEmpty());
        return helpMe;
    }

    /**
     * At the device's location, the alarm screen counts Kari's five seconds down; then the alarm runs, its id stored,
     * and Ola, her help-me contact with the app, finds it among his trustees in trouble, with where she was. Its id.
     */
    private int raised(Activity alarm) throws Exception {
        Launcher.located(59.9139, 10.7522);
        TextView timer = alarm.findViewById(R.id.activity_alarm_tv_timer);
        Launcher.until("the countdown", () -> timer.getText().toString().equals("5"));
        mLauncher.save(alarm, "countdown");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(6));
        Launcher.until("the alarm raised", () -> user().has("alarm_id"));
        int id = user().get("alarm_id").getAsInt();
        Launcher.until("the alarm's id stored", () -> Integer.valueOf(id).equals(new UserDao(alarm).getCurrent().getAlarmId()));
        Launcher.until("the map", () -> !timer.isShown());
        mLauncher.save(alarm, "alarm");

        JsonObject alarmOfKari = alarm(id, OLA);
        assertEquals("Kari Nordmann", alarmOfKari.getAsJsonObject("user").get("full_name").getAsString());
        assertEquals(59.9139, alarmOfKari.getAsJsonArray("locations").get(0).getAsJsonObject().get("latitude").getAsDouble(), 1e-6);
        JsonArray inTrouble = new JsonParser().parse(AppRule.post("/api/alarm/trustees_in_trouble", "{}", OLA))
                .getAsJsonObject().getAsJsonArray("result");
        assertEquals(id, inTrouble.get(0).getAsJsonObject().get("alarm_id").getAsInt());
        return id;
    }

    /** Swipes the alarm screen's slider, then enters the PIN in the dialog that opens. */
    static void cancel(Launcher launcher, Activity alarm, String pin) throws Exception {
        slide(alarm);
        AlertDialog dialog = launcher.alert(alarm, "pin-" + pin);
        ((EditText) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0)).setText(pin);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launcher.settle(300);
    }

    /** Swipes the alarm screen's slider. */
    private static void slide(Activity alarm) {
        View slide = alarm.findViewById(R.id.activity_alarm_tv_slide);
        long down = SystemClock.uptimeMillis();
        slide.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        slide.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, 200, 10, 0));
        slide.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_UP, 400, 10, 0));
    }

    /** The alarm as the stand-in shows it to the user whose token it is. */
    static JsonObject alarm(int id, String token) throws IOException {
        return new JsonParser().parse(AppRule.post("/api/alarm/info", "{\"alarm_id\":" + id + "}", token))
                .getAsJsonObject().getAsJsonObject("result");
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
        return mLauncher.fromMenu(KARI, R.id.help_me_container, HelpMeActivity.class);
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
