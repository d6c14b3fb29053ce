/*
 * Name strings for the MDU alarm apartment table and its alias, with home_id, number and status
 * keys.
 */
package com.solvedor.com.models.contract;

public class MduAlarmApartmentContract extends BaseContract {
    public static final String TABLE_NAME = "table_mdu_alarm_apartment";
    public static final String ALIAS_TABLE_NAME = "alias_table_mdu_alarm_apartment";
    public static final String HOME_ID = "home_id";
    public static final String NUMBER = "number";
    public static final String STATUS = "status";

    private MduAlarmApartmentContract() {
    }
}
