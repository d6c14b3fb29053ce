/*
 * Maps an AuthUser.Type to a title and a message string for an info dialog, chosen once in the
 * constructor and only read afterwards.
 */
package com.solvedor.com.auth;

public class AuthUserDataDialogInfo {
    private final String infoDialogTitle;

    private final String infoDialogMessage;

    /**
     * Passing null throws NullPointerException, because a switch on an enum dereferences its
     * value.
     */
    public AuthUserDataDialogInfo(AuthUser.Type authUserType) {
        switch (authUserType) {
            case ADMIN:
                infoDialogTitle = "auth_user_data_info_dialog_title_mdu_admin";
                infoDialogMessage = "auth_user_data_info_dialog_descr_mdu_admin";
                break;
            case INVITATION:
                infoDialogTitle = "auth_user_data_info_dialog_title_invitation";
                infoDialogMessage = "auth_user_data_info_dialog_descr_invitation";
                break;
            case APARTMENT:
                infoDialogTitle = "auth_user_data_info_dialog_title_mdu";
                infoDialogMessage = "auth_user_data_info_dialog_descr_mdu";
                break;
            // Any type without its own case gets empty strings for both fields, never null.
            default:
                infoDialogTitle = "";
                infoDialogMessage = "";
                break;
        }
    }

    public String getInfoDialogTitle() {
        return infoDialogTitle;
    }

    public String getInfoDialogMessage() {
        return infoDialogMessage;
    }
}
