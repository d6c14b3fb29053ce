/*
 * One recorded position, stored in table_location by ORMLite and mapped from JSON by Gson, with
 * foreign links to a FollowMe and a FollowMeLocation row. Locations sort by creation time through
 * compareTo, and getCoordinates turns latitude and longitude into a maps LatLng, falling back to
 * 0,0. isEmpty and getCoordinates treat missing coordinates differently, as described at each.
 */
package com.solvedor.com.models;

import android.support.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import org.joda.time.DateTime;

/**
 * The Class Location defines the location of user.
 */
@DatabaseTable(tableName = "table_location")
public class Location extends BaseDbModel implements Comparable<Location>, Serializable{

    private static final long serialVersionUID = 1L;

    

    /**
     * generatedId = true lets ORMLite assign _id on insert, so it is null on a new instance that
     * has not been saved.
     */
    @Expose
    @DatabaseField(columnName = "_id", generatedId = true)
    private Integer id;
    
    @Expose
    @DatabaseField(columnName = "user_id")
    private Integer userId;

    /**
     * As foreign fields, only the referenced row's id goes into follow_me_id_foreign or
     * follow_me_location_id; followMeId below is a separate plain column filled from the JSON key
     * follow_me_id.
     */
    @Expose
    @DatabaseField(columnName = "follow_me_id_foreign", foreign = true)
    private FollowMe followMe;

    @Expose
    @DatabaseField(columnName = "follow_me_location_id", foreign = true)
    private FollowMeLocation followMeLocation;
    
    @SerializedName("follow_me_id")
    @DatabaseField(columnName = "follow_me_id")
    private Integer followMeId;
    
    @SerializedName("alarm_id")
    @DatabaseField(columnName = "alarm_id")
    private Integer alarmId;
    
    @SerializedName("accuracy")
    @DatabaseField(columnName = "accuracy")
    private Float accuracy;
    
    /**
     * Written by both setBattery and setBatteryLevel, which have the same effect.
     */
    @SerializedName("battery")
    @DatabaseField(columnName = "battery")
    private Float battery;

    @SerializedName("latitude")
    @DatabaseField(columnName = "latitude")
    private Double latitude;
    
    @SerializedName("longitude")
    @DatabaseField(columnName = "longitude")
    private Double longitude;

    @SerializedName("created_at")
    @DatabaseField(columnName = "created_at")
    private DateTime createdAt;

    /**
     * Gets the id.
     *
     * @return the id
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * Gets the userId.
     *
     * @return the userId
     */
    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    /**
     * Gets the followMeId.
     *
     * @return the followMeId
     */
    public Integer getFollowMeId() {
        return followMeId;
    }

    public void setFollowMeId(Integer followMeId) {
        this.followMeId = followMeId;
    }

    /**
     * Gets the alarmId.
     *
     * @return the alarmId
     */
    public Integer getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(Integer alarmId) {
        this.alarmId = alarmId;
    }

    /**
     * Gets the accuracy.
     *
     * @return the accuracy
     */
    public Float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(Float accuracy) {
        this.accuracy = accuracy;
    }

    /**
     * Gets the battery.
     *
     * @return the battery
     */
    public Float getBattery() {
        return battery;
    }

    public void setBatteryLevel(Float batteryLevel) {
        this.battery = batteryLevel;
    }

    /**
     * Gets the latitude.
     *
     * @return the latitude
     */
    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    /**
     * Gets the longitude.
     *
     * @return the longitude
     */
    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public DateTime getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(DateTime createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * Orders by createdAt, earliest first; both this Location and the other need a non-null
     * createdAt, or the call throws NullPointerException.
     */
    @Override
    public int compareTo(@NonNull Location another) {
        return createdAt.compareTo(another.getCreatedAt());
    }


    public void setBattery(Float battery) {
        this.battery = battery;
    }

    public FollowMe getFollowMe() {
        return followMe;
    }

    public void setFollowMe(FollowMe followMe) {
        this.followMe = followMe;
    }

    public FollowMeLocation getFollowMeLocation() {
        return followMeLocation;
    }

    public void setFollowMeLocation(FollowMeLocation followMeLocation) {
        this.followMeLocation = followMeLocation;
    }

    /**
     * True only when both coordinates are present and exactly zero; a Location with a null
     * latitude or longitude is not empty here, although getCoordinates gives 0,0 for it.
     */
    public boolean isEmpty() {
        return latitude != null && latitude == 0f &&
                longitude != null && longitude == 0f;
    }

    /**
     * Either coordinate being null yields LatLng(0, 0) rather than null, so callers always get an
     * object back.
     */
    public LatLng getCoordinates() {
        if (latitude != null && longitude != null) {
            return new LatLng(latitude, longitude);
        } else {
            return new LatLng(0d, 0d);
        }
    }
}
