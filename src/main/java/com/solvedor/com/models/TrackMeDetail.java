/*
 * Gson and ORMLite model in one class: each field maps both to a JSON key and to a column of
 * table_track_me_detail, and id is the primary key for both.
 */
package com.solvedor.com.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * One follower of a follow-me session and the state of the invitation.
 */
@DatabaseTable(tableName = "table_track_me_detail")
public class TrackMeDetail extends BaseDbModel implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("id")
    @DatabaseField(columnName = "_id", id = true)
    private Integer id;

    @SerializedName("follow_me_id")
    @DatabaseField(columnName = "follow_me_id")
    private Integer followMeId;

    /**
     * Stored in the table as the contact's id in contact_id; foreignAutoRefresh makes ORMLite load
     * the whole Contact when this row is read.
     */
    @SerializedName("contact")
    @DatabaseField(columnName = "contact_id", foreign = true, foreignAutoRefresh = true)
    private Contact contact;

    @SerializedName("status")
    @DatabaseField(columnName = "status")
    private String status;

    public Contact getContact() {
        return contact;
    }
}
