/*
 * Shows an OK-only alert with the localized no-password title and description through
 * BaseDialog.showAlertOkButton, passing true and no callback.
 */
package com.solvedor.com.dialog;

import com.solvedor.com.activity.BaseAppCompatActivity;

public class PasswordNotSetDialog {

    public static void show(final BaseAppCompatActivity activity) {
        BaseDialog.showAlertOkButton(activity,
                activity.getAppString("dialog_no_password_title"),
                activity.getAppString("dialog_no_password_descr"),
                true,
                null);
    }
}
