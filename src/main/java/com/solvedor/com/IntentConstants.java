/*
 * Request codes for activity results; every value is distinct and below 0x8000, so each fits in
 * the lower 16 bits that support-library activities allow for request codes. Any new code must
 * differ from all of these so that results can still be told apart by code.
 */
package com.solvedor.com;

public final class IntentConstants {
    public static final int REQUEST_CODE_ALARM                   = 0x7FFE;
    public static final int REQUEST_CODE_JUST_CREATED_TRUSTEE    = 0x7FF7;
    public static final int REQUEST_CODE_HELP_ME_SELECT_TRUSTEE  = 0x7FF6;
    public static final int REQUEST_CODE_GET_PICTURE_FROM_STORAGE= 0x7FF5;
    public static final int REQUEST_CODE_TAKE_PICTURE            = 0x7FF4;
    public static final int REQUEST_CODE_CROP_PICTURE            = 0x7FF3;
    public static final int REQUEST_CODE_UPDATED_USER_AGREEMENT  = 0x7FF2;
    public static final int REQUEST_CODE_CHANGE_PHONE_NUMBER     = 0x7FF1;
    public static final int REQUEST_CODE_CHANGE_EMAIL            = 0x7FF0;
    public static final int REQUEST_FAM_ACTIVATION               = 0x7FEF;
    public static final int REQUEST_CODE_REMOVE_HOME             = 0x7FEE;
    public static final int REQUEST_CODE_RENAME_HOME             = 0x7FED;
    public static final int REQUEST_CODE_CHANGE_HOME_PIN_CODE    = 0x7FEC;
    public static final int REQUEST_CODE_CHANGE_HOME_LIMITS      = 0x7FEB;
    public static final int REQUEST_CODE_CHANGE_HOME_SENSITIVITY = 0x7FEA;
    public static final int REQUEST_CODE_SEND_SMS                = 0x7FE9;

    public static final int REQUEST_CODE_NEW_TRUSTEE = 0x7FF8;
    public static final int REQUEST_CODE_ADD_TRUSTEE = 0x7FFD;

    public static final int REQUEST_CODE_INVITE_FOLLOWERS = 0x7FFC;
    public static final int REQUEST_CODE_GPS_SETTINGS = 0x7FFB;
}
