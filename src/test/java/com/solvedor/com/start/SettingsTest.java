/*
 * Drives the app's settings screens under Robolectric and checks each change both on screen and in
 * what the server reached through AppRule reports back. Each test creates a Launcher named after
 * its run, usually through settings() or account(), then acts through Launcher's row, type, click,
 * alert and follow calls. Static helpers (user, login, sms, subscribers, permission,
 * fastActivation) post or get JSON through AppRule, parse it with Gson and turn IOException into
 * AssertionError, so they can be called inside the conditions given to Launcher.until. mLauncher
 * must be set before any instance helper that uses it.
 */
package com.solvedor.com.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.solvedor.com.AppRule;
import com.solvedor.com.R;
import com.solvedor.com.activity.settings.AboutActivity;
import com.solvedor.com.activity.settings.ChangeEmailActivity;
import com.solvedor.com.activity.settings.ChangePasswordActivity;
import com.solvedor.com.activity.settings.ChangePhoneNumberActivity;
import com.solvedor.com.activity.settings.FamAgreementActivity;
import com.solvedor.com.activity.settings.FastActivationModeActivity;
import com.solvedor.com.activity.settings.ForgotPasswordSmsCodeActivity;
import com.solvedor.com.activity.settings.HomeNotificationsSettingsActivity;
import com.solvedor.com.activity.settings.MyAccountActivity;
import com.solvedor.com.activity.settings.NotificationsSettingsActivity;
import com.solvedor.com.activity.settings.PrivacyActivity;
import com.solvedor.com.activity.settings.SettingsActivity;
import com.solvedor.com.activity.settings.SupportActivity;
import com.solvedor.com.activity.settings.UserAgreementActivity;
import com.solvedor.com.auth.activity.AuthActivity;
import com.solvedor.com.dashboard.DashboardActivity;
import com.solvedor.com.db.dao.UserDao;
import com.solvedor.com.home.activities.DevicesOfflineIssuesActivity;
import com.solvedor.com.home.activities.HomeDetailsActivity;
import com.solvedor.com.tutorial.TutorialActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

