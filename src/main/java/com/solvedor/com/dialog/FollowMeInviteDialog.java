package com.solvedor.com.dialog;

import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;

/**
 * Invite user dialog
 */

public class FollowMeInviteDialog extends BaseDialog {

	public interface Listener {
		void onAccept();
		void onIgnore();
	}

	/**
	 * Placeholder inside the localized question that is replaced with the inviter's first name.
	 */
	public static final String FIRST_NAME_REPLACE = "__FIRSTNAME__";
	/**
	 *  "accept_follow_me_question"
	 * @param activity need activity for dialog
	 * @param listener for processing user's response
	 */
	public void show(FragmentActivity activity, FollowMeInviteDialog.Listener listener, String firstName) {
		// firstName must not be null; String.replace throws on a null replacement.
		show(activity, getAppString("accept_follow_me_question").replace(FIRST_NAME_REPLACE, firstName), listener);
	}


	/**
	 *
	 * @param activity need activity for dialog
	 * @param msg message text for dialog
	 * @param listener for processing user's response
	 */
	public void show(FragmentActivity activity, String msg, FollowMeInviteDialog.Listener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		// Back or an outside tap closes the dialog without calling either listener method.
		builder.setCancelable(true);

		// A null message falls back to the localized question with the placeholder left
		// unreplaced.
		String text = msg == null ? getAppString("accept_follow_me_question") : msg;
		builder.setMessage(text);

		builder.setPositiveButton(getAppString("resp_follow_now"), (dialog, which) -> {
			dialog.dismiss();
			if (listener != null) {
				listener.onAccept();
			}
		});

		// Ignore goes in the neutral slot, so no negative button is shown.
		builder.setNeutralButton(getAppString("ignore"), (dialog, which) -> {
			dialog.dismiss();
			if (listener != null) {
				listener.onIgnore();
			}
		});

		closeDialog();

		sAlertDialog = builder.create();
		sAlertDialog.show();
	}
}
