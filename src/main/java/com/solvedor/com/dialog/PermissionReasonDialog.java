/*
 * Shows a non-cancelable alert whose message and single button label are looked up through
 * getAppString(). The button runs the optional action, and the alert's standard button handling
 * then closes it.
 */
package com.solvedor.com.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.solvedor.com.R;

public class PermissionReasonDialog extends BaseDialog {

    public void show(Context context, String reason, final Runnable action) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.NewLinkup_AlertDialog);
        builder.setCancelable(false);
        builder.setIcon(0);
        builder.setMessage(getAppString(reason));
        builder.setPositiveButton(getAppString("SHOW_ME_HOW_OK_GOT_IT_CAPS_BUTTON"), (dialog, which) -> {
            if (action != null) {
                action.run();
            }
        });

        // Closes any dialog already held in the shared sAlertDialog before the new one replaces
        // it.
        closeDialog();
        sAlertDialog = builder.create();
        sAlertDialog.show();
    }
}
