package com.solvedor.com.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Looper;

import com.google.gson.JsonArray;

import com.solvedor.com.AppRule;
import com.solvedor.com.R;
import com.solvedor.com.SftyApplication;
import com.solvedor.com.auth.activity.AuthActivity;
import com.solvedor.com.service.BatteryService;
import com.solvedor.com.service.location.LocationService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** What the app does without a screen of its own, for Kari: her phone's location, its battery, a referrer, analytics, sounds. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundTest {

    private static final String KARI = "demo-token-1";
    private static final String KARI_PHONE = "+4791234567";

    @Rule
    public final AppRule mApp = new AppRule();

    /** The phone's fixes go up in batches; a batch that the server is too busy for goes up again with the next. */
    @Test
    public void fixesAreUploadedAndARefusedBatchWithTheNext() throws Exception {
        new Launcher("locations").toDashboard(KARI);
        AppRule.post("/standin/locations", "{\"phone\":\"" + KARI_PHONE + "\",\"busy\":true}");
        Launcher.located(59.9139, 10.7522);
        Launcher.settle(1500);
        assertEquals(0, points().size());
        // The next fix comes when the location service's interval has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppRule.service(LocationService.class).getCurrentUpdateInterval() + 1000));
        Launcher.located(59.9170, 10.7400);
        Launcher.until("both points", () -> points().toString().contains("59.917"));
        String sent = points().toString();
        assertTrue(sent.indexOf("59.9139") >= 0 && sent.indexOf("59.9139") < sent.indexOf("59.917"));
        System.out.println("[locations] " + sent);
    }

    /** Without a token (the log-in screen), a fix is not sent. */
    @Test
    public void withoutATokenNoFixIsSent() throws Exception {
        ShadowLog.clear();
        new Launcher("locations-logged-out").runUntil(Launcher.launcherIntent(), AuthActivity.class);
        Launcher.located(59.9139, 10.7522);
        Launcher.until("the fix dropped", () -> logged("LocationHandler", "Auth token expired"));
        System.out.println("[locations] dropped without a token");
    }

    /** At 15 % battery the rate is the app config's rate for a low battery, and the location service runs at it. */
    @Test
    public void aLowBatterySlowsTheUpdates() throws Exception {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 15).putExtra(BatteryManager.EXTRA_SCALE, 100));
        AppRule.createAtStart(BatteryService.class);
        new Launcher("battery").toDashboard(KARI);
        // Its timer looks at the battery every five minutes; Android restarting the service has it look now.
        AppRule.restart(BatteryService.class);
        Launcher.until("the slow rate", () -> SftyApplication.fetchUpdateInterval() == 600_000);
        System.out.println("[battery] 15 %: every " + SftyApplication.fetchUpdateInterval() / 1000 + " s");
    }

    /** The install referrer's campaign is stored and handed on to the analytics stand-in. */
    @Test
    public void theInstallReferrerIsStored() throws Exception {
        ShadowLog.clear();
        String referrer = "utm_source=news&utm_medium=email&utm_campaign=spring&utm_content=42";
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtra("referrer", referrer));
        Launcher.settle(300);
        assertEquals(referrer, RuntimeEnvironment.getApplication().getSharedPreferences("com.sfty.preferences", Context.MODE_PRIVATE)
                .getString("sfty.property.campaign_referrer", null));
        assertTrue(logged("GoogleAnalytics", "campaign " + referrer));
        System.out.println("[referrer] " + referrer);
    }

    /** A referrer whose content is all digits but beyond an int is stored all the same, without a user id taken from it. */
    @Test
    public void aReferrerWithAHugeNumberIsStored() throws Exception {
        String referrer = "utm_source=news&utm_medium=email&utm_campaign=spring&utm_content=99999999999";
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtra("referrer", referrer));
        Launcher.settle(300);
        SharedPreferences preferences = RuntimeEnvironment.getApplication().getSharedPreferences("com.sfty.preferences", Context.MODE_PRIVATE);
        assertEquals(referrer, preferences.getString("sfty.property.campaign_referrer", null));
        assertFalse(preferences.contains("sfty.property.analytics_user_id"));
    }

    /** The screens that the app shows reach the analytics stand-in's tracker by their names. */
    @Test
    public void screenViewsReachTheTracker() throws Exception {
        ShadowLog.clear();
        new Launcher("analytics").toDashboard(KARI);
        for (String screen : new String[]{"Splash", "Dashboard"}) {
            assertTrue(screen, logged("GoogleAnalytics", "&cd=" + screen));
        }
        System.out.println("[analytics] Splash, Dashboard");
    }

    /** A push that comes with a sound plays the push sound. */
    @Test
    public void aPushPlaysItsSound() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        new Launcher("sounds").toDashboardForPushes(KARI);
        Launcher.push("{\"push_type\":4,\"alert\":\"Ola Nordmann accepted to be your trustee\",\"sound\":\"default\"}");
        DataSource sound = DataSource.toDataSource("android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.push_sound);
        Launcher.until("the push sound", () -> players.stream().anyMatch(player -> sound.equals(player.getDataSource()) && player.getState() == ShadowMediaPlayer.State.STARTED));
        System.out.println("[sounds] the push sound plays");
    }

    /** The points that Kari's phone sent, as the stand-in got them. */
    private static JsonArray points() {
        try {
            return AppRule.standin("locations", KARI_PHONE).getAsJsonArray();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (tag.equals(item.tag) && item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
