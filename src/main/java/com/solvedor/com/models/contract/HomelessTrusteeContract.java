/*
 * Name strings for the homeless trustee table; its name keys are f_name and l_name, not the
 * first_name and last_name that ContactContract uses.
 */
package com.solvedor.com.models.contract;

public final class HomelessTrusteeContract extends BaseContract {
    public static final String TABLE_NAME = "table_trustee_homeless";
    public static final String USER_ID = "user_id";
    public static final String PHONE = "phone";
    public static final String FNAME = "f_name";
    public static final String LNAME = "l_name";
    public static final String AVATAR = "avatar";
    public static final String REGISTERED_USER_ID = "registered_user_id";
    public static final String STATUS = "status";
    public static final String HAS_AVATAR = "has_avatar";

    private HomelessTrusteeContract() {
    }
}
