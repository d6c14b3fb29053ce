/*
 * Stores one localized message in table_localized_string under its string key, which is also the
 * primary key, so each key has at most one row.
 */
package com.solvedor.com.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "table_localized_string")
public class LocalizedString extends BaseDbModel {

    @SerializedName("key")
    @DatabaseField(columnName = "_id", id = true)
    private String key;

    @SerializedName("message")
    @DatabaseField(columnName = "message")
    private String message;

    public String getKey() {
        return key;
    }

    public String getMessage() {
        return message;
    }
}
