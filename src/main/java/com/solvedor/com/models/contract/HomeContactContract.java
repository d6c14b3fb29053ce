/*
 * Name strings for the home contact table and its keys, including contact_id, home_id, priority
 * and home_roles.
 */
package com.solvedor.com.models.contract;

public class HomeContactContract extends BaseContract {
    public static final String TABLE_NAME = "table_home_contact";
    public static final String CONTACT_ID = "contact_id";
    public static final String ACCEPTED = "accepted";
    public static final String PRIORITY = "priority";
    public static final String HOME_ID = "home_id";
    public static final String HOME_ROLES = "home_roles";
    /**
     * GROUP_TYPE_ID holds group_id while GROUP_ID holds group_type_id, so pick the constant by the
     * stored string.
     */
    public static final String GROUP_TYPE_ID = "group_id";
    public static final String IS_ALONE = "is_alone";

    public static final String GROUP_ID = "group_type_id";
}
