/*
 * Shows a cancelable alert saying no one is connected, with two buttons. Add dismisses the dialog
 * and then calls onAdd(); continue dismisses it and then calls onContinue(). Cancelling the dialog
 * calls neither method. The dialog is kept in BaseDialog's shared sAlertDialog.
 */
package com.solvedor.com.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;

public class NoSelectedTrusteesDialog extends BaseDialog {

    public void show(Context context, final Listener listener) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        // The message comes from sLocalizedString and the button labels from getAppString().
        builder.setMessage(sLocalizedString.getMessage("no_one_is_connected"));
        builder.setPositiveButton(getAppString("add_now"), (dialog, id) -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onAdd();
            }
        });

        builder.setNegativeButton(getAppString("continue_anyway"), (dialog, id) -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onContinue();
            }
        });
        sAlertDialog = builder.create();
        sAlertDialog.show();
    }

    public interface Listener {
        void onAdd();

        void onContinue();
    }
}
