/*
 * Constant name strings for the contact table, an alias of it and its keys, kept in a final class
 * with a private constructor so it is only used through its static fields.
 */
package com.solvedor.com.models.contract;

public final class ContactContract extends BaseContract {
    public static final String TABLE_NAME = "table_contact";
    public static final String ALIAS_TABLE_NAME = "alias_table_contact";
    public static final String LOCAL_ID = "local_id";
    public static final String ALIAS_ID = "alias_id";
    public static final String ALIAS_AVATAR = "alias_avatar";
    public static final String AVATAR = "avatar";
    public static final String PHONE = "phone";
    public static final String USER_ID = "user_id";
    /**
     * Qualified as table_contact.user_id so it stays unambiguous in a query that also reads
     * FollowMeContract or LocationContract, which use the same user_id string.
     */
    public static final String USER_ID_TABLE = TABLE_NAME + "." + USER_ID;
    public static final String FIRST_NAME = "first_name";
    /**
     * Same table-qualified pattern: FIRST_NAME_TABLE is table_contact.first_name and
     * FULL_NAME_TABLE is table_contact.full_name.
     */
    public static final String FIRST_NAME_TABLE = TABLE_NAME + "." + FIRST_NAME;
    public static final String LAST_NAME = "last_name";
    public static final String FULL_NAME = "full_name";
    public static final String FULL_NAME_TABLE = TABLE_NAME + "." + FULL_NAME;
    public static final String ALIAS_FULL_NAME = "alias_full_name";
    public static final String EMAIL = "email";

    public static final String IS_CHOSEN = "is_chosen";
    public static final String FB_ID = "fb_id";
    public static final String FB_AUTH_TOKEN = "fb_auth_token";
    public static final String BIRTHDAY = "birthday";
    public static final String HAS_AVATAR = "has_avatar";
    /**
     * FOLLOW_ME_ID_FOREIGN has the same follow_me_id_foreign value as in FollowMeContract and
     * LocationContract.
     */
    public static final String FOLLOW_ME_ID = "follow_me_id";
    public static final String FOLLOW_ME_ID_FOREIGN = "follow_me_id_foreign";
    public static final String ALARM_ID = "alarm_id";
    public static final String REGISTERED_USER_ID = "registered_user_id";
    public static final String DELAY_ALARM_TIME = "delay_alarm_time";
    /**
     * URL here is the string url, unlike CachedUrlContract.URL, which equals the inherited _id.
     */
    public static final String URL = "url";


    public static final String CONTACT_COLOR = "contact_color";
    public static final String APARTMENT = "apartment";
    public static final String AGE_CATEGORY = "age_category";
    public static final String IS_LOCKED = "is_locked";
    public static final String STATUS = "status";

    private ContactContract() {
    }
}
