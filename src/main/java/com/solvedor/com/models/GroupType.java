/*
 * Maps one contact type from the app config into table_group_type, keyed by the server id, and
 * exposes its id and cohabitant flag. The flag reads false when the JSON omits is_cohabitant,
 * because Gson leaves an absent primitive at its zero value.
 */
package com.solvedor.com.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A home contact type (app_config.contact_types).
 */
@DatabaseTable(tableName = "table_group_type")
public class GroupType extends BaseDbModel implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("id")
    @DatabaseField(columnName = "_id", id = true)
    private Integer id;

    @SerializedName("title")
    @DatabaseField(columnName = "title")
    private String title;

    @SerializedName("is_cohabitant")
    @DatabaseField(columnName = "is_cohabitant")
    private boolean isCohabitant;

    public Integer getId() {
        return id;
    }

    public boolean isCohabitant() {
        return isCohabitant;
    }
}
