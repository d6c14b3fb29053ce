// Stand-in for Crashlytics (com.crashlytics.sdk.android, not served): writes to the log instead of reporting.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    private static final String TAG = "Crashlytics";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void logException(Throwable throwable) {
        Log.w(TAG, throwable);
    }
}
