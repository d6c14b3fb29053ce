/*
 * Opens the SMS composer through SmsService for cancel-alarm messages to trustees and invite
 * messages to contacts, and shows a long toast whenever the service returns 0 for a recipient. A
 * single lazily created instance holds the SmsService and a LocalizedStringDao that is built from
 * the first context that needs it and reused afterwards. Every send path casts the context to
 * Activity, so callers must pass an Activity.
 */
package com.solvedor.com.helper;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.solvedor.com.db.dao.LocalizedStringDao;
import com.solvedor.com.models.Contact;
import com.solvedor.com.models.Trustee;
import com.solvedor.com.service.SmsService;

import java.util.Collection;
import java.util.List;

public class SmsHelper {
    private static final int NON_SFTY_USER_ID = 0;

    /**
     * Created on the first getInstance call, with no locking.
     */
    private static SmsHelper instance;
    /**
     * Built lazily from whichever context first needs a localized message, then kept for later
     * calls.
     */
    private LocalizedStringDao stringsDao;

    private SmsService service = SmsService.getInstance();

    private SmsHelper() {
    }

    public static SmsHelper getInstance() {
        if (instance == null) {
            instance = new SmsHelper();
        }

        return instance;
    }

    public void sendCancelAlarmSms(Context context, List<Trustee> trustees) {

        if (trustees != null && !trustees.isEmpty()) {
            if (stringsDao == null) {
                stringsDao = new LocalizedStringDao(context);
            }
            for (Trustee trustee : trustees) {
                // A failure for one trustee, such as a ClassCastException from a non-Activity
                // context, is printed and the loop goes on to the next trustee.
                try {
                    if (trustee.isNotifyBySms()) {
                            // Only trustees who want SMS and have no registered user id get the
                            // composer; the toast appears when the service returns 0.
                            if(trustee.getRegisteredUserId() == null
                                    && service.showSmsIntent((Activity) context, trustee.getContact().getPhone(), stringsDao.getMessage("cancel_alarm")) == 0) {
                                onNoTelephonyFeature(context);
                            }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        }
    }

    public void sendInviteSms(Context context, Collection<Contact> contacts) {
        if (contacts != null && !contacts.isEmpty()) {
            for (Contact contact : contacts) {
                final String phone = contact.getPhone();
                final String message = contact.getUrl();
                // Contacts missing a phone or an invite URL are skipped without any message.
                if(phone != null && message != null) {
                    if (service.showSmsIntent((Activity) context, phone, message) == 0) {
                        onNoTelephonyFeature(context);
                    }
                }
            }
        }
    }

    /**
     * A null contact does nothing; unlike the collection overload, a null phone or URL is passed
     * on to the service unchecked.
     */
    public void sendInviteSms(Context context, @Nullable Contact contact) {
        if (contact != null) {
            final String phone = contact.getPhone();
            final String message = contact.getUrl();
            sendInviteSms(context, phone, message);
        }
    }

    public void sendInviteSms(Context context, String phone, String message) {
        if (service.showSmsIntent((Activity) context, phone, message) == 0) {
            onNoTelephonyFeature(context);
        }
    }

    private void onNoTelephonyFeature(Context context) {
        // The invite paths never build the dao, so it may still be missing here.
        if (stringsDao == null) {
            stringsDao = new LocalizedStringDao(context);
        }
        Toast.makeText(context, stringsDao.getMessage("device_can_not_send_sms"), Toast.LENGTH_LONG).show();
    }

    private void makeToastPermissionsDenied(Context context) {
    }
}
