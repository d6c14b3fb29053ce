/*
 * Gson model of a home invitation from the server. The adapter keeps only invitations whose
 * accepted flag is true and turns them into home cards.
 */
package com.solvedor.com.sftynow;

import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;

public class SftyNowHome {

    @SerializedName("id")
    private int id;
    @SerializedName("home_id")
    private int homeId;
    @SerializedName("mdu_apartment_id")
    private int mduApartmentId;
    @SerializedName("accepted")
    private boolean isAccepted;
    /**
     * Filled from the on_dashboard key, not from a key named after the field.
     */
    @SerializedName("on_dashboard")
    private boolean isAvailable;
    @SerializedName("home_title")
    private String homeName;
    @SerializedName("created_at")
    private DateTime createdAt;

    public int getId() {
        return id;
    }

    public int getHomeId() {
        return homeId;
    }

    public int getMduApartmentId() {
        return mduApartmentId;
    }

    public boolean isAccepted() {
        return isAccepted;
    }

    public boolean isAvailable() {
        return isAvailable;
    }

    public String getHomeName() {
        return homeName;
    }

    public DateTime getCreatedAt() {
        return createdAt;
    }

}
