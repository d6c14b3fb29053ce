/*
 * Reacts to trustee push notifications on the current screen, using the shared activity and toast
 * from PushMessageHandler. A type 1 push opens an invitation dialog whose accept and reject
 * answers are sent to the server before opening the trustees screen. Types 2 to 4 show the alert
 * as a toast, except that types 2 and 3 stay silent on the trustee permissions screen. Every type,
 * including those not listed, is then forwarded to the current screen's PushUiListener if it has
 * one.
 */
package com.solvedor.com.handler.push;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.solvedor.com.activity.network.TrusteePermissionsActivity;
import com.solvedor.com.activity.settings.TrusteesActivity;
import com.solvedor.com.dialog.TrusteeRequestDialog;
import com.solvedor.com.service.retrofit.helper.TrusteeWebHelper;

public class TrusteeMessageHandler extends PushMessageHandler {

    private static TrusteeMessageHandler instance;

    private TrusteeMessageHandler() {
    }

    /**
     * Creates the single instance on first use and returns the same one afterwards.
     */
    public static TrusteeMessageHandler getInstance() {
        if (instance == null) {
            instance = new TrusteeMessageHandler();
        }
        return instance;
    }

    @Override
    public void handlePush(final int type, final String alert, final JsonObject data) {
        switch (type) {
            case 1:
                final TrusteeRequestDialog dialog = new TrusteeRequestDialog();
                // The invitation id is read from the push body before the dialog opens, so both
                // answers refer to the same invite.
                final int trusteeId = data.get(TRUSTEE_ID).getAsInt();
                dialog.showAlert(activity, alert, new TrusteeRequestDialog.Listener() {
                    @Override
                    public void onAccept() {
                        TrusteeWebHelper.acceptInvite(trusteeId);
                        navigateToTrusteesFragment();
                    }

                    @Override
                    public void onReject() {
                        TrusteeWebHelper.rejectInvite(trusteeId);
                        navigateToTrusteesFragment();
                    }
                });
                break;
            case 2:
            case 3:
                // On the permissions screen, types 2 and 3 show no toast; elsewhere they fall
                // through to case 4 and show the alert.
                if (activity instanceof TrusteePermissionsActivity) {
                    break;
                }
            case 4:
                showToast(alert);
                break;
            default:
                break;
        }
        // Runs after the switch for every type, so listeners also hear about invitations and
        // silent types.
        if (pushUiListener != null) {
            pushUiListener.onPush(type, data, alert);
        }
    }

    private void navigateToTrusteesFragment() {
        // SINGLE_TOP with CLEAR_TOP returns to an existing trustees screen and removes the screens
        // above it, rather than stacking a new copy.
        final Intent intent = new Intent(activity, TrusteesActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }
}
