/*
 * Robolectric tests that drive a home's details and settings screens through the real UI and then
 * check the result on the server that AppRule posts to. Each test reaches HomeDetailsActivity with
 * details(), which builds the Launcher and dashboard on its first call and reuses them afterwards,
 * so a second home opened in the same test comes from the same dashboard. After each action a test
 * polls with Launcher.until until the server's JSON shows the change. Those reads go through
 * home(), imp(), smartDevice() and command(), which parse the server's answer with Gson and search
 * it by id or serial.
 */
package com.solvedor.com.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.TextView;
import android.databinding.DataBindingUtil;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.solvedor.com.AppRule;
import com.solvedor.com.Config;
import com.solvedor.com.R;
import com.solvedor.com.dashboard.DashboardActivity;
import com.solvedor.com.databinding.DeviceDetailsBinding;
import com.solvedor.com.databinding.HomeAddressBinding;
import com.solvedor.com.databinding.SmartDeviceDetailsBinding;
import com.solvedor.com.databinding.ViewDeviceSettingColorBinding;
import com.solvedor.com.databinding.ViewDeviceSettingSwitcherBinding;
import com.solvedor.com.home.activities.SmartDeviceDetailsActivity;
import com.solvedor.com.home.activities.ColorPickerActivity;
import com.solvedor.com.home.models.ColorHSV;
import com.solvedor.com.view.ColorPickerCircle;
import com.solvedor.com.view.SmartDeviceDimmer;
import com.solvedor.com.activity.settings.HomeNotificationsSettingsActivity;
import com.solvedor.com.activity.settings.MenuActivity;
import com.solvedor.com.activity.settings.SettingsActivity;
import com.solvedor.com.activity.settings.SupportActivity;
import com.solvedor.com.fragment.main.settings.MenuFragment;
import com.solvedor.com.home.activities.ContactsListActivity;
import com.solvedor.com.home.activities.DeviceNetworkActivity;
import com.solvedor.com.home.activities.DevicesOfflineDescriptionActivity;
import com.solvedor.com.home.activities.DevicesOfflineIssuesActivity;
import com.solvedor.com.home.activities.SenseDetailsActivity;
import com.solvedor.com.home.activities.HomeAddressActivity;
import com.solvedor.com.home.activities.HomeDetailsActivity;
import com.solvedor.com.home.activities.HomeLimitsActivity;
import com.solvedor.com.home.activities.HomePinCodeActivity;
import com.solvedor.com.home.activities.HomeSensitivityActivity;
import com.solvedor.com.home.activities.RemoveItemActivity;
import com.solvedor.com.home.activities.RenameHomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;

