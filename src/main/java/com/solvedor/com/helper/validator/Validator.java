package com.solvedor.com.helper.validator;

import android.text.TextUtils;
import android.util.Patterns;

/**
 * Input checks shared by the validators and screens.
 */
public class Validator {

    private static final int PASSWORD_MIN_LENGTH = 8;

    public static boolean validatePassword(String password) {
        return password != null && password.length() >= PASSWORD_MIN_LENGTH;
    }

    public static boolean validateEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * A pin code is exactly 4 digits.
     */
    public static boolean validatePinCode(String pinCode) {
        return pinCode != null && pinCode.matches("\\d{4}");
    }
}
