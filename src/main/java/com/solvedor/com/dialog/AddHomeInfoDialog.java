/*
 * Shows a non-cancelable alert with a localized title over a custom text-view layout. It offers a
 * read-more button that runs a caller action and a cancel button that only closes the alert. Any
 * dialog still showing in the shared BaseDialog slot is closed first, and this one takes its
 * place.
 */
package com.solvedor.com.dialog;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.solvedor.com.R;
import com.solvedor.com.SftyApplication;

public class AddHomeInfoDialog extends BaseDialog{

	public void show(final Activity context, final String message, final Runnable runnable) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.NewLinkup_AlertDialog);

		FrameLayout layout = (FrameLayout) LayoutInflater.from(builder.getContext()).
				inflate(R.layout.view_text_view_dialog_custom, null);

		builder.setTitle(getAppString("service_sense_title"));
		builder.setCancelable(false);
		builder.setIcon(0);
		builder.setView(layout);
		// The negative slot carries the read-more action. The alert is dismissed before the
		// runnable runs, and a null runnable just closes it.
		builder.setNegativeButton(getAppString("read_more"), (dialog, which) -> { // Read more
			dialog.dismiss();
			if (runnable != null) runnable.run();
		});

		builder.setPositiveButton(getAppString("cancel_button"), (dialog, which) -> dialog.dismiss()); // Cancel

		closeDialog();

		sAlertDialog = builder.create();
		// The colour is applied in the show listener because the alert's buttons exist only once
		// it is shown.
		sAlertDialog.setOnShowListener(dialog -> sAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
				.setTextColor(SftyApplication.getResColor(R.color.new_linkup_black_transparent_55)));
		sAlertDialog.show();
	}
}
