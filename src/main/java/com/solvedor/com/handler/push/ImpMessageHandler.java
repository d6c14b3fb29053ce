/*
 * Handles device and firmware pushes. While a LinkupActivity whose isShowAlert() is false is in
 * front, no type is handled here. Otherwise some types show the push text as a toast, and an
 * offline type shows a localized description chosen by the payload. A firmware type asks for
 * confirmation before telling the server. The push UI listener is notified in all cases.
 */
package com.solvedor.com.handler.push;

import com.google.gson.JsonObject;
import com.solvedor.com.activity.BaseAppCompatActivity;
import com.solvedor.com.db.dao.LocalizedStringDao;
import com.solvedor.com.helper.AppConfigHelper;
import com.solvedor.com.helper.JsonHelper;
import com.solvedor.com.linkup.LinkupActivity;
import com.solvedor.com.models.DeviceOfflineType;
import com.solvedor.com.service.retrofit.helper.MduWebHelper;

public class ImpMessageHandler extends PushMessageHandler {

    private static ImpMessageHandler instance;

    private ImpMessageHandler() {
    }

    public static ImpMessageHandler getInstance() {
        if (instance == null) {
            instance = new ImpMessageHandler();
        }
        return instance;
    }

    @Override
    public void handlePush(int pushType, String message, final JsonObject jobj) {

        if (!(activity instanceof LinkupActivity) || (((LinkupActivity) activity).isShowAlert())) {
            switch (pushType) {
                case 40:
                case 41:
                case 43:
                case 44:
                case 45:
                case 55:
                    showToast(message);
                    break;

                case 42:
                    // Nothing is shown when offline_type is absent or AppConfigHelper maps it to
                    // no known type. The toast text comes from the localized string DAO, not from
                    // the push message.
                    if (JsonHelper.hasElement(jobj, "offline_type")) {
                        DeviceOfflineType offlineType = AppConfigHelper.fetchDeviceOfflineType(jobj.get("offline_type")
                                .getAsString());
                        if (offlineType != null) {
                            LocalizedStringDao dao = new LocalizedStringDao(activity);
                            showToast(dao.getMessage(offlineType.toastDescription));
                        }
                    }
                    break;

                case 80:
                    if (JsonHelper.hasElement(jobj, "firmware_acceptance_id")) {
                        String ignoreStr = "";
                        String yesStr = "";
                        // Button labels come from the app's string lookup only for a
                        // BaseAppCompatActivity; other activities get empty labels.
                        if (activity instanceof BaseAppCompatActivity) {
                            ignoreStr = ((BaseAppCompatActivity) activity).getAppString("ignore");
                            yesStr = ((BaseAppCompatActivity) activity).getAppString("button_yes");
                        }
                        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);
                        builder.setMessage(message);
                        // A null listener on the neutral button just dismisses the dialog. The
                        // acceptance id, whose presence was checked above, is read again only when
                        // yes is pressed.
                        builder.setNeutralButton(ignoreStr, null);
                        builder.setPositiveButton(yesStr, (dialog, which) -> {
                            int updateId = jobj.get("firmware_acceptance_id").getAsInt();
                            MduWebHelper.acceptFirmware(updateId);
                        });
                        builder.create().show();
                    } else {
                        showToast(message);
                    }
                    break;
            }
        }

        if (pushUiListener != null) {
            pushUiListener.onPush(pushType, jobj, message);
        }
    }
}
