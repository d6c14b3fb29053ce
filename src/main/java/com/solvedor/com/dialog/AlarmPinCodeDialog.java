/*
 * Asks for a PIN in a non-cancelable dialog and passes the typed text, unchecked, to the listener
 * when OK is pressed. Cancel closes without any callback.
 */
package com.solvedor.com.dialog;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.view.LayoutInflater;
import android.view.View;

import com.solvedor.com.R;

public class AlarmPinCodeDialog extends BaseDialog {

	public interface Listener { void onPinCode(String pinCode); }

	public void show(final Activity context, final AlarmPinCodeDialog.Listener listener) {

		final View layout = LayoutInflater.from(context).inflate(R.layout.view_dialog_pin_code, null, false);
		final AppCompatEditText tvPinCode = layout.findViewById(R.id.tv_pin_code);
		final String ok     = sLocalizedString.getMessage("Ok");
		final String cancel = sLocalizedString.getMessage("cancel_button");
		final String title  = sLocalizedString.getMessage("enter_pin_code");

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(false);
		builder.setIcon(0);
		builder.setTitle(title);
		builder.setView(layout);

		builder.setPositiveButton(ok, (dialog, which) -> {
			if (listener != null) {
				// The text is read only at OK time, so an empty field reaches the listener as an
				// empty string.
				listener.onPinCode(tvPinCode.getText().toString());
			}
			dialog.dismiss();
		});
		builder.setNegativeButton(cancel, (dialog, which) -> dialog.dismiss());

		// Unlike most sibling dialogs, nothing is closed first. builder.show() creates and shows
		// in one step, and the shared field just points at the new dialog.
		sAlertDialog = builder.show();
	}
}
