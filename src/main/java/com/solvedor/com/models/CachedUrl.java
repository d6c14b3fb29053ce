package com.solvedor.com.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A response cache entry: the hash key of a request URL and the hash of its last response.
 */
@DatabaseTable(tableName = "table_cached_url")
public class CachedUrl extends BaseDbModel {

    @DatabaseField(columnName = "_id", id = true)
    private String url;

    @DatabaseField(columnName = "url_hash")
    private String urlHash;

    public CachedUrl() {
    }

    public CachedUrl(String url, String urlHash) {
        this.url = url;
        this.urlHash = urlHash;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlHash() {
        return urlHash;
    }
}
