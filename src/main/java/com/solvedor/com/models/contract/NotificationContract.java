/*
 * Name strings for the notification table and its alias, with log type, action status, marked
 * flag, text keys and id keys for related records such as imp, contact, MDU, trustee, follow-me or
 * alarm.
 */
package com.solvedor.com.models.contract;

public final class NotificationContract extends BaseContract {
    public static final String TABLE_NAME = "table_notification";
    public static final String ALIAS_TABLE_NAME = "alias_table_notification";
    public static final String LOG_TYPE = "log_type";
    public static final String HOME_ID = "home_id";
    public static final String USER_ID = "user_id";
    public static final String CREATED_AT = "created_at";
    public static final String ACTION_STATUS = "action_status";
    public static final String MARKED = "marked";
    public static final String TITLE = "title";
    public static final String FULL_MESSAGE = "full_message";
    /**
     * Many id keys share plain strings with other contracts, for example mdu_id as in HomeContract
     * and follow_me_id as in ContactContract and LocationContract.
     */
    public static final String IMP_ID = "imp_id";
    public static final String CONTACT_ID = "contact_id";
    public static final String HOME_CONTACT_ID = "home_contact_id";
    public static final String MDU_ID = "mdu_id";
    public static final String MDU_ACTION_ID = "mdu_action_id";
    public static final String MDU_APARTMENT_ID = "mdu_apartment_id";
    public static final String FIRMWARE_ACCEPTANCE_ID = "firmware_acceptance_id";
    public static final String TRACK_ME_DETAIL_ID = "track_me_detail_id";
    public static final String TRUSTEE_ID = "trustee_id";
    public static final String FOLLOW_ME_ID = "follow_me_id";
    public static final String INFO = "info";

    /**
     * ALARM_ID is alarm_id, the same value as in ContactContract and LocationContract.
     */
    public static final String ALARM_ID = "alarm_id";
    public static final String ICON = "icon";


    private NotificationContract() {
    }
}
