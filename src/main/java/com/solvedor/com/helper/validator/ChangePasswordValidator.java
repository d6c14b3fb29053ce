/*
 * Static checks for a password change that return an int code instead of throwing. Checks run in a
 * fixed order and the first failure wins, so one call reports only one problem. There are two code
 * families: RESULT_* comes from the validate overloads and VALIDATION_ERROR_* comes from
 * validateInputPassword. Their values overlap (0 is both RESULT_OK and VALIDATION_ERROR_EMPTY), so
 * callers must compare against the family of the method they called.
 */
package com.solvedor.com.helper.validator;

import android.text.TextUtils;

public class ChangePasswordValidator extends Validator {

    public static final int RESULT_OK = 0;
    public static final int RESULT_PASSWORDS_NOT_MATCH = 1;
    public static final int RESULT_PASSWORDS_CURRENT_SHOT = 2;
    public static final int RESULT_PASSWORDS_NEW_SHOT = 3;
    public static final int RESULT_PASSWORDS_CURRENT_EMPTY = 4;
    public static final int RESULT_PASSWORDS_NEW_EMPTY = 5;


    /**
     * @return int error code
     */
    public static int validate(String newPassword, String confirmationPassword) {
        // The checks run as empty, then validatePassword, then match. A new password "" with
        // confirmation "" gives RESULT_PASSWORDS_NEW_EMPTY, not OK.
        if (TextUtils.isEmpty(newPassword))
            return RESULT_PASSWORDS_NEW_EMPTY;

        if (!validatePassword(newPassword))
            return RESULT_PASSWORDS_NEW_SHOT;

        // newPassword is non-null here because the empty check already returned. The comparison is
        // case-sensitive, and a null confirmation gives NOT_MATCH.
        if (!newPassword.equals(confirmationPassword))
            return RESULT_PASSWORDS_NOT_MATCH;

        return RESULT_OK;
    }

    /**
     * @return int error code
     */
    public static int validate(String currentPassword, String newPassword, String confirmationPassword) {

        // The current password is checked fully first, so a bad current password hides any problem
        // with the new one.
        if (TextUtils.isEmpty(currentPassword))
            return RESULT_PASSWORDS_CURRENT_EMPTY;

        if (!validatePassword(currentPassword))
            return RESULT_PASSWORDS_CURRENT_SHOT;

        if (TextUtils.isEmpty(newPassword))
            return RESULT_PASSWORDS_NEW_EMPTY;

        if (!validatePassword(newPassword))
            return RESULT_PASSWORDS_NEW_SHOT;

        if (!newPassword.equals(confirmationPassword))
            return RESULT_PASSWORDS_NOT_MATCH;

        return RESULT_OK;
    }

    public static final int VALIDATION_ERROR_EMPTY = 0;
    public static final int VALIDATION_ERROR_SHORT = 1;
    public static final int VALIDATION_ERROR_NO = -1;

    /**
     * This check is separate from validatePassword. Length counts UTF-16 chars: "1234567" gives
     * SHORT and "12345678" gives NO (-1).
     */
    public static int validateInputPassword(String password) {
        if (TextUtils.isEmpty(password))
            return VALIDATION_ERROR_EMPTY;

        if (password.length() < 8)
            return VALIDATION_ERROR_SHORT;

        return VALIDATION_ERROR_NO;
    }


    /**
     * These continue the VALIDATION_ERROR_ numbering after SHORT, so all five values in that
     * family are distinct.
     */
    public static final int VALIDATION_ERROR_MATCH = 2;
    public static final int VALIDATION_ERROR_WRONG_CURRENT = 3;
    public static final int VALIDATION_ERROR_CONNECTION_ERROR = 4;
}
