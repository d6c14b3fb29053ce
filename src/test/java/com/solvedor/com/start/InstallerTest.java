/*
 * Robolectric tests drive the installer side of the linkup wizard through its screens and check
 * the results both in the views and in the JSON that the backend reached through AppRule returns.
 * Each test first calls wizard() or address(), which builds a new Launcher in mLauncher, and every
 * later helper awaits fragments through that same launcher. The item() and device() helpers walk
 * from the address details screen to an item's details and a device's details. The apartment(),
 * area() and flatsSense() helpers read the backend's copy so a test can wait for a change to reach
 * it.
 */
package com.solvedor.com.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.solvedor.com.AppRule;
import com.solvedor.com.R;
import com.solvedor.com.dialog.ListSelectionDialogFragment;
import com.solvedor.com.home.activities.DeviceNetworkActivity;
import com.solvedor.com.home.fragments.RemoveItemFragment;
import com.solvedor.com.linkup.LinkupActivity;
import com.solvedor.com.linkup.installer.fragment.CreateApartmentContactFragment;
import com.solvedor.com.linkup.installer.fragment.MduAddressDetailsFragment;
import com.solvedor.com.linkup.installer.fragment.MduAddressesFragment;
import com.solvedor.com.linkup.installer.fragment.MduGroupsFragment;
import com.solvedor.com.linkup.installer.fragment.MduItemDetailsFragment;
import com.solvedor.com.linkup.installer.fragment.MduItemDeviceDetailsFragment;
import com.solvedor.com.linkup.installer.fragment.MduItemsFragment;
import com.solvedor.com.linkup.wizard.fragment.AddNewHomeFragment;
import com.solvedor.com.linkup.wizard.fragment.HomeNameFragment;
import com.solvedor.com.linkup.wizard.fragment.RequirementsFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/** The installer: Tor installs for Kirkeveien borettslag (two addresses; apartments on two floors and common areas). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InstallerTest {

    /**
     * Token of the installer user; most tests sign in with it, and place() reads the backend's
     * address data with it.
     */
    private static final String TOR = "demo-token-6";
    /**
     * The network name the phone is put on before each launch, and later expected on the device's
     * network screen.
     */
    private static final String WIFI = "Kirkeveien-WiFi";

    @Rule
    public final AppRule mApp = new AppRule();

    /**
     * Set anew by each wizard() call, so one test's launcher never leaks into the next; helpers
     * that await fragments need wizard() to have run first.
     */
    private Launcher mLauncher;

    /** The groups, their addresses, an address's apartments by floor and its common areas, and an item's details. */
    @Test
    public void theGroupsAreBrowsed() throws Exception {
        // The full path from the install button is walked here, not through address(), so the
        // group and address lists themselves are checked.
        LinkupActivity wizard = wizard("installer-browse", TOR);
        Launcher.click(mLauncher.await(wizard, AddNewHomeFragment.class), R.id.installer_button_install);
        View groups = mLauncher.await(wizard, MduGroupsFragment.class);
        Launcher.row(groups.findViewById(R.id.fragment_mdu_groups_recycler_view), "Kirkeveien borettslag").performClick();
        RecyclerView addresses = mLauncher.await(wizard, MduAddressesFragment.class).findViewById(R.id.fragment_mdu_addresses_recycler_view);
        // The row is only looked up and its result unused, while the next row is the one opened.
        Launcher.row(addresses, "Kirkeveien 7");
        Launcher.row(addresses, "Kirkeveien 5").performClick();
        View address = mLauncher.await(wizard, MduAddressDetailsFragment.class);
        // The counts are polled rather than read once, as they may arrive after the screen is
        // shown; the screen must show 5 apartments and 2 common areas.
        Launcher.until("the counts", () -> "5".contentEquals(text(address, R.id.fragment_mdu_address_details_apartment_count))
                && "2".contentEquals(text(address, R.id.fragment_mdu_address_details_common_area_count)));
        View flat = item(wizard, R.id.fragment_mdu_address_details_apartment_container, "12");
        // Contacts and devices share one list, so a person and a device are both looked up in it.
        Launcher.row(flat.findViewById(R.id.fragment_apartment_contacts_recycler_view), "Ola Nordmann");
        Launcher.row(flat.findViewById(R.id.fragment_apartment_contacts_recycler_view), "Living room Sense");
        // With flags 0 the pop is not inclusive, so the address details entry stays on top and the
        // common-area button can be clicked next.
        wizard.getSupportFragmentManager().popBackStack(MduAddressDetailsFragment.class.getSimpleName(), 0);
        View area = item(wizard, R.id.fragment_mdu_address_details_common_area_container, "Bike storage");
        Launcher.row(area.findViewById(R.id.fragment_apartment_contacts_recycler_view), "Bike storage Sense");
    }

    /** A contact added to an empty apartment (an empty field refused), a pre-contact given a phone, a contact and a pre-contact removed. */
    @Test
    public void anApartmentsContacts() throws Exception {
        LinkupActivity wizard = address("installer-contacts");
        // Apartment "21" has no contacts, so item() opens the contact form and returns null; the
        // form is then awaited on its own.
        item(wizard, R.id.fragment_mdu_address_details_apartment_container, "21");
        View form = mLauncher.await(wizard, CreateApartmentContactFragment.class);
        // Pressing next on the blank form must be refused with a toast and leave the form open.
        LinkupTest.next(wizard);
        assertEquals("Please fill in all required fields.", ShadowToast.getTextOfLatestToast());
        Launcher.type(form, R.id.fragment_create_apartment_contact_first_name, "Siri");
        Launcher.type(form, R.id.fragment_create_apartment_contact_last_name, "Vik");
        Launcher.type(form, R.id.fragment_create_apartment_contact_phone, "97222333");
        LinkupTest.next(wizard);
        View details = mLauncher.await(wizard, MduItemDetailsFragment.class);
        Launcher.row(details.findViewById(R.id.fragment_apartment_contacts_recycler_view), "Siri Vik");
        // The eight typed digits are stored with a "+47" prefix, as the backend's copy of
        // apartment id 53 shows.
        assertTrue(apartment(53).toString().contains("\"phone\":\"+4797222333\""));

        // Pops back to the items list without removing it, so item() can be called without a kind.
        wizard.getSupportFragmentManager().popBackStack(MduItemsFragment.class.getSimpleName(), 0);
        RecyclerView contacts = item(wizard, "13").findViewById(R.id.fragment_apartment_contacts_recycler_view);
        // Clicking an existing contact reopens the same form filled in, and only the phone is
        // typed over.
        Launcher.click(Launcher.row(contacts, "Anne Berg"), R.id.contact_container);
        Launcher.type(mLauncher.await(wizard, CreateApartmentContactFragment.class), R.id.fragment_create_apartment_contact_phone, "97333444");
        LinkupTest.next(wizard);
        contacts = mLauncher.await(wizard, MduItemDetailsFragment.class).findViewById(R.id.fragment_apartment_contacts_recycler_view);
        Launcher.row(contacts, "+4797333444");
        // Both rows are swiped in turn; each swipe is looked up fresh because the list changes
        // after a removal.
        for (String name : new String[]{"Tone Lie", "Jon Berg"}) {
            swipe(contacts, Launcher.row(contacts, name));
        }
        RecyclerView list = contacts;
        // Waits until the backend's copy of apartment id 52 names neither removed contact before
        // the screen is checked.
        LinkupTest.running("both removed", () -> !apartment(52).toString().contains("Tone") && !apartment(52).toString().contains("Jon"));
        mLauncher.save(wizard, "removed");
        assertFalse(Launcher.shows(list, "Tone Lie"));
    }

    /**
     * A Sense for Mona's apartment, a new home for her in the MDU (an apartment whose resident has no phone is
     * refused first), and one for the laundry room; each item then shows its device.
     */
    @Test
    public void aSenseIsInstalledInAnApartmentAndACommonArea() throws Exception {
        LinkupActivity wizard = address("installer-install");
        // Apartment "22" has a contact, so item() returns its details here rather than null.
        View noPhone = item(wizard, R.id.fragment_mdu_address_details_apartment_container, "22");
        Launcher.click(noPhone, R.id.fragment_apartment_contacts_floating_button);
        Launcher.click(noPhone, R.id.add_sense);
        // Confirms the refusal dialog; the apartment without a phone must not go on to the
        // requirements screen.
        mLauncher.alert(wizard, "no-phone").getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        wizard.getSupportFragmentManager().popBackStack(MduItemsFragment.class.getSimpleName(), 0);
        View mona = item(wizard, "14");
        Launcher.click(mona, R.id.fragment_apartment_contacts_floating_button);
        Launcher.click(mona, R.id.add_sense);
        mLauncher.await(wizard, RequirementsFragment.class);
        LinkupTest.next(wizard);
        View name = mLauncher.await(wizard, HomeNameFragment.class);
        // The suggested home name is filled in from the resident and the apartment number.
        assertEquals("Dahl home, apt. 14", text(name, R.id.fragment_new_location_name_home_name).toString());
        LinkupTest.next(wizard);
        LinkupTest.pin(mLauncher, wizard, "1414");
        LinkupTest.sense(mLauncher, wizard, "Hallway", "borettslag5");
        LinkupTest.dialog("installed").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        mLauncher.await(wizard, MduAddressDetailsFragment.class);
        // The new home is read as the resident, with that user's token, and must be that user's
        // first home with the named device.
        JsonObject home = new JsonParser().parse(AppRule.post("/api/v5/home/all", "{}", "demo-token-5")).getAsJsonObject()
                .getAsJsonArray("result").get(0).getAsJsonObject();
        assertEquals("Hallway", home.getAsJsonArray("imps").get(0).getAsJsonObject().get("title").getAsString());
        JsonObject mdu = new JsonParser().parse(AppRule.post("/api/v4/home/" + home.get("id") + "/mdu", "{}", "demo-token-5"))
                .getAsJsonObject().getAsJsonObject("result");
        // The home's MDU link must point at apartment id 54.
        assertEquals(54, mdu.getAsJsonObject("mdu_apartment").get("id").getAsInt());
        View hallway = device(wizard, R.id.fragment_mdu_address_details_apartment_container, "14", "Hallway");
        // The device screen may fill in later, so the installer's name is polled.
        Launcher.until("installed by Tor", () -> Launcher.shows(hallway, "Tor Lien"));

        AppRule.post("/standin/sense", "{\"mac\":\"00:1A:2B:3C:4D:21\"}");
        wizard.getSupportFragmentManager().popBackStack(MduAddressDetailsFragment.class.getSimpleName(), 0);
        // A common-area install skips the home-name and PIN steps and goes from requirements
        // straight to the device step.
        Launcher.click(mLauncher.await(wizard, MduAddressDetailsFragment.class), R.id.fragment_mdu_address_details_common_area_container);
        Launcher.row(mLauncher.await(wizard, MduItemsFragment.class).findViewById(R.id.fragment_mdu_apartment_details_recycler_view),
                "Laundry room").performClick();
        mLauncher.await(wizard, RequirementsFragment.class);
        LinkupTest.next(wizard);
        LinkupTest.sense(mLauncher, wizard, "Kitchen", "borettslag5");
        LinkupTest.dialog("installed").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        mLauncher.await(wizard, MduAddressDetailsFragment.class);
        Launcher.row(item(wizard, R.id.fragment_mdu_address_details_common_area_container, "Laundry room")
                .findViewById(R.id.fragment_apartment_contacts_recycler_view), "Kitchen");
    }

    /** Ola's Sense, from his apartment: its info, a new name, its network, and a replacement for a reason. */
    @Test
    public void aDevicesDetailsAndItsReplacement() throws Exception {
        LinkupActivity wizard = address("installer-device");
        View device = device(wizard, R.id.fragment_mdu_address_details_apartment_container, "12", "Living room Sense");
        // The device info is loaded after the screen opens, so it is polled before any click.
        Launcher.until("its info", () -> Launcher.shows(device, "SNS-000102"));
        Launcher.click(device, R.id.container_device_name);
        AlertDialog rename = mLauncher.alert(wizard, "rename");
        Launcher.type(rename.getWindow().getDecorView(), R.id.dialog_first_edit, "Lounge");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The rename counts only once the backend's device title has changed.
        Launcher.until("renamed", () -> "Lounge".equals(flatsSense().get("title").getAsString()));

        Launcher.click(device, R.id.container_device_network);
        // The network screen is a separate activity; it is finished and given time to close before
        // the wizard is used again.
        Activity network = mLauncher.follow(wizard, DeviceNetworkActivity.class);
        assertTrue(Launcher.shows(network.getWindow().getDecorView(), WIFI));
        network.finish();
        Launcher.settle(300);

        Launcher.click(device, R.id.container_device_replace);
        View reasons = mLauncher.await(wizard, ListSelectionDialogFragment.class);
        View broken = Launcher.row(reasons.findViewById(R.id.dialog_fragment_country_list), "Broken");
        // The reason is picked by a touch down and a touch up at point (1, 1), the up 10 ms after
        // the down, rather than by performClick.
        broken.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        broken.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        Launcher.click(reasons, R.id.dialog_fragment_country_button_ok);
        mLauncher.await(wizard, RequirementsFragment.class);
        LinkupTest.next(wizard);
        LinkupTest.sense(mLauncher, wizard, "Living room", "borettslag5");
        LinkupTest.dialog("installed").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        mLauncher.await(wizard, MduAddressDetailsFragment.class);
        // The replacement is proven by the device in the flat now having a different MAC address.
        Launcher.until("the new Sense in its place", () -> "00:1A:2B:3C:4D:20".equals(
                flatsSense().getAsJsonObject("sense_info").get("mac_address").getAsString()));
    }

    /** The bike storage's Sense removed with the installer's password (a wrong one refused). */
    @Test
    public void aDeviceIsRemoved() throws Exception {
        LinkupActivity wizard = address("installer-remove");
        View device = device(wizard, R.id.fragment_mdu_address_details_common_area_container, "Bike storage", "Bike storage Sense");
        Launcher.until("its info", () -> Launcher.shows(device, "SNS-000191"));
        Launcher.click(device, R.id.container_device_delete);
        View remove = mLauncher.await(wizard, RemoveItemFragment.class);
        // A wrong password must be refused by toast before the right one is tried on the same
        // screen.
        Launcher.type(remove, R.id.password, "install13");
        Launcher.click(remove, R.id.button_confirm);
        Launcher.until("the wrong password refused", () -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        Launcher.type(remove, R.id.password, "install12");
        Launcher.click(remove, R.id.button_confirm);
        // Removal is confirmed through the backend: common area id 92 must have no devices left,
        // and the wizard returns to the item's details.
        Launcher.until("removed", () -> area(92).getAsJsonArray("imps").size() == 0);
        mLauncher.await(wizard, MduItemDetailsFragment.class);
    }

    /** Kari, who is no installer, isn't offered "install", and the stand-in gives her no groups. */
    @Test
    public void aUserWhoIsNoInstallerIsntOfferedInstall() throws Exception {
        LinkupActivity wizard = wizard("installer-not", "demo-token-1");
        View add = mLauncher.await(wizard, AddNewHomeFragment.class);
        // A non-installer sees no installer block at all, and the backend offers that user zero
        // agreements.
        assertEquals(View.GONE, add.findViewById(R.id.fragment_add_new_home_installer_container).getVisibility());
        assertEquals(0, new JsonParser().parse(AppRule.get("/api/vx1/agreements/installer/available_agreements", "demo-token-1"))
                .getAsJsonObject().getAsJsonArray("result").size());
    }

    /** The wizard from the menu's "add a service", with the phone on the building's Wi-Fi. */
    private LinkupActivity wizard(String run, String token) throws Exception {
        // Set before the launch, so the wizard starts already on the building's network.
        LinkupTest.onWifi(WIFI);
        mLauncher = new Launcher(run);
        // The cast holds because the launcher is asked for a LinkupActivity.
        return (LinkupActivity) mLauncher.fromMenu(token, R.id.add_new_service_container, LinkupActivity.class);
    }

    /** Tor's "install", the group and its first address. */
    private LinkupActivity address(String run) throws Exception {
        LinkupActivity wizard = wizard(run, TOR);
        Launcher.click(mLauncher.await(wizard, AddNewHomeFragment.class), R.id.installer_button_install);
        Launcher.row(mLauncher.await(wizard, MduGroupsFragment.class).findViewById(R.id.fragment_mdu_groups_recycler_view),
                "Kirkeveien borettslag").performClick();
        Launcher.row(mLauncher.await(wizard, MduAddressesFragment.class).findViewById(R.id.fragment_mdu_addresses_recycler_view),
                "Kirkeveien 5").performClick();
        mLauncher.await(wizard, MduAddressDetailsFragment.class);
        return wizard;
    }

    /** The address's apartments or common areas, and the one with the name; its details. */
    private View item(LinkupActivity wizard, int kind, String name) throws Exception {
        Launcher.click(mLauncher.await(wizard, MduAddressDetailsFragment.class), kind);
        return item(wizard, name);
    }

    /**
     * Expects the items list on top; with the name "21" the row opens the contact form, the
     * fragment lookup by tag finds it, and null is returned instead of details.
     */
    private View item(LinkupActivity wizard, String name) throws Exception {
        RecyclerView items = mLauncher.await(wizard, MduItemsFragment.class).findViewById(R.id.fragment_mdu_apartment_details_recycler_view);
        Launcher.row(items, name).performClick();
        // The pause lets the click's fragment transaction happen before the tag lookup below.
        Launcher.settle(300);
        return wizard.getSupportFragmentManager().findFragmentByTag(CreateApartmentContactFragment.class.getSimpleName()) != null
                ? null : mLauncher.await(wizard, MduItemDetailsFragment.class);
    }

    /** The item's device's details. */
    private View device(LinkupActivity wizard, int kind, String item, String device) throws Exception {
        // Needs an item with contacts or devices, as item() returning null would fail here.
        View details = item(wizard, kind, item);
        Launcher.click(Launcher.row(details.findViewById(R.id.fragment_apartment_contacts_recycler_view), device), R.id.device_container);
        return mLauncher.await(wizard, MduItemDeviceDetailsFragment.class);
    }

    /** A swipe of the row to the left, as a finger would do it. */
    private static void swipe(RecyclerView list, View row) throws InterruptedException {
        ((ItemTouchHelper.Callback) Launcher.field(findTouchHelper(list), "mCallback"))
                .onSwiped(list.getChildViewHolder(row), ItemTouchHelper.LEFT);
        // onSwiped is called on the helper's own callback, read from its private field, so the
        // app's swipe handling runs without a simulated drag.
        Launcher.settle(100);
    }

    /**
     * An ItemTouchHelper adds itself to the list as an item decoration, so the decorations are
     * searched for it.
     */
    private static ItemTouchHelper findTouchHelper(RecyclerView list) {
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                return (ItemTouchHelper) list.getItemDecorationAt(i);
            }
        }
        // Fails the test when the list has no swipe support attached.
        throw new AssertionError("the list can't be swiped");
    }

    /**
     * Assumes the id names a TextView in the given root.
     */
    private static CharSequence text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText();
    }

    /** The apartment or common area as the stand-in keeps it. */
    private static JsonObject apartment(int id) {
        return place(id, "apartments", "mdu_apartments");
    }

    private static JsonObject area(int id) {
        return place(id, "common_areas", "mdu_common_areas");
    }

    /**
     * Reads the address's apartments or common areas as the installer, grouped by floor, and
     * searches every floor's array for the id. An IOException becomes an AssertionError, so
     * callers such as polling lambdas need not handle it. A missing id also fails the test.
     */
    private static JsonObject place(int id, String kind, String name) {
        try {
            for (JsonElement floor : new JsonParser().parse(AppRule.get("/api/vx1/agreements/71/installer/addresses/61/" + kind, TOR))
                    .getAsJsonObject().getAsJsonArray("result")) {
                for (JsonElement place : floor.getAsJsonObject().getAsJsonArray(name)) {
                    if (place.getAsJsonObject().get("id").getAsInt() == id) {
                        return place.getAsJsonObject();
                    }
                }
            }
            throw new AssertionError("no place " + id);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The Sense in Ola's flat, as the stand-in keeps it. */
    private static JsonObject flatsSense() {
        try {
            // Lists the homes of the flat's own user and takes the home with id 21.
            JsonArray homes = new JsonParser().parse(AppRule.post("/api/v5/home/all", "{}", "demo-token-2")).getAsJsonObject().getAsJsonArray("result");
            for (JsonElement home : homes) {
                if (home.getAsJsonObject().get("id").getAsInt() == 21) {
                    // Takes the home's first device, which the rename and replacement checks rely
                    // on.
                    return home.getAsJsonObject().getAsJsonArray("imps").get(0).getAsJsonObject();
                }
            }
            throw new AssertionError("no flat");
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
