/*
 * Checks for an active, connected network. When there is none, it shows a dialog that cannot be
 * dismissed and whose single button re-runs the check; once a network is found, it runs the given
 * action.
 */
package com.solvedor.com.helper;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;

import com.solvedor.com.R;
import com.solvedor.com.SftyApplication;

public class NetworkChecker {



    /**
     * Uses the application context, so no Activity is needed for this check.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) SftyApplication.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // Checks that an active network exists and that it is connected.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * The action runs at once when online, otherwise only from a later retry that finds a network.
     * Because the dialog cannot be cancelled, retrying is the only way out.
     */
    public void checkNetworkConnection(final Activity activity, final Runnable onSuccessConnected) {
        if (!isNetworkConnected()) {
            final NetworkChecker networkChecker = this;
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(SftyApplication.getResString(R.string.network_connection_error_message))
                    .setCancelable(false)
                    .setPositiveButton(SftyApplication.getResString(R.string.network_connection_error_button), (dialog, which) -> {
                        dialog.dismiss();
                        // Retrying calls this method again, which either runs the action or shows
                        // a new dialog.
                        networkChecker.checkNetworkConnection(activity, onSuccessConnected);
                    });

            builder.show();
        } else {
            onSuccessConnected.run();
        }
    }
}
