/*
 * Handles a set of push types for the activity in front. Most types only show a toast or an OK
 * dialog. Type 79 opens a confirmation dialog; on yes, it asks MdusRepository to accept the
 * invitation for the home, apartment and action ids found in the payload. The push UI listener is
 * notified after every type.
 */
package com.solvedor.com.handler.push;

import android.widget.Toast;

import com.google.gson.JsonObject;
import com.solvedor.com.SftyApplication;
import com.solvedor.com.activity.BaseAppCompatActivity;
import com.solvedor.com.dialog.BaseDialog;
import com.solvedor.com.helper.JsonHelper;
import com.solvedor.com.storage.repositories.MdusRepository;

public class MduMessageHandler extends PushMessageHandler {

    private static MduMessageHandler instance;

    private MduMessageHandler() {
    }

    public static MduMessageHandler getInstance() {
        if (instance == null) {
            instance = new MduMessageHandler();
        }
        return instance;
    }

    @Override
    public void handlePush(int pushType, String message, JsonObject jobj) {
        switch (pushType) {
            case 75:
            case 76:
                showToast(message);
                break;
            case 86:
            case 110:
                showToast(message);
                break;
            case 98:
                BaseDialog.showAlertOkButton(activity, message, true, null);
                break;
            case 79:
                showConnectedToCommunityAlert(jobj, message);
                break;
        }

        if (pushUiListener != null) {
            pushUiListener.onPush(pushType, jobj, message);
        }
    }

    private void showConnectedToCommunityAlert(JsonObject jobj, String message) {
        if (activity == null || message == null) {
            return;
        }

        Integer homeId = null;
        // The repository is told of the home change as soon as the push arrives, before and
        // regardless of the user's answer.
        if (JsonHelper.hasElement(jobj, "home_id")) {
            homeId = jobj.get("home_id").getAsInt();
            MdusRepository.getInstance().onMduChanged(homeId);
        }

        // Action and apartment ids are optional; they stay null when absent and are passed on as
        // they are.
        Integer actionId = JsonHelper.hasElement(jobj, "mdu_action_id")
                ? jobj.get("mdu_action_id").getAsInt()
                : null;
        Integer apartmentId = JsonHelper.hasElement(jobj, "mdu_apartment_id")
                ? jobj.get("mdu_apartment_id").getAsInt()
                : null;

        String ignoreVal = "";
        String yesVal = "";
        if (activity instanceof BaseAppCompatActivity) {
            ignoreVal = ((BaseAppCompatActivity) activity).getAppString("ignore");
            yesVal = ((BaseAppCompatActivity) activity).getAppString("button_yes");
        }
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);
        builder.setMessage(message);
        builder.setNegativeButton(ignoreVal, null);
        // Final copies let the click lambda capture values that were assigned conditionally above.
        final Integer finalHomeId = homeId;
        final Integer finalApartmentId = apartmentId;
        final Integer finalActionId = actionId;
        builder.setPositiveButton(yesVal, (dialog, which) -> {
            if (finalHomeId != null) {
                // Errors go to the activity's error handler, with the activity read at the time of
                // failure. onErrorComplete then turns them into completion, so the bare
                // subscribe() has no error left for RxJava's global handler.
                MdusRepository.getInstance()
                        .acceptInvitation(finalHomeId, finalApartmentId, finalActionId)
                        .doOnError(error -> {
                            if (activity instanceof BaseAppCompatActivity) {
                                ((BaseAppCompatActivity) activity).onServerResponseError(error);
                            }
                        })
                        .onErrorComplete()
                        .subscribe();
            } else {
                // Without a home id the accept request is not made; the toast uses the application
                // context, not the activity.
                Toast.makeText(SftyApplication.getAppContext(), "Invalid params", Toast.LENGTH_SHORT).show();
            }
        });
        builder.create().show();
    }
}
