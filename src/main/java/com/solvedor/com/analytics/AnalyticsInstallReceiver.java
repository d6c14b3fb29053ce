/*
 * Handles the install referrer broadcast. For the expected action it hands the referrer to
 * GACampaignParametersParser, whose constructor saves it; for any other action it only logs the
 * mismatch. In both cases the same intent is then forwarded to Google Analytics'
 * CampaignTrackingReceiver.
 */
package com.solvedor.com.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.analytics.CampaignTrackingReceiver;

/**
 * Receiver for google analytics client campaign referrer read.
 */
public class AnalyticsInstallReceiver extends BroadcastReceiver {

    private static final String TAG = "TEST_INSTALL";

    private static final String ACTION = "com.android.vending.INSTALL_REFERRER";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION.equals(action)) {
            String referrer = intent.getStringExtra("referrer");
            // The parser object is discarded; it is created only because its constructor writes
            // the referrer, and any numeric utm_content, to shared preferences.
            new GACampaignParametersParser(referrer, context);
        } else {
            logReceivedData("Not valid action! Action should be \"" + ACTION + "\" instaed of " + action);
        }

        // pass the intent on to the Google Analytics campaign tracking receiver.
        new CampaignTrackingReceiver().onReceive(context, intent);
    }

    private void logReceivedData(String data) {
        Log.d(TAG, data);
    }
}
