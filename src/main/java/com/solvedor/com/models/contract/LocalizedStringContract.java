/*
 * Name strings for the localized string table, where the string key reuses the inherited _id name.
 */
package com.solvedor.com.models.contract;

public class LocalizedStringContract extends BaseContract {
    public static final String TABLE_NAME = "table_localized_string";
    public static final String KEY = ID;
    public static final String MESSAGE = "message";

    private LocalizedStringContract() { }
}
