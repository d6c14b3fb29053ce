package com.solvedor.com.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.solvedor.com.AppRule;
import com.solvedor.com.R;
import com.solvedor.com.activity.SplashActivity;
import com.solvedor.com.activity.followme.FollowAlarmActivity;
import com.solvedor.com.activity.mdu.FireInstructionsActivity;
import com.solvedor.com.activity.notifications.NotificationsActivity;
import com.solvedor.com.activity.settings.TrusteesActivity;
import com.solvedor.com.activity.settings.WebMduDashboardActivity;
import com.solvedor.com.auth.activity.AuthActivity;
import com.solvedor.com.dashboard.DashboardActivity;
import com.solvedor.com.following.FollowMeActivity;
import com.solvedor.com.following.FollowOthersActivity;
import com.solvedor.com.home.activities.ContactsListActivity;
import com.solvedor.com.home.activities.DevicesOfflineDescriptionActivity;
import com.solvedor.com.home.activities.HomeDetailsActivity;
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
    private static final String OLA = "demo-token-2";
    private static final String ASK_KARI = "{\"list\":[{\"f_name\":\"Kari\",\"l_name\":\"Nordmann\",\"phone\":\"+4791234567\"}],\"type\":\"sms\"}";

    @Rule
    public final AppRule mApp = new AppRule();

    private Launcher mLauncher;

    /** The list from the menu, the new ones first, in two pages; once read, no badge here or on the server. */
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

    /** With 18 more new notifications, Kari's first page is all new ones: scrolled to its end, the loading row loads the next page. */
    @Test
    public void aFirstPageOfNewOnesLoadsTheNext() throws Exception {
        for (int i = 1; i <= 18; i++) {
            AppRule.post("/standin/notification", "{\"id\":" + (800 + i) + ",\"log_type\":\"imp_up\",\"info\":\"imp_up\",\"marked\":false,"
                    + "\"full_message\":\"<b>Storgata 1</b>: the Sense is online again\",\"created_at\":\"2026-12-15T"
                    + String.format("%02d", i) + ":00:00+0000\",\"home\":{\"id\":11,\"title\":\"Storgata 1\"}}");
        }
        mLauncher = new Launcher("notifications-all-new");
        Activity list = mLauncher.fromMenu(KARI, R.id.notifications_container, NotificationsActivity.class);
        RecyclerView notes = list.findViewById(R.id.fragment_notes_recycler_view);
        // The 20 new ones under their title, and the loading row.
        Launcher.until("the first page", () -> notes.getAdapter().getItemCount() == 22);
        notes.scrollToPosition(21);
        Launcher.until("the second page", () -> notes.getAdapter().getItemCount() > 22);
    }

    /** A home card's logs list that home's notifications only, and leave them unread. */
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

    /** Liv's request, in the list, accepted there (which leads to the trustees); Per's rejected. */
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

    /** A device's offline notification leads to the description of its kind of being offline. */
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

    /** Ola's invitation to his home and a firmware update for Kari's flat, each accepted in the list. */
    @Test
    public void aHomeInvitationAndAFirmwareUpdateAreAcceptedInTheList() throws Exception {
        olaInvitesKari();
        AppRule.post("/standin/firmware", "{\"home_id\":11}");
        mLauncher = new Launcher("notifications-accept");
        Activity list = mLauncher.fromMenu(KARI, R.id.notifications_container, NotificationsActivity.class);
        RecyclerView notes = list.findViewById(R.id.fragment_notes_recycler_view);
        Launcher.click(Launcher.row(notes, "invites you to Kirkeveien 5"), R.id.item_card_notification_button_positive);
        Launcher.until("Kari in Ola's home", () -> kariInOlasHome().get("accepted").getAsBoolean());
        Launcher.click(Launcher.row(notes, "firmware update is ready"), R.id.item_card_notification_button_positive);
        Launcher.until("the firmware update accepted", () -> decision("firmware_acceptance_id") == 1);
        Launcher.row(notes, "Accepted");
        mLauncher.save(list, "accepted");
    }

    /**
     * An entry leads where its type says: Ola's ended session to following him, his alarm to helping him, a power
     * cut to the home, an approval in an MDU to its fire instructions, an MDU's admins to its web dashboard.
     */
    @Test
    public void eachEntryLeadsWhereItsTypeSays() throws Exception {
        int session = FollowMeTest.olaStarts();
        AppRule.post("/api/vx1/follow_me/" + session + "/stop", "{}", OLA);
        AppRule.post("/api/trustee/update", "{\"trustee_id\":504,\"trustee\":{\"notify_by_sms\":true}}", OLA);
        AppRule.post("/api/alarm/start", "{\"latitude\":60.3913,\"longitude\":5.3221}", OLA);
        for (String[] entry : new String[][]{{"701", "vac_power", "the power is off"}, {"702", "contact_has_been_approved_to_mdu", "you are approved"},
                {"703", "invited_to_mdu_admins", "you are an admin"}}) {
            AppRule.post("/standin/notification", "{\"id\":" + entry[0] + ",\"log_type\":\"" + entry[1]
                    + "\",\"marked\":false,\"mdu_id\":41,\"full_message\":\"<b>Storgata 1</b>: " + entry[2]
                    + "\",\"created_at\":\"2026-12-15T08:00:00+0000\",\"home\":{\"id\":11,\"title\":\"Storgata 1\"}}");
        }
        mLauncher = new Launcher("notifications-destinations");
        Activity list = mLauncher.fromMenu(KARI, R.id.notifications_container, NotificationsActivity.class);
        RecyclerView notes = list.findViewById(R.id.fragment_notes_recycler_view);
        Object[][] entries = {{"stopped sharing", FollowOthersActivity.class}, {"needs help", FollowAlarmActivity.class},
                {"the power is off", HomeDetailsActivity.class}, {"you are approved", FireInstructionsActivity.class},
                {"you are an admin", WebMduDashboardActivity.class}};
        for (Object[] entry : entries) {
            Launcher.click(Launcher.row(notes, (String) entry[0]), R.id.item_card_notification_button_positive);
            Activity opened = mLauncher.follow(list, (Class<? extends Activity>) entry[1]);
            assertEquals(entry[1], opened.getClass());
            opened.finish();
            Launcher.settle(300);
        }
    }

    /**
     * Liv's request to Kari comes as a push on the dashboard; its dialog accepts it and leads to the trustees,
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

    /** Ola's follow-me invitation comes as a push; following it opens his session, and Ola's list has Kari. */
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
        JsonObject info = new JsonParser().parse(AppRule.get("/api/vx1/follow_me/" + session + "/info", OLA))
                .getAsJsonObject().getAsJsonObject("result");
        assertEquals("accepted", info.getAsJsonArray("track_me_details").get(0).getAsJsonObject().get("status").getAsString());
    }

    /** Ola's follow-me invitation comes as a push and his session ends before Kari accepts it: the server's refusal shows, no session opens. */
    @Test
    public void anEndedSessionsInvitationIsRefused() throws Exception {
        int session = FollowMeTest.olaStarts();
        DashboardActivity dashboard = dashboard("push-follow-ended");
        Launcher.pushes(KARI_PHONE);
        AlertDialog invitation = mLauncher.alert(dashboard, "invitation");
        AppRule.post("/api/vx1/follow_me/" + session + "/stop", "{}", OLA);
        invitation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launcher.until("the answer", () -> "This session has ended".equals(ShadowToast.getTextOfLatestToast())
                || shadowOf(dashboard).peekNextStartedActivity() != null);
        assertNull(shadowOf(dashboard).peekNextStartedActivity());
        assertEquals("This session has ended", ShadowToast.getTextOfLatestToast());
    }

    /** Ola's invitation to his home comes as a push; its dialog accepts it. */
    @Test
    public void aHomeInvitationsPushIsAccepted() throws Exception {
        DashboardActivity dashboard = dashboard("push-home-invitation");
        olaInvitesKari();
        Launcher.pushes(KARI_PHONE);
        AlertDialog invitation = mLauncher.alert(dashboard, "invitation");
        assertEquals("Ola Nordmann invites you to Kirkeveien 5", message(invitation));
        invitation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launcher.until("Kari in Ola's home", () -> kariInOlasHome().get("accepted").getAsBoolean());
    }

    /**
     * The server's questions come as pushes, each answered in its dialog: Ola's home to look after (no), then yes; a
     * firmware update for Kari's flat (yes); an MDU that invites the flat (yes), which then has it.
     */
    @Test
    public void theServersQuestionsArePushedAndAnswered() throws Exception {
        DashboardActivity dashboard = dashboard("push-questions");
        AppRule.post("/standin/home_permission", "{\"home_id\":21,\"trustee_id\":504}");
        Launcher.pushes(KARI_PHONE);
        AlertDialog permission = mLauncher.alert(dashboard, "permission");
        assertEquals("Ola Nordmann asks you to look after Kirkeveien 5", message(permission));
        permission.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launcher.until("Kari looks after Ola's home", () -> kariAsOlasTrustee().toString().contains("\"home_permissions\":[21]"));
        AppRule.post("/standin/home_permission", "{\"home_id\":21,\"trustee_id\":504}");
        Launcher.pushes(KARI_PHONE);
        mLauncher.alert(dashboard, "permission-no").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Launcher.until("Kari no longer looks after it", () -> kariAsOlasTrustee().toString().contains("\"home_permissions\":[]"));

        AppRule.post("/standin/firmware", "{\"home_id\":11}");
        Launcher.pushes(KARI_PHONE);
        AlertDialog firmware = mLauncher.alert(dashboard, "firmware");
        assertEquals("A firmware update is ready for Storgata 1. Install it?", message(firmware));
        firmware.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launcher.until("the firmware update accepted", () -> decision("firmware_acceptance_id") == 1);

        AppRule.post("/standin/mdu_invitation", "{\"home_id\":11,\"mdu\":{\"id\":42,\"name\":\"Storgata sameie\"},"
                + "\"mdu_apartment\":{\"id\":52,\"number\":\"3\",\"home_id\":11}}");
        Launcher.pushes(KARI_PHONE);
        AlertDialog mdu = mLauncher.alert(dashboard, "mdu");
        assertEquals("Storgata sameie invites your home to its community. Join it?", message(mdu));
        mdu.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launcher.until("the flat in the MDU", () -> {
            try {
                return answer("/api/v4/home/11/mdu", KARI).getAsJsonObject("result").has("mdu");
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        });
    }

    /** A toast type and an alert type of each handler show the push's text (the trustees' and devices' other types above). */
    @Test
    public void eachHandlersToastsAndAlertsShow() throws Exception {
        int session = FollowMeTest.olaStarts();
        DashboardActivity dashboard = dashboard("push-toasts");
        for (String[] toast : new String[][]{{"4", "Ola Nordmann accepted to be your trustee"}, {"20", "Storgata 1 was tested"},
                {"11", "Ola Nordmann follows you"}, {"21", "The alarm at Storgata 1 is on"}, {"40", "The Sense at Storgata 1 is online"},
                {"75", "Storgata 1 joined Kirkeveien borettslag"}}) {
            Launcher.push("{\"push_type\":" + toast[0] + ",\"alert\":\"" + toast[1] + "\",\"home_id\":11}");
            Launcher.until("toast " + toast[0], () -> toast[1].equals(ShadowToast.getTextOfLatestToast()));
        }
        for (String[] alert : new String[][]{{"7", "Ola Nordmann's alarm is over"}, {"22", "Motion at Storgata 1"},
                {"98", "Kirkeveien borettslag has a new fire instruction"}, {"15", "Ola Nordmann changed the session"}}) {
            Launcher.push("{\"push_type\":" + alert[0] + ",\"alert\":\"" + alert[1] + "\",\"follow_me_id\":" + session + ",\"sender_id\":2}");
            AlertDialog shown = mLauncher.alert(dashboard, "alert-" + alert[0]);
            assertEquals(alert[1], message(shown));
            shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        assertEquals(FollowOthersActivity.class, mLauncher.follow(dashboard, FollowOthersActivity.class).getClass());
    }

    /** A device's offline push shows the toast that the app config gives its type; a badge push sets the badge. */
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
     * With the app in the background, Liv's request is a notification on the app's channel; tapping it opens the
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

    /** With the app's screens gone (only its services run), the tap opens the splash first and goes on the same way. */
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

    /** A tapped notification leads where its push's type says. */
    @Test
    public void aTappedNotificationLeadsWhereItsTypeSays() throws Exception {
        int session = FollowMeTest.olaStarts();
        AppRule.post("/api/trustee/update", "{\"trustee_id\":504,\"trustee\":{\"notify_by_sms\":true}}", OLA);
        int alarm = new JsonParser().parse(AppRule.post("/api/alarm/start", "{\"latitude\":60.3913,\"longitude\":5.3221}", OLA))
                .getAsJsonObject().get("result").getAsInt();
        DashboardActivity dashboard = dashboard("push-background-types");
        Object[][] pushes = {{"{\"push_type\":5,\"alert\":\"Ola Nordmann needs help\",\"alarm_id\":" + alarm + "}", FollowAlarmActivity.class},
                {"{\"push_type\":10,\"alert\":\"Ola Nordmann invites you to follow them\",\"follow_me_id\":" + session + "}", FollowOthersActivity.class},
                {"{\"push_type\":11,\"alert\":\"Ola Nordmann follows you\"}", FollowMeActivity.class},
                {"{\"push_type\":40,\"alert\":\"The Sense at Storgata 1 is online\",\"home_id\":11}", HomeDetailsActivity.class},
                {"{\"push_type\":42,\"alert\":\"device_offline\",\"offline_type\":\"power_cut\"}", DevicesOfflineDescriptionActivity.class},
                {"{\"push_type\":31,\"alert\":\"Ola Nordmann joined Storgata 1\",\"home_id\":11}", ContactsListActivity.class},
                {"{\"push_type\":30,\"alert\":\"Ola Nordmann invites you to Kirkeveien 5\",\"home_contact_id\":1}", NotificationsActivity.class}};
        for (Object[] push : pushes) {
            Launcher.background();
            ((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
            Launcher.push((String) push[0]);
            latestOnTheChannel().contentIntent.send();
            Intent tapped = shadowOf(dashboard).getNextStartedActivity();
            assertEquals(push[1], mLauncher.runUntil(tapped, (Class<? extends Activity>) push[1]).getClass());
        }
    }

    /** Liv asks Kari to be her trustee while the app is in the background: the notification on the app's channel. */
    private static Notification livAsks() throws Exception {
        AppRule.post("/api/trustee/new", ASK_KARI, "demo-token-4");
        Launcher.pushes(KARI_PHONE);
        Notification shown = latestOnTheChannel();
        assertEquals("Liv Berg asks you to be a trustee", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        return shown;
    }

    /** A push that comes while the log-in screen shows is dropped. */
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

    /** Ola adds Kari to his home's users, which asks her to join it. */
    private static void olaInvitesKari() throws IOException {
        AppRule.post("/api/v5/home/update_contact_in_home", "{\"home_id\":21,\"phone\":\"" + KARI_PHONE
                + "\",\"f_name\":\"Kari\",\"l_name\":\"Nordmann\",\"aged\":\"adult\",\"permissions\":[]}", OLA);
    }

    /** Kari among the users of Ola's home, as the stand-in keeps her. */
    private static JsonObject kariInOlasHome() {
        try {
            for (JsonElement contact : new JsonParser().parse(AppRule.post("/api/v4/home/21/contacts", "{}", OLA))
                    .getAsJsonObject().getAsJsonArray("result")) {
                if (KARI_PHONE.equals(contact.getAsJsonObject().getAsJsonObject("contact").get("phone").getAsString())) {
                    return contact.getAsJsonObject();
                }
            }
            throw new AssertionError("Kari is no user of Ola's home");
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The decision on Kari's notification that carries the id under the name (1 accepted, 2 rejected, 0 none yet). */
    private static int decision(String idName) {
        try {
            JsonObject all = new JsonParser().parse(AppRule.post("/api/notification/all", "{\"page\":1,\"limit\":50}", KARI))
                    .getAsJsonObject().getAsJsonObject("result");
            for (JsonElement notification : all.getAsJsonArray("notifications")) {
                JsonObject entry = notification.getAsJsonObject();
                if (entry.has(idName)) {
                    return entry.has("action_status") ? entry.get("action_status").getAsInt() : 0;
                }
            }
            throw new AssertionError("no notification with " + idName);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Kari as Ola's trustee, as the stand-in keeps her. */
    private static JsonObject kariAsOlasTrustee() {
        try {
            return answer("/api/trustee/list", OLA).getAsJsonArray("my_trustees").get(0).getAsJsonObject();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The JSON of a stand-in call's answer, as the app would read it. */
    private static JsonObject answer(String path, String token) throws IOException {
        return new JsonParser().parse(AppRule.post(path, "{}", token)).getAsJsonObject();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** The latest notification that the app shows on its channel. */
    private static Notification latestOnTheChannel() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = null;
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            shown = "com.solvedor.com.notifications".equals(notification.getChannelId()) ? notification : shown;
        }
        return shown;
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
