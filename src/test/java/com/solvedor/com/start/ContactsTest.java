/*
 * Takes a signed-in user through the screens that manage a home's users, the help-me contacts and
 * the followers. It clicks views as a user would and follows each started activity through a
 * shared Launcher. After each change it reads the backend's own records with AppRule.post, so each
 * test checks both the list on screen and what the app sent. setUpPhone fills the phone book,
 * grants contact permissions and installs an SMS app before every test. mLauncher must be set
 * before any helper that calls follow, await or save.
 */
package com.solvedor.com.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.solvedor.com.AppRule;
import com.solvedor.com.R;
import com.solvedor.com.activity.helpme.HelpMeActivity;
import com.solvedor.com.activity.settings.MenuActivity;
import com.solvedor.com.following.FollowMeActivity;
import com.solvedor.com.fragment.main.settings.MenuFragment;
import com.solvedor.com.dashboard.DashboardActivity;
import com.solvedor.com.home.activities.ContactAgeCategoriesActivity;
import com.solvedor.com.home.activities.ContactsListActivity;
import com.solvedor.com.home.activities.CreateContactActivity;
import com.solvedor.com.home.activities.HomeDetailsActivity;
import com.solvedor.com.home.activities.HomeUserAddRightsActivity;
import com.solvedor.com.home.activities.HomeUserAddingActivity;
import com.solvedor.com.home.activities.HomeUserRightsActivity;
import com.solvedor.com.home.fragments.HomeUserAddingRightsFragment;
import com.solvedor.com.storage.repositories.HomeUsersRepository;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/** A home's users, the help-me contacts and the followers: each list, and contacts added to and removed from it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContactsTest {

    @Rule
    public final AppRule mApp = new AppRule();

    /**
     * Created for the test's run name by users or contacts, or directly by
     * theOnlyUserOfAHomeLivesAlone before it calls details, which only reads it. A helper that
     * reaches follow, await or save before it is set meets null.
     */
    private Launcher mLauncher;

    /** The phone as the user has it: contacts in its phone book, which the app may read, and an SMS app. */
    @Before
    public void setUpPhone() {
        // Three entries: one with a number, one with no number, and one with the number 123, which
        // is refused later. The first number is stored with spaces, but the tests look it up as
        // +4740000001, so the app is expected to remove the spaces before sending it.
        PhoneBook.install().add("Anna Berg", "+47 400 00 001").add("Bjorn Dahl").add("Carl Moe", "123");
        // Granted before any activity starts, so the adding screen can read the phone book that
        // install filled.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.GET_ACCOUNTS);
        Launcher.installSmsApp();
    }

    /**
     * A home's users; one added from the recent contacts, one from the phone's contacts (a child, whose birthday the
     * app then keeps), each invited by SMS.
     */
    @Test
    public void aHomesUsersAreAddedFromRecentAndPhoneContacts() throws Exception {
        // Home 11 is also the home that the assertions below read back through homeContact(11,
        // ...).
        ContactsListActivity users = users("home-users-add", 11);
        RecyclerView list = users.findViewById(R.id.rv_contacts_list);
        // Waits until both existing users are listed before the first add, because the list fills
        // from the backend.
        Launcher.until("the home's users", () -> Launcher.shows(list, "Kari Nordmann") && Launcher.shows(list, "Ola Nordmann"));

        HomeUserAddingActivity adding = add(users, R.id.live_here_text);
        RecyclerView recent = adding.findViewById(R.id.rv_recent_contacts);
        // A recent contact goes straight to the rights steps, while the phone-book contact below
        // first passes through CreateContactActivity.
        Launcher.row(recent, "Siri Dahl").performClick();
        // grantRights accepts both rights steps as offered and returns the list activity, which is
        // where the invite SMS is expected to be handed out.
        invited(grantRights(mLauncher.follow(adding, HomeUserAddRightsActivity.class)), "+4796000002");
        Launcher.row(list, "Siri Dahl");

        adding = add(users, R.id.live_here_text);
        RecyclerView phoneBook = adding.findViewById(R.id.rv_phone_contacts);
        Launcher.row(phoneBook, "Anna Berg").performClick();
        CreateContactActivity create = (CreateContactActivity) mLauncher.follow(adding, CreateContactActivity.class);
        Launcher.click(create.getWindow().getDecorView(), R.id.tv_age_category);
        Activity age = mLauncher.follow(create, ContactAgeCategoriesActivity.class);
        Launcher.click(age.getWindow().getDecorView(), R.id.tv_child);
        Launcher.click(age.getWindow().getDecorView(), R.id.et_birthday);
        DatePickerDialog birthday = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 4 here is May. That matches the 2015-05-17
        // that the assertion below expects.
        birthday.updateDate(2015, 4, 17);
        birthday.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the date set by the positive button reach the age screen before that screen is
        // saved under the name birthday.
        Launcher.settle(100);
        mLauncher.save(age, "birthday");
        Launcher.click(age.getWindow().getDecorView(), R.id.btn_confirm);
        // The age screen is confirmed first, which returns to the create screen; then the contact
        // itself is confirmed, which leads on to the rights steps.
        Launcher.click(create.getWindow().getDecorView(), R.id.btn_confirm);
        invited(grantRights(mLauncher.follow(create, HomeUserAddRightsActivity.class)), "+4740000001");
        Launcher.row(list, "Anna Berg");

        // Read from the backend rather than the screen, so the age category and the roles checked
        // below are the ones the app actually sent.
        JsonObject anna = homeContact(11, "+4740000001");
        assertEquals("child", anna.getAsJsonObject("contact").get("age_category").getAsString());
        // The locally kept birthday must be exactly UTC midnight on 17 May 2015 in milliseconds,
        // so any time-zone shift of the picked date fails here.
        assertEquals(new DateTime(2015, 5, 17, 0, 0, DateTimeZone.UTC).getMillis(),
                HomeUsersRepository.getInstance(11).getUser(anna.get("id").getAsInt()).getContact().getBirthday().getMillis());
        // [3,5] is the roles array that the backend received after grantRights left both steps at
        // their defaults.
        assertEquals("[3,5]", anna.get("home_roles").toString());
        assertNotNull(homeContact(11, "+4796000002"));
    }

    /** A user's rights changed; one user removed from the rights screen, then several from the list's edit mode. */
    @Test
    public void aHomesUsersRightsAreChangedAndUsersRemoved() throws Exception {
        ContactsListActivity users = users("home-users-change", 11);
        RecyclerView list = users.findViewById(R.id.rv_contacts_list);
        Launcher.row(list, "Ola Nordmann").performClick();
        // Tapping a listed user opens that user's rights screen; the test then toggles one role
        // row and closes the screen.
        Activity rights = mLauncher.follow(users, HomeUserRightsActivity.class);
        Launcher.row(rights.findViewById(R.id.recycler_view), "Change the home's settings and users").performClick();
        shadowOf(rights).clickMenuItem(R.id.menu_item_close);
        // The wait passes only once the backend holds roles [2,3] for +4792345678, which shows
        // that closing the screen sent the toggled role.
        Launcher.until("the new right saved", () -> "[2,3]".equals(homeContact(11, "+4792345678").get("home_roles").toString()));

        Launcher.row(list, "Ola Nordmann").performClick();
        rights = mLauncher.follow(users, HomeUserRightsActivity.class);
        Launcher.row(rights.findViewById(R.id.recycler_view), "Remove user from home").performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launcher.until("Ola removed", () -> homeContact(11, "+4792345678") == null && !Launcher.shows(list, "Ola Nordmann"));

        // Adds a user through the others kind, so edit mode below has a freshly added user to
        // remove.
        HomeUserAddingActivity adding = add(users, R.id.others_text);
        Launcher.row(adding.findViewById(R.id.rv_recent_contacts), "Siri Dahl").performClick();
        invited(grantRights(mLauncher.follow(adding, HomeUserAddRightsActivity.class)), "+4796000002");
        // The edit toggle is a view inside the toolbar's action view, so that inner view is
        // clicked rather than the menu item.
        View edit = ((Toolbar) users.findViewById(R.id.toolbar_main_material_layout)).getMenu()
                .findItem(R.id.action_menu_edit).getActionView().findViewById(R.id.fl_menu_home_users);
        // The first click enters edit mode, clicks on rows select them, and the second click
        // applies the removal.
        edit.performClick();
        for (String name : new String[]{"Kari Nordmann", "Nils Hansen", "Siri Dahl"}) {
            Launcher.row(list, name).performClick();
        }
        // Selecting all three users left in the list, the token's own number among them, is
        // expected to bring up a warning dialog rather than remove anyone.
        edit.performClick();
        Launcher.until("the warning", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        mLauncher.save(users, "all-users-warning");
        ShadowDialog.getLatestDialog().dismiss();
        // Clicking the first row again leaves the other two selected, so the next apply removes
        // only them; the assert after the wait checks that +4791234567 stays.
        Launcher.row(list, "Kari Nordmann").performClick();
        edit.performClick();
        Launcher.until("Nils and Siri removed", () -> homeContact(11, "+4795555111") == null && homeContact(11, "+4796000002") == null
                && !Launcher.shows(list, "Nils Hansen") && !Launcher.shows(list, "Siri Dahl"));
        assertNotNull(homeContact(11, "+4791234567"));
        mLauncher.save(users, "removed");
    }

    /**
     * Siri added as living here with "Alarms" switched off and "Other notifications" on in the first step, the
     * motion alarm off and the home's settings on in the second: she is sent with those, listed among the others, and
     * her rights screen shows them.
     */
    @Test
    public void theRightsChosenInEachStepAreTheOnesSent() throws Exception {
        ContactsListActivity users = users("home-user-rights-chosen", 11);
        HomeUserAddingActivity adding = add(users, R.id.live_here_text);
        Launcher.row(adding.findViewById(R.id.rv_recent_contacts), "Siri Dahl").performClick();
        // The rights steps are fragments of this activity; await returns the first step's view
        // once it is there.
        FragmentActivity rights = (FragmentActivity) mLauncher.follow(adding, HomeUserAddRightsActivity.class);
        View notifications = mLauncher.await(rights, HomeUserAddingRightsFragment.class);
        Launcher.row(notifications.findViewById(R.id.recycler_view), "Alarms from this home").performClick();
        Launcher.row(notifications.findViewById(R.id.recycler_view), "Other notifications").performClick();
        Launcher.click(notifications, R.id.button_continue);
        // Gives the second step time to be added, because getFragments().get(1) below takes it as
        // the second fragment in the manager.
        Launcher.settle(500);
        View access = rights.getSupportFragmentManager().getFragments().get(1).getView();
        Launcher.row(access.findViewById(R.id.recycler_view), "Turn the motion alarm").performClick();
        Launcher.row(access.findViewById(R.id.recycler_view), "Change the home's settings").performClick();
        mLauncher.save(rights, "access-chosen");
        Launcher.click(access, R.id.button_continue);
        mLauncher.follow(rights, ContactsListActivity.class);
        Launcher.until("Siri with the rights chosen", () -> homeContact(11, "+4796000002") != null);
        // The choices from both steps must arrive together as the roles array [2,4].
        assertEquals("[2,4]", homeContact(11, "+4796000002").get("home_roles").toString());

        RecyclerView list = users.findViewById(R.id.rv_contacts_list);
        // The Others header is found by its text like any row, and the new user's row must come
        // after it.
        int others = list.getChildAdapterPosition(Launcher.row(list, "Others"));
        assertTrue(list.getChildAdapterPosition(Launcher.row(list, "Siri Dahl")) > others);
        mLauncher.save(users, "listed");
        Launcher.row(list, "Siri Dahl").performClick();
        RecyclerView roles = mLauncher.follow(users, HomeUserRightsActivity.class).findViewById(R.id.recycler_view);
        for (String role : new String[]{"Change the home's settings", "Alarms from", "Other notifications", "Turn the motion alarm"}) {
            SwitchCompat on = Launcher.row(roles, role).findViewById(R.id.cell_trustee_role_switch);
            // A switch is expected on only for the rows whose label starts with neither Alarms nor
            // Turn, which here means the settings row and the other-notifications row.
            assertEquals(role, !role.startsWith("Alarms") && !role.startsWith("Turn"), on.isChecked());
        }
    }

    /** The one user who lives in a home says so on its details, and the card goes. */
    @Test
    public void theOnlyUserOfAHomeLivesAlone() throws Exception {
        // Set directly because details only reads mLauncher and does not create it.
        mLauncher = new Launcher("lives-alone");
        Activity details = details(12);
        RecyclerView devices = details.findViewById(R.id.recycler_view);
        // The live-alone card is a row of the details list; once its text is clicked, the card
        // must leave that list.
        View card = Launcher.row(devices, "I live alone");
        card.findViewById(R.id.tv_live_alone).performClick();
        Launcher.until("the card gone", () -> devices.findViewById(R.id.tv_live_alone) == null);
        mLauncher.save(details, "HomeDetailsActivity-12");
        // Every home that the backend lists must now have hide_lives_alone set to true, not only
        // home 12.
        for (JsonElement home : new JsonParser().parse(AppRule.post("/api/v5/home/all", "{}", "demo-token-1"))
                .getAsJsonObject().getAsJsonArray("result")) {
            assertEquals(true, home.getAsJsonObject().get("hide_lives_alone").getAsBoolean());
        }
    }

    /** The help-me contacts, from help me; one added from the recent contacts, one from the phone's, one removed. */
    @Test
    public void helpMeContactsAreAddedAndRemoved() throws Exception {
        // R.id.users is the help-me screen's toolbar item that opens this list.
        ContactsListActivity contacts = contacts("help-me-contacts", R.id.help_me_container, R.id.users);
        RecyclerView list = contacts.findViewById(R.id.rv_contacts_list);
        Launcher.row(list, "Ola Nordmann");
        Launcher.row(list, "Nils Hansen");
        // The contact that is added from the recent list below must not be listed yet.
        assertFalse(Launcher.shows(list, "Eva Lund"));

        HomeUserAddingActivity adding = add(contacts);
        RecyclerView recent = adding.findViewById(R.id.rv_recent_contacts);
        Launcher.row(recent, "Eva Lund").performClick();
        // Picking a recent contact adds it with no further screen. The wait needs it gone from the
        // recent list while another recent contact still shows, so the list has redrawn and has
        // not simply emptied.
        Launcher.until("Eva out of the recent contacts", () -> Launcher.shows(recent, "Siri Dahl") && !Launcher.shows(recent, "Eva Lund"));
        // Being a help-me contact is the notify_by_sms flag on the trustee record; the removal
        // below is expected to set it back to false.
        assertTrue(trustee("+4797000001").get("notify_by_sms").getAsBoolean());

        // addAnna also asserts that confirming returns to this same list activity.
        addAnna(adding, contacts);
        Launcher.row(list, "Anna Berg");
        Launcher.row(list, "Eva Lund");
        assertTrue(trustee("+4740000001").get("notify_by_sms").getAsBoolean());

        remove(contacts, "Nils Hansen");
        Launcher.until("Nils no help-me contact", () -> !trustee("+4795555111").get("notify_by_sms").getAsBoolean()
                && !Launcher.shows(list, "Nils Hansen"));
    }

    /** The followers, from follow me; one added from the phone's contacts and invited by SMS, one removed. */
    @Test
    public void followersAreAddedAndRemoved() throws Exception {
        // Followers open from the follow-me screen's R.id.contacts item; being a follower is the
        // follow_me flag on the trustee record.
        ContactsListActivity followers = contacts("followers", R.id.follow_me_container, R.id.contacts);
        RecyclerView list = followers.findViewById(R.id.rv_contacts_list);
        Launcher.row(list, "Ola Nordmann");
        Launcher.row(list, "Eva Lund");
        assertFalse(Launcher.shows(list, "Nils Hansen"));

        addAnna(add(followers), followers);
        // Unlike in the help-me flow, adding a follower is expected to hand an invite SMS to the
        // phone's SMS app from the list screen.
        invited(followers, "+4740000001");
        Launcher.row(list, "Anna Berg");
        assertTrue(trustee("+4740000001").get("follow_me").getAsBoolean());

        remove(followers, "Eva Lund");
        Launcher.until("Eva no follower", () -> !trustee("+4797000001").get("follow_me").getAsBoolean() && !Launcher.shows(list, "Eva Lund"));
    }

    /** A number that the server refuses, and a contact without a number, are not added; the app says why. */
    @Test
    public void aContactWithAWrongOrNoNumberIsNotAdded() throws Exception {
        ContactsListActivity users = users("contact-mistakes", 11);
        HomeUserAddingActivity adding = add(users, R.id.live_here_text);
        RecyclerView phoneBook = adding.findViewById(R.id.rv_phone_contacts);
        // The phone-book entry with the number 123 must be refused with a toast saying the number
        // is not valid, and no activity may start.
        Launcher.row(phoneBook, "Carl Moe").performClick();
        Launcher.until("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("is not valid"));
        // peekNextStartedActivity leaves Robolectric's queue of started activities as it is,
        // unlike getNextStartedActivity, which takes the next one off.
        assertNull(shadowOf(adding).peekNextStartedActivity());

        Launcher.row(phoneBook, "Bjorn Dahl").performClick();
        Activity create = mLauncher.follow(adding, CreateContactActivity.class);
        // The contact without a number reaches CreateContactActivity, where confirming with the
        // phone field empty must show exactly the toast below and go no further.
        Launcher.click(create.getWindow().getDecorView(), R.id.btn_confirm);
        assertEquals("Enter a phone number.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(create).peekNextStartedActivity());
        // No home contact with an empty phone may have been stored either.
        assertNull(homeContact(11, ""));
    }

    /** From the list's add button to the adding screen. */
    private HomeUserAddingActivity add(ContactsListActivity contacts) throws Exception {
        // In the help-me and follower lists the add button leads straight to the adding screen; in
        // a home's users list it first asks for a kind, which the overload below handles.
        Launcher.click(contacts.getWindow().getDecorView(), R.id.fab);
        return (HomeUserAddingActivity) mLauncher.follow(contacts, HomeUserAddingActivity.class);
    }

    /** Picks Anna from the phone's contacts, confirms her number, and is back in the list. */
    private void addAnna(HomeUserAddingActivity adding, ContactsListActivity contacts) throws Exception {
        Launcher.row(adding.findViewById(R.id.rv_phone_contacts), "Anna Berg").performClick();
        Activity create = mLauncher.follow(adding, CreateContactActivity.class);
        Launcher.click(create.getWindow().getDecorView(), R.id.btn_confirm);
        // Activity equality is identity, so follow must land back on the very list instance that
        // was passed in.
        assertEquals(contacts, mLauncher.follow(create, ContactsListActivity.class));
    }

    /** Picks the contact in the list's edit mode and removes it. */
    private static void remove(ContactsListActivity contacts, String name) throws InterruptedException {
        // The same edit toggle as in the home users test: the first click enters edit mode, the
        // row click selects, and the second click applies.
        View edit = ((Toolbar) contacts.findViewById(R.id.toolbar_main_material_layout)).getMenu()
                .findItem(R.id.action_menu_edit).getActionView().findViewById(R.id.fl_menu_home_users);
        edit.performClick();
        Launcher.row(contacts.findViewById(R.id.rv_contacts_list), name).performClick();
        edit.performClick();
    }

    /** From the launcher with Kari's token, through the menu's entry, to the contacts list that its screen's menu item opens. */
    private ContactsListActivity contacts(String run, int entry, int item) throws Exception {
        mLauncher = new Launcher(run);
        DashboardActivity dashboard = mLauncher.toDashboard("demo-token-1");
        Launcher.click(dashboard.getWindow().getDecorView(), R.id.iv_menu);
        MenuActivity menu = (MenuActivity) mLauncher.follow(dashboard, MenuActivity.class);
        Launcher.click(mLauncher.await(menu, MenuFragment.class), entry);
        // Only two entries are handled: the help-me container leads to HelpMeActivity, and any
        // other entry is taken to lead to FollowMeActivity.
        Activity screen = mLauncher.follow(menu, entry == R.id.help_me_container ? HelpMeActivity.class : FollowMeActivity.class);
        ((Toolbar) screen.findViewById(R.id.toolbar_main_material_layout)).getMenu().performIdentifierAction(item, 0);
        return (ContactsListActivity) mLauncher.follow(screen, ContactsListActivity.class);
    }

    /** Kari's trustee with the phone, as the stand-in keeps it. */
    private static JsonObject trustee(String phone) {
        // An I/O error and a missing trustee both fail the test, so callers never get null, unlike
        // homeContact.
        try {
            for (JsonElement trustee : new JsonParser().parse(AppRule.post("/api/trustee/list", "{}", "demo-token-1"))
                    .getAsJsonObject().getAsJsonArray("my_trustees")) {
                if (phone.equals(trustee.getAsJsonObject().get("phone").getAsString())) {
                    return trustee.getAsJsonObject();
                }
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no trustee " + phone);
    }

    /** Goes through both steps of the new user's rights, as they are offered, and returns the list it ends in. */
    private FragmentActivity grantRights(Activity rights) throws Exception {
        FragmentActivity screen = (FragmentActivity) rights;
        // Continues the first step without touching any switch, so its defaults are what gets
        // sent.
        Launcher.click(mLauncher.await(screen, HomeUserAddingRightsFragment.class), R.id.button_continue);
        Launcher.settle(500);
        // The access step is taken as the second fragment in the manager; the half-second settle
        // above gives it time to be added.
        View access = screen.getSupportFragmentManager().getFragments().get(1).getView();
        mLauncher.save(screen, "HomeUserAddingRightsFragment-access");
        Launcher.click(access, R.id.button_continue);
        return (FragmentActivity) mLauncher.follow(screen, ContactsListActivity.class);
    }

    /** The invite SMS that the app hands to the phone's SMS app, to the phone, with the stand-in's text. */
    private static void invited(Activity activity, String phone) throws InterruptedException {
        // The invite must be an ACTION_SENDTO intent whose data is smsto: followed by the number
        // without spaces, for example smsto:+4740000001, and whose body contains the words invites
        // you.
        Intent sms = Launcher.handedOut(activity, Intent.ACTION_SENDTO);
        assertEquals("smsto:" + phone, sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains("invites you"));
    }

    /** From the list, through its add button and the kind of user, to the adding screen. */
    private HomeUserAddingActivity add(ContactsListActivity users, int kind) throws Exception {
        Launcher.click(users.getWindow().getDecorView(), R.id.fab);
        // kind is the id of one of the options that the add button offers, such as
        // R.id.live_here_text or R.id.others_text.
        Launcher.click(users.getWindow().getDecorView(), kind);
        return (HomeUserAddingActivity) mLauncher.follow(users, HomeUserAddingActivity.class);
    }

    /** From the launcher with Kari's token, through the home's card and its details, to its users. */
    private ContactsListActivity users(String run, int homeId) throws Exception {
        mLauncher = new Launcher(run);
        Activity details = details(homeId);
        ((Toolbar) details.findViewById(R.id.toolbar_main_material_layout)).getMenu().performIdentifierAction(R.id.users, 0);
        return (ContactsListActivity) mLauncher.follow(details, ContactsListActivity.class);
    }

    /** From the launcher with Kari's token, through the home's card, to its details. */
    private Activity details(int homeId) throws Exception {
        DashboardActivity dashboard = mLauncher.toDashboard("demo-token-1");
        // The dashboard is swiped to the home before Launcher.card looks up that home's card.
        Launcher.swipeTo(dashboard, homeId);
        Launcher.card(dashboard, homeId).homeContainer.performClick();
        Activity details = mLauncher.follow(dashboard, HomeDetailsActivity.class);
        // Waits a second for the details to load before callers search its views.
        Launcher.settle(1000);
        return details;
    }

    /** The home's contact with the phone, as the stand-in keeps it. */
    private static JsonObject homeContact(int homeId, String phone) {
        // Returns null when no contact has the phone, which the tests use to confirm a removal;
        // trustee throws in that case instead.
        JsonArray contacts;
        try {
            contacts = new JsonParser().parse(AppRule.post("/api/v4/home/" + homeId + "/contacts", "{}", "demo-token-1"))
                    .getAsJsonObject().getAsJsonArray("result");
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        for (JsonElement contact : contacts) {
            // Compares the exact phone string, so callers must pass the number in the form the
            // backend keeps it, without spaces.
            if (phone.equals(contact.getAsJsonObject().getAsJsonObject("contact").get("phone").getAsString())) {
                return contact.getAsJsonObject();
            }
        }
        return null;
    }

}