/** A home's details and settings, each from the launcher through the home's card. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeDetailsTest {

    /**
     * A fresh rule instance for each test; helpers read the server's state back through its static
     * post method.
     */
    @Rule
    public final AppRule mApp = new AppRule();

    /**
     * Set by details() on its first call, or by tests that build their own Launcher; follow, save
     * and await all go through it.
     */
    private Launcher mLauncher;
    /**
     * Stays null until the first details() call, so later calls skip building a dashboard and
     * ignore their run name and token.
     */
    private DashboardActivity mDashboard;

    /** The Sense home's device and users, the gateway home's gateway and smart devices, the settings rows. */
    @Test
    public void theDetailsOfBothHomesShow() throws Exception {
        // Home 11 is the Sense home whose device list, users and menu rows are checked here.
        Activity sense = details("details", 11);
        View items = sense.getWindow().getDecorView();
        assertTrue(Launcher.shows(items, "Hallway Sense"));
        RecyclerView users = sense.findViewById(R.id.rv_home_contacts);
        // The adapter can still be null before the data loads, and at least two users is enough,
        // so extra users do not fail the test.
        Launcher.until("the home's users", () -> users.getAdapter() != null && users.getAdapter().getItemCount() >= 2);
        Menu settings = ((Toolbar) sense.findViewById(R.id.toolbar_main_material_layout)).getMenu();
        // Each of the six rows must be visible; the loop stops at the first hidden one.
        for (int row : new int[]{R.id.address, R.id.name, R.id.limits, R.id.sensitivity, R.id.pin_code, R.id.delete}) {
            assertTrue(settings.findItem(row).isVisible());
        }

        // This second details() call reuses the dashboard built above, so its "details" run name
        // has no effect.
        View gateway = details("details", 12).getWindow().getDecorView();
        assertTrue(Launcher.shows(gateway, "Cabin gateway"));
        assertTrue(Launcher.shows(gateway, "Front door"));
        assertTrue(Launcher.shows(gateway, "Kitchen smoke"));
    }

    /** An apartment's details show its MDU group; the users and notification settings rows open their screens. */
    @Test
    public void anApartmentShowsItsMduGroupAndItsRowsOpenTheirScreens() throws Exception {
        // Home 21 belongs to the second demo token's user, so this call passes that token instead
        // of the default one.
        Activity details = details("apartment", "demo-token-2", 21);
        Launcher.until("the MDU group", () -> "Kirkeveien borettslag".contentEquals(
                ((TextView) details.findViewById(R.id.group_name)).getText()));
        // Only the end of the text is checked, so any label in front of the apartment number is
        // allowed.
        assertTrue(((TextView) details.findViewById(R.id.apt_number)).getText().toString().endsWith(" 12"));
        mLauncher.save(details, "HomeDetailsActivity-21");

        open(details, R.id.notifications_settings, HomeNotificationsSettingsActivity.class);
        // open() returns the screen it followed to, so comparing its class confirms the users row
        // started the contacts list.
        assertEquals(ContactsListActivity.class, open(details, R.id.users, ContactsListActivity.class).getClass());
    }

    /** The name, PIN, sensitivity and limits are saved, and details and dashboard show them. */
    @Test
    public void theHomesSettingsAreSaved() throws Exception {
        Activity details = details("settings", 11);
        // The rename, PIN, sensitivity and limits screens are all opened from the same details
        // screen, one after another.
        Activity rename = open(details, R.id.name, RenameHomeActivity.class);
        Launcher.type(rename.getWindow().getDecorView(), R.id.home_name, "Storgata 1 B");
        Launcher.click(rename.getWindow().getDecorView(), R.id.button);
        // The polling reads home 11 again from the server on every try until the new title shows
        // up.
        Launcher.until("the name saved", () -> "Storgata 1 B".equals(home(11).get("title").getAsString()));
        Toolbar title = details.findViewById(R.id.toolbar_main_material_layout);
        // The details toolbar must show the new title too, so the save has to reach the open
        // details screen as well as the server.
        Launcher.until("the new name on the details", () -> "Storgata 1 B".contentEquals(title.getTitle()));

        Activity pin = open(details, R.id.pin_code, HomePinCodeActivity.class);
        View pinScreen = pin.getWindow().getDecorView();
        Launcher.type(pinScreen, R.id.pin_code, "4321");
        // Entries that do not match keep the button disabled; the next pair shows that three
        // matching digits keep it disabled too.
        Launcher.type(pinScreen, R.id.pin_code_confirm, "4312");
        assertFalse(pinScreen.findViewById(R.id.button).isEnabled());
        Launcher.type(pinScreen, R.id.pin_code, "432");
        Launcher.type(pinScreen, R.id.pin_code_confirm, "432");
        assertFalse(pinScreen.findViewById(R.id.button).isEnabled());
        // Only four matching digits enable the button, and only that PIN may reach the server.
        Launcher.type(pinScreen, R.id.pin_code, "4321");
        Launcher.type(pinScreen, R.id.pin_code_confirm, "4321");
        Launcher.click(pinScreen, R.id.button);
        Launcher.until("the PIN saved", () -> "4321".equals(home(11).get("pin_code").getAsString()));

        Activity sensitivity = open(details, R.id.sensitivity, HomeSensitivityActivity.class);
        ((SeekBar) sensitivity.findViewById(R.id.seek_bar)).setProgress(100);
        sensitivity.onBackPressed();
        // The check is only that the level moved away from 5, so it does not depend on how seek
        // bar progress maps to a level.
        Launcher.until("the sensitivity saved", () -> home(11).get("sensitivity_level").getAsInt() != 5);

        // The limits screen is opened from the same details screen that was used for the rename.
        lowerHumidityLimit(details, 11);

        mLauncher.save(details, "HomeDetailsActivity-11-saved");
        // The dashboard card for home 11 has to pick up the name saved earlier.
        Launcher.until("the new name on the dashboard", () -> "Storgata 1 B".contentEquals(Launcher.card(mDashboard, 11).homeTitle.getText()));
        // Closing this details screen leaves the dashboard in front before details() opens home 12
        // from it.
        details.finish();
        // Hytta, whose data gives no limits, has the stand-in's.
        lowerHumidityLimit(details("settings", 12), 12);
    }

    /** Both thumbs of the humidity range put on the same value: the saved lower limit stays below the upper one, and the labels differ. */
    @Test
    public void equalHumidityThumbsArePushedApartByAWholeUnit() throws Exception {
        Activity limits = open(details("limits-equal", 11), R.id.limits, HomeLimitsActivity.class);
        SeekBar humidity = limits.findViewById(R.id.range_bar_humidity);
        // The upper thumb is set to the lower thumb's value, so both thumbs sit on one value
        // before back press saves them.
        humidity.setSecondaryProgress(humidity.getProgress());
        limits.onBackPressed();
        // The two labels are read after the save, so the screen must have pushed the thumbs apart
        // by then.
        assertNotEquals(((TextView) limits.findViewById(R.id.lower_limits_value_humidity)).getText().toString(),
                ((TextView) limits.findViewById(R.id.upper_limits_value_humidity)).getText().toString());
        // The old upper level was 70; waiting for it to change ensures the saved limits are read,
        // not the old ones.
        Launcher.until("the limits saved", () -> home(11).get("humidity_high_level").getAsInt() != 70);
        JsonObject saved = home(11);
        // The saved JSON is the failure message, so a failing run shows both levels.
        assertTrue(saved.toString(), saved.get("humidity_low_level").getAsInt() < saved.get("humidity_high_level").getAsInt());
    }

    /** The bedroom's Sense made Storgata 1's default from its details is the one the home's card shows, also after a restart. */
    @Test
    public void theDefaultSenseIsTheOneOnTheCard() throws Exception {
        Activity details = details("default-sense", 11);
        // row() returns null when no visible row shows the text, and the click then fails.
        Launcher.click(row(details.findViewById(R.id.recycler_view), "Bedroom Sense"), R.id.device_icon_details);
        Activity bedroom = mLauncher.follow(details, SenseDetailsActivity.class);
        // Tapping the temperature block is the action that makes this Sense the home's default.
        bedroom.findViewById(R.id.container_device_showing_temp).performClick();
        // Device 105 becomes the default, and device 101 must lose the flag, so only one default
        // remains.
        Launcher.until("the bedroom's Sense the home's default", () -> imp(105).get("is_default").getAsBoolean());
        assertFalse(imp(101).get("is_default").getAsBoolean());
        bedroom.finish();
        details.finish();
        // With both screens closed, the card on the dashboard must now name the new default
        // device.
        Launcher.until("the bedroom's Sense on the card", () -> "Bedroom Sense".contentEquals(Launcher.card(mDashboard, 11).deviceTitle.getText()));
        mLauncher.save(mDashboard, "DashboardActivity-default-sense");

        // Ending the launcher and building a new one stands for an app restart, so the card must
        // come from saved or server data.
        Launcher.end();
        mLauncher = new Launcher("default-sense-restart");
        mDashboard = mLauncher.toDashboard("demo-token-1");
        Launcher.swipeTo(mDashboard, 11);
        Launcher.until("the bedroom's Sense on the card", () -> "Bedroom Sense".contentEquals(Launcher.card(mDashboard, 11).deviceTitle.getText()));
        // Every non-digit is stripped before comparing, so a shown value such as "19°C" becomes
        // "19".
        assertEquals("19", Launcher.card(mDashboard, 11).valueTemperature.getText().toString().replaceAll("\\D", ""));
        mLauncher.save(mDashboard, "DashboardActivity-11");
    }

    /** The address shows and is saved. */
    @Test
    public void theAddressIsShownAndSaved() throws Exception {
        Activity details = details("address", 11);
        Activity address = open(details, R.id.address, HomeAddressActivity.class);
        // The binding is taken from the root view of the content frame, which gives typed access
        // to the form's fields.
        HomeAddressBinding form = DataBindingUtil.getBinding(((ViewGroup) address.findViewById(android.R.id.content)).getChildAt(0));
        Launcher.until("the address", () -> "Storgata 1".contentEquals(form.street.getText()));
        assertEquals("Oslo", form.city.getText().toString());
        form.street.requestFocus();
        form.street.setText("Storgata 3");
        form.button.performClick();
        // The save is confirmed on the server's home 11, not only on the form.
        Launcher.until("the address saved", () -> "Storgata 3".equals(home(11).get("address").getAsString()));
    }

    /** A wrong password keeps the home; the right one removes it from the dashboard. */
    @Test
    public void aHomeIsRemovedWithItsPin() throws Exception {
        Activity details = details("remove", 12);
        Activity remove = open(details, R.id.delete, RemoveItemActivity.class);
        View screen = remove.getWindow().getDecorView();
        Launcher.type(screen, R.id.password, "not-my-password");
        Launcher.click(screen, R.id.button_confirm);
        // The toast comes after a server round trip, so the test waits for it; the remove screen
        // must stay open after the refusal.
        Launcher.until("the stand-in's error", () -> ShadowToast.getLatestToast() != null);
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        assertFalse(remove.isFinishing());

        Launcher.type(screen, R.id.password, "secret123");
        Launcher.click(screen, R.id.button_confirm);
        ViewPager pager = mDashboard.findViewById(R.id.fragment_main_vp);
        // Removing the home takes it out of the dashboard pager, leaving two pages.
        Launcher.until("the home gone from the dashboard", () -> pager.getAdapter().getCount() == 2);
        mLauncher.save(mDashboard, "DashboardActivity-home-removed");
    }

    /** The Sense's chart with the user's token, its details, a new name, its network, and its removal. */
    @Test
    public void aSenseShowsItsChartAndDetailsAndIsRenamedAndRemoved() throws Exception {
        Activity details = details("sense", 11);
        RecyclerView devices = details.findViewById(R.id.recycler_view);
        // The wait lets the list lay out its rows; row() only finds rows that are attached.
        Launcher.settle(500);
        // Expanding the row loads the chart into its WebView; the row is looked up again because
        // list children can change.
        Launcher.click(row(devices, "Hallway Sense"), R.id.container_collapse);
        ShadowWebView chart = shadowOf((WebView) row(devices, "Hallway Sense").findViewById(R.id.chart_web_view));
        // The chart URL is built from Config.BASE_URL and device id 101, and the user's token must
        // travel in the X-Auth-Token header.
        assertEquals(Config.BASE_URL + "/api/v5/imp/101/charts", chart.getLastLoadedUrl());
        assertEquals("demo-token-1", chart.getLastAdditionalHttpHeaders().get("X-Auth-Token"));
        mLauncher.save(details, "HomeDetailsActivity-11-chart");

        Launcher.click(row(devices, "Hallway Sense"), R.id.device_icon_details);
        Activity sense = mLauncher.follow(details, SenseDetailsActivity.class);
        DeviceDetailsBinding info = DataBindingUtil.getBinding(((ViewGroup) sense.findViewById(android.R.id.content)).getChildAt(0));
        // The serial is filled in asynchronously, so the test waits for it before checking the
        // firmware.
        Launcher.until("the Sense's info", () -> "SNS-000101".contentEquals(info.valueSerialNumber.getText()));
        assertEquals("2.4.1", info.valueFirmware.getText().toString());

        info.containerDeviceName.performClick();
        // The name dialog is the latest dialog shown; its first edit field takes the new name.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.dialog_first_edit)).setText("Front hall Sense");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launcher.until("the new name", () -> "Front hall Sense".contentEquals(info.deviceName.getText()));

        info.containerDeviceNetwork.performClick();
        Activity network = mLauncher.follow(sense, DeviceNetworkActivity.class);
        assertEquals("Storgata-WiFi", ((TextView) network.findViewById(R.id.tv_network_name)).getText().toString());

        info.deviceRemove.performClick();
        Activity remove = mLauncher.follow(sense, RemoveItemActivity.class);
        Launcher.type(remove.getWindow().getDecorView(), R.id.password, "secret123");
        Launcher.click(remove.getWindow().getDecorView(), R.id.button_confirm);
        Launcher.until("the Sense's screen closed", sense::isFinishing);
        // The row is searched for by its new name, so a row left over under that name keeps the
        // test waiting.
        Launcher.until("the Sense gone from the details", () -> row(devices, "Front hall Sense") == null);
        mLauncher.save(details, "HomeDetailsActivity-11-sense-removed");
    }

    /** The gateway answers a ping over its channel and scans for devices; it is renamed, and detached with the password. */
    @Test
    public void theGatewayScansIsRenamedAndDetached() throws Exception {
        Activity details = details("gateway", 12);
        View screen = details.getWindow().getDecorView();
        // The FAB opens the menu holding the add button; the same view's text then goes from the
        // ping answer to the scan.
        Launcher.click(screen, R.id.fab);
        Launcher.click(screen, R.id.add_smart_device);
        TextView scan = details.findViewById(R.id.add_smart_device);
        Launcher.until("the gateway's answer to the ping", () -> scan.getText().toString().startsWith("ping"));
        Launcher.until("the scan for new devices", () -> scan.getText().toString().startsWith("scanning"));
        mLauncher.save(details, "HomeDetailsActivity-12-scanning");

        Activity gateway = open(details, R.id.gateway_details, SmartDeviceDetailsActivity.class);
        SmartDeviceDetailsBinding settings = DataBindingUtil.getBinding(((ViewGroup) gateway.findViewById(android.R.id.content)).getChildAt(0));
        // The name container is filled after the data loads, so its first child is awaited before
        // it is clicked.
        Launcher.until("the gateway's name", () -> settings.deviceNameContainer.getChildCount() > 0);
        settings.deviceNameContainer.getChildAt(0).performClick();
        AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) name.findViewById(R.id.dialog_first_edit)).setText("Cabin hub");
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launcher.until("the new name saved", () -> "Cabin hub".equals(home(12).getAsJsonObject("gateway").get("name").getAsString()));

        // For the gateway, the primary function shows a confirmation dialog first, and its
        // positive button opens the remove screen.
        settings.devicePrimaryFunction.getChildAt(0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity remove = mLauncher.follow(gateway, RemoveItemActivity.class);
        Launcher.type(remove.getWindow().getDecorView(), R.id.password, "secret123");
        Launcher.click(remove.getWindow().getDecorView(), R.id.button_confirm);
        // A detached gateway no longer appears in home 12's JSON at all.
        Launcher.until("the gateway detached", () -> !home(12).has("gateway"));
        Launcher.until("the gateway's screen closed", gateway::isFinishing);
    }

    /** A smart lamp is switched on, dimmed, coloured, renamed and removed; the stand-in's lamp follows. */
    @Test
    public void aSmartDeviceIsSwitchedDimmedRenamedAndRemoved() throws Exception {
        Activity details = details("smart-device", 12);
        RecyclerView devices = details.findViewById(R.id.recycler_view);
        Launcher.click(row(devices, "Living room lamp"), R.id.smart_device_icon_details);
        Activity lamp = mLauncher.follow(details, SmartDeviceDetailsActivity.class);
        SmartDeviceDetailsBinding settings = DataBindingUtil.getBinding(((ViewGroup) lamp.findViewById(android.R.id.content)).getChildAt(0));
        Launcher.until("the lamp's switch", () -> settings.deviceSecondaryFunction.getChildCount() > 0);

        ((ViewDeviceSettingSwitcherBinding) DataBindingUtil.getBinding(settings.deviceSecondaryFunction.getChildAt(0))).switcherIcon.performClick();
        // command() returns the value stored for the command on device SD-3, here "1" for on.
        Launcher.until("the lamp on", () -> "1".equals(command("SD-3", "on_off")));

        SmartDeviceDimmer dimmer = settings.deviceDimmer;
        // The touch lands at the horizontal centre and 0.45 of the shorter side above the vertical
        // centre; a 400 by 300 view gives x 200, y 150 - 135 = 15.
        float x = dimmer.getWidth() / 2f;
        float y = dimmer.getHeight() / 2f - 0.45f * Math.min(dimmer.getWidth(), dimmer.getHeight());
        dimmer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        dimmer.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        // Only a change from 100 is checked, so the exact dimmer level the touch picks does not
        // matter.
        Launcher.until("the lamp dimmed", () -> !"100".equals(command("SD-3", "dimmer")));
        mLauncher.save(lamp, "SmartDeviceDetailsActivity-switched-dimmed");

        ArrayList<View> colourTitle = new ArrayList<>();
        // The colour setting is found by its title text; findBinding walks up from that view to
        // the binding of its setting row.
        settings.deviceSettingsContainer.findViewsWithText(colourTitle, "Choose your color", View.FIND_VIEWS_WITH_TEXT);
        ((ViewDeviceSettingColorBinding) DataBindingUtil.findBinding(colourTitle.get(0))).deviceSettingRoot.performClick();
        Activity colours = mLauncher.follow(lamp, ColorPickerActivity.class);
        ColorPickerCircle circle = colours.findViewById(R.id.color_picker);
        // The test then waits for the command "180sat0.5", which holds the hue and saturation
        // passed here.
        circle.setColor(new ColorHSV(180, 0.5f));
        float centre = circle.getWidth() / 2f;
        circle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, centre, circle.getHeight() / 2f, 0));
        Launcher.until("the lamp's new colour", () -> "180sat0.5".equals(command("SD-3", "color")));

        settings.deviceNameContainer.getChildAt(0).performClick();
        AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) name.findViewById(R.id.dialog_first_edit)).setText("Reading lamp");
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launcher.until("the new name", () -> "Reading lamp".equals(smartDevice("SD-3").get("name").getAsString()));

        // For a smart device, the primary function leads straight to the remove screen with no
        // dialog, unlike the gateway.
        settings.devicePrimaryFunction.getChildAt(0).performClick();
        Activity remove = mLauncher.follow(lamp, RemoveItemActivity.class);
        Launcher.type(remove.getWindow().getDecorView(), R.id.password, "secret123");
        Launcher.click(remove.getWindow().getDecorView(), R.id.button_confirm);
        // smartDevice() returns null once no device in the gateway's list has serial SD-3.
        Launcher.until("the lamp removed", () -> smartDevice("SD-3") == null);
    }

    /** For a user with an offline device, the troubleshooting list gives each reason of the app config. */
    @Test
    public void theOfflineHelpListsTheReasonsOfTheAppConfig() throws Exception {
        // This test builds its own launcher for the second token, so it does not share the
        // dashboard through details().
        mLauncher = new Launcher("offline-help");
        mDashboard = mLauncher.toDashboard("demo-token-2");
        Launcher.click(mDashboard.getWindow().getDecorView(), R.id.iv_menu);
        MenuActivity menu = (MenuActivity) mLauncher.follow(mDashboard, MenuActivity.class);
        // The settings row lives in MenuFragment, so the test waits for that fragment before
        // clicking.
        Launcher.click(mLauncher.await(menu, MenuFragment.class), R.id.settings_container);
        Activity settings = mLauncher.follow(menu, SettingsActivity.class);
        row(settings.findViewById(R.id.activity_settings_recycler_view), "Support").performClick();
        Activity support = mLauncher.follow(settings, SupportActivity.class);
        Launcher.click(support.getWindow().getDecorView(), R.id.troubleshooting_offline);
        Activity issues = mLauncher.follow(support, DevicesOfflineIssuesActivity.class);
        // The reason's row text and its description must both come from the app config.
        row(issues.findViewById(R.id.recycler_view), "Power cut").performClick();
        Activity reason = mLauncher.follow(issues, DevicesOfflineDescriptionActivity.class);
        assertEquals("The device lost its power. Check that it is plugged in and that the fuse is on.",
                ((TextView) reason.findViewById(R.id.tv_description)).getText().toString());
    }

    /**
     * Searches only the gateway of home 12, in list order, and returns the first device whose
     * serialNumber matches, or null.
     */
    private static JsonObject smartDevice(String serial) {
        for (JsonElement device : home(12).getAsJsonObject("gateway").getAsJsonArray("smart_devices")) {
            if (device.getAsJsonObject().get("serialNumber").getAsString().equals(serial)) {
                return device.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Returns the value of the first entry whose command name matches, or null when the device has
     * no such command.
     */
    private static String command(String serial, String command) {
        for (JsonElement state : smartDevice(serial).getAsJsonArray("commands")) {
            if (state.getAsJsonObject().get("command").getAsString().equals(command)) {
                return state.getAsJsonObject().get("value").getAsString();
            }
        }
        return null;
    }

    /** The device as the stand-in keeps it. */
    private static JsonObject imp(int id) {
        // Searches home 11, then home 12, and fails the test instead of returning null when no
        // device has the id.
        for (int homeId : new int[]{11, 12}) {
            for (JsonElement imp : home(homeId).getAsJsonArray("imps")) {
                if (imp.getAsJsonObject().get("id").getAsInt() == id) {
                    return imp.getAsJsonObject();
                }
            }
        }
        throw new AssertionError("no device " + id);
    }

    /** The list item that shows the text, if any. */
    private static View row(RecyclerView list, String text) {
        // Only child views the RecyclerView has attached are searched, so a row scrolled out of
        // view is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Launcher.shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Lowers the home's upper humidity limit on its limits screen, opened from the details; the stand-in keeps it. */
    private void lowerHumidityLimit(Activity details, int homeId) throws Exception {
        // The old upper level is read before any change, so the wait below can compare against it.
        int before = home(homeId).get("humidity_high_level").getAsInt();
        Activity limits = open(details, R.id.limits, HomeLimitsActivity.class);
        SeekBar humidity = limits.findViewById(R.id.range_bar_humidity);
        // The secondary progress is the upper thumb; lowering it by 100 lowers the upper humidity
        // limit.
        humidity.setSecondaryProgress(humidity.getSecondaryProgress() - 100);
        limits.onBackPressed();
        Launcher.until("the upper humidity limit lowered", () -> home(homeId).get("humidity_high_level").getAsInt() < before);
    }

    /** Opens a settings row of the details' menu, and the screen it starts. */
    private Activity open(Activity details, int row, Class<? extends Activity> screen) throws Exception {
        ((Toolbar) details.findViewById(R.id.toolbar_main_material_layout)).getMenu().performIdentifierAction(row, 0);
        // The short settle lets the menu action start its screen before follow() looks for it.
        Launcher.settle(100);
        return mLauncher.follow(details, screen);
    }

    /** Kari's home as the stand-in keeps it. */
    static JsonObject home(int id) {
        try {
            // Homes are always read with the first demo token, so only that user's homes, 11 and
            // 12, can be found here.
            for (JsonElement home : new JsonParser().parse(AppRule.post("/api/v5/home/all", "{}", "demo-token-1"))
                    .getAsJsonObject().getAsJsonArray("result")) {
                if (home.getAsJsonObject().get("id").getAsInt() == id) {
                    return home.getAsJsonObject();
                }
            }
            // A missing home fails the test here; wrapping the IOException too lets callers inside
            // until lambdas skip a throws clause.
            throw new AssertionError("no home " + id);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }



    /** From the launcher with Kari's token, through the home's card, to its details. */
    private Activity details(String run, int homeId) throws Exception {
        // Uses the first demo token, which owns homes 11 and 12.
        return details(run, "demo-token-1", homeId);
    }

    /** From the launcher with the user's token, through the home's card, to its details. */
    private Activity details(String run, String token, int homeId) throws Exception {
        // Only the first call builds the launcher and dashboard; later calls reuse them and ignore
        // run and token.
        if (mDashboard == null) {
            mLauncher = new Launcher(run);
            mDashboard = mLauncher.toDashboard(token);
        }
        // The dashboard pager is swiped to the home's page first, so its card exists before the
        // click.
        Launcher.swipeTo(mDashboard, homeId);
        Launcher.card(mDashboard, homeId).homeContainer.performClick();
        Activity details = mLauncher.follow(mDashboard, HomeDetailsActivity.class);
        // Two seconds let the details load before the snapshot is saved under the home's id.
        Launcher.settle(2000);
        mLauncher.save(details, "HomeDetailsActivity-" + homeId);
        return details;
    }
}
