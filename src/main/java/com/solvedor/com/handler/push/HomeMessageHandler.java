/*
 * Handles home-related pushes by type. Several show a toast or an OK dialog. An invitation type
 * offers accept or reject and reports the choice to the server, a trustee type opens a permission
 * dialog, and one type passes an enabled flag to UserDao.updateHomeUser. The push UI listener is
 * notified after every type, including types no case matches.
 */
package com.solvedor.com.handler.push;

import com.google.gson.JsonObject;
import com.solvedor.com.db.dao.UserDao;
import com.solvedor.com.dialog.BaseDialog;
import com.solvedor.com.dialog.HomePermissionDialog;
import com.solvedor.com.service.retrofit.helper.HomeWebHelper;

public class HomeMessageHandler extends PushMessageHandler {

    private static HomeMessageHandler instance;

    private HomeMessageHandler() {
    }

    public static HomeMessageHandler getInstance() {
        if (instance == null) {
            instance = new HomeMessageHandler();
        }
        return instance;
    }

    @Override
    public void handlePush(int pushType, String message, JsonObject jobj) {
        switch (pushType) {
            case 21:
            case 31:
            case 53:
            case 54:
            case 85:
            case 95:
            case 96:
                showToast(message);
                break;

            case 22:
            case 51:
            case 52:
            case 87:
            case 88:
                BaseDialog.showAlertOkButton(activity, message, true, null);
                break;

            // Braces give each case its own scope for its locals. Both answers call the same web
            // helper, with true for accept and false for reject.
            case 30: {
                final int homeContactId = jobj.get("home_contact_id").getAsInt();
                HomePermissionDialog.showOptionsAlert(activity, message, new HomePermissionDialog.OptionsListener() {
                    @Override
                    public void onAccept() {
                        HomeWebHelper.acceptHomeInvitation(homeContactId, true);
                    }

                    @Override
                    public void onReject() {
                        HomeWebHelper.acceptHomeInvitation(homeContactId, false);
                    }
                });
                break;
            }
            case 50: {
                // Both trustee_id and home_id must be present in the payload; the dialog is given
                // no listener.
                final int homeTrusteeId = jobj.get("trustee_id").getAsInt();
                final int homeId = jobj.get("home_id").getAsInt();
                HomePermissionDialog dialog = new HomePermissionDialog();
                dialog.showAlert(activity, homeId, homeTrusteeId, message, null);
                break;
            }
            case 102:
                // The payload must carry a boolean enabled member, or this line throws.
                boolean enabled = jobj.get("enabled").getAsBoolean();
                new UserDao(activity).updateHomeUser(enabled);
                break;
        }

        if (pushUiListener != null) {
            pushUiListener.onPush(pushType, jobj, message);
        }
    }
}
