/*
 * Read-only alarm model: Gson fills it from JSON by the SerializedName keys, and ORMLite maps it
 * to table_alarm.
 */
package com.solvedor.com.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import org.joda.time.DateTime;

/**
 * A help-me alarm raised by a user.
 */
@DatabaseTable(tableName = "table_alarm")
public class Alarm extends BaseDbModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The server id is the table's primary key.
     */
    @SerializedName("id")
    @DatabaseField(columnName = "_id", id = true)
    private Integer id;

    /**
     * Stored as a user_id foreign key; foreignAutoRefresh loads the full User whenever an alarm is
     * read.
     */
    @SerializedName("user")
    @DatabaseField(columnName = "user_id", foreign = true, foreignAutoRefresh = true)
    private User user;

    @SerializedName("created_at")
    @DatabaseField(columnName = "created_at")
    private DateTime createdAt;

    public Integer getId() {
        return id;
    }

    public User getUser() {
        return user;
    }

    public DateTime getCreatedAt() {
        return createdAt;
    }
}
