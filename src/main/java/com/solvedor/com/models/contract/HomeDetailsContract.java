/*
 * Name strings for the home details table; each key value carries the table_home_details_ prefix,
 * so these names stay distinct from the plain home_id and mdu_id used by other contracts.
 */
package com.solvedor.com.models.contract;

public class HomeDetailsContract extends BaseContract {
    public static final String TABLE_NAME = "table_home_details";
    public static final String HOME_ID = "table_home_details_home_id";
    public static final String LAST_NOTE_ID = "table_home_details_last_note_id";
    public static final String MDU_INVITES_ID = "table_home_details_mdu_invites_id";
    public static final String MDU_ID = "table_home_details_mdu_id";
    public static final String MDU_APARTMENT_ID = "table_home_details_mdu_apartment_id";

    private HomeDetailsContract() { }
}
