package com.solvedor.com.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.solvedor.com.AppRule;
import com.solvedor.com.R;
import com.solvedor.com.ShadowPhoneWifi;
import com.solvedor.com.dashboard.DashboardActivity;
import com.solvedor.com.home.activities.HomeDetailsActivity;
import com.solvedor.com.linkup.LinkupActivity;
import com.solvedor.com.linkup.wizard.fragment.AddNewHomeFragment;
import com.solvedor.com.linkup.wizard.fragment.DeviceNameFragment;
import com.solvedor.com.linkup.wizard.fragment.DeviceNetworkSelectFragment;
import com.solvedor.com.linkup.wizard.fragment.GatewaySerialNumberFragment;
import com.solvedor.com.linkup.wizard.fragment.HomeNameFragment;
import com.solvedor.com.linkup.wizard.fragment.HomePinCodeFragment;
import com.solvedor.com.linkup.wizard.fragment.HomesListFragment;
import com.solvedor.com.linkup.wizard.fragment.InvitationHolderFragment;
import com.solvedor.com.linkup.wizard.fragment.LinkupFragment;
import com.solvedor.com.linkup.wizard.fragment.RequirementsFragment;
import com.solvedor.com.linkup.wizard.fragment.WifiPassFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The link-up wizard: a Sense (the device stand-in) or a gateway, to a new home or an existing one. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LinkupTest {

    private static final String KARI = "demo-token-1";
    /**
     * SSID of the device's network. onWifi puts it in the scan results beside the home network,
     * with the open "[ESS]" capability string.
     */
    private static final String SENSE = "Sense-4D20";

    @Rule
    public final AppRule mApp = new AppRule();

    /**
     * Assigned by wizard() or directly by a test. await() dereferences it, so every step helper
     * fails until it is set.
     */
    private Launcher mLauncher;
    /**
     * Only wizard() sets this, so only tests that open the wizard from the menu can use it
     * afterwards, as aSenseToANewHome does to swipe to the new card.
     */
    private DashboardActivity mDashboard;

    /** Kari links a Sense up to a new home, from the menu's "add a service"; it ends on the new home's details. */
    @Test
    public void aSenseToANewHome() throws Exception {
        LinkupActivity wizard = wizard("linkup-new-home", KARI, "Storgata-WiFi");
        newHome(wizard, "Fjellstua");
        sense(mLauncher, wizard, "Hallway", "fjord2026");
        dialog("installed").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button of the "installed" dialog is what leads on to the details screen, so
        // follow must come after the click.
        Activity details = mLauncher.follow(wizard, HomeDetailsActivity.class);
        JsonObject home = home(KARI, "Fjellstua");
        assertEquals(details.getIntent().getIntExtra("extra_home_id", -1), home.get("id").getAsInt());
        assertEquals("Hallway", home.getAsJsonArray("imps").get(0).getAsJsonObject().get("title").getAsString());
        assertTrue(results().get(0).getAsJsonObject().getAsJsonArray("data").size() > 0);
        // Finishing the details brings back mDashboard, where the card for the new home is swiped
        // into view before the screenshot.
        details.finish();
        Launcher.swipeTo(mDashboard, home.get("id").getAsInt());
        mLauncher.save(mDashboard, "dashboard");
    }

    /** A Sense to Kari's cabin, picked from her homes. */
    @Test
    public void aSenseToAnExistingHome() throws Exception {
        LinkupActivity wizard = wizard("linkup-existing-home", KARI, "Storgata-WiFi");
        Launcher.click(await(wizard, AddNewHomeFragment.class), R.id.add_home_button_install);
        await(wizard, RequirementsFragment.class);
        next(wizard);
        // Picking an existing home's row skips the name and PIN steps that newHome goes through,
        // so the next step awaited is the device's name.
        Launcher.row((RecyclerView) await(wizard, HomesListFragment.class).findViewById(R.id.fragment_select_home_recycler_view), "Hytta")
                .performClick();
        sense(mLauncher, wizard, "Kitchen", "fjord2026");
        dialog("installed").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Here the expected id is a literal, unlike the looked-up id in aSenseToANewHome.
        assertEquals(12, mLauncher.follow(wizard, HomeDetailsActivity.class).getIntent().getIntExtra("extra_home_id", -1));
        assertEquals("Kitchen", home(KARI, "Hytta").getAsJsonArray("imps").get(0).getAsJsonObject().get("title").getAsString());
    }

    /** A Sense that is Ola's, at his boathouse: Kari says she lives there now, and the boathouse is hers. */
    @Test
    public void aSenseOfAnotherResident() throws Exception {
        AppRule.post("/standin/sense", "{\"mac\":\"00:1A:2B:3C:4D:03\"}");
        LinkupActivity wizard = wizard("linkup-resident", KARI, "Storgata-WiFi");
        newHome(wizard, "Sjohuset");
        sense(mLauncher, wizard, "Living room", "fjord2026");
        AlertDialog resident = dialog("new resident");
        assertEquals("Ola Nordmann has this Sense at Sjobua. Are you the new resident there?",
                ((TextView) resident.findViewById(android.R.id.message)).getText().toString());
        resident.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The details open on the home that already had the Sense, not on the "Sjohuset" home
        // typed in newHome.
        assertEquals(22, mLauncher.follow(wizard, HomeDetailsActivity.class).getIntent().getIntExtra("extra_home_id", -1));
        assertTrue(home(KARI, "Sjobua").getAsJsonArray("imps").get(0).getAsJsonObject().get("is_connected").getAsBoolean());
    }

    /** Two Senses around: Connect, with neither tapped, takes the first, which the list shows checked. */
    @Test
    public void twoSensesAroundAndNeitherTapped() throws Exception {
        LinkupActivity wizard = wizard("linkup-two-senses", KARI, "Storgata-WiFi");
        // This must run after wizard(), because onWifi inside it replaces the scan results. The
        // copy keeps the home network and SENSE and appends a second device network.
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> around = new ArrayList<>(wifi.getScanResults());
        around.add(ShadowScanResult.newInstance("Sense-7A11", "02:00:00:00:00:21", "[ESS]", -35, 2412));
        shadowOf(wifi).setScanResults(around);
        newHome(wizard, "Stabburet");
        // sense() taps no row on the device-network step; connect only presses next. So the
        // link-up goes ahead with whichever network the list had checked.
        sense(mLauncher, wizard, "Hallway", "fjord2026");
        dialog("installed").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        mLauncher.follow(wizard, HomeDetailsActivity.class);
    }

    /** A gateway to a new home, its installation told over the socket, then pinged. */
    @Test
    public void aGatewayToANewHome() throws Exception {
        LinkupActivity wizard = wizard("linkup-gateway", KARI, "Storgata-WiFi");
        // The gateway button, unlike add_home_button_install, leads on to the serial-number step
        // after the device's name instead of the Wi-Fi password.
        Launcher.click(await(wizard, AddNewHomeFragment.class), R.id.gateway_button_install);
        await(wizard, RequirementsFragment.class);
        next(wizard);
        Launcher.click(await(wizard, HomesListFragment.class), R.id.fragment_select_home_floating_button);
        name(wizard, "Garasjen", "5678");
        gateway(wizard, "GW0002000002");
        dialog("installed and online").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A gateway's run ends by finishing the wizard rather than opening the home's details, so
        // the test waits for isFinishing instead of following an activity.
        Launcher.until("the wizard closed", wizard::isFinishing);
        // The stored external_id is the typed serial with a "GW-" prefix: GW0002000002 becomes
        // "GW-GW0002000002".
        assertEquals("GW-GW0002000002", home(KARI, "Garasjen").getAsJsonObject("gateway").get("external_id").getAsString());
    }

    /** A gateway to Kari's flat, from its details; and one that is another home's already, which ends the install. */
    @Test
    public void aGatewayToAnExistingHomeAndOneTaken() throws Exception {
        // This run starts from a home's details instead of the menu, so it assigns mLauncher and
        // calls onWifi itself rather than going through wizard().
        mLauncher = new Launcher("linkup-gateway-existing");
        onWifi("Storgata-WiFi");
        DashboardActivity dashboard = mLauncher.toDashboard(KARI);
        Launcher.swipeTo(dashboard, 11);
        Launcher.card(dashboard, 11).homeContainer.performClick();
        Activity details = mLauncher.follow(dashboard, HomeDetailsActivity.class);
        Launcher.click(details.getWindow().getDecorView(), R.id.fab);
        Launcher.click(details.getWindow().getDecorView(), R.id.add_smart_device);
        LinkupActivity wizard = (LinkupActivity) mLauncher.follow(details, LinkupActivity.class);
        await(wizard, RequirementsFragment.class);
        // Started from a home, the wizard has no homes list or name step; after the requirements
        // it goes straight to the device's name inside gateway().
        next(wizard);
        gateway(wizard, "GW0001000001");
        // The first serial is expected to fail with this dialog. The screenshot is saved while the
        // dialog still shows.
        AlertDialog failed = dialog("add you to the gateway");
        mLauncher.save(wizard, "failed");
        failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the dialog's positive button, serial() awaits the serial-number fragment again, so
        // the second serial is typed on the same step.
        serial(wizard, "GW0003000003");
        dialog("installed and online").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launcher.until("the wizard closed", wizard::isFinishing);
        assertEquals("GW-GW0003000003", home(KARI, "Storgata 1").getAsJsonObject("gateway").get("external_id").getAsString());
    }

    /** Mona, with no home, starts from the dashboard's banner; Kirkeveien borettslag's invitation gives her flat. */
    @Test
    public void anMduInvitationInTheWizard() throws Exception {
        mLauncher = new Launcher("linkup-invitation");
        onWifi("Dahl-WiFi");
        // A different user's token and home network; the helpers are given the launcher directly
        // because wizard() is not used.
        DashboardActivity dashboard = mLauncher.toDashboard("demo-token-5");
        Launcher.click(dashboard.getWindow().getDecorView(), R.id.fragment_main_ll_banner_container);
        LinkupActivity wizard = (LinkupActivity) mLauncher.follow(dashboard, LinkupActivity.class);
        Launcher.click(await(wizard, AddNewHomeFragment.class), R.id.add_home_button_install);
        await(wizard, RequirementsFragment.class);
        next(wizard);
        // The invitation fragment takes the place of the homes list for this user. Its text is
        // polled for instead of asserted at once, because the assertion only needs it to show at
        // some point.
        View invitation = await(wizard, InvitationHolderFragment.class);
        Launcher.until("the invitation", () -> Launcher.shows(invitation, "Kirkeveien borettslag"));
        Launcher.click(invitation, R.id.fragment_invitation_button_let_me_in);
        View name = await(wizard, HomeNameFragment.class);
        // The home name arrives already filled from the invitation, so next is pressed without
        // typing.
        assertEquals("Dahl home, apt. 14", ((TextView) name.findViewById(R.id.fragment_new_location_name_home_name)).getText().toString());
        next(wizard);
        pin(mLauncher, wizard, "1414");
        sense(mLauncher, wizard, "Hallway", "mona-home-1");
        dialog("installed").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        mLauncher.follow(wizard, HomeDetailsActivity.class);
        int flat = home("demo-token-5", "Dahl home, apt. 14").get("id").getAsInt();
        JsonObject mdu = new JsonParser().parse(AppRule.post("/api/v4/home/" + flat + "/mdu", "{}", "demo-token-5")).getAsJsonObject()
                .getAsJsonObject("result");
        assertEquals(41, mdu.getAsJsonObject("mdu").get("id").getAsInt());
        assertEquals("14", mdu.getAsJsonObject("mdu_apartment").get("number").getAsString());
    }

    /**
     * What the wizard checks: an empty home name and a short PIN go no further; a wrong Wi-Fi password, which the
     * device reports, gets the wizard's error and its retry, and the right one links up.
     */
    @Test
    public void theWizardsChecksAndAWrongPassword() throws Exception {
        LinkupActivity wizard = wizard("linkup-checks", KARI, "Storgata-WiFi");
        Launcher.click(await(wizard, AddNewHomeFragment.class), R.id.add_home_button_install);
        await(wizard, RequirementsFragment.class);
        next(wizard);
        Launcher.click(await(wizard, HomesListFragment.class), R.id.fragment_select_home_floating_button);
        // An empty name must leave the wizard on the same fragment; the await that follows finds
        // HomeNameFragment again and retypes it.
        Launcher.type(await(wizard, HomeNameFragment.class), R.id.fragment_new_location_name_home_name, "");
        next(wizard);
        assertEquals("Please fill in all required fields.", ShadowToast.getTextOfLatestToast());
        Launcher.type(await(wizard, HomeNameFragment.class), R.id.fragment_new_location_name_home_name, "Loftet");
        next(wizard);
        View pin = await(wizard, HomePinCodeFragment.class);
        // Both fields hold the same two digits, so the only failed check is the length, which the
        // toast names.
        Launcher.type(pin, R.id.fragment_home_pin_code, "12");
        Launcher.type(pin, R.id.fragment_home_pin_code_confirm, "12");
        next(wizard);
        assertEquals("The code must be 4 digits.", ShadowToast.getTextOfLatestToast());
        pin(mLauncher, wizard, "1212");
        sense(mLauncher, wizard, "Bedroom", "fjord2025");
        AlertDialog wrong = dialog("Wrong Wi-Fi password");
        mLauncher.save(wizard, "wrong-password");
        // The positive button returns to the password step. Only the password and connect are
        // redone, because the device's place is already chosen.
        wrong.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launcher.type(await(wizard, WifiPassFragment.class), R.id.fragment_wifi_password_edit_text_password, "fjord2026");
        next(wizard);
        connect(mLauncher, wizard);
        dialog("installed").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        mLauncher.follow(wizard, HomeDetailsActivity.class);
        assertEquals("Bedroom", home(KARI, "Loftet").getAsJsonArray("imps").get(0).getAsJsonObject().get("title").getAsString());
    }

    /** A device that the phone can't reach: the wizard gives up with its error, and the installation can be cancelled. */
    @Test
    public void anUnreachableDevice() throws Exception {
        AppRule.post("/standin/sense", "{\"reachable\":false}");
        AppRule.post("/standin/app_config", "{\"linkup_timeout\":10}");
        LinkupActivity wizard = wizard("linkup-unreachable", KARI, "Storgata-WiFi");
        newHome(wizard, "Uthuset");
        sense(mLauncher, wizard, "Hallway", "fjord2026");
        AlertDialog failed = dialog("Try again");
        mLauncher.save(wizard, "failed");
        // The negative button cancels the installation, which the test sees as the wizard
        // finishing.
        failed.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Launcher.until("the wizard closed", wizard::isFinishing);
    }

    /** The wizard from the menu's "add a service", with the phone on the home's Wi-Fi and the device's network around. */
    private LinkupActivity wizard(String run, String token, String homeWifi) throws Exception {
        // onWifi runs before the launcher and dashboard exist, so the wizard opens with the phone
        // already on the home network.
        onWifi(homeWifi);
        mLauncher = new Launcher(run);
        mDashboard = mLauncher.toDashboard(token);
        return (LinkupActivity) mLauncher.fromMenu(mDashboard, R.id.add_new_service_container, LinkupActivity.class);
    }

    /** The phone on the home's Wi-Fi, with the device's network around. */
    static void onWifi(String homeWifi) {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration home = new WifiConfiguration();
        // WifiConfiguration wants the SSID in double quotes.
        home.SSID = "\"" + homeWifi + "\"";
        // addNetwork's returned network id is handed to ShadowPhoneWifi.join together with the
        // plain SSID.
        ShadowPhoneWifi.join(homeWifi, wifi.addNetwork(home));
        // Scan results are replaced, not added to. The home network is secured at -40 dBm on 2437
        // MHz; SENSE is open and stronger, at -30 dBm on 2412 MHz.
        shadowOf(wifi).setScanResults(Arrays.asList(ShadowScanResult.newInstance(homeWifi, "02:00:00:00:00:01", "[WPA2-PSK]", -40, 2437),
                ShadowScanResult.newInstance(SENSE, "02:00:00:00:00:20", "[ESS]", -30, 2412)));
        // The GPS provider is switched on, since Android ties Wi-Fi scan results to location being
        // enabled.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** A Sense, to a new home with the name: the requirements, the user's homes, the name and a PIN. */
    private void newHome(LinkupActivity wizard, String name) throws Exception {
        Launcher.click(await(wizard, AddNewHomeFragment.class), R.id.add_home_button_install);
        await(wizard, RequirementsFragment.class);
        next(wizard);
        Launcher.click(await(wizard, HomesListFragment.class), R.id.fragment_select_home_floating_button);
        // Every home made through newHome gets the PIN "4321".
        name(wizard, name, "4321");
    }

    private void name(LinkupActivity wizard, String name, String pin) throws Exception {
        Launcher.type(await(wizard, HomeNameFragment.class), R.id.fragment_new_location_name_home_name, name);
        next(wizard);
        pin(mLauncher, wizard, pin);
    }

    /**
     * Static, with the launcher passed in. The same PIN goes in both fields, so they always match;
     * a value that is not four digits fails with the toast seen in
     * theWizardsChecksAndAWrongPassword.
     */
    static void pin(Launcher launcher, LinkupActivity wizard, String pin) throws Exception {
        View code = launcher.await(wizard, HomePinCodeFragment.class);
        Launcher.type(code, R.id.fragment_home_pin_code, pin);
        Launcher.type(code, R.id.fragment_home_pin_code_confirm, pin);
        next(wizard);
    }

    /** The Sense's place, the home's Wi-Fi password, the device's network picked, and the link-up started. */
    static void sense(Launcher launcher, LinkupActivity wizard, String place, String password) throws Exception {
        // The place is tapped as a row found by its text in the device-name list. The tap moves on
        // to the password step, which is awaited next.
        Launcher.row((RecyclerView) launcher.await(wizard, DeviceNameFragment.class).findViewById(R.id.fragment_device_name_list), place).performClick();
        Launcher.type(launcher.await(wizard, WifiPassFragment.class), R.id.fragment_wifi_password_edit_text_password, password);
        next(wizard);
        connect(launcher, wizard);
    }

    /**
     * The device-network step, then the "select-device" confirmation, then LinkupFragment showing
     * that the link-up runs. Callers wait for its outcome with dialog().
     */
    static void connect(Launcher launcher, LinkupActivity wizard) throws Exception {
        launcher.await(wizard, DeviceNetworkSelectFragment.class);
        next(wizard);
        launcher.alert(wizard, "select-device").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        launcher.await(wizard, LinkupFragment.class);
    }

    /** The gateway's name and serial number, and its installation started. */
    private void gateway(LinkupActivity wizard, String serial) throws Exception {
        // Every gateway is named "Hallway"; the serial step is split out so a failed serial can be
        // retried alone.
        Launcher.row((RecyclerView) await(wizard, DeviceNameFragment.class).findViewById(R.id.fragment_device_name_list), "Hallway").performClick();
        serial(wizard, serial);
    }

    private void serial(LinkupActivity wizard, String serial) throws Exception {
        Launcher.type(await(wizard, GatewaySerialNumberFragment.class), R.id.gateway_serial_number, serial);
        next(wizard);
        // Returns once the link-up fragment shows; the installation's outcome arrives later as a
        // dialog.
        await(wizard, LinkupFragment.class);
    }

    private View await(LinkupActivity wizard, Class<? extends Fragment> step) throws Exception {
        // Throws NullPointerException if mLauncher has not been set.
        return mLauncher.await(wizard, step);
    }

    static void next(LinkupActivity wizard) throws InterruptedException {
        // The next button belongs to the activity's layout, not to any fragment, so it is looked
        // up from the window's decor view.
        Launcher.click(wizard.getWindow().getDecorView(), R.id.activity_wizard_next_button);
    }

    /** Runs the main looper with its clock (the wizard's animations) until the condition holds, for at most two minutes. */
    static void running(String what, BooleanSupplier condition) throws InterruptedException {
        // Each round advances the main looper's clock by 200 ms and then settles for 50. 600
        // rounds × 200 ms = 120 s of looper time, the "two minutes" in the message.
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Launcher.settle(50);
        }
        // Checked again after the loop, which may have ended only because it ran out of rounds.
        if (!condition.getAsBoolean()) {
            throw new AssertionError(what + ": not within two minutes");
        }
    }

    /** The dialog that shows the text, once it shows, as the link-up runs. */
    static AlertDialog dialog(String text) throws InterruptedException {
        // A one-element array lets the lambda store the match it finds. When several shown dialogs
        // match, the last in the list wins.
        AlertDialog[] shown = new AlertDialog[1];
        running(text, () -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // A dialog must be an AlertDialog, still showing, and contain the text somewhere
                // in its window; dismissed dialogs stay in getShownDialogs, which is why isShowing
                // is checked.
                if (dialog instanceof AlertDialog && dialog.isShowing() && Launcher.shows(dialog.getWindow().getDecorView(), text)) {
                    shown[0] = (AlertDialog) dialog;
                }
            }
            return shown[0] != null;
        });
        return shown[0];
    }

    /** What the app logged of each link-up, as the stand-in keeps it. */
    private static JsonArray results() throws IOException {
        return new JsonParser().parse(AppRule.post("/standin/sense", "{}")).getAsJsonObject().getAsJsonObject("result").getAsJsonArray("results");
    }

    /** The user's home with the title, as the stand-in keeps it. */
    private static JsonObject home(String token, String title) throws IOException {
        // Returns the first home whose title matches, so duplicate titles yield the earliest one.
        // No match fails the test with the title named.
        for (JsonElement home : new JsonParser().parse(AppRule.post("/api/v5/home/all", "{}", token)).getAsJsonObject().getAsJsonArray("result")) {
            if (title.equals(home.getAsJsonObject().get("title").getAsString())) {
                return home.getAsJsonObject();
            }
        }
        throw new AssertionError("no home " + title);
    }
}
