package com.solvedor.com.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.solvedor.com.AppRule;
import com.solvedor.com.R;
import com.solvedor.com.activity.SplashActivity;
import com.solvedor.com.activity.notifications.NotificationsActivity;
import com.solvedor.com.activity.settings.TrusteesActivity;
import com.solvedor.com.auth.activity.AuthActivity;
import com.solvedor.com.dashboard.DashboardActivity;
import com.solvedor.com.following.FollowOthersActivity;
import com.solvedor.com.home.activities.DevicesOfflineDescriptionActivity;
import com.solvedor.com.helper.BadgeCountHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Collections;

/** Notifications: Kari's (two new ones about her flat, and a long history) and the pushes that reach her phone. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotificationsTest {

    private static final String KARI = "demo-token-1";
    private static final String KARI_PHONE = "+4791234567";
    private static final String ASK_KARI = "{\"list\":[{\"f_name\":\"Kari\",\"l_name\":\"Nordmann\",\"phone\":\"+4791234567\"}],\"type\":\"sms\"}";

    @Rule
    public final AppRule mApp = new AppRule();

    private Launcher mLauncher;

    /** Job 1: the list from the menu, the new ones first, in two pages; once read, no badge here or on the server. */
    @Test
    public void theListShowsInPagesAndIsMarkedRead() throws Exception {
        mLauncher = new Launcher("notifications");
        Activity list = mLauncher.fromMenu(KARI, R.id.notifications_container, NotificationsActivity.class);
        RecyclerView notes = list.findViewById(R.id.fragment_notes_recycler_view);
        Launcher.row(notes, "battery is low");
        Launcher.row(notes, "Welcome to Sfty, Kari");
        // All 24, under the titles of the new ones and of all, and no page left to load.
        Launcher.until("the second page", () -> notes.getAdapter().getItemCount() == 26);
        mLauncher.save(list, "all");

        list.finish();
        Launcher.until("read on the server", () -> unread() == 0);
        assertEquals(0, BadgeCountHelper.getBadgeCount());
    }

    /** Job 1: a home card's logs list that home's notifications only, and leave them unread. */
    @Test
    public void aHomesLogsListOnlyThatHome() throws Exception {
        mLauncher = new Launcher("notifications-home");
        DashboardActivity dashboard = mLauncher.toDashboard(KARI);
        Launcher.swipeTo(dashboard, 11);
        Launcher.card(dashboard, 11).homeBadgeContainer.performClick();
        Activity logs = mLauncher.follow(dashboard, NotificationsActivity.class);
        RecyclerView notes = logs.findViewById(R.id.fragment_notes_recycler_view);
        Launcher.row(notes, "battery is low");
        // Its 16, under two titles.
        Launcher.until("the flat's notifications", () -> notes.getAdapter().getItemCount() == 18);
        assertFalse(Launcher.shows(notes, "Hytta"));

        logs.finish();
        Launcher.settle(500);
        assertEquals(2, unread());
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.badge_container).getVisibility());
    }

    /** Job 2: Liv's request, in the list, accepted there (which leads to the trustees); Per's rejected. */
    @Test
    public void aRequestInTheListIsAnswered() throws Exception {
        AppRule.post("/api/trustee/new", ASK_KARI, "demo-token-4");
        AppRule.post("/api/trustee/new", ASK_KARI, "demo-token-3");
        mLauncher = new Launcher("notifications-request");
        Activity list = mLauncher.fromMenu(KARI, R.id.notifications_container, NotificationsActivity.class);
        RecyclerView notes = list.findViewById(R.id.fragment_notes_recycler_view);
        Launcher.click(Launcher.row(notes, "Per Hansen asks you"), R.id.item_card_notification_button_negative);
        Launcher.until("Per's request rejected", () -> "rejected".equals(status("demo-token-3")));
        Launcher.click(Launcher.row(notes, "Liv Berg asks you"), R.id.item_card_notification_button_positive);
        assertEquals(TrusteesActivity.class, mLauncher.follow(list, TrusteesActivity.class).getClass());
        Launcher.until("Liv's request accepted", () -> "accepted".equals(status("demo-token-4")));
    }

    /** Job 2: a device's offline notification leads to the description of its kind of being offline. */
    @Test
    public void anOfflineNotificationLeadsToItsDescription() throws Exception {
        AppRule.post("/standin/notification", "{\"id\":600,\"log_type\":\"imp_down\",\"info\":\"power_cut\",\"marked\":false,"
                + "\"full_message\":\"<b>Storgata 1</b>: the Sense is offline\",\"created_at\":\"2026-12-15T07:00:00+0000\","
                + "\"home\":{\"id\":11,\"title\":\"Storgata 1\"}}");
        mLauncher = new Launcher("notifications-offline");
        Activity list = mLauncher.fromMenu(KARI, R.id.notifications_container, NotificationsActivity.class);
        RecyclerView notes = list.findViewById(R.id.fragment_notes_recycler_view);
        Launcher.click(Launcher.row(notes, "the Sense is offline"), R.id.item_card_notification_button_positive);
        Activity description = mLauncher.follow(list, DevicesOfflineDescriptionActivity.class);
        assertTrue(Launcher.shows(description.getWindow().getDecorView(), "The device lost its power."));
    }

    /**
     * Job 3: Liv's request to Kari comes as a push on the dashboard; its dialog accepts it and leads to the trustees,
     * where Per's request comes as a push too and is rejected.
     */
    @Test
    public void aTrusteeRequestsPushIsAcceptedOrRejected() throws Exception {
        AppRule.post("/api/trustee/new", ASK_KARI, "demo-token-4");
        DashboardActivity dashboard = dashboard("push-trustee");
        Launcher.pushes(KARI_PHONE);
        AlertDialog liv = mLauncher.alert(dashboard, "request");
        assertEquals("Liv Berg asks you to be a trustee", ((TextView) liv.findViewById(android.R.id.message)).getText().toString());
        liv.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity trustees = mLauncher.follow(dashboard, TrusteesActivity.class);
        Launcher.until("Liv's request accepted", () -> "accepted".equals(status("demo-token-4")));

        AppRule.post("/api/trustee/new", ASK_KARI, "demo-token-3");
        Launcher.pushes(KARI_PHONE);
        mLauncher.alert(trustees, "request-per").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Launcher.until("Per's request rejected", () -> "rejected".equals(status("demo-token-3")));
    }

    /** Job 3: Ola's follow-me invitation comes as a push; following it opens his session, and Ola's list has Kari. */
    @Test
    public void aFollowMeInvitationsPushOpensTheSession() throws Exception {
        int session = FollowMeTest.olaStarts();
        DashboardActivity dashboard = dashboard("push-follow");
        Launcher.pushes(KARI_PHONE);
        AlertDialog invitation = mLauncher.alert(dashboard, "invitation");
        assertEquals("Ola Nordmann invites you to follow them",
                ((TextView) invitation.findViewById(android.R.id.message)).getText().toString());
        invitation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity following = mLauncher.follow(dashboard, FollowOthersActivity.class);
        assertEquals(FollowOthersActivity.class, following.getClass());
        JsonObject info = new JsonParser().parse(AppRule.get("/api/vx1/follow_me/" + session + "/info", "demo-token-2"))
                .getAsJsonObject().getAsJsonObject("result");
        assertEquals("accepted", info.getAsJsonArray("track_me_details").get(0).getAsJsonObject().get("status").getAsString());
    }

    /** Job 3: a device's offline push shows the toast that the app config gives its type; a badge push sets the badge. */
    @Test
    public void anOfflineAndABadgePushShowOnTheDashboard() throws Exception {
        DashboardActivity dashboard = dashboard("push-offline");
        Launcher.push("{\"push_type\":42,\"alert\":\"device_offline\",\"offline_type\":\"power_cut\"}");
        Launcher.until("the offline toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The device has no power.", ShadowToast.getTextOfLatestToast());

        Launcher.push("{\"push_type\":101,\"badge\":5}");
        dashboard.onBadgeChanges();
        assertEquals("5", ((TextView) dashboard.findViewById(R.id.badge)).getText().toString());
    }

    /**
     * Job 4: with the app in the background, Liv's request is a notification on the app's channel; tapping it opens the
     * dashboard, which leads on to the trustees.
     */
    @Test
    public void aPushInTheBackgroundIsANotificationThatLeadsOn() throws Exception {
        DashboardActivity dashboard = dashboard("push-background");
        Launcher.background();
        livAsks().contentIntent.send();
        Intent tapped = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), tapped.getComponent().getClassName());
        assertEquals(TrusteesActivity.class, mLauncher.runUntil(tapped, TrusteesActivity.class).getClass());
    }

    /** Job 4: with the app's screens gone (only its services run), the tap opens the splash first and goes on the same way. */
    @Test
    public void aPushWithTheScreensGoneOpensTheSplashFirst() throws Exception {
        dashboard("push-closed");
        Launcher.background();
        Launcher.end();
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        livAsks().contentIntent.send();
        Intent tapped = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), tapped.getComponent().getClassName());
        mLauncher = new Launcher("push-closed-tap");
        assertEquals(TrusteesActivity.class, mLauncher.runUntil(tapped, TrusteesActivity.class).getClass());
    }

    /** Liv asks Kari to be her trustee while the app is in the background: the notification on the app's channel. */
    private static Notification livAsks() throws Exception {
        AppRule.post("/api/trustee/new", ASK_KARI, "demo-token-4");
        Launcher.pushes(KARI_PHONE);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = null;
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            shown = "com.solvedor.com.notifications".equals(notification.getChannelId()) ? notification : shown;
        }
        assertEquals("Liv Berg asks you to be a trustee", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        return shown;
    }

    /** Job 5: a push that comes while the log-in screen shows is dropped. */
    @Test
    public void aPushOnTheLogInScreenIsDropped() throws Exception {
        mLauncher = new Launcher("push-auth");
        Activity auth = mLauncher.runUntil(Launcher.launcherIntent(), AuthActivity.class);
        Launcher.push("{\"push_type\":1,\"alert\":\"Liv Berg asks you to be a trustee\",\"trustee_id\":505}");
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
        mLauncher.save(auth, "dropped");
    }

    /** Kari's dashboard, ready for pushes. */
    private DashboardActivity dashboard(String run) throws Exception {
        mLauncher = new Launcher(run);
        return mLauncher.toDashboardForPushes(KARI);
    }

    /** The status of the inviting user's request to Kari, as the stand-in keeps it. */
    private static String status(String inviter) {
        try {
            JsonObject trustee = new JsonParser().parse(AppRule.post("/api/trustee/list", "{}", inviter))
                    .getAsJsonObject().getAsJsonArray("my_trustees").get(0).getAsJsonObject();
            return trustee.get("status").getAsString();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Kari's unread notifications, as the stand-in counts them. */
    private static int unread() {
        try {
            return new JsonParser().parse(AppRule.post("/api/notification/counter", "{}", KARI)).getAsJsonObject().get("result").getAsInt();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
