/*
 * Models one follow-me session both as parsed from the server by Gson and as a row of
 * table_follow_me cached through ORMLite. The related user, contact and last location are foreign
 * rows that ORMLite loads along with the session, while the location list, track details and
 * followers info live only in memory. The Avatar methods prefer the linked User and fall back to
 * the stored userName and userAvatar, so those two must be filled whenever no User is linked.
 */
package com.solvedor.com.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.solvedor.com.models.enums.FollowMeType;
import com.solvedor.com.models.interfaces.Avatar;

import java.io.Serializable;
import java.util.List;

import org.joda.time.DateTime;

/**
 * A follow-me session: one user shares the location with followers. The type says how it relates
 * to the current user and is set locally; it is stored as the ordinal, which the cursor loaders query.
 */
@DatabaseTable(tableName = "table_follow_me")
public class FollowMe extends BaseDbModel implements Serializable, Avatar {

    private static final long serialVersionUID = 1L;

    @SerializedName("id")
    @DatabaseField(columnName = "_id", id = true)
    private Integer id;

    /**
     * The enum is matched by position, so reordering or inserting FollowMeType constants changes
     * what existing rows and loader queries mean.
     */
    @DatabaseField(columnName = "type", dataType = DataType.ENUM_INTEGER)
    private FollowMeType type;

    /**
     * userId is not a column, so it is null on sessions read back from the database, and getUserId
     * then falls back to the linked user.
     */
    @SerializedName("user_id")
    private Integer userId;

    /**
     * Only the user's key is stored in user_id; foreignAutoRefresh reads the full User row each
     * time a FollowMe is loaded, and contact and lastLocation are loaded the same way.
     */
    @SerializedName("user")
    @DatabaseField(columnName = "user_id", foreign = true, foreignAutoRefresh = true)
    private User user;

    @SerializedName("contact")
    @DatabaseField(columnName = "contact_id", foreign = true, foreignAutoRefresh = true)
    private Contact contact;

    /**
     * userAvatar and userName have no SerializedName; they back fullName, getAvatarUrl and
     * hasAvatar whenever user is null.
     */
    @DatabaseField(columnName = "user_avatar")
    private String userAvatar;

    @DatabaseField(columnName = "user_name")
    private String userName;

    @SerializedName("message")
    @DatabaseField(columnName = "message")
    private String message;

    @SerializedName("full_photo")
    @DatabaseField(columnName = "full_photo")
    private String fullPhoto;

    @SerializedName("thumb")
    @DatabaseField(columnName = "thumb")
    private String thumb;

    @SerializedName("has_photo")
    @DatabaseField(columnName = "has_photo")
    private boolean hasPhoto;

    @SerializedName("empty")
    @DatabaseField(columnName = "empty")
    private boolean empty;

    @SerializedName("active")
    @DatabaseField(columnName = "active")
    private boolean active;

    @SerializedName("is_ignored")
    @DatabaseField(columnName = "is_ignored")
    private boolean ignored;

    @DatabaseField(columnName = "is_changed")
    private boolean changed;

    @SerializedName("latitude")
    @DatabaseField(columnName = "latitude")
    private Double latitude;

    @SerializedName("longitude")
    @DatabaseField(columnName = "longitude")
    private Double longitude;

    @SerializedName("last_location")
    @DatabaseField(columnName = "last_location_id", foreign = true, foreignAutoRefresh = true)
    private Location lastLocation;

    @SerializedName("created_at")
    @DatabaseField(columnName = "created_at")
    private DateTime createdAt;

    @SerializedName("updated_at")
    @DatabaseField(columnName = "updated_at")
    private DateTime updatedAt;

    @SerializedName("ended_at")
    @DatabaseField(columnName = "ended_at")
    private DateTime endedAt;

    /**
     * locations and trackMeDetails are not columns; they exist only on instances built from JSON
     * and are null after a database read.
     */
    @SerializedName("locations")
    private List<Location> locations;

    @SerializedName("track_me_details")
    private List<TrackMeDetail> trackMeDetails;

    // Filled by FollowMeDeserializer from "followers_info".
    private List<Contact> followersInfo;

    public Integer getId() {
        return id;
    }

    public FollowMeType getType() {
        return type;
    }

    public void setType(FollowMeType type) {
        this.type = type;
    }

    /**
     * Prefers the parsed user_id; when it is absent, as after a database load, it takes the id of
     * the linked User, and it returns null if neither is set.
     */
    public Integer getUserId() {
        return userId == null && user != null ? user.getId() : userId;
    }

    public User getUser() {
        return user;
    }

    public Contact getContact() {
        return contact;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String fullName() {
        // Falls back to the stored userName when no User row is linked, so a cached session can
        // still show a name.
        return user != null ? user.fullName() : userName;
    }

    @Override
    public String getAvatarUrl() {
        return user != null ? user.getAvatarUrl() : userAvatar;
    }

    @Override
    public boolean hasAvatar() {
        // Without a User, an avatar counts as present whenever userAvatar is non-null, even if it
        // is an empty string.
        return user != null ? user.hasAvatar() : userAvatar != null;
    }

    public String getMessage() {
        return message;
    }

    public String getFullPhoto() {
        return fullPhoto;
    }

    public void setFullPhoto(String fullPhoto) {
        this.fullPhoto = fullPhoto;
    }

    public String getThumb() {
        return thumb;
    }

    public boolean hasPhoto() {
        return hasPhoto;
    }

    public void setHasPhoto(boolean hasPhoto) {
        this.hasPhoto = hasPhoto;
    }

    public boolean isEmpty() {
        return empty;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isIgnored() {
        return ignored;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public Location getLastLocation() {
        return lastLocation;
    }

    public DateTime getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(DateTime createdAt) {
        this.createdAt = createdAt;
    }

    public DateTime getUpdatedAt() {
        return updatedAt;
    }

    public DateTime getEndedAt() {
        return endedAt;
    }

    public List<Location> getLocations() {
        return locations;
    }

    public List<TrackMeDetail> getTrackMeDetails() {
        return trackMeDetails;
    }

    public List<Contact> getFollowersInfo() {
        return followersInfo;
    }

    public void setFollowersInfo(List<Contact> followersInfo) {
        this.followersInfo = followersInfo;
    }
}
