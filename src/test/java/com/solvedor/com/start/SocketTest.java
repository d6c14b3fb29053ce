/*
 * Checks the app's realtime channel end to end. Each test logs in to the dashboard and waits until
 * the server reports exactly one subscriber on the user's channel. It then changes state through
 * HTTP posts and waits until the app shows the change in its views or its local database.
 * subscribers() polls the server for the count on CHANNEL, Launcher.until repeats a condition
 * until it holds, and show() swipes to a home card and saves a screenshot. mLauncher and
 * mDashboard are shared by the helpers, so start() must run first in every test.
 */
package com.solvedor.com.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.solvedor.com.AppRule;
import com.solvedor.com.R;
import com.solvedor.com.activity.settings.MenuActivity;
import com.solvedor.com.activity.settings.MyAccountActivity;
import com.solvedor.com.activity.settings.SettingsActivity;
import com.solvedor.com.auth.activity.AuthActivity;
import com.solvedor.com.dashboard.DashboardActivity;
import com.solvedor.com.db.dao.HomeContactDao;
import com.solvedor.com.db.dao.NotificationDao;
import com.solvedor.com.db.dao.UserDao;
import com.solvedor.com.fragment.main.settings.MenuFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The socket: the app's FayeService against the Bayeux server that the backend stand-in feeds. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SocketTest {

    /**
     * Sent with the API posts so that each change is made as the user who is logged in on the
     * dashboard.
     */
    private static final String TOKEN = "demo-token-1";
    /**
     * Request body for the subscriber count: the channel that these tests treat as the logged-in
     * user's.
     */
    private static final String CHANNEL = "{\"channel\":\"/user/1\"}";

    @Rule
    public final AppRule mApp = new AppRule();

    private Launcher mLauncher;
    private DashboardActivity mDashboard;

    @Test
    public void theAppSubscribesToItsUserAndAgainAfterTheServerDropsIt() throws Exception {
        start("socket");
        // Acting before the subscription exists could let a published change go unseen, so every
        // test first waits for the count to reach 1.
        Launcher.until("the user's channel subscribed", () -> subscribers() == 1);

        AppRule.post("/standin/socket/drop", "{}");
        // Waiting for 0 first proves the drop took effect, so the count of 1 that follows can only
        // come from a new subscription.
        Launcher.until("the drop", () -> subscribers() == 0);
        Launcher.until("the user's channel subscribed again", () -> subscribers() == 1);
    }

    @Test
    public void changesMadeElsewhereShowOnTheDashboard() throws Exception {
        start("socket-changes");
        Launcher.until("the user's channel subscribed", () -> subscribers() == 1);
        show(12, "before");
        // Adds a device to home 12 on the server. No UI action follows, so a new title on the card
        // shows that the app picked up the change by itself.
        AppRule.post("/standin/device", "{\"home_id\":12,\"imp\":{\"id\":104,\"title\":\"Cabin Sense\",\"device_type\":\"master\","
                + "\"is_default\":true,\"is_connected\":true,\"home_id\":12,\"last_status\":{\"battery\":70,\"temperature\":3,\"humidity\":50}}}");
        // contentEquals is used because getText returns a CharSequence, not necessarily a String.
        Launcher.until("the new device", () -> "Cabin Sense".contentEquals(Launcher.card(mDashboard, 12).deviceTitle.getText()));
        show(12, "device-added");

        show(11, "before");
        AppRule.post("/api/v5/home/update", "{\"home_id\":11,\"home\":{\"title\":\"Storgata 1 B\"}}", TOKEN);
        Launcher.until("the new name", () -> "Storgata 1 B".contentEquals(Launcher.card(mDashboard, 11).homeTitle.getText()));
        show(11, "renamed");

        AppRule.post("/api/v4/home/remove", "{\"home_id\":12,\"pin_code\":\"secret123\"}", TOKEN);
        ViewPager pager = mDashboard.findViewById(R.id.fragment_main_vp);
        // Waits on the pager's page count rather than on a card, because the removed home's card
        // is gone. The count falls to 2 once home 12 is removed.
        Launcher.until("one home left", () -> pager.getAdapter().getCount() == 2);
        mLauncher.save(mDashboard, "DashboardActivity-home-removed");

        AppRule.post("/api/update_profile", "{\"user\":{\"f_name\":\"Karianne\"}}", TOKEN);
        // Checks the stored user read through UserDao, so this passes once the app has saved the
        // changed profile, whatever the screen shows.
        Launcher.until("the stored user's new name", () -> "Karianne".equals(new UserDao().getCurrent().getFirstName()));
    }

    @Test
    public void homeContactsAndTheLastNotificationAreFetchedAgain() throws Exception {
        start("socket-contacts");
        Launcher.until("the user's channel subscribed", () -> subscribers() == 1);

        AppRule.post("/api/v4/home/delete_home_contact", "{\"home_contact_id\":302}", TOKEN);
        // A size of 2 means the app has fetched home 11's contacts again, and the null check
        // confirms that the one that went is 302.
        Launcher.until("the home's contacts", () -> new HomeContactDao().getByHomeId(11).size() == 2);
        assertNull(new HomeContactDao().getOne(302));

        AppRule.post("/standin/notification", "{\"id\":504,\"log_type\":\"home_alarm\",\"title\":\"Storgata 1\",\"info\":\"home_alarm\","
                + "\"created_at\":\"2026-12-15T20:00:00+0000\",\"marked\":false,\"home\":{\"id\":11,\"title\":\"Storgata 1\"}}");
        // Passes once a row with id 504 is in the local notification table.
        Launcher.until("the last notification", () -> notification(504));
    }

    @Test
    public void aLoggedOutAppIsNoLongerSubscribed() throws Exception {
        start("socket-logout");
        Launcher.until("the user's channel subscribed", () -> subscribers() == 1);

        // Path to logout: the menu, then settings, then the first settings row (the account
        // screen), then the log-out button and the dialog's positive button.
        Launcher.click(mDashboard.getWindow().getDecorView(), R.id.iv_menu);
        MenuActivity menu = (MenuActivity) mLauncher.follow(mDashboard, MenuActivity.class);
        Launcher.click(mLauncher.await(menu, MenuFragment.class), R.id.settings_container);
        Activity settings = mLauncher.follow(menu, SettingsActivity.class);
        RecyclerView items = settings.findViewById(R.id.activity_settings_recycler_view);
        // The first row of the settings list must open MyAccountActivity, as the follow call below
        // expects.
        items.getLayoutManager().findViewByPosition(0).performClick();
        Activity account = mLauncher.follow(settings, MyAccountActivity.class);
        Launcher.click(account.getWindow().getDecorView(), R.id.activity_account_button_log_out);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals(AuthActivity.class, mLauncher.follow(account, AuthActivity.class).getClass());
        // After logout the server must count no subscriber on the user's channel. Checking only
        // the screen would miss a subscription left open.
        Launcher.until("the user's channel left", () -> subscribers() == 0);
    }

    private void start(String run) throws Exception {
        mLauncher = new Launcher(run);
        mDashboard = mLauncher.toDashboard(TOKEN);
    }

    /**
     * A failure of the post or the parse becomes an AssertionError, which is unchecked, so this
     * method can be called from a lambda without a throws clause.
     */
    private static int subscribers() {
        try {
            return new JsonParser().parse(AppRule.post("/standin/socket/subscribers", CHANNEL)).getAsJsonObject().get("result").getAsInt();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static boolean notification(int id) {
        try {
            // queryForId gives null when no row has the id, so this is a plain existence check. An
            // SQLException is turned into an AssertionError, as in subscribers().
            return new NotificationDao().getDao().queryForId(id) != null;
        } catch (java.sql.SQLException e) {
            throw new AssertionError(e);
        }
    }

    /** Swipes to the home's card, and prints and saves the screen. */
    private void show(int homeId, String label) throws Exception {
        // Saved under names such as HomeCardFragment-12-before, so each home's screenshots before
        // and after a change sit side by side.
        Launcher.swipeTo(mDashboard, homeId);
        mLauncher.save(mDashboard, "HomeCardFragment-" + homeId + "-" + label);
    }

}
