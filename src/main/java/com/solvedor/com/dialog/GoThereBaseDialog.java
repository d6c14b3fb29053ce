/*
 * Shows a caller-supplied message in a non-cancelable alert that replaces any shared dialog still
 * showing. A go-there button runs the caller's action, and an OK button only closes the alert.
 */
package com.solvedor.com.dialog;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

public class GoThereBaseDialog extends BaseDialog {

	public void show(final Activity context, String message,  final Runnable onOk) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(false);
		builder.setIcon(0);
		builder.setMessage(message);

		builder.setPositiveButton(sLocalizedString.getMessage("button_go_there"), (dialog, which) -> {   // Go there
			if (onOk != null) {
				onOk.run();
			}
		});

		builder.setNegativeButton(sLocalizedString.getMessage("Ok"), null);

		closeDialog();

		sAlertDialog = builder.create();
		sAlertDialog.show();
	}
}