/** Settings, from the menu: Kari's account and her settings, Ola's homes' fast activation, Mona's first password. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

    /**
     * Tokens passed to AppRule requests and to Launcher, so that each constant acts as one user
     * throughout a test.
     */
    private static final String KARI = "demo-token-1";
    private static final String OLA = "demo-token-2";
    private static final String MONA = "demo-token-5";

    @Rule
    public final AppRule mApp = new AppRule();

    /**
     * Set by settings() or at the start of a test; alert, follow, save and pick go through it, so
     * it must be assigned before they run.
     */
    private Launcher mLauncher;

    /** A new name (an empty one refused), a picture from the camera and one from the gallery, each uploaded; then none. */
    @Test
    public void myAccountsNameAndPicture() throws Exception {
        Activity account = account("account", KARI);
        View name = Launcher.row(list(account), "Name");
        name.performClick();
        AlertDialog dialog = mLauncher.alert(account, "name");
        // The dialog's second line is cleared first: an empty value must bring the required-fields
        // toast, and the dialog is then opened again for a valid value.
        Launcher.type(dialog.getWindow().getDecorView(), R.id.view_dialog_two_edit_second_line, "");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launcher.until("the empty name refused", () -> "Please fill in all required fields.".equals(ShadowToast.getTextOfLatestToast()));
        name.performClick();
        dialog = mLauncher.alert(account, "name-again");
        Launcher.type(dialog.getWindow().getDecorView(), R.id.view_dialog_two_edit_second_line, "Nordvik");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Success is read from the server's full_name, which joins the unchanged first part with
        // the typed Nordvik; the account list must then show the same full text.
        Launcher.until("the new name", () -> "Kari Nordvik".equals(user(KARI).get("full_name").getAsString()));
        Launcher.row(list(account), "Kari Nordvik");

        // The picture steps below run with camera and external storage permissions already granted
        // to the application.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Item 0 takes a photo. The test writes the picture to temp_photo.jpg in the cache
        // directory and returns RESULT_OK with no data intent, so the only picture the app can
        // upload is the one in that file.
        pick(account, 0);
        Intent camera = Launcher.handedOut(account, MediaStore.ACTION_IMAGE_CAPTURE);
        picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "temp_photo.jpg"), Color.rgb(70, 130, 180));
        shadowOf(account).receiveResult(camera, Activity.RESULT_OK, null);
        // uploaded(null) accepts any avatar because there is no earlier one to differ from; the
        // URL it returns must also be the avatar of the current user in the local UserDao.
        String taken = uploaded(null);
        assertEquals(taken, new UserDao(account).getCurrent().getAvatar());
        mLauncher.save(account, "taken");

        pick(account, 2);
        // Item 2 removes the picture; the condition passes once has_avatar is false or missing.
        Launcher.until("the picture removed", () -> !hasAvatar());

        pick(account, 1);
        // Item 1 hands out GET_CONTENT, answered with a file URI to a freshly written picture;
        // passing the camera URL to uploaded makes the wait pass only once the avatar differs from
        // it.
        Intent gallery = Launcher.handedOut(account, Intent.ACTION_GET_CONTENT);
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.png");
        picture(picked, Color.rgb(200, 90, 60));
        shadowOf(account).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        uploaded(taken);
    }

    /** An address that the validator refuses can't be sent; a good one is saved. */
    @Test
    public void theEmailChanges() throws Exception {
        Activity account = account("email", KARI);
        Launcher.row(list(account), "Email").performClick();
        Activity email = mLauncher.follow(account, ChangeEmailActivity.class);
        View screen = email.getWindow().getDecorView();
        // The address goes into the field with the id activity_change_email_password; without an
        // at sign the send button must stay disabled.
        Launcher.type(screen, R.id.activity_change_email_password, "kari.example.com");
        assertFalse(screen.findViewById(R.id.activity_change_email_button).isEnabled());
        Launcher.type(screen, R.id.activity_change_email_password, "kari.nordmann@example.com");
        Launcher.click(screen, R.id.activity_change_email_button);
        // Sending brings a confirmation alert, which is accepted before the server's email field
        // is checked.
        mLauncher.alert(email, "saved").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launcher.until("the address saved", () -> "kari.nordmann@example.com".equals(user(KARI).get("email").getAsString()));
        Launcher.row(list(account), "kari.nordmann@example.com");
    }

    /** A new number, confirmed by the SMS code sent to it (a wrong code refused), logs in afterwards. */
    @Test
    public void thePhoneNumberChanges() throws Exception {
        Activity account = account("phone", KARI);
        Launcher.row(list(account), "Phone number").performClick();
        Activity phone = mLauncher.follow(account, ChangePhoneNumberActivity.class);
        View screen = phone.getWindow().getDecorView();
        // Eight digits are typed; the server stores the number as +4798877665, as both the final
        // phone check and the log-in show.
        Launcher.type(screen, R.id.activity_change_phone_number_phone, "98877665");
        Launcher.click(screen, R.id.activity_change_phone_number_button);
        Launcher.until("the code asked for", () -> screen.findViewById(R.id.activity_change_phone_number_confirm_code).isShown());
        // 0000 must be refused with the Wrong SMS code toast; the right code is then read through
        // sms() for the new number in its +47 form.
        Launcher.type(screen, R.id.activity_change_phone_number_confirm_code, "0000");
        Launcher.click(screen, R.id.activity_change_phone_number_button);
        Launcher.until("the wrong code refused", () -> "Wrong SMS code".equals(ShadowToast.getTextOfLatestToast()));
        Launcher.type(screen, R.id.activity_change_phone_number_confirm_code, sms("+4798877665"));
        Launcher.click(screen, R.id.activity_change_phone_number_button);
        Launcher.until("the number changed", () -> "+4798877665".equals(user(KARI).get("phone").getAsString()));
        // login returns the answer's success field as it is; 0 is what these tests expect for an
        // accepted log-in.
        assertEquals(0, login("+4798877665", "secret123"));
    }

    /** The current password checked (a wrong one refused), the new one saved; the app logs out and the new one logs in. */
    @Test
    public void thePasswordChanges() throws Exception {
        Activity account = account("password", KARI);
        Launcher.row(list(account), "Change password").performClick();
        Activity password = mLauncher.follow(account, ChangePasswordActivity.class);
        View screen = password.getWindow().getDecorView();
        // A wrong current password with an empty new password must show the wrong-password text on
        // screen before anything is saved.
        Launcher.type(screen, R.id.et_current_password, "secret321");
        Launcher.type(screen, R.id.et_new_password, "");
        Launcher.until("the wrong password refused", () -> Launcher.shows(screen, "Current password is wrong."));
        mLauncher.save(password, "wrong");
        Launcher.type(screen, R.id.et_current_password, "secret123");
        newPassword(password, "stronger456");
        // A saved change must end on AuthActivity; afterwards the new password gives 0 and the old
        // one gives 12, so the server accepts only the new password.
        assertEquals(AuthActivity.class, mLauncher.follow(password, AuthActivity.class).getClass());
        assertEquals(0, login("+4791234567", "stronger456"));
        assertEquals(12, login("+4791234567", "secret123"));
    }

    /** Mona, who has no password, sets one; "forgot" then leads through an SMS code to setting another. */
    @Test
    public void aPasswordIsSetAndForgotten() throws Exception {
        Activity account = account("set-password", MONA);
        // Under MONA's token the row reads Set password rather than Change password; after saving,
        // the app comes back to MyAccountActivity, whose list then offers Change password.
        Launcher.row(list(account), "Set password").performClick();
        Activity password = mLauncher.follow(account, ChangePasswordActivity.class);
        newPassword(password, "monapass1");
        Activity changed = mLauncher.follow(password, MyAccountActivity.class);
        // Success is only seen through the server, by logging in with the new password until the
        // answer is 0.
        Launcher.until("the password set", () -> login("+4795678901", "monapass1") == 0);

        Launcher.row(list(changed), "Change password").performClick();
        password = mLauncher.follow(changed, ChangePasswordActivity.class);
        // sms() returns null until the server holds a code for the number, so the wait below must
        // pass before the code is read and typed.
        Launcher.click(password.getWindow().getDecorView(), R.id.activity_change_password_forgot_password);
        Activity forgot = mLauncher.follow(password, ForgotPasswordSmsCodeActivity.class);
        Launcher.until("the SMS sent", () -> sms("+4795678901") != null);
        Launcher.type(forgot.getWindow().getDecorView(), R.id.et_sms_code, sms("+4795678901"));
        Launcher.click(forgot.getWindow().getDecorView(), R.id.btn_send);
        // The code screen leads to ChangePasswordActivity again, where a second password is saved
        // and then checked by log-in.
        newPassword(mLauncher.follow(forgot, ChangePasswordActivity.class), "monapass2");
        Launcher.until("the new password set", () -> login("+4795678901", "monapass2") == 0);
    }

    /** Logging out leaves the socket and the stored user, shows the auth screen; a restart asks for the number. */
    @Test
    public void logOut() throws Exception {
        Activity account = account("logout", KARI);
        Launcher.click(account.getWindow().getDecorView(), R.id.activity_account_button_log_out);
        mLauncher.alert(account, "sure").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        mLauncher.follow(account, AuthActivity.class);
        // The server is asked how many subscribers the /user/1 channel still has; 0 means the app
        // left it on logging out.
        Launcher.until("the socket left", () -> subscribers("/user/1") == 0);
        assertNull(new UserDao(account).getCurrent());
        Launcher.end();
        // After Launcher.end, a new Launcher starts from the launcher intent; with no stored user
        // the first screen it reaches must be AuthActivity.
        assertEquals(AuthActivity.class, new Launcher("logout-restart").runUntil(Launcher.launcherIntent(), AuthActivity.class).getClass());
    }

    /** A notification flag turned off; a home's permission turned off, from the settings. */
    @Test
    public void notificationSettingsAreSaved() throws Exception {
        Activity settings = settings("notification-settings", KARI);
        Launcher.row(list(settings), "Notifications").performClick();
        Activity notifications = mLauncher.follow(settings, NotificationsSettingsActivity.class);
        RecyclerView rows = notifications.findViewById(R.id.activity_notifications_settings_recycler_view);
        // Clicking the SMS row toggles that flag; clicking the home row opens the home's own
        // permission screen.
        Launcher.row(rows, "SMS").performClick();
        Launcher.row(rows, "Storgata 1").performClick();
        Activity home = mLauncher.follow(notifications, HomeNotificationsSettingsActivity.class);
        RecyclerView permissions = home.findViewById(R.id.activity_home_notifications_settings_recycler_view);
        Launcher.row(permissions, "A device goes offline").performClick();
        mLauncher.save(home, "changed");
        // Each screen sends its changes when it is left.
        home.finish();
        // The home screen is finished and its permission checked before the notifications screen
        // is finished, so each screen's send is seen separately. 301 is the home contact sent in
        // the request, and 3011 the permission id looked for in part 0 of the answer.
        Launcher.until("the permission off", () -> !permission(KARI, "{\"home_contact_id\":301}", 0, 3011));
        notifications.finish();
        Launcher.until("the SMS flag off", () -> !user(KARI).get("notify_sms").getAsBoolean());
    }

    /** A home's permission switched off, the app left and brought back, switched on again and left: the server holds it on. */
    @Test
    public void aPermissionSwitchedBackAfterItWasSentIsSentAgain() throws Exception {
        Activity settings = settings("notification-settings-back", KARI);
        Launcher.row(list(settings), "Notifications").performClick();
        Activity notifications = mLauncher.follow(settings, NotificationsSettingsActivity.class);
        Launcher.row(notifications.findViewById(R.id.activity_notifications_settings_recycler_view), "Storgata 1").performClick();
        Activity home = mLauncher.follow(notifications, HomeNotificationsSettingsActivity.class);
        RecyclerView permissions = home.findViewById(R.id.activity_home_notifications_settings_recycler_view);
        Launcher.row(permissions, "A device goes offline").performClick();
        // The switch-off is sent while the app is in the background; switching it back after
        // returning must be sent again when the screen is finished, so the last check expects it
        // on.
        Launcher.background();
        Launcher.until("the permission off", () -> !permission(KARI, "{\"home_contact_id\":301}", 0, 3011));
        Launcher.foreground();
        Launcher.row(permissions, "A device goes offline").performClick();
        home.finish();
        Launcher.until("the permission on again", () -> permission(KARI, "{\"home_contact_id\":301}", 0, 3011));
    }

    /** An MDU apartment's settings from its home details: the alarm group's sound turned off. */
    @Test
    public void aHomesNotificationSettingsFromItsDetails() throws Exception {
        mLauncher = new Launcher("home-notification-settings");
        DashboardActivity dashboard = mLauncher.toDashboard(OLA);
        // Home 21's card is brought into view and its home container clicked to open
        // HomeDetailsActivity.
        Launcher.swipeTo(dashboard, 21);
        Launcher.card(dashboard, 21).homeContainer.performClick();
        Activity details = mLauncher.follow(dashboard, HomeDetailsActivity.class);
        Launcher.settle(1000);
        ((Toolbar) details.findViewById(R.id.toolbar_main_material_layout)).getMenu().performIdentifierAction(R.id.notifications_settings, 0);
        Activity home = mLauncher.follow(details, HomeNotificationsSettingsActivity.class);
        RecyclerView permissions = home.findViewById(R.id.activity_home_notifications_settings_recycler_view);
        Launcher.row(permissions, "Building alarm sound").performClick();
        home.finish();
        // The request adds mdu_apartment_id 51 to home contact 311, and part 1 reads the alarm
        // sound, so the id argument 0 is not used.
        Launcher.until("the alarm sound off", () -> !permission(OLA, "{\"home_contact_id\":311,\"mdu_apartment_id\":51}", 1, 0));
    }

    /** Ola's cabin switched to fast activation; his flat's switch asks for the agreement first, accepted. */
    @Test
    public void fastActivationModeIsSwitched() throws Exception {
        Activity settings = settings("fast-activation", OLA);
        Launcher.row(list(settings), "Fast activation mode").performClick();
        Activity fam = mLauncher.follow(settings, FastActivationModeActivity.class);
        RecyclerView homes = fam.findViewById(R.id.activity_fast_activation_mode_recycler_view);
        ((CompoundButton) Launcher.row(homes, "Sjobua").findViewById(R.id.item_settings_compound_button)).performClick();
        // Home 22 turns on straight away. Home 21 opens FamAgreementActivity instead and must
        // still be off while the agreement shows, turning on only after accept.
        Launcher.until("the cabin in fast activation", () -> fastActivation(22));
        ((CompoundButton) Launcher.row(homes, "Kirkeveien 5").findViewById(R.id.item_settings_compound_button)).performClick();
        Activity agreement = mLauncher.follow(fam, FamAgreementActivity.class);
        assertFalse(fastActivation(21));
        Launcher.click(agreement.getWindow().getDecorView(), R.id.activity_fam_agreement_button_accept);
        Launcher.until("the flat in fast activation", () -> fastActivation(21));
        mLauncher.save(fam, "on");
    }

    /** Fahrenheit and a day's privacy interval, each sent and kept. */
    @Test
    public void theTemperatureUnitAndPrivacyAreKept() throws Exception {
        Activity settings = settings("units", KARI);
        Launcher.row(list(settings), "Temperature unit").performClick();
        // Position 1 of the unit dialog's list must select Fahrenheit, stored as F on the server
        // and then in the local user.
        mLauncher.alert(settings, "units").getListView().performItemClick(null, 1, 1);
        Launcher.until("Fahrenheit", () -> "F".equals(user(KARI).get("temperature_unit").getAsString()));
        assertEquals("F", new UserDao(settings).getCurrent().getTemperatureUnit());

        Launcher.row(list(settings), "Privacy").performClick();
        Activity privacy = mLauncher.follow(settings, PrivacyActivity.class);
        Launcher.click(privacy.getWindow().getDecorView(), R.id.activity_privacy_item_view);
        mLauncher.alert(privacy, "intervals").getListView().performItemClick(null, 1, 1);
        // Position 1 of the interval list must give 1440, the number of minutes in a day; has()
        // keeps the condition false, not failing, while the field is missing.
        Launcher.until("a day's interval", () -> user(KARI).has("privacy_interval") && user(KARI).get("privacy_interval").getAsInt() == 1440);
        // The local user's interval is waited for in its own condition, separate from the server
        // value.
        Launcher.until("kept", () -> Integer.valueOf(1440).equals(new UserDao(privacy).getCurrent().getPrivacyInterval()));
    }

    /**
     * The version row of the app's 4.9.2 offers no update while 4.9.2 is the latest; with a newer version out, it
     * offers the update, which opens the store's page.
     */
    @Test
    public void aNewerVersionIsOffered() throws Exception {
        mLauncher = new Launcher("version");
        DashboardActivity dashboard = mLauncher.toDashboard(KARI);
        Activity latest = mLauncher.fromMenu(dashboard, R.id.settings_container, SettingsActivity.class);
        // With the server's latest version equal to 4.9.2, the row reads Version 4.9.2 and, after
        // the settle and looper idle, its widget frame must stay hidden.
        Launcher.row(list(latest), "Version 4.9.2");
        Launcher.settle(500);
        // Idling the main looper for one second covers the 500 ms delay before the row is told of
        // the answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(Launcher.row(list(latest), "Version").findViewById(R.id.item_settings_widget_frame).isShown());
        latest.finish();
        // A newer android_latest_app_version, 4.10, is posted before a fresh settings screen is
        // opened, so only that screen's answer carries it.
        AppRule.post("/standin/app_config", "{\"android_latest_app_version\":\"4.10\"}");
        Activity settings = mLauncher.fromMenu(dashboard, R.id.settings_container, SettingsActivity.class);
        Launcher.row(list(settings), "Version");
        // The row is told 500 ms after the answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View update = Launcher.row(list(settings), "Version").findViewById(R.id.item_settings_widget_frame);
        Launcher.until("the update offered", update::isShown);
        mLauncher.save(settings, "update");
        update.performClick();
        // Clicking the update frame must hand out a VIEW intent for the store page of
        // com.solvedor.com.
        assertEquals(Uri.parse("market://details?id=com.solvedor.com"), Launcher.handedOut(settings, Intent.ACTION_VIEW).getData());
    }

    /** Support's page, its offline help and tutorial; the about and agreement pages, as the app config gives them. */
    @Test
    public void supportAboutAndTheAgreementShowTheirPages() throws Exception {
        Activity settings = settings("support", KARI);
        Launcher.row(list(settings), "Support").performClick();
        Activity support = mLauncher.follow(settings, SupportActivity.class);
        assertEquals("http://127.0.0.1:8089/pages/support.html", loaded(support, R.id.web_view));
        Launcher.click(support.getWindow().getDecorView(), R.id.troubleshooting_offline);
        // The offline help screen is opened and finished at once; only reaching it is checked.
        mLauncher.follow(support, DevicesOfflineIssuesActivity.class).finish();
        Launcher.settle(300);
        Launcher.click(support.getWindow().getDecorView(), R.id.tutorial);
        Activity tutorial = mLauncher.follow(support, TutorialActivity.class);
        Launcher.until("the tutorial's pages", () -> Launcher.shows(tutorial.getWindow().getDecorView(), "Close"));
        tutorial.finish();
        support.finish();
        Launcher.settle(300);

        Launcher.row(list(settings), "About Sfty").performClick();
        Activity about = mLauncher.follow(settings, AboutActivity.class);
        assertEquals("http://127.0.0.1:8089/pages/about.html", loaded(about, R.id.activity_about_web_view));
        about.finish();
        Launcher.settle(300);
        Launcher.row(list(settings), "User agreement").performClick();
        Activity agreement = mLauncher.follow(settings, UserAgreementActivity.class);
        assertEquals("http://127.0.0.1:8089/pages/user_agreement.html", loaded(agreement, R.id.activity_user_agreement_web_view));
        // The about view's last loaded URL is still read after its activity finished, and fetching
        // that URL directly must answer 200.
        HttpURLConnection page = (HttpURLConnection) new URL(loaded(about, R.id.activity_about_web_view)).openConnection();
        assertEquals(200, page.getResponseCode());
    }

    /** The user's settings, from the menu. */
    private Activity settings(String run, String token) throws Exception {
        // Replaces mLauncher, so every later instance call in the test uses this run's Launcher.
        mLauncher = new Launcher(run);
        return mLauncher.fromMenu(token, R.id.settings_container, SettingsActivity.class);
    }

    /** The user's account, from the settings. */
    private Activity account(String run, String token) throws Exception {
        Activity settings = settings(run, token);
        Launcher.row(list(settings), "Account").performClick();
        return mLauncher.follow(settings, MyAccountActivity.class);
    }

    private static RecyclerView list(Activity settings) {
        RecyclerView list = settings.findViewById(R.id.activity_settings_recycler_view);
        // The settings and account screens hold their rows in different recycler views; the
        // account one is used when the settings one is absent.
        return list != null ? list : settings.findViewById(R.id.activity_account_recycler_view);
    }

    /** Picks the item of the picture row's menu: take a photo, choose one from the gallery, remove it. */
    private void pick(Activity account, int item) throws Exception {
        Launcher.row(list(account), "Profile picture").performClick();
        // The item index is passed as both position and id to the menu's list view.
        mLauncher.alert(account, "picture").getListView().performItemClick(null, item, item);
    }

    private static void picture(File file, int color) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 60 by 60 ARGB_8888 bitmap filled with one colour and written as JPEG at quality
            // 90; try-with-resources closes the stream even if writing throws.
            Bitmap taken = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
            taken.eraseColor(color);
            taken.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Waits for a picture other than the one before to reach the stand-in, which serves it; its address. */
    private static String uploaded(String before) throws Exception {
        // The condition needs has_avatar true and an avatar unlike before; with before null,
        // equals is false, so any avatar passes. The avatar URL is then fetched and must answer
        // 200.
        Launcher.until("the picture uploaded", () -> hasAvatar() && !user(KARI).get("avatar").getAsString().equals(before));
        String avatar = user(KARI).get("avatar").getAsString();
        assertEquals(200, ((HttpURLConnection) new URL(avatar).openConnection()).getResponseCode());
        return avatar;
    }

    private static boolean hasAvatar() {
        // has() comes first because Gson's get gives null for a missing member, and calling
        // getAsBoolean on that would throw instead of giving false.
        return user(KARI).has("has_avatar") && user(KARI).get("has_avatar").getAsBoolean();
    }

    /** Types the new password twice and saves it. */
    private static void newPassword(Activity password, String text) throws InterruptedException {
        View screen = password.getWindow().getDecorView();
        Launcher.type(screen, R.id.et_new_password, text);
        Launcher.type(screen, R.id.et_confirm_password, text);
        Launcher.type(screen, R.id.et_new_password, text);
        Launcher.click(screen, R.id.btn_save);
    }

    /** The URL that the screen's web view loaded. */
    private static String loaded(Activity screen, int webView) {
        return shadowOf((WebView) screen.findViewById(webView)).getLastLoadedUrl();
    }

    /** The user as the stand-in keeps it. */
    private static JsonObject user(String token) {
        try {
            // Posts an empty JSON object with the token and returns the result object, read by the
            // tests for full_name, email, phone, avatar, notify_sms, temperature_unit and
            // privacy_interval.
            return new JsonParser().parse(AppRule.post("/api/user_info", "{}", token)).getAsJsonObject().getAsJsonObject("result");
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The stand-in's answer code to a log-in with the number and password. */
    private static int login(String phone, String password) {
        try {
            // The body carries only phone and password, with no token, and the success field is
            // returned as it is; the tests read 0 as accepted and 12 as refused.
            return new JsonParser().parse(AppRule.post("/api/vx1/login", "{\"phone\":\"" + phone + "\",\"password\":\"" + password + "\"}"))
                    .getAsJsonObject().get("success").getAsInt();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static String sms(String phone) {
        try {
            JsonObject sms = AppRule.standin("sms", phone).getAsJsonObject();
            // A JSON null code means no SMS is held for the number yet and maps to null, which the
            // wait in aPasswordIsSetAndForgotten relies on.
            return sms.get("code").isJsonNull() ? null : sms.get("code").getAsString();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static int subscribers(String channel) {
        try {
            // Returns the result count for the channel; logOut expects 0 once the app has left it.
            return new JsonParser().parse(AppRule.post("/standin/socket/subscribers", "{\"channel\":\"" + channel + "\"}"))
                    .getAsJsonObject().get("result").getAsInt();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Whether the home contact's setting is on, as the stand-in keeps it: the permission with the id (part 0 of the answer),
     * or the MDU alarm group's sound (part 1).
     */
    private static boolean permission(String token, String request, int part, int id) {
        try {
            JsonObject result = new JsonParser().parse(AppRule.post("/api/v4/home/home_contact_notification_permissions", request, token))
                    .getAsJsonObject().getAsJsonObject("result");
            // Part 1 returns alarm_sound from mdu_alarm_settings and ignores id; any other part
            // scans home_notification_settings for a matching permission_id.
            if (part == 1) {
                return result.getAsJsonObject("mdu_alarm_settings").get("alarm_sound").getAsBoolean();
            }
            for (JsonElement permission : result.getAsJsonArray("home_notification_settings")) {
                if (permission.getAsJsonObject().get("permission_id").getAsInt() == id) {
                    return permission.getAsJsonObject().get("enabled").getAsBoolean();
                }
            }
            // No matching permission fails the test, rather than being read as off.
            throw new AssertionError("no permission " + id);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Whether Ola's home is in fast activation mode, as the stand-in keeps it. */
    private static boolean fastActivation(int homeId) {
        try {
            // Reads OLA's homes with a GET and returns fast_activation_mode for the matching id; a
            // missing home fails the test instead of counting as off.
            for (JsonElement home : new JsonParser().parse(AppRule.get("/api/v4/home/fam_homes_list", OLA))
                    .getAsJsonObject().getAsJsonArray("result")) {
                if (home.getAsJsonObject().get("id").getAsInt() == homeId) {
                    return home.getAsJsonObject().get("fast_activation_mode").getAsBoolean();
                }
            }
            throw new AssertionError("no home " + homeId);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
