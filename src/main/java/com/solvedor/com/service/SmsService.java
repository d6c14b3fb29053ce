package com.solvedor.com.service;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Opens the SMS composer with a number and text filled in; the user sends it.
 */
public class SmsService {

    public static final int RESULT_CAN_NOT_SEND = 0;
    public static final int RESULT_SHOWN = 1;

    private static SmsService instance;

    private SmsService() {
    }

    public static SmsService getInstance() {
        if (instance == null) {
            instance = new SmsService();
        }
        return instance;
    }

    /**
     * Returns RESULT_SHOWN, or RESULT_CAN_NOT_SEND when the device has no telephony or no SMS app.
     */
    public int showSmsIntent(Activity activity, String phoneNumber, String message) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber));
        intent.putExtra("sms_body", message);
        PackageManager packageManager = activity.getPackageManager();
        if (!packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)
                || intent.resolveActivity(packageManager) == null) {
            return RESULT_CAN_NOT_SEND;
        }
        activity.startActivity(intent);
        return RESULT_SHOWN;
    }
}
