/*
 * Groups the Location rows of one follow-me session under a locally generated id in
 * table_follow_me_location. Each Location row points back here through its followMeLocation field,
 * and eager loading fills locations with all of those rows whenever this row is read.
 */
package com.solvedor.com.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Collection;

/**
 * The track of one follow-me session.
 */
@DatabaseTable(tableName = "table_follow_me_location")
public class FollowMeLocation extends BaseDbModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * generatedId lets the database assign this key; it has no JSON name.
     */
    @DatabaseField(columnName = "_id", generatedId = true)
    private Integer id;

    @SerializedName("follow_me_id")
    @DatabaseField(columnName = "follow_me_id")
    private Integer followMeId;

    @SerializedName("locations")
    @ForeignCollectionField(eager = true, foreignFieldName = "followMeLocation")
    private Collection<Location> locations;

    public Integer getFollowMeId() {
        return followMeId;
    }

    public Collection<Location> getLocations() {
        return locations;
    }
}
