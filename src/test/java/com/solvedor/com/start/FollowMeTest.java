package com.solvedor.com.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.app.AlertDialog;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.solvedor.com.AppRule;
import com.solvedor.com.R;
import com.solvedor.com.dashboard.DashboardActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

/** Follow me: a session shared with Kari's followers (Ola uses the app, Eva is reached by SMS), and following others. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FollowMeTest {

    private static final String KARI = "demo-token-1";

    @Rule
    public final AppRule mApp = new AppRule();

    private Launcher mLauncher;

    /** The phone has an SMS app. */
    @Before
    public void setUpPhone() {
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(packageManager).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        ComponentName messages = new ComponentName("com.example.messages", "com.example.messages.ComposeActivity");
        shadowOf(packageManager).addActivityIfNotPresent(messages);
        IntentFilter smsto = new IntentFilter(Intent.ACTION_SENDTO);
        smsto.addCategory(Intent.CATEGORY_DEFAULT);
        smsto.addDataScheme("smsto");
        shadowOf(packageManager).addIntentFilterForActivity(messages, smsto);
    }

    /** Jobs 1 and 2: started from the dashboard's icon at the device's location, shared, its locations sent; stopped there. */
    @Test
    public void aSessionStartsFromTheDashboardAndStops() throws Exception {
        mLauncher = new Launcher("follow-me-dashboard");
        DashboardActivity dashboard = mLauncher.toDashboard(KARI);
        located(59.9139, 10.7522);
        Launcher.click(dashboard.getWindow().getDecorView(), R.id.iv_follow_me);
        dialog(dashboard, "re-invite").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Launcher.until("the session started", () -> session() != null);
        JsonObject session = session();
        assertEquals(59.9139, session.get("latitude").getAsDouble(), 0.0001);

        Intent sms = Launcher.handedOut(dashboard, Intent.ACTION_SENDTO);
        assertEquals("smsto:+4797000001", sms.getDataString());
        Launcher.until("the session's notification", () -> !shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
        String followers = AppRule.post("/api/vx1/follow_me/followers", "{}", "demo-token-2");
        assertTrue(followers.contains("\"id\":" + session.get("id")));

        located(59.9170, 10.7400);
        Launcher.until("the location sent", () -> session().has("last_location"));
        assertEquals(59.9170, session().getAsJsonObject("last_location").get("latitude").getAsDouble(), 0.0001);

        Launcher.click(dashboard.getWindow().getDecorView(), R.id.iv_follow_me);
        dialog(dashboard, "finish").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launcher.until("the session stopped", () -> session() == null);
    }

    /** The alert that the screen shows, once it shows; its screen is saved. */
    private AlertDialog dialog(Activity screen, String label) throws Exception {
        AlertDialog[] shown = new AlertDialog[1];
        Launcher.until(label, () -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                shown[0] = dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : shown[0];
            }
            return shown[0] != null;
        });
        mLauncher.save(screen, label);
        return shown[0];
    }

    /** The device reports a location, as its GPS and network do. */
    private static void located(double latitude, double longitude) throws InterruptedException {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location location = new Location(provider);
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            location.setAccuracy(5);
            location.setTime(System.currentTimeMillis());
            shadowOf(manager).simulateLocation(location);
        }
        Launcher.settle(300);
    }

    /** Kari's running session, as the stand-in keeps it; null if none runs. */
    private static JsonObject session() {
        try {
            JsonObject user = new JsonParser().parse(AppRule.post("/api/user_info", "{}", KARI)).getAsJsonObject().getAsJsonObject("result");
            if (!user.has("follow_me_id")) {
                return null;
            }
            return new JsonParser().parse(AppRule.get("/api/vx1/follow_me/" + user.get("follow_me_id") + "/info", KARI)).getAsJsonObject()
                    .getAsJsonObject("result");
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
