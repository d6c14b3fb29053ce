/*
 * Name strings for the country table and its keys, such as prefix, phone_len and is_default,
 * alongside the inherited _id and sync_status.
 */
package com.solvedor.com.models.contract;

public class CountryContract extends BaseContract {
    public static final String TABLE_NAME = "table_country";
    public static final String TITLE = "title";
    public static final String PREFIX = "prefix";
    public static final String ICON_URL = "icon_url";
    public static final String IS_DEFAULT = "is_default";
    public static final String PHONE_LEN = "phone_len";
    public static final String LANGUAGE = "language";

    private CountryContract() { }
}
