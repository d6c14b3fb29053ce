/*
 * Shows a non-cancelable alarm prompt. Accepting opens the follow-alarm screen for the given alarm
 * id, and ignoring stops the media service. Any dialog still showing in the shared BaseDialog slot
 * is closed first, and this one replaces it.
 */
package com.solvedor.com.dialog;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.solvedor.com.activity.followme.BaseMapFollowActivity;
import com.solvedor.com.activity.followme.FollowAlarmActivity;
import com.solvedor.com.service.MediaService;

public class AlarmDialog extends BaseDialog {

	public void show(final Activity activity, final int alarmId, String alarmText) {

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(alarmText);
		builder.setCancelable(false);

		builder.setPositiveButton(sLocalizedString.getMessage("button_yes"), (dialog, id)
			-> { dialog.dismiss();
				 navigateToFollowAlarmActivity(activity, alarmId);
		});
		builder.setNegativeButton(sLocalizedString.getMessage("Ignore"), (dialog, id) -> { // Ignore
				dialog.dismiss();
				MediaService.stop(activity);
		});

		closeDialog();

		sAlertDialog = builder.create();
		sAlertDialog.show();
	}

	private void navigateToFollowAlarmActivity(Activity activity, int alarmId) {
		final Intent intent = new Intent(activity, FollowAlarmActivity.class);
		intent.putExtra("extra_alarm_id", alarmId);
		intent.putExtra("extra_map_follow_type", BaseMapFollowActivity.TYPE_ALARM);
		// With single-top, an alarm screen already on top receives this intent instead of a second
		// one being stacked.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}
}
