/*
 * Exercises the trustee screens reached from the dashboard menu. The tests cover listing a user's
 * trustees and incoming requests, inviting from the phone's contacts or by hand, searching
 * contacts, changing and removing a trustee, and answering requests. Each test opens the screens
 * through trustees(), acts on them, and checks the result both on screen and in the server's
 * trustee list, which trustee() fetches for a token and a phone. The @Before step adds two
 * phone-book entries, grants the contacts and accounts permissions and installs an SMS app through
 * Launcher, before any activity starts.
 */
package com.solvedor.com.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import antistatic.spinnerwheel.AbstractWheel;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.solvedor.com.AppRule;
import com.solvedor.com.R;
import com.solvedor.com.activity.network.ContactsActivity;
import com.solvedor.com.activity.network.InviteTrusteeActivity;
import com.solvedor.com.activity.network.NewTrusteeActivity;
import com.solvedor.com.activity.network.TrusteePermissionsActivity;
import com.solvedor.com.activity.network.TrusteeRequestHandlerActivity;
import com.solvedor.com.activity.settings.TrusteesActivity;
import com.solvedor.com.helper.BadgeCountHelper;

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

/** Trustees: Kari's network (Ola, Eva and Nils are her trustees; Liv and Per ask her to be theirs). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrusteesTest {

    /**
     * Token of the user whose trustees every test views. trustee() is also called with other
     * users' tokens to see the inviters' side.
     */
    private static final String KARI = "demo-token-1";

    @Rule
    public final AppRule mApp = new AppRule();

    private Launcher mLauncher;

    @Before
    public void phone() {
        // Numbers are stored with spaces, as a phone book may hold them. The invite test expects
        // +47 400 00 001 to come back as 40000001 on the invite screen and as +4740000001 in the
        // SMS address.
        PhoneBook.install().add("Anna Berg", "+47 400 00 001").add("Liv Berg", "+47 945 67 890");
        // Granted up front so that the contacts screen can read the phone book at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.GET_ACCOUNTS);
        Launcher.installSmsApp();
    }

    /** The two requests first, then her trustees; the badge counts the requests. */
    @Test
    public void theNetworkShowsWithItsRequests() throws Exception {
        RecyclerView list = trustees("trustees").findViewById(R.id.fragment_trustees_list);
        // Each label only has to be found; the loop does not check the order of the rows.
        for (String shown : new String[]{"Waiting for your approval", "Liv Berg", "Per Hansen", "My trustees", "Ola Nordmann",
                "Eva Lund", "Nils Hansen"}) {
            Launcher.row(list, shown);
        }
        // 2 is the number of pending requests listed above it.
        assertEquals(2, BadgeCountHelper.getPendingTrusteeCount());
    }

    /**
     * The phone's contacts, Liv marked as an app user; Anna, who has no app, is invited by SMS and shows in the
     * list.
     */
    @Test
    public void aTrusteeIsInvitedFromThePhonesContacts() throws Exception {
        Activity trustees = trustees("trustees-invite");
        Activity contacts = contacts(trustees);
        RecyclerView phoneBook = contacts.findViewById(R.id.phone_contacts_rw);
        // Waits for the mark instead of asserting it, because the mark may appear only after the
        // list is first drawn.
        Launcher.until("Liv marked", () -> marked(phoneBook, "Liv Berg"));
        // Checked only after the other contact is marked, so the marks have loaded and the check
        // is not passing merely because nothing is marked yet.
        assertFalse(marked(phoneBook, "Anna Berg"));
        mLauncher.save(contacts, "marked");
        Launcher.row(phoneBook, "Anna Berg").performClick();
        Activity invite = mLauncher.follow(contacts, InviteTrusteeActivity.class);
        // The number is checked in its national form, 40000001, without the +47 prefix or the
        // spaces it had in the phone book.
        Launcher.until("her number checked", () -> Launcher.shows(invite.getWindow().getDecorView(), "40000001"));
        Launcher.click(invite.getWindow().getDecorView(), R.id.activity_invite_trustee_btn_send);
        // handedOut gives the intent that the invite screen started with ACTION_SENDTO, so the SMS
        // address and text can be checked without sending anything.
        Intent sms = Launcher.handedOut(invite, Intent.ACTION_SENDTO);
        assertEquals("smsto:+4740000001", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").startsWith("Kari Nordmann invites you to be a trustee"));
        Launcher.until("the invitation closed", invite::isFinishing);

        // Closes the contacts screen and lets the UI settle, so the trustees list is showing again
        // before its rows are searched.
        contacts.finish();
        Launcher.settle(300);
        Launcher.row(trustees.findViewById(R.id.fragment_trustees_list), "Anna Berg");
        // The invited number without an account is kept by the server as a pending trustee.
        assertEquals("pending", trustee(KARI, "+4740000001").get("status").getAsString());
    }

    /**
     * A trustee without a last name is not sent; then Siri, by hand with Sweden picked for her number, is
     * invited and her permissions follow.
     */
    @Test
    public void aTrusteeIsAddedByHandWithBothNames() throws Exception {
        Activity trustees = trustees("trustees-new");
        Activity contacts = contacts(trustees);
        Launcher.click(contacts.getWindow().getDecorView(), R.id.phone_contacts_fl_add_new);
        Activity form = mLauncher.follow(contacts, NewTrusteeActivity.class);
        View fields = form.getWindow().getDecorView();
        Launcher.type(fields, R.id.activity_new_trustee_et_first_name, "Siri");
        Launcher.click(fields, R.id.activity_new_trustee_cbs_country);
        Dialog countries = ShadowDialog.getLatestDialog();
        ((AbstractWheel) countries.findViewById(R.id.alert_countries_flag)).setCurrentItem(1);
        Launcher.click(countries.getWindow().getDecorView(), R.id.alert_countries_button_ok);
        Launcher.type(fields, R.id.edit_text_phone_number, "701234567");
        Launcher.click(fields, R.id.activity_new_trustee_btn_send);
        // Without a last name the form stops at a toast, and the null check confirms that nothing
        // reached the server.
        assertEquals("Fill in the contact's name and phone number.", ShadowToast.getTextOfLatestToast());
        assertNull(trustee(KARI, "+46701234567"));

        // The same form is reused: the first name, country and number typed earlier stay, and only
        // the last name is added.
        Launcher.type(fields, R.id.activity_new_trustee_et_last_name, "Dahl");
        Launcher.click(fields, R.id.activity_new_trustee_btn_send);
        Activity permissions = mLauncher.follow(contacts, TrusteePermissionsActivity.class);
        // The form hands out the invitation SMS to the full international number.
        assertEquals("smsto:+46701234567", Launcher.handedOut(form, Intent.ACTION_SENDTO).getDataString());
        Launcher.click(permissions.getWindow().getDecorView(), R.id.activity_trustee_permissions_btn_continue);
        // Continue takes the user back past the contacts screen, so waiting for it to finish means
        // the trustees list is showing again.
        Launcher.until("back at the trustees", contacts::isFinishing);
        Launcher.row(trustees.findViewById(R.id.fragment_trustees_list), "Siri Dahl");
    }

    /** A search in the phone's contacts that matches nobody leaves the list without rows. */
    @Test
    public void aSearchThatMatchesNobodyListsNoContacts() throws Exception {
        Activity contacts = contacts(trustees("trustees-search"));
        View screen = contacts.getWindow().getDecorView();
        RecyclerView phoneBook = contacts.findViewById(R.id.phone_contacts_rw);
        // The contact is found before searching, so an empty list afterwards comes from the filter
        // and not from an empty phone book.
        Launcher.row(phoneBook, "Anna Berg");
        Launcher.click(screen, R.id.search);
        Launcher.type(screen, R.id.search_src_text, "Zorro");
        // Both counts must be 0: the adapter holds no items and the RecyclerView has no rows left
        // on screen.
        Launcher.until("no contacts listed", () -> phoneBook.getAdapter().getItemCount() == 0 && phoneBook.getChildCount() == 0);
        mLauncher.save(contacts, "no-match");
    }

    /** Nils's help-me alarms off and on again, then Nils removed; the list follows. */
    @Test
    public void aTrusteesPermissionsChangeAndTheTrusteeGoes() throws Exception {
        Activity trustees = trustees("trustees-permissions");
        RecyclerView list = trustees.findViewById(R.id.fragment_trustees_list);
        Launcher.row(list, "Nils Hansen").performClick();
        Activity permissions = mLauncher.follow(trustees, TrusteePermissionsActivity.class);
        RecyclerView rows = permissions.findViewById(R.id.activity_trustee_permissions_list);
        // Toggles the checkbox in the "Receive" row, which maps to notify_by_sms of the trustee
        // with phone +4795555111 on the server.
        Launcher.click(Launcher.row(rows, "Receive"), R.id.item_trustee_permission_check_box);
        // Waits, because the change reaches the server only after the click is handled. The second
        // click below must turn it back on.
        Launcher.until("the alarms off", () -> !trustee(KARI, "+4795555111").get("notify_by_sms").getAsBoolean());
        Launcher.click(Launcher.row(rows, "Receive"), R.id.item_trustee_permission_check_box);
        Launcher.until("the alarms on", () -> trustee(KARI, "+4795555111").get("notify_by_sms").getAsBoolean());

        // Deleting closes the permissions screen; after that the server must have no such trustee
        // and the list must drop the row.
        Launcher.click(permissions.getWindow().getDecorView(), R.id.activity_trustee_permissions_btn_delete);
        Launcher.until("the trustee removed", permissions::isFinishing);
        assertNull(trustee(KARI, "+4795555111"));
        Launcher.until("Nils gone from the list", () -> !Launcher.shows(list, "Nils Hansen"));
    }

    /** Per's request accepted from the list, Liv's rejected from its own screen; each inviter's list has the answer. */
    @Test
    public void requestsAreAcceptedAndRejected() throws Exception {
        Activity trustees = trustees("trustees-requests");
        RecyclerView list = trustees.findViewById(R.id.fragment_trustees_list);
        Launcher.click(Launcher.row(list, "Per Hansen"), R.id.item_trustee_iv_approve);
        // Each answer is checked in the inviter's own trustee list, fetched with that inviter's
        // token. The phone searched there is the one that both inviters invited.
        Launcher.until("Per's request accepted", () -> "accepted".equals(text(trustee("demo-token-3", "+4791234567"), "status")));

        Launcher.row(list, "Liv Berg").performClick();
        Activity request = mLauncher.follow(trustees, TrusteeRequestHandlerActivity.class);
        Launcher.click(request.getWindow().getDecorView(), R.id.activity_trustee_request_handler_btn_reject);
        Launcher.until("the request's screen closed", request::isFinishing);
        // The request screen closing is awaited first, so the server has the rejection before it
        // is read here.
        assertEquals("rejected", text(trustee("demo-token-4", "+4791234567"), "status"));
        Launcher.until("no requests left", () -> !Launcher.shows(list, "Waiting for your approval"));
        // With both requests answered, the badge count of pending requests falls from 2 to 0.
        assertEquals(0, BadgeCountHelper.getPendingTrusteeCount());
    }

    /** From the launcher with Kari's token, through the dashboard's menu, to her trustees. */
    private Activity trustees(String run) throws Exception {
        mLauncher = new Launcher(run);
        // fromMenu logs in with the token, opens the menu item with this id and returns the
        // TrusteesActivity it leads to.
        return mLauncher.fromMenu(KARI, R.id.trustees_container, TrusteesActivity.class);
    }

    /** From the trustees to the phone's contacts. */
    private Activity contacts(Activity trustees) throws Exception {
        Launcher.click(trustees.getWindow().getDecorView(), R.id.fragment_trustees_btn);
        return mLauncher.follow(trustees, ContactsActivity.class);
    }

    /** Whether the phone's contact shows as an app user. */
    private static boolean marked(RecyclerView phoneBook, String name) {
        try {
            // isShown is true only if the mark and all its parents are visible. Launcher.row may
            // throw InterruptedException, which becomes an AssertionError here.
            return Launcher.row(phoneBook, name).findViewById(R.id.item_contact_iv_sfty).isShown();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The user's trustee with the phone, as the stand-in keeps it; null if there is none. */
    private static JsonObject trustee(String token, String phone) {
        try {
            // Reads the list that the user with this token sees; only my_trustees is searched, not
            // the pending requests.
            JsonArray trustees = new JsonParser().parse(AppRule.post("/api/trustee/list", "{}", token))
                    .getAsJsonObject().getAsJsonArray("my_trustees");
            for (JsonElement trustee : trustees) {
                if (phone.equals(text(trustee.getAsJsonObject(), "phone"))) {
                    return trustee.getAsJsonObject();
                }
            }
            // Gives null when no trustee has the phone, which lets callers assert that a trustee
            // was never created or was removed.
            return null;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static String text(JsonObject object, String key) {
        // Gives null for a null object, a missing key or a JSON null. For example, while a trustee
        // is not yet found, trustee() gives null, this gives null, "accepted".equals(null) is
        // false and the wait goes on.
        return object == null || !object.has(key) || object.get(key).isJsonNull() ? null : object.get(key).getAsString();
    }
}
