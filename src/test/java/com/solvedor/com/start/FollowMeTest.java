/*
 * Robolectric tests of follow me: starting and stopping a shared location session from the
 * dashboard, the menu and its notification, sending messages and a photo, and following sessions
 * started with the OLA token. The app is always driven with the KARI token, while OLA's actions
 * are made by direct server calls through AppRule, mainly in olaStarts. Results are checked on the
 * server: session() returns KARI's running session, and kariInvited returns KARI's answer on one
 * of OLA's sessions. Each test creates its own Launcher in mLauncher, which the helpers message,
 * followMe and invitation all use.
 */
package com.solvedor.com.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.solvedor.com.AppRule;
import com.solvedor.com.R;
import com.solvedor.com.activity.followme.FollowMeSendMessageActivity;
import com.solvedor.com.activity.followme.FollowersActivity;
import com.solvedor.com.activity.settings.MenuActivity;
import com.solvedor.com.dashboard.DashboardActivity;
import com.solvedor.com.dashboard.fragments.FollowOtherDialogFragment;
import com.solvedor.com.following.FollowOthersActivity;
import com.solvedor.com.following.FollowMeActivity;
import com.solvedor.com.fragment.main.settings.MenuFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/** Follow me: a session shared with Kari's followers (Ola uses the app, Eva is reached by SMS), and following others. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FollowMeTest {

    /**
     * Token of the user who runs the app in every test here.
     */
    private static final String KARI = "demo-token-1";
    /**
     * Token used only for direct server calls that act for the second user.
     */
    private static final String OLA = "demo-token-2";

    @Rule
    public final AppRule mApp = new AppRule();

    private Launcher mLauncher;

    /** The phone has an SMS app. */
    @Before
    public void setUpPhone() {
        // Runs before each test. Sessions hand out ACTION_SENDTO intents, which the tests read
        // back with Launcher.handedOut.
        Launcher.installSmsApp();
    }

    /** Started from the dashboard's icon at the device's location, shared, its locations sent; stopped there. */
    @Test
    public void aSessionStartsFromTheDashboardAndStops() throws Exception {
        mLauncher = new Launcher("follow-me-dashboard");
        DashboardActivity dashboard = mLauncher.toDashboard(KARI);
        // The location is set before the tap, so the new session starts at 59.9139, 10.7522; the
        // latitude check allows 0.0001 of difference.
        Launcher.located(59.9139, 10.7522);
        Launcher.click(dashboard.getWindow().getDecorView(), R.id.iv_follow_me);
        // The first tap on the icon shows the "re-invite" alert; its negative button is the one
        // that leads on to a started session here.
        mLauncher.alert(dashboard, "re-invite").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Launcher.until("the session started", () -> session() != null);
        JsonObject session = session();
        assertEquals(59.9139, session.get("latitude").getAsDouble(), 0.0001);

        // The SMS intent is addressed to the follower reached by SMS, as its smsto: data shows.
        Intent sms = Launcher.handedOut(dashboard, Intent.ACTION_SENDTO);
        assertEquals("smsto:+4797000001", sms.getDataString());
        notification();
        // The session must appear in the OLA user's followers list; the check is a plain text
        // search for its "id" field.
        String followers = AppRule.post("/api/vx1/follow_me/followers", "{}", OLA);
        assertTrue(followers.contains("\"id\":" + session.get("id")));

        // A second location should become the session's last_location, proving that updates are
        // sent while the session runs.
        Launcher.located(59.9170, 10.7400);
        Launcher.until("the location sent", () -> session().has("last_location"));
        assertEquals(59.9170, session().getAsJsonObject("last_location").get("latitude").getAsDouble(), 0.0001);

        Launcher.click(dashboard.getWindow().getDecorView(), R.id.iv_follow_me);
        // With a session running, the same icon shows the "finish" alert; its positive button
        // stops it, and session() then returns null.
        mLauncher.alert(dashboard, "finish").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launcher.until("the session stopped", () -> session() == null);
    }

    /** Started from follow me in the menu, stopped from the session's notification. */
    @Test
    public void aSessionStartsFromTheMenuAndStopsFromItsNotification() throws Exception {
        mLauncher = new Launcher("follow-me-menu");
        Activity followMe = followMe(mLauncher.toDashboard(KARI));
        Launcher.located(59.9139, 10.7522);
        Launcher.click(followMe.getWindow().getDecorView(), R.id.btn_action);
        Launcher.until("the session started", () -> session() != null);
        assertEquals("smsto:+4797000001", Launcher.handedOut(followMe, Intent.ACTION_SENDTO).getDataString());
        mLauncher.save(followMe, "session");

        // The first action of the notification is fired; the activity it starts is taken from
        // followMe's queue of started intents.
        notification().actions[0].actionIntent.send();
        Activity stop = mLauncher.runUntil(shadowOf(followMe).getNextStartedActivity(), FollowMeActivity.class);
        // The follow me screen opened from the notification asks with the same "finish" alert as
        // the dashboard.
        mLauncher.alert(stop, "finish").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launcher.until("the session stopped", () -> session() == null);
    }

    /** A message alone, then a message with a photo from the gallery, go to the followers with the session. */
    @Test
    public void aMessageAndAPhotoAreSentDuringASession() throws Exception {
        mLauncher = new Launcher("follow-me-message");
        // Camera and storage permissions are granted before the screens open, so the photo path
        // does not stop at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity followMe = followMe(mLauncher.toDashboard(KARI));
        Launcher.click(followMe.getWindow().getDecorView(), R.id.btn_action);
        Launcher.until("the session started", () -> session() != null);

        Activity alone = message(followMe, "On my way home");
        Launcher.click(alone.getWindow().getDecorView(), R.id.activity_follow_me_send_message_btn);
        // text returns null until the message field exists and is not JSON null, so equals stays
        // false until the message arrives.
        Launcher.until("the message sent", () -> "On my way home".equals(text(session(), "message")));

        // Opened with an empty message; the text is typed after the photo has been chosen.
        Activity message = message(followMe, "");
        Launcher.click(message.getWindow().getDecorView(), R.id.activity_follow_me_send_message_ll_make);
        // Item 0 of the "photo-from" list is the choice that leads to the ACTION_GET_CONTENT
        // intent checked next.
        mLauncher.alert(message, "photo-from").getListView().performItemClick(null, 0, 0);
        Intent gallery = Launcher.handedOut(message, Intent.ACTION_GET_CONTENT);
        // Writes a 40×30 PNG of one solid color into the cache folder to play the part of the
        // picked gallery file.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap taken = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            taken.eraseColor(Color.rgb(70, 130, 180));
            taken.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Feeds the file's Uri back as the gallery's RESULT_OK answer to the exact intent handed
        // out above.
        shadowOf(message).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Launcher.until("the photo shown", () -> message.findViewById(R.id.activity_follow_me_send_message_iv_photo).isShown());
        Launcher.type(message.getWindow().getDecorView(), R.id.activity_follow_me_send_message_et_message, "At the station");
        mLauncher.save(message, "photo");
        Launcher.click(message.getWindow().getDecorView(), R.id.activity_follow_me_send_message_btn);
        // Both conditions are needed: the photo and the new text must arrive together in one send.
        Launcher.until("the photo sent", () -> session().has("full_photo") && "At the station".equals(text(session(), "message")));
        assertTrue(message.isFinishing());
        // The stored full_photo URL must really serve the file, answering HTTP 200.
        HttpURLConnection photo = (HttpURLConnection) new URL(session().get("full_photo").getAsString()).openConnection();
        assertEquals(200, photo.getResponseCode());
    }

    /** Ola shares with Kari: ignored from its card; then followed from the icon, the track on the map, cancelled. */
    @Test
    public void anotherUsersSessionIsIgnoredThenFollowedAndCancelled() throws Exception {
        mLauncher = new Launcher("follow-others");
        DashboardActivity dashboard = mLauncher.toDashboard(KARI);
        // OLA's session invites KARI, so its card appears on the dashboard.
        int ignored = olaStarts();
        Launcher.click(invitation(dashboard), R.id.button_ignore);
        Launcher.until("the invitation ignored", () -> "ignored".equals(kariInvited(ignored)));

        // The ignored session is stopped first, so that the dialog below lists only the second
        // session.
        AppRule.post("/api/vx1/follow_me/" + ignored + "/stop", "{}", OLA);
        int followed = olaStarts();
        Launcher.settle(2000);
        Launcher.click(dashboard.getWindow().getDecorView(), R.id.iv_follow_me);
        RecyclerView sharers = mLauncher.await(dashboard, FollowOtherDialogFragment.class).findViewById(R.id.recycler_view);
        // Exactly one row: the single running session that KARI can follow.
        Launcher.until("Ola in the dialog", () -> sharers.getChildCount() == 1);
        sharers.getChildAt(0).performClick();
        Activity others = mLauncher.follow(dashboard, FollowOthersActivity.class);
        Launcher.until("the invitation accepted", () -> "accepted".equals(kariInvited(followed)));
        // Three points, because olaStarts posted three locations; index 2 is the last one, at
        // latitude 59.9210.
        Launcher.until("Ola's track on the map", () -> Launcher.track(others, R.id.fr_map).size() == 3);
        assertEquals(59.9210, Launcher.track(others, R.id.fr_map).get(2).latitude, 0.0001);

        Launcher.click(others.getWindow().getDecorView(), R.id.ll_header_container_session);
        Launcher.until("the session's details", () -> others.findViewById(R.id.btn_stop_following).isShown());
        Launcher.click(others.getWindow().getDecorView(), R.id.btn_stop_following);
        // The positive button of "stop-following" changes KARI's status on the session to
        // cancelled.
        mLauncher.alert(others, "stop-following").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launcher.until("the following cancelled", () -> "cancelled".equals(kariInvited(followed)));
    }

    /** A followed session that its sharer ends is in the history, and opens as ended, with its track. */
    @Test
    public void aFollowedSessionThatEndsShowsAsEndedFromTheHistory() throws Exception {
        mLauncher = new Launcher("follow-others-ended");
        DashboardActivity dashboard = mLauncher.toDashboard(KARI);
        int followed = olaStarts();
        // Accepting from the card opens FollowOthersActivity straight away, unlike ignoring.
        Launcher.click(invitation(dashboard), R.id.button_accept);
        mLauncher.follow(dashboard, FollowOthersActivity.class);
        // The session is stopped directly on the server while it is being followed, so the app can
        // only learn of it from there.
        AppRule.post("/api/vx1/follow_me/" + followed + "/stop", "{}", OLA);
        Launcher.settle(2000);

        Activity followMe = followMe(dashboard);
        ((Toolbar) followMe.findViewById(R.id.toolbar_main_material_layout)).getMenu().performIdentifierAction(R.id.history, 0);
        Activity history = mLauncher.follow(followMe, FollowersActivity.class);
        RecyclerView sessions = history.findViewById(R.id.activity_followers_list);
        Launcher.until("Ola's ended session", () -> Launcher.shows(sessions, "Ola Nordmann"));
        mLauncher.save(history, "history");
        // findViewsWithText gathers every view whose text is the name; the row containing the
        // first one is clicked.
        ArrayList<View> ola = new ArrayList<>();
        sessions.findViewsWithText(ola, "Ola Nordmann", View.FIND_VIEWS_WITH_TEXT);
        sessions.findContainingItemView(ola.get(0)).performClick();
        Activity ended = mLauncher.follow(history, FollowOthersActivity.class);
        Launcher.until("the ended session", () -> ended.findViewById(R.id.cl_header_container_ended_session).isShown()
                && "Ola Nordmann".contentEquals(((TextView) ended.findViewById(R.id.tv_ended_session_user_name)).getText()));
        // The ended session still shows all three posted points.
        Launcher.until("Ola's track on the map", () -> Launcher.track(ended, R.id.fr_map).size() == 3);
        mLauncher.save(ended, "ended");
    }

    /** With the location off, the icon asks for it; with the permission refused, it asks for that; no session starts. */
    @Test
    public void withoutTheLocationNoSessionStarts() throws Exception {
        mLauncher = new Launcher("follow-me-no-location");
        DashboardActivity dashboard = mLauncher.toDashboard(KARI);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With the GPS provider off, the icon shows the "location-off" alert instead of starting
        // anything.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Launcher.click(dashboard.getWindow().getDecorView(), R.id.iv_follow_me);
        AlertDialog gps = mLauncher.alert(dashboard, "location-off");
        assertEquals("Location is off or not allowed. Turn it on in settings.", ((TextView) gps.findViewById(android.R.id.message)).getText().toString());
        gps.dismiss();

        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // GPS is on again but both location permissions are denied, so the tap should request
        // permissions instead.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Launcher.click(dashboard.getWindow().getDecorView(), R.id.iv_follow_me);
        assertTrue(shadowOf(dashboard).getLastRequestedPermission().requestedPermissions.length > 0);
        Launcher.settle(1000);
        // After a pause there is still no session for KARI.
        assertEquals(null, session());
    }

    /** Ola starts a session that Kari is invited to, from Ola's phone, which reports where Ola goes; returns its id. */
    static int olaStarts() throws IOException {
        // Posted with the OLA token; the result object of the response holds the new session's id.
        JsonObject session = new JsonParser().parse(AppRule.post("/api/vx1/follow_me/start",
                "{\"follow_me\":{\"latitude\":59.9139,\"longitude\":10.7522,\"accuracy\":1}}", OLA)).getAsJsonObject().getAsJsonObject("result");
        int id = session.get("id").getAsInt();
        // Three locations for that session in one bulk call, each tagged with follow_me_id; they
        // later appear as a three-point track.
        AppRule.post("/api/update_location_bulk", "{\"locations\":["
                + "{\"follow_me_id\":" + id + ",\"latitude\":59.9139,\"longitude\":10.7522,\"accuracy\":10,\"created_at\":\"2026-12-16T08:00:00+0000\"},"
                + "{\"follow_me_id\":" + id + ",\"latitude\":59.9170,\"longitude\":10.7400,\"accuracy\":10,\"created_at\":\"2026-12-16T08:05:00+0000\"},"
                + "{\"follow_me_id\":" + id + ",\"latitude\":59.9210,\"longitude\":10.7300,\"accuracy\":10,\"created_at\":\"2026-12-16T08:10:00+0000\"}]}", OLA);
        return id;
    }

    /** The Sfty Now cards, scrolled to the invitation's card once it shows; the screen is saved. */
    private View invitation(DashboardActivity dashboard) throws Exception {
        ((ViewPager) dashboard.findViewById(R.id.fragment_main_vp)).setCurrentItem(0, false);
        // Found on the dashboard directly, after the pager was moved to page 0 without smooth
        // scrolling.
        RecyclerView cards = dashboard.findViewById(R.id.sfty_now_recycler_view);
        Launcher.until("the invitation's card", () -> {
            // Each poll scrolls to the last item, since the invitation card is sought there, and
            // succeeds once an accept button is on screen.
            cards.scrollToPosition(cards.getAdapter().getItemCount() - 1);
            return cards.findViewById(R.id.button_accept) != null;
        });
        Launcher.settle(300);
        mLauncher.save(dashboard, "invitation");
        // The list is returned rather than the card, so callers' clicks look up button_accept or
        // button_ignore inside it.
        return cards;
    }

    /** What Kari answered to Ola's invitation, as the stand-in keeps it. */
    private static String kariInvited(int session) {
        try {
            // Read with the OLA token, as the session belongs to that user. The status comes from
            // the first track_me_details entry, which holds KARI's answer.
            JsonObject info = new JsonParser().parse(AppRule.get("/api/vx1/follow_me/" + session + "/info", OLA)).getAsJsonObject();
            return info.getAsJsonObject("result").getAsJsonArray("track_me_details").get(0).getAsJsonObject().get("status").getAsString();
        } catch (IOException e) {
            // The IOException is wrapped in AssertionError, so the method throws no checked
            // exception and condition lambdas can call it.
            throw new AssertionError(e);
        }
    }

    /** From the session's screen to the message screen, with the message typed. */
    private Activity message(Activity followMe, String text) throws Exception {
        Launcher.click(followMe.getWindow().getDecorView(), R.id.iv_add_message);
        Activity message = mLauncher.follow(followMe, FollowMeSendMessageActivity.class);
        Launcher.type(message.getWindow().getDecorView(), R.id.activity_follow_me_send_message_et_message, text);
        return message;
    }


    private static String text(JsonObject object, String key) {
        // Returns null both when the key is absent and when its value is JSON null; otherwise it
        // returns the value as a string.
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : null;
    }

    /** From the dashboard, through the menu, to follow me. */
    private Activity followMe(DashboardActivity dashboard) throws Exception {
        Launcher.click(dashboard.getWindow().getDecorView(), R.id.iv_menu);
        MenuActivity menu = (MenuActivity) mLauncher.follow(dashboard, MenuActivity.class);
        // The click goes to MenuFragment's view, which await returns once the fragment is shown.
        Launcher.click(mLauncher.await(menu, MenuFragment.class), R.id.follow_me_container);
        Activity followMe = mLauncher.follow(menu, FollowMeActivity.class);
        // Waits until the followers header is shown and the no-followers header is hidden, meaning
        // the followers have loaded.
        Launcher.until("the followers", () -> followMe.findViewById(R.id.ll_header_container_followers).isShown()
                && !followMe.findViewById(R.id.ll_header_container_no_followers).isShown());
        return followMe;
    }

    /** The session's notification, once it shows. */
    private static Notification notification() throws InterruptedException {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes the first notification only, so it relies on the session's notification being the
        // first one posted.
        Launcher.until("the session's notification", () -> !shadowOf(manager).getAllNotifications().isEmpty());
        return shadowOf(manager).getAllNotifications().get(0);
    }

    /** Kari's running session, as the stand-in keeps it; null if none runs. */
    private static JsonObject session() {
        try {
            JsonObject user = new JsonParser().parse(AppRule.post("/api/user_info", "{}", KARI)).getAsJsonObject().getAsJsonObject("result");
            // No follow_me_id in the user info means no session is running.
            if (!user.has("follow_me_id")) {
                return null;
            }
            // The id from the user info is put into the path of the info call, still with KARI's
            // token.
            return new JsonParser().parse(AppRule.get("/api/vx1/follow_me/" + user.get("follow_me_id") + "/info", KARI)).getAsJsonObject()
                    .getAsJsonObject("result");
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
