/*
 * Reacts to alarm-related pushes while an activity is shown. By numeric type it shows an OK
 * dialog, shows a toast, or plays the alarm sound and opens an alarm dialog. For types 70 and 71
 * it either alerts on the dashboard or restarts the dashboard with the push carried in its extras.
 * Whatever the type, the push UI listener is told afterwards.
 */
package com.solvedor.com.handler.push;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.solvedor.com.dashboard.DashboardActivity;
import com.solvedor.com.dialog.AlarmDialog;
import com.solvedor.com.dialog.BaseDialog;
import com.solvedor.com.service.MediaService;

public class AlarmMessageHandler extends PushMessageHandler {

    private static AlarmMessageHandler instance;

    private AlarmMessageHandler() {
    }

    public static AlarmMessageHandler getInstance() {
        if (instance == null) {
            instance = new AlarmMessageHandler();
        }
        return instance;
    }

    @Override
    public void handlePush(int pushType, String message, final JsonObject jobj) {
        switch (pushType) {
            case 7:
                BaseDialog.showAlertOkButton(activity, message, true, null);
                break;
            case 20:
                showToast(message);
                break;
            case 5:
                // Requires an integer alarm_id in the payload. Gson returns null for a missing
                // member, so getAsInt would then throw.
                int alarmId = jobj.get("alarm_id").getAsInt();
                MediaService.playForPush(activity, MediaService.ACTION_PLAY_ALARM_SOUND, jobj);
                AlarmDialog alarmDialog = new AlarmDialog();
                alarmDialog.show(activity, alarmId, message);
                break;
            case 70:
                showAlertInMainActivity(pushType, message, jobj, true);
                break;
            case 71:
                showAlertInMainActivity(pushType, message, jobj, false);
                break;
            default:
                break;
        }

        if (pushUiListener != null) {
            pushUiListener.onPush(pushType, jobj, message);
        }
    }

    private void navigateToMainActivity(Bundle extras) {
        if (extras == null) {
            extras = new Bundle();
        }

        final Intent intent = new Intent(activity, DashboardActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing dashboard instance forward and delivers the
        // intent to it, rather than stacking a new copy; the current activity is then finished.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtras(extras);
        activity.startActivity(intent);
        activity.finish();
    }

    private void showAlertInMainActivity(int pushType, String message, JsonObject jobj, boolean playAlarmSound) {
        if (activity instanceof DashboardActivity) {
            BaseDialog.showAlertOkButton(activity, message, true, null);
            if (playAlarmSound) {
                MediaService.playForPush(activity, MediaService.ACTION_PLAY_ALARM_SOUND, jobj);
            }

        } else {
            // Outside the dashboard no sound is played here; the type, message and raw payload
            // JSON travel as extras for the dashboard to handle.
            Bundle extras = new Bundle();
            extras.putInt("notif_push_type", pushType);
            extras.putString("notif_alert", message);
            extras.putString("notif_body", jobj.toString());

            navigateToMainActivity(extras);
        }
    }
}
