package com.solvedor.com.dialog;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.solvedor.com.service.retrofit.helper.HomeWebHelper;

/**
 * Dialog window to manage user's home permissions
 */
public class HomePermissionDialog extends BaseDialog {

	/**
	 * Reports the choice after it has already been sent to the server.
	 */
	public interface Listener {
		void onAccept();
		void onReject();
	}

	public interface OptionsListener {
		void onAccept();
		void onReject();
	}

	/**
	 * Yes and no send the decision for permissionId and homeId to the server before notifying the
	 * listener.
	 */
	public void showAlert(final Activity context, final int permissionId, int homeId, String allowRequest,
	                      final Listener listener) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(false);
		builder.setMessage(allowRequest);

		builder.setPositiveButton(sLocalizedString.getMessage("button_yes"), (dialog, which) ->
		{
			HomeWebHelper.acceptPermission(permissionId, homeId);
			if (listener != null) {
				listener.onAccept();
			}
		});
		builder.setNegativeButton(sLocalizedString.getMessage("button_no"), (dialog, which) ->
		{
			HomeWebHelper.rejectPermission(permissionId, homeId);
			if (listener != null) {
				listener.onReject();
			}
		});
		// Cancel sends nothing to the server and calls neither listener method.
		builder.setNeutralButton(sLocalizedString.getMessage("cancel_button"), (dialog, which) -> dialog.dismiss());
		// closeDialog is not called, so the shared reference is replaced without dismissing any
		// dialog it held.
		sAlertDialog = builder.create();
		sAlertDialog.show();
	}

	/**
	 * Show dialog with Accept or Reject buttons
	 * @param context is the activity
	 * @param message is the dialog message
	 * @param listener for managing user's choice
	 */
	public static void showOptionsAlert(final Activity context, final String message, final OptionsListener listener) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(false);
		builder.setMessage(message);

		builder.setPositiveButton(sLocalizedString.getMessage("accept_trustee"), (dialog, which) -> {   // Accept trustee
			dialog.dismiss();
			if (listener != null) {
				listener.onAccept();
			}
		});

		builder.setNegativeButton(sLocalizedString.getMessage("reject_trustee"), (dialog, which) -> {   // Reject
			dialog.dismiss();
			if (listener != null) {
				listener.onReject();
			}
		});

		sAlertDialog = builder.create();
		sAlertDialog.show();
	}

	/**
	 *
	 * @param context needs activity
	 * @param message dialog message
	 * @param onOk listener to manage ok button on dialog
	 */
	public static void showContinueDialog(Activity context, String message, final Runnable onOk) {
		showContinueDialog(context, message, null, onOk);
	}

	/**
	 *
	 * @param context needs activity
	 * @param message dialog message
	 * @param title to put on dialog
	 * @param onOk listener to manage ok button on dialog
	 */
	public static void showContinueDialog(Activity context, String message, String title, final Runnable onOk) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(false);
		builder.setMessage(message);

		if (!TextUtils.isEmpty(title)){
			builder.setTitle(title);
		}

		builder.setPositiveButton(sLocalizedString.getMessage("continue_btn"), (dialog, which) -> {
			dialog.dismiss();
			if (onOk != null) onOk.run();
		});
		builder.setNegativeButton(sLocalizedString.getMessage("cancel_button"), (dialog, which) -> dialog.dismiss());

		sAlertDialog = builder.create();
		sAlertDialog.show();
	}
}
