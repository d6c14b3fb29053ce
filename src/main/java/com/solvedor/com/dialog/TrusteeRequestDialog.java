/*
 * Shows a non-cancelable alert with the given text as its message, so the user must accept or
 * reject. Each button dismisses the dialog and then calls onAccept() or onReject() on the
 * listener, if one was given. The labels come from sLocalizedString, and the dialog is kept in
 * sAlertDialog.
 */
package com.solvedor.com.dialog;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

public class TrusteeRequestDialog extends BaseDialog {

    public void showAlert(Activity context, final String title, final Listener listener) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setMessage(title);
        builder.setPositiveButton(sLocalizedString.getMessage("accept_trustee"), (dialog, id) -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onAccept();
            }
        });

        builder.setNegativeButton(sLocalizedString.getMessage("reject_trustee"), (dialog, id) -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onReject();
            }
        });

        sAlertDialog = builder.create();
        sAlertDialog.show();
    }

    public interface Listener {
        void onAccept();

        void onReject();
    }
}
