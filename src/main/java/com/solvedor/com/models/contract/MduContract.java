/*
 * Name strings for the MDU table and its alias, covering name and admin, address parts,
 * description, two avatar sizes, and fire and alarm central details.
 */
package com.solvedor.com.models.contract;

public final class MduContract extends BaseContract {
    public static final String TABLE_NAME = "table_mdu";
    public static final String ALIAS_TABLE_NAME = "alias_table_mdu";
    public static final String NAME = "name";
    public static final String ADMIN = "admin";
    public static final String CITY = "city";
    public static final String STREET = "street";
    public static final String NUMBER = "number";
    public static final String ZIP = "zip";
    public static final String COUNTRY = "country";
    public static final String DESCRIPTION = "description";
    public static final String AVATAR = "avatar";
    /**
     * AVATAR_2X maps to avatar_2x, while MduInviteContract.AVATAR_URL maps to avatar2x without the
     * underscore.
     */
    public static final String AVATAR_2X = "avatar_2x";
    public static final String FIRE_DEPARTMENT_PHONE = "fire_department_phone";
    public static final String FIRE_INSTRUCTIONS = "fire_instructions";
    /**
     * The value uses the singular fire_instruction_public_page.
     */
    public static final String FIRE_INSTRUCTIONS_PUBLIC_PAGE = "fire_instruction_public_page";
    public static final String ALARM_CENTRAL_SUBSCRIPTION = "alarm_central_subscription";

    private MduContract() {
    }
}
