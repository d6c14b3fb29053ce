/*
 * Robolectric tests that drive the app from the dashboard's menu into the alarm-group screens and
 * check what leaves the app: dial and send intents, the URL a WebView loaded, and contact
 * priorities read back from the server through AppRule. Each test builds a Launcher under its own
 * run name and reaches the dashboard with a user token. sftyControl then opens the menu, waits for
 * the entry to show and follows it to the expected activity. sftyControl reads mLauncher, so each
 * test assigns that field first; priority fetches the list anew on every call, so it can be
 * polled.
 */
package com.solvedor.com.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import com.solvedor.com.AppRule;
import com.solvedor.com.R;
import com.solvedor.com.activity.mdu.FireInstructionsActivity;
import com.solvedor.com.activity.settings.AlarmGroupActivity;
import com.solvedor.com.activity.settings.AlarmGroupListActivity;
import com.solvedor.com.activity.settings.MenuActivity;
import com.solvedor.com.activity.settings.WebMduDashboardActivity;
import com.solvedor.com.dashboard.DashboardActivity;
import com.solvedor.com.fragment.main.settings.MenuFragment;
import com.solvedor.com.home.activities.EmergencyContactsActivity;
import com.solvedor.com.home.adapters.EmergencyContactsAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;

/** Sfty control: Ola administers Kirkeveien borettslag, where his flat is; Kari's flat joins an MDU of its own. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SftyControlTest {

    /**
     * Tokens that pick which user the dashboard and the AppRule requests act as; OLA's user
     * reaches a group list, KARI's starts with the menu entry hidden.
     */
    private static final String OLA = "demo-token-2";
    private static final String KARI = "demo-token-1";

    @Rule
    public final AppRule mApp = new AppRule();

    /**
     * Assigned at the start of each test and read by sftyControl, so it must be set before that
     * helper runs.
     */
    private Launcher mLauncher;

    /**
     * The admin's menu leads to the groups, his flat's group to the alarm centre's call, the fire instructions
     * and the emergency contacts, reordered.
     */
    @Test
    public void anAdminsAlarmGroup() throws Exception {
        // Installed before any tile is tapped, so the dial intent from the group screen has an app
        // to go to.
        Launcher.installDialer();
        mLauncher = new Launcher("sfty-control");
        Activity groups = sftyControl(mLauncher.toDashboard(OLA), AlarmGroupListActivity.class);
        // Clicking the group's row in the list is what opens AlarmGroupActivity, which follow then
        // picks up.
        Launcher.row(groups.findViewById(R.id.recycler_view), "Kirkeveien 5").performClick();
        Activity group = mLauncher.follow(groups, AlarmGroupActivity.class);
        View screen = group.getWindow().getDecorView();
        Launcher.click(screen, R.id.container_call_alarm_central);
        // Compared as parsed Uri values, so the check is on the tel: URI the intent carries and
        // not on its string form.
        assertEquals(Uri.parse("tel:+4722000000"), Launcher.handedOut(group, Intent.ACTION_DIAL).getData());

        Launcher.click(screen, R.id.container_instruction);
        Activity instructions = mLauncher.follow(group, FireInstructionsActivity.class);
        assertEquals("http://127.0.0.1:8089/pages/fire_instructions.html",
                shadowOf((WebView) instructions.findViewById(R.id.activity_user_agreement_web_view)).getLastLoadedUrl());
        // Finishing the instructions and settling brings the group screen back to the front, so
        // its contacts tile can be tapped next.
        instructions.finish();
        Launcher.settle(300);

        Launcher.click(screen, R.id.container_contacts);
        Activity contacts = mLauncher.follow(group, EmergencyContactsActivity.class);
        RecyclerView list = contacts.findViewById(R.id.recycler_view);
        // Looked up before the menu item is tapped, so the list already shows its rows when
        // reorder starts.
        Launcher.row(list, "Eva Lund");
        // The first tap on this item starts reordering and the second, after the move, ends it;
        // the server check comes only after the second tap.
        shadowOf(contacts).clickMenuItem(R.id.menu_emergency_contacts);
        // Eva's row dragged onto Ola's, above it.
        ((EmergencyContactsAdapter) list.getAdapter()).onItemMove(list.getChildViewHolder(Launcher.row(list, "Eva Lund")),
                list.getChildViewHolder(Launcher.row(list, "Ola Nordmann")));
        // Ending the reorder is what should send the new order to the server.
        shadowOf(contacts).clickMenuItem(R.id.menu_emergency_contacts);
        // Polled rather than asserted once: the order reaches the server only after the request
        // completes. Contact 312 must now hold priority 1 and 311 priority 2, so the two swapped
        // places.
        Launcher.until("Eva called first", () -> priority(312) == 1 && priority(311) == 2);
        mLauncher.save(contacts, "reordered");
    }

    /** Ola's flat without emergency contacts: his tap on the reorder item leaves the empty screen open. */
    @Test
    public void anEmptyContactListIsNotReordered() throws Exception {
        // Deleting contacts 311 and 312 of home 21 before launch leaves the flat with none, so the
        // screen loads an empty list.
        AppRule.post("/api/vx1/home/21/delete_home_contact", "{\"home_contact_ids\":[311,312]}", OLA);
        mLauncher = new Launcher("sfty-control-empty");
        Activity groups = sftyControl(mLauncher.toDashboard(OLA), AlarmGroupListActivity.class);
        Launcher.row(groups.findViewById(R.id.recycler_view), "Kirkeveien 5").performClick();
        Activity group = mLauncher.follow(groups, AlarmGroupActivity.class);
        Launcher.click(group.getWindow().getDecorView(), R.id.container_contacts);
        Activity contacts = mLauncher.follow(group, EmergencyContactsActivity.class);
        // Waiting until mContacts is non-null means the empty result has arrived; without it the
        // menu tap could come before any data.
        Launcher.until("the empty list loaded", () -> Launcher.field(contacts, "mContacts") != null);
        shadowOf(contacts).clickMenuItem(R.id.menu_emergency_contacts);
        Launcher.settle(300);
        // Tapping reorder on an empty list must neither close the screen nor put rows in it.
        assertFalse(contacts.isFinishing());
        assertEquals(0, ((RecyclerView) contacts.findViewById(R.id.recycler_view)).getChildCount());
    }

    /** The MDU's web dashboard, from the groups; its phone, SMS and e-mail links go out to the phone's apps. */
    @Test
    public void theWebDashboardsLinksGoOut() throws Exception {
        // Each link kind goes out through a different intent, so a dialer, an SMS app and a mail
        // app are all installed.
        Launcher.installDialer();
        Launcher.installSmsApp();
        Launcher.installMailApp();
        mLauncher = new Launcher("mdu-dashboard");
        Activity groups = sftyControl(mLauncher.toDashboard(OLA), AlarmGroupListActivity.class);
        Launcher.click(groups.getWindow().getDecorView(), R.id.web_portal_link);
        Activity dashboard = mLauncher.follow(groups, WebMduDashboardActivity.class);
        WebView web = dashboard.findViewById(R.id.web_view);
        // The exact URL, query included, must be the last one loaded, which shows the page was
        // opened for this user.
        Launcher.until("the page", () -> "http://127.0.0.1:8089/pages/mdu_dashboard.html?user=2".equals(shadowOf(web).getLastLoadedUrl()));
        // The page is fetched from the same server so each href is checked to exist in its HTML
        // before its click is simulated.
        String page = AppRule.get("/pages/mdu_dashboard.html", null);
        // Each triple holds the href, the intent action expected and the data URI expected; an
        // sms: link comes out as smsto:.
        for (String[] link : new String[][]{{"tel:+4755123456", Intent.ACTION_DIAL, "tel:+4755123456"},
                {"sms:+4755123456", Intent.ACTION_SENDTO, "smsto:+4755123456"},
                {"mailto:styret@kirkeveien.example", Intent.ACTION_SENDTO, "mailto:styret@kirkeveien.example"}}) {
            assertTrue(page.contains("href=\"" + link[0] + "\""));
            // Calling the client's shouldOverrideUrlLoading directly acts as a tap on that link
            // inside the page.
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link[0]);
            assertEquals(Uri.parse(link[2]), Launcher.handedOut(dashboard, link[1]).getData());
        }
    }

    /**
     * Kari, with no MDU home, has no Sfty control; once Storgata sameie's invitation to her flat is accepted,
     * its one group opens straight from the menu, with the fire brigade's number (the MDU has no subscription).
     */
    @Test
    public void anInvitationAcceptedBringsTheGroup() throws Exception {
        Launcher.installDialer();
        mLauncher = new Launcher("mdu-invitation");
        DashboardActivity dashboard = mLauncher.toDashboardForPushes(KARI);
        Launcher.click(dashboard.getWindow().getDecorView(), R.id.iv_menu);
        MenuActivity menu = (MenuActivity) mLauncher.follow(dashboard, MenuActivity.class);
        // Before the invitation this user's menu entry is GONE, not just hidden.
        assertEquals(View.GONE, mLauncher.await(menu, MenuFragment.class).findViewById(R.id.sfty_control_container).getVisibility());
        menu.finish();
        Launcher.settle(300);

        // The invitation is posted to the server before the push arrives: home 11 gets MDU 42 with
        // fire_department_phone 110 and apartment 52.
        AppRule.post("/standin/mdu_invitation", "{\"home_id\":11,\"mdu\":{\"id\":42,\"name\":\"Storgata sameie\",\"fire_department_phone\":\"110\"},"
                + "\"mdu_apartment\":{\"id\":52,\"number\":\"3\",\"home_id\":11}}");
        Launcher.pushes("+4791234567");
        // Accepting the dialog by its positive button is what joins the flat to the MDU.
        mLauncher.alert(dashboard, "invitation").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launcher.settle(500);
        // With one group the menu entry opens AlarmGroupActivity directly, whereas the first
        // test's user gets AlarmGroupListActivity.
        Activity group = sftyControl(dashboard, AlarmGroupActivity.class);
        Launcher.click(group.getWindow().getDecorView(), R.id.container_call_fire_department);
        // The number dialled is the fire_department_phone sent in the invitation.
        assertEquals(Uri.parse("tel:110"), Launcher.handedOut(group, Intent.ACTION_DIAL).getData());
    }

    /** The menu's Sfty control, once it shows, and what it opens. */
    private Activity sftyControl(DashboardActivity dashboard, Class<? extends Activity> target) throws Exception {
        Launcher.click(dashboard.getWindow().getDecorView(), R.id.iv_menu);
        MenuActivity menu = (MenuActivity) mLauncher.follow(dashboard, MenuActivity.class);
        View entry = mLauncher.await(menu, MenuFragment.class).findViewById(R.id.sfty_control_container);
        // The entry's visibility depends on data the menu loads, so it is polled until shown
        // rather than clicked at once.
        Launcher.until("Sfty control", entry::isShown);
        Launcher.click(entry, R.id.sfty_control_container);
        return mLauncher.follow(menu, target);
    }

    /** The priority of the home contact in Ola's flat, as the stand-in keeps it. */
    private static int priority(int homeContactId) {
        try {
            // Each call posts to home 21's contacts endpoint and scans the result array for the
            // id, so it reflects what the server last saved.
            JsonArray contacts = new JsonParser().parse(AppRule.post("/api/v4/home/21/contacts", "{}", OLA))
                    .getAsJsonObject().getAsJsonArray("result");
            for (JsonElement contact : contacts) {
                if (contact.getAsJsonObject().get("id").getAsInt() == homeContactId) {
                    return contact.getAsJsonObject().get("priority").getAsInt();
                }
            }
            // A missing id fails the test instead of returning a default, so a wrong id can't make
            // the polled condition pass.
            throw new AssertionError("no home contact " + homeContactId);
        } catch (IOException e) {
            // Wrapping the IOException keeps priority free of checked exceptions and turns a
            // failed request into a test failure.
            throw new AssertionError(e);
        }
    }
}
