/*
 * Builds a mailto: SENDTO intent and starts it only when some installed app can handle it, and
 * reports the outcome as an int code.
 */
package com.solvedor.com.service;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the email composer addressed to one recipient.
 */
public class EmailService {

    public static final int RESULT_CAN_NOT_SEND = 0;
    public static final int RESULT_SHOWN = 1;

    public static int showEmailIntent(Activity activity, String email) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        // Without this check, startActivity would throw ActivityNotFoundException on a device with
        // no email app.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return RESULT_CAN_NOT_SEND;
        }
        activity.startActivity(intent);
        return RESULT_SHOWN;
    }
}
