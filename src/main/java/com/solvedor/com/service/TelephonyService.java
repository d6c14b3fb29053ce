/*
 * Checks a phone number and opens the dialer with it through an intent. call and startDialer both
 * end in startDialerWithAction with ACTION_DIAL. Every outcome comes back as a TelephonyResponse
 * rather than an exception.
 */
package com.solvedor.com.service;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

/**
 * Hands a phone number to the dialer; the user places the call.
 */
public class TelephonyService {

    public enum TelephonyResponse {
        SUCCESS,
        DEVICE_CAN_NOT_CALL,
        INVALID_PHONE_NUMBER
    }

    private static TelephonyService instance;

    private TelephonyService() {
    }

    public static TelephonyService getInstance() {
        if (instance == null) {
            instance = new TelephonyService();
        }
        return instance;
    }

    /**
     * Despite its name, this only opens the dialer; the number is not called directly.
     */
    public TelephonyResponse call(Activity activity, String phoneNumber) {
        return startDialer(activity, phoneNumber);
    }

    public TelephonyResponse startDialer(Activity activity, String phoneNumber) {
        return startDialerWithAction(activity, phoneNumber, Intent.ACTION_DIAL);
    }

    public TelephonyResponse startDialerWithAction(Activity activity, String phoneNumber, String action) {
        // stripSeparators drops characters such as spaces and dashes, so "555-123 4567" becomes
        // "5551234567" before it is checked.
        String number = phoneNumber == null ? null : PhoneNumberUtils.stripSeparators(phoneNumber);
        if (TextUtils.isEmpty(number) || !PhoneNumberUtils.isGlobalPhoneNumber(number)) {
            return TelephonyResponse.INVALID_PHONE_NUMBER;
        }
        Intent intent = new Intent(action, Uri.parse("tel:" + number));
        PackageManager packageManager = activity.getPackageManager();
        // A device without telephony, or with no app for this action, gets DEVICE_CAN_NOT_CALL
        // instead of an ActivityNotFoundException from startActivity.
        if (!packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)
                || intent.resolveActivity(packageManager) == null) {
            return TelephonyResponse.DEVICE_CAN_NOT_CALL;
        }
        activity.startActivity(intent);
        return TelephonyResponse.SUCCESS;
    }
}
