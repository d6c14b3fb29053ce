/*
 * Name strings for the permission table, pairing a home_id and trustee_id with a permission_type
 * and a help_alarm key.
 */
package com.solvedor.com.models.contract;

public final class PermissionContract extends BaseContract {
    public static final String TABLE_NAME = "table_permission";
    public static final String HELP_ALARM = "help_alarm";
    public static final String HOME_ID = "home_id";
    public static final String TRUSTEE_ID = "trustee_id";
    public static final String PERMISSION_TYPE = "permission_type";

    private PermissionContract() {
    }
}
