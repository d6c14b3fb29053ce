/*
 * Name strings for the cached URL table, whose URL key reuses the inherited _id name.
 */
package com.solvedor.com.models.contract;

public class CachedUrlContract extends BaseContract {
    public static final String URL = ID;
    public static final String TABLE_NAME = "table_cached_url";
    public static final String URL_HASH = "url_hash";

    private CachedUrlContract() { }
}
