/*
 * Robolectric tests that start the app from its launcher with a given token, land on
 * DashboardActivity, and check what the dashboard's pages show and which activity each tap starts.
 * Each test first calls start, which puts a new Launcher and the dashboard it reaches into
 * mLauncher and mDashboard. The helpers card and sftyNowCards read those fields, so start must run
 * before them, and a second start replaces both. Some tests send data with AppRule.post before
 * start, so the dashboard loads it. Others read the result back afterwards through
 * HomeDetailsTest.home or by starting again.
 */
package com.solvedor.com.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.solvedor.com.AppRule;
import com.solvedor.com.R;
import com.solvedor.com.activity.UpdatedUserAgreementActivity;
import com.solvedor.com.activity.notifications.NotificationsActivity;
import com.solvedor.com.activity.settings.FamAgreementActivity;
import com.solvedor.com.activity.settings.FirstUsageMotionAlarmActivity;
import com.solvedor.com.activity.settings.HomeNotificationsSettingsActivity;
import com.solvedor.com.activity.settings.MenuActivity;
import com.solvedor.com.dashboard.DashboardActivity;
import com.solvedor.com.dashboard.HomePagerAdapter;
import com.solvedor.com.dashboard.fragments.HomeCardFragment;
import com.solvedor.com.databinding.DashboardHomeBinding;
import com.solvedor.com.fragment.main.settings.MenuFragment;
import com.solvedor.com.home.activities.DevicesOfflineDescriptionActivity;
import com.solvedor.com.home.activities.HomeAddressActivity;
import com.solvedor.com.home.activities.HomeDetailsActivity;
import com.solvedor.com.home.activities.RenameHomeActivity;
import com.solvedor.com.linkup.LinkupActivity;
import com.solvedor.com.sftynow.SftyNowFragment;
import com.solvedor.com.sftynow.SftyNowWebViewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The dashboard's jobs, each from the launcher with a stand-in user's token. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DashboardTest {

    @Rule
    public final AppRule mApp = new AppRule();

    /**
     * Set only by start; until then it is null and every helper that uses it throws
     * NullPointerException.
     */
    private Launcher mLauncher;
    /**
     * The dashboard reached by the latest start call; card and sftyNowCards both search it.
     */
    private DashboardActivity mDashboard;

    /** Sfty Now first, then a card a home with its state and weather; the card's buttons open the home's screens. */
    @Test
    public void theHomesShowAfterSftyNowAndTheirCardsOpenTheirScreens() throws Exception {
        start("homes", "demo-token-1");
        ViewPager pager = mDashboard.findViewById(R.id.fragment_main_vp);
        // Page 0 is the Sfty Now page, which the next line checks, so 3 pages means Sfty Now plus
        // two home cards.
        Launcher.until("two home cards", () -> pager.getAdapter().getCount() == 3);
        assertTrue(((HomePagerAdapter) pager.getAdapter()).getItem(0) instanceof SftyNowFragment);
        assertEquals(View.VISIBLE, mDashboard.findViewById(R.id.fragment_main_indicator).getVisibility());
        // The same text "2" that home 11's own card badge shows further down.
        assertEquals("2", ((TextView) mDashboard.findViewById(R.id.badge)).getText().toString());

        // card already waited for a non-empty title, so the title can be asserted at once.
        DashboardHomeBinding gateway = card(12);
        assertEquals("Hytta", gateway.homeTitle.getText().toString());
        // The weather fills in later than the title, so it is polled rather than asserted.
        Launcher.until("the cabin's weather", () -> "Snow".contentEquals(gateway.infoCardDescr.getText()));

        DashboardHomeBinding sense = card(11);
        assertEquals("Storgata 1", sense.homeTitle.getText().toString());
        assertEquals("Motion alarm is off", sense.homeStatus.getText().toString());
        Launcher.until("the weather", () -> "Cloudy".contentEquals(sense.infoCardDescr.getText()));
        assertEquals("4\u00B0", sense.infoCardValue.getText().toString());

        // follow gets the activity that should have started something and the class expected;
        // comparing getClass confirms HomeDetailsActivity opened.
        sense.homeContainer.performClick();
        assertEquals(HomeDetailsActivity.class, mLauncher.follow(mDashboard, HomeDetailsActivity.class).getClass());
        assertEquals("2", sense.homeBadge.getText().toString());
        assertEquals(View.VISIBLE, sense.homeBadgeContainer.getVisibility());
        sense.homeBadgeContainer.performClick();
        // The badge container opens the notifications list for this home only.
        Activity logs = mLauncher.follow(mDashboard, NotificationsActivity.class);
        // The default -1 makes a missing extra fail the check instead of passing by accident.
        assertEquals(11, logs.getIntent().getIntExtra("extra_home_id", -1));
    }

    /** The motion alarm goes on and off from a card, and the stand-in keeps it. */
    @Test
    public void theMotionAlarmGoesOnAndOffAndStaysSo() throws Exception {
        start("motion", "demo-token-1");
        DashboardHomeBinding sense = card(11);
        // Each click flips the toggle. The status text is polled because it changes after the
        // click, not during it. Three clicks end with the alarm on.
        sense.homeToggle.performClick();
        Launcher.until("the alarm on", () -> "Motion alarm is on".contentEquals(sense.homeStatus.getText()));
        assertTrue(sense.homeToggle.isChecked());
        sense.homeToggle.performClick();
        Launcher.until("the alarm off", () -> "Motion alarm is off".contentEquals(sense.homeStatus.getText()));
        sense.homeToggle.performClick();
        Launcher.until("the alarm on again", () -> "Motion alarm is on".contentEquals(sense.homeStatus.getText()));

        // A fresh launch with the same token builds a new dashboard, so "on" here must come from
        // stored state and not from the earlier screen.
        start("motion-restart", "demo-token-1");
        assertEquals("Motion alarm is on", card(11).homeStatus.getText().toString());
    }

    /** The first enable explains the alarm, then the home's services terms; accepted, the alarm is on. */
    @Test
    public void theFirstEnableShowsTheExplanationThenTheTermsOfTheHome() throws Exception {
        start("first-enable", "demo-token-2");
        DashboardHomeBinding home = card(21);
        // For this home the first click does not switch the alarm straight away; it starts
        // FirstUsageMotionAlarmActivity, which the next line follows.
        home.homeToggle.performClick();

        Activity firstUsage = mLauncher.follow(mDashboard, FirstUsageMotionAlarmActivity.class);
        Launcher.click(firstUsage.getWindow().getDecorView(), R.id.activity_first_usage_motion_alarm_button);
        // The explanation's button leads to FamAgreementActivity. The shadow WebView reports the
        // last URL it loaded, which must be the agreement page on the local server.
        Activity terms = mLauncher.follow(firstUsage, FamAgreementActivity.class);
        assertEquals("http://127.0.0.1:8089/pages/fam_agreement.html",
                shadowOf((WebView) terms.findViewById(R.id.activity_fam_agreement_web_view)).getLastLoadedUrl());
        Launcher.click(terms.getWindow().getDecorView(), R.id.activity_fam_agreement_button_accept);
        // Accepting finishes the terms screen. That is the only check of this step; the alarm's
        // state is read after a restart.
        Launcher.until("the terms close", terms::isFinishing);

        // The restart shows that accepting the terms turned the alarm on for home 21.
        start("first-enable-after", "demo-token-2");
        DashboardHomeBinding after = card(21);
        assertEquals("Motion alarm is on", after.homeStatus.getText().toString());
        after.homeToggle.performClick();
        Launcher.until("the alarm off", () -> "Motion alarm is off".contentEquals(after.homeStatus.getText()));
        after.homeToggle.performClick();
        // The label states that no explanation is expected. The check itself is only that the
        // status goes back to on.
        Launcher.until("the alarm on without the explanation", () -> "Motion alarm is on".contentEquals(after.homeStatus.getText()));
    }

    /** A Sense whose last status has a temperature but no humidity: the home's card shows its temperature and "-" for the humidity. */
    @Test
    public void aSenseWithoutHumidityShowsADashOnItsCard() throws Exception {
        // The device is posted before start so that the dashboard loads it. Its last_status holds
        // battery and temperature but no humidity key.
        AppRule.post("/standin/device", "{\"home_id\":12,\"imp\":{\"id\":104,\"title\":\"Cabin Sense\",\"device_type\":\"master\","
                + "\"is_default\":true,\"is_connected\":true,\"home_id\":12,\"last_status\":{\"battery\":70,\"temperature\":3}}}");
        start("no-humidity", "demo-token-1");
        DashboardHomeBinding cabin = card(12);
        // The temperature 3 from last_status appears as "3°".
        Launcher.until("the Sense's temperature", () -> "3\u00B0".contentEquals(cabin.valueTemperature.getText()));
        // The missing humidity key shows as "-" rather than a number or an empty field.
        assertEquals("-", cabin.valueHumidity.getText().toString());
    }

    /** A card of a home without an address asks for it, and opens the address screen. */
    @Test
    public void aHomeWithoutAnAddressOpensTheAddressScreen() throws Exception {
        start("no-address", "demo-token-2");
        DashboardHomeBinding home = card(21);
        // Home 21's info card turns into the address prompt once its data has loaded.
        Launcher.until("the address card", () -> "Address missing".contentEquals(home.infoCardTitle.getText()));
        // The same info card container, clicked, starts HomeAddressActivity.
        home.infoCardContainer.performClick();
        assertEquals(HomeAddressActivity.class, mLauncher.follow(mDashboard, HomeAddressActivity.class).getClass());
    }

    /** A home with an offline device tells why, and its card opens the reason from the app config. */
    @Test
    public void anOfflineDeviceOpensTheDescriptionOfItsReason() throws Exception {
        start("offline", "demo-token-2");
        DashboardHomeBinding home = card(22);
        // Home 22 has an offline device, so its info card title names the reason.
        Launcher.until("the offline card", () -> "Power cut".contentEquals(home.infoCardTitle.getText()));
        home.infoCardContainer.performClick();

        // The description text shown here is the one asserted for the same reason in the push test
        // below.
        Activity reason = mLauncher.follow(mDashboard, DevicesOfflineDescriptionActivity.class);
        assertEquals("The device lost its power. Check that it is plugged in and that the fuse is on.",
                ((TextView) reason.findViewById(R.id.tv_description)).getText().toString());
    }

    /** A push of an offline device opens its reason; a type that the app config lacks opens the general one. */
    @Test
    public void anOfflinePushOpensItsReasonUnlessTheTypeIsUnknown() throws Exception {
        start("offline-push", "demo-token-2");
        // A notification-style intent aimed back at DashboardActivity: push type 42 with a JSON
        // body that names the offline type.
        Intent push = new Intent(mDashboard, DashboardActivity.class)
                .putExtra("notif_push_type", 42).putExtra("notif_body", "{\"offline_type\":\"power_cut\"}");
        // runUntil delivers the intent and returns the DevicesOfflineDescriptionActivity it leads
        // to.
        Activity pushed = mLauncher.runUntil(push, DevicesOfflineDescriptionActivity.class);
        assertEquals("The device lost its power. Check that it is plugged in and that the fuse is on.",
                ((TextView) pushed.findViewById(R.id.tv_description)).getText().toString());

        Intent unknown = new Intent(mDashboard, DashboardActivity.class)
                .putExtra("notif_push_type", 42).putExtra("notif_body", "{\"offline_type\":\"flood\"}");
        Activity generic = mLauncher.runUntil(unknown, DevicesOfflineDescriptionActivity.class);
        assertEquals("The device lost its connection. Check that it has power and that your Wi-Fi works.",
                ((TextView) generic.findViewById(R.id.tv_description)).getText().toString());
    }

    /** A web card opens its page, a closed card stays closed, the add-device card opens the wizard. */
    @Test
    public void sftyNowCardsOpenTheirPagesAndStayClosed() throws Exception {
        start("sfty-now", "demo-token-1");
        RecyclerView cards = sftyNowCards();
        // Waits for the first items, then requires exactly 4, so all cards must be present by the
        // time any shows.
        Launcher.until("the cards", () -> cards.getAdapter().getItemCount() > 0);
        assertEquals(4, cards.getAdapter().getItemCount());
        // Position 0 holds the web card, identified by its title.
        View web = cards.getLayoutManager().findViewByPosition(0);
        assertEquals("Winter is coming", ((TextView) web.findViewById(R.id.title)).getText().toString());

        Launcher.click(web, R.id.button);
        Activity page = mLauncher.follow(mDashboard, SftyNowWebViewActivity.class);
        // The page activity's WebView must have loaded that card's page URL.
        assertEquals("http://127.0.0.1:8089/pages/winter.html", shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());

        // The card at position 1 is the add-device card; its button starts LinkupActivity.
        Launcher.click(cards.getLayoutManager().findViewByPosition(1), R.id.button);
        assertEquals(LinkupActivity.class, mLauncher.follow(mDashboard, LinkupActivity.class).getClass());

        // web still refers to the position-0 view; its close control removes the card, so the
        // count drops from 4 to 3.
        Launcher.click(web, R.id.close_container);
        Launcher.until("the card closed", () -> cards.getAdapter().getItemCount() == 3);
        start("sfty-now-after", "demo-token-1");
        RecyclerView reloaded = sftyNowCards();
        // After a restart the list still holds 3 cards, so the closed card stays gone.
        Launcher.until("the add-device, homes and follow-me cards", () -> reloaded.getAdapter().getItemCount() == 3);
        mLauncher.save(mDashboard, "SftyNowFragment");
    }

    /**
     * Ola's places among the users of Kari's homes are Sfty Now's home cards: Hytta, where she adds him with
     * access rights and he accepts, is on his dashboard and "go there" opens its details; Storgata 1, where he gets
     * alerts only, opens its notification settings.
     */
    @Test
    public void otherUsersHomesShowInSftyNow() throws Exception {
        // Sent with demo-token-1, this adds a contact with the given phone to home 12 with
        // permissions 3 and 5. The response's result object carries the new contact id.
        JsonObject invitation = new JsonParser().parse(AppRule.post("/api/v5/home/update_contact_in_home", "{\"home_id\":12,"
                + "\"phone\":\"+4792345678\",\"f_name\":\"Ola\",\"l_name\":\"Nordmann\",\"aged\":\"adult\",\"permissions\":"
                + "[{\"id\":3,\"value\":true},{\"id\":5,\"value\":true}]}", "demo-token-1")).getAsJsonObject().getAsJsonObject("result");
        // demo-token-2 accepts using that contact id, so home 12 appears for that user once start
        // runs.
        AppRule.post("/api/v4/home/accept_home_invitation", "{\"home_contact_id\":" + invitation.get("id") + ",\"accept\":true}", "demo-token-2");
        start("sfty-now-homes", "demo-token-2");
        // Launcher.row is given the card list and the home title "Hytta".
        View hytta = Launcher.row(sftyNowCards(), "Hytta");
        mLauncher.save(mDashboard, "home-cards");
        Launcher.click(hytta, R.id.button_go_there);
        Activity details = mLauncher.follow(mDashboard, HomeDetailsActivity.class);
        Launcher.until("Hytta's details", () -> "Hytta".contentEquals(((Toolbar) details.findViewById(R.id.toolbar_main_material_layout)).getTitle()));
        // Finishing the details screen lets the next lookup on the dashboard's Sfty Now list
        // proceed.
        details.finish();
        // Storgata 1's card offers only-alerts access; its button opens that home's notification
        // settings.
        Launcher.click(Launcher.row(sftyNowCards(), "Storgata 1"), R.id.button_only_alerts);
        // The screen learns which home it is for from the extra_home_title extra.
        assertEquals("Storgata 1", mLauncher.follow(mDashboard, HomeNotificationsSettingsActivity.class).getIntent()
                .getStringExtra("extra_home_title"));
    }

    /**
     * With the motion alarm right among the users of Kari's Storgata 1, Ola turns its motion alarm on and off
     * from its card, and her home keeps each; with the settings right too, he renames it from its details.
     */
    @Test
    public void anotherUsersHomeIsChangedAsFarAsTheRightsReach() throws Exception {
        // Permissions 3 and 5 are set before start, so the dashboard opens with them.
        olasRightsInStorgata("{\"id\":3,\"value\":true},{\"id\":5,\"value\":true}");
        start("shared-motion", "demo-token-2");
        // As in the first-enable test, the first toggle goes through FirstUsageMotionAlarmActivity
        // before the alarm changes.
        card(11).homeToggle.performClick();
        Activity firstUsage = mLauncher.follow(mDashboard, FirstUsageMotionAlarmActivity.class);
        Launcher.click(firstUsage.getWindow().getDecorView(), R.id.activity_first_usage_motion_alarm_button);
        // HomeDetailsTest.home reads home 11's record from the server, so "enabled" confirms the
        // change reached the home itself and not just the card.
        Launcher.until("the alarm on in Kari's home", () -> HomeDetailsTest.home(11).get("enabled").getAsBoolean());
        Launcher.until("the alarm on", () -> "Motion alarm is on".contentEquals(Launcher.card(mDashboard, 11).homeStatus.getText()));
        // Turning the alarm off takes no explanation step; the server record and then the card are
        // both polled for off.
        card(11).homeToggle.performClick();
        Launcher.until("the alarm off in Kari's home", () -> !HomeDetailsTest.home(11).get("enabled").getAsBoolean());
        Launcher.until("the alarm off", () -> "Motion alarm is off".contentEquals(Launcher.card(mDashboard, 11).homeStatus.getText()));

        // The rights are replaced with permissions 2 and 3, then the app is started again so the
        // new rights apply.
        olasRightsInStorgata("{\"id\":2,\"value\":true},{\"id\":3,\"value\":true}");
        start("shared-settings", "demo-token-2");
        card(11).homeContainer.performClick();
        Activity details = mLauncher.follow(mDashboard, HomeDetailsActivity.class);
        // A one-second pause before the toolbar's name action is invoked on the details screen.
        Launcher.settle(1000);
        ((Toolbar) details.findViewById(R.id.toolbar_main_material_layout)).getMenu().performIdentifierAction(R.id.name, 0);
        // The name action starts RenameHomeActivity from the details screen, not from the
        // dashboard.
        Activity rename = mLauncher.follow(details, RenameHomeActivity.class);
        Launcher.type(rename.getWindow().getDecorView(), R.id.home_name, "Storgata 1 B");
        Launcher.click(rename.getWindow().getDecorView(), R.id.button);
        // The new title is checked on the server record of home 11, not on any screen.
        Launcher.until("Kari's home renamed", () -> "Storgata 1 B".equals(HomeDetailsTest.home(11).get("title").getAsString()));
    }

    /** Kari sets Ola's rights among the users of her Storgata 1, as her app sends them. */
    private static void olasRightsInStorgata(String permissions) throws Exception {
        // Always updates contact 302 in home 11 with demo-token-1. The argument is spliced inside
        // the square brackets, so callers pass comma-separated permission objects without
        // brackets.
        AppRule.post("/api/v5/home/update_contact_in_home", "{\"home_id\":11,\"home_contact_id\":302,\"permissions\":["
                + permissions + "]}", "demo-token-1");
    }

    /** The updated agreement comes over the dashboard until it is accepted; the add-home banner opens the wizard. */
    @Test
    public void anAcceptedAgreementNoLongerAsks() throws Exception {
        // demo-token-4's start leads to UpdatedUserAgreementActivity over the dashboard.
        start("agreement", "demo-token-4");
        Activity agreement = mLauncher.follow(mDashboard, UpdatedUserAgreementActivity.class);
        View screen = agreement.getWindow().getDecorView();
        // The terms box is ticked before accept; the skip test shows that accept alone does
        // nothing.
        Launcher.click(screen, R.id.activity_updated_user_agreement_container_accept_terms);
        Launcher.click(screen, R.id.activity_updated_user_agreement_button_accept);
        Launcher.until("the agreement closes", agreement::isFinishing);

        start("agreement-after", "demo-token-4");
        // Drains every activity the new dashboard started until getNextStartedActivity returns
        // null, and fails if any was the agreement screen.
        for (Intent next; (next = shadowOf(mDashboard).getNextStartedActivity()) != null; ) {
            assertNotEquals(UpdatedUserAgreementActivity.class.getName(), next.getComponent().getClassName());
        }
        // The dashboard's banner button for adding a home then starts LinkupActivity.
        Launcher.click(mDashboard.getWindow().getDecorView(), R.id.dashboard_banner_like_button);
        assertEquals(LinkupActivity.class, mLauncher.follow(mDashboard, LinkupActivity.class).getClass());
    }

    /** Accept does nothing until the terms are ticked; a skipped agreement asks again at the next start. */
    @Test
    public void aSkippedAgreementAsksAgain() throws Exception {
        start("agreement-skip", "demo-token-4");
        Activity agreement = mLauncher.follow(mDashboard, UpdatedUserAgreementActivity.class);
        View screen = agreement.getWindow().getDecorView();
        // Accept without the tick leaves the screen open, which the next line checks.
        Launcher.click(screen, R.id.activity_updated_user_agreement_button_accept);
        assertTrue(!agreement.isFinishing());
        // Skip closes the screen without accepting.
        Launcher.click(screen, R.id.activity_updated_user_agreement_button_skip);
        Launcher.until("the agreement closes", agreement::isFinishing);

        start("agreement-skip-after", "demo-token-4");
        // The next start shows the agreement again, because it was skipped and not accepted.
        assertEquals(UpdatedUserAgreementActivity.class, mLauncher.follow(mDashboard, UpdatedUserAgreementActivity.class).getClass());
    }

    /** The menu icon opens the menu, and each entry its screen; Sfty control is not offered without MDU homes. */
    @Test
    public void theMenuOpensEachEntrysScreen() throws Exception {
        start("menu", "demo-token-1");
        Launcher.click(mDashboard.getWindow().getDecorView(), R.id.iv_menu);
        MenuActivity menu = (MenuActivity) mLauncher.follow(mDashboard, MenuActivity.class);
        // await returns the root view of MenuActivity's MenuFragment, where the entries live.
        View entries = mLauncher.await(menu, MenuFragment.class);
        // GONE rather than INVISIBLE, so the Sfty control entry takes no space for this user.
        assertEquals(View.GONE, entries.findViewById(R.id.sfty_control_container).getVisibility());

        // ids and screens are parallel arrays: entry i must start the activity whose simple class
        // name is screens[i].
        int[] ids = {R.id.notifications_container, R.id.add_new_service_container, R.id.settings_container,
                R.id.trustees_container, R.id.follow_me_container, R.id.help_me_container};
        String[] screens = {"NotificationsActivity", "LinkupActivity", "SettingsActivity", "TrusteesActivity",
                "FollowMeActivity", "HelpMeActivity"};
        for (int i = 0; i < ids.length; i++) {
            Launcher.click(entries, ids[i]);
            Intent next = shadowOf(menu).getNextStartedActivity();
            // The greedy regex removes everything up to the last dot, so
            // ".activity.settings.SettingsActivity" becomes "SettingsActivity".
            assertEquals(screens[i], next.getComponent().getShortClassName().replaceAll(".*\\.", ""));
            // The started intent is run so each screen is actually created, with Activity.class as
            // the class to wait for.
            mLauncher.runUntil(next, Activity.class);
        }
    }

    /** From the launcher, with the user's stored token, to the dashboard. */
    private void start(String run, String token) throws Exception {
        // A fresh Launcher on each call, so nothing from an earlier launch in the same test
        // carries over in the fields.
        mLauncher = new Launcher(run);
        mDashboard = mLauncher.toDashboard(token);
    }

    /** Swipes to the home's card and returns what it binds; prints and saves the screen. */
    private DashboardHomeBinding card(int homeId) throws Exception {
        Launcher.swipeTo(mDashboard, homeId);
        // A one-element array, because the lambda can only capture effectively final locals; the
        // lambda writes what it finds into the array.
        HomeCardFragment[] card = new HomeCardFragment[1];
        Launcher.until("the card of home " + homeId, () -> {
            // On each poll every fragment is scanned. A HomeCardFragment counts only when it is
            // resumed, has a view and its extra_home_id argument equals homeId; if several match,
            // the last one wins.
            for (Fragment fragment : mDashboard.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof HomeCardFragment && fragment.isResumed() && fragment.getView() != null
                        && fragment.getArguments().getInt("extra_home_id") == homeId) {
                    card[0] = (HomeCardFragment) fragment;
                }
            }
            return card[0] != null;
        });
        // DataBindingUtil.getBinding returns the DashboardHomeBinding already bound to the
        // fragment's root view, not a new one.
        DashboardHomeBinding binding = DataBindingUtil.getBinding(card[0].getView());
        // The title arrives after the fragment is resumed, so callers can assert homeTitle as soon
        // as card returns.
        Launcher.until("the home's name", () -> binding.homeTitle.length() > 0);
        // A short pause before the screen of this card is saved under a name that carries the home
        // id.
        Launcher.settle(300);
        mLauncher.save(mDashboard, "HomeCardFragment-" + homeId);
        return binding;
    }

    /** Swipes back to Sfty Now, the first page, and returns its cards. */
    private RecyclerView sftyNowCards() throws Exception {
        ((ViewPager) mDashboard.findViewById(R.id.fragment_main_vp)).setCurrentItem(0, false);
        // Page 0 is set without smooth scrolling, then SftyNowFragment's view is awaited and the
        // card list looked up inside it.
        return mLauncher.await(mDashboard, SftyNowFragment.class).findViewById(R.id.sfty_now_recycler_view);
    }
}
