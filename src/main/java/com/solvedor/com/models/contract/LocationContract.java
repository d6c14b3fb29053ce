/*
 * Name strings for the location table: user and alarm links, coordinates, accuracy, battery and
 * creation time.
 */
package com.solvedor.com.models.contract;

public final class LocationContract extends BaseContract {
    public static final String TABLE_NAME = "table_location";
    public static final String USER_ID = "user_id";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    public static final String ALARM_ID = "alarm_id";
    public static final String CREATED_AT = "created_at";
    public static final String ACCURACY = "accuracy";
    /**
     * Three follow-me keys exist side by side: follow_me_id, follow_me_location_id and
     * follow_me_id_foreign.
     */
    public static final String FOLLOW_ME_ID = "follow_me_id";
    public static final String FOLLOW_ME_LOCATION_ID = "follow_me_location_id";
    public static final String FOLLOW_ME_ID_FOREIGN = "follow_me_id_foreign";
    public static final String BATTERY = "battery";

    private LocationContract() {
    }
}
