/*
 * Shows a simple alert whose title, message and OK button text are string keys resolved through
 * the activity's getAppString; tapping the button only dismisses the dialog.
 */
package com.solvedor.com.auth.navigation.event;

import android.support.v7.app.AlertDialog;

import com.solvedor.com.activity.BaseAppCompatActivity;
import com.solvedor.com.auth.AuthUserDataDialogInfo;
import com.solvedor.com.navigation.event.NavigationEvent;

public final class ShowAuthUserDataInfoEvent implements NavigationEvent<BaseAppCompatActivity> {

    private final AuthUserDataDialogInfo dialogInfo;

    private final String buttonText;

    public ShowAuthUserDataInfoEvent(AuthUserDataDialogInfo dialogInfo) {
        this.dialogInfo = dialogInfo;
        // A key, not display text; it is resolved in navigate.
        this.buttonText = "button_ok";
    }

    @Override
    public void navigate(BaseAppCompatActivity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getAppString(dialogInfo.getInfoDialogTitle()));
        builder.setMessage(activity.getAppString(dialogInfo.getInfoDialogMessage()));
        builder.setPositiveButton(activity.getAppString(buttonText), (dialogInterface, i) -> dialogInterface.dismiss());
        builder.show();
    }
}
