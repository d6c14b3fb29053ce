/*
 * Asks the user to confirm stopping help-me in a non-cancelable alert that replaces any shared
 * dialog still showing. OK runs the caller's action and then closes.
 */
package com.solvedor.com.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public class FinishHelpMeDialog extends BaseDialog {

	public void show(final Activity context, final Runnable onOk) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(false);
		builder.setIcon(0);
		builder.setTitle(sLocalizedString.getMessage("ask_stop_help_me"));
		builder.setMessage(sLocalizedString.getMessage("ask_stop_help_me_descript"));

		builder.setPositiveButton(sLocalizedString.getMessage("Ok"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (onOk != null) {
					onOk.run();
				}
				dialog.dismiss();
			}
		});

		// The empty handler still closes the alert, since alert buttons dismiss on click; nothing
		// else happens.
		builder.setNegativeButton(sLocalizedString.getMessage("dont_end"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// do nothing
			}
		});

		closeDialog();

		sAlertDialog = builder.create();
		sAlertDialog.show();
	}
}
