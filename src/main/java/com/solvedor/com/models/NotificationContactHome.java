/*
 * Describes a home entry attached to a notification contact, read only by Gson, since it has no
 * ORMLite annotations. getTitle falls back to the home name when the title is empty. getSubtitle
 * builds its text on first use from the apartment number and the mdu name and keeps the result.
 */
package com.solvedor.com.models;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NotificationContactHome implements Serializable {

    /**
     * Puts the apartment number first, then a space and the mdu name. For example, "12" and
     * "Tower" give "12 Tower".
     */
    private static final String SUBTITLE_PATTERN = "%1$s %2$s";
    private static final String VALUE_FOR_EMPTY_SUB_TITLE = "";

    @SerializedName("id")
    private Integer id;
    @SerializedName("title")
    private String title;
    /**
     * null means the subtitle has not been worked out yet. A "subtitle" value present in the JSON
     * is used as it is.
     */
    @SerializedName("subtitle")
    private String subtitle = null;
    @SerializedName("mdu_apartment_id")
    private Integer mduApartmentId;
    @SerializedName("home_contacts_id")
    private Integer homeContactsId;
    @SerializedName("mdu_apartment_number")
    private String mduApartmentNumber;
    @SerializedName("mdu_name")
    private String mduName;
    @SerializedName("mdu_id")
    private Integer mduId;
    @SerializedName("subscription_title")
    private String subscriptionTitle;
    @SerializedName("home_name")
    private String homeName;


    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        // A null or empty title falls back to homeName, which may itself be null.
        return TextUtils.isEmpty(title) ? homeName : title;
    }

    public void setTitle(String title) {
        // Writing both fields means the fallback in getTitle returns the same value.
        this.title = title;
        this.homeName = title;
    }

    public Integer getMduApartmentId() {
        return mduApartmentId;
    }

    public void setMduApartmentId(Integer mduApartmentId) {
        this.mduApartmentId = mduApartmentId;
    }

    public Integer getHomeContactsId() {
        return homeContactsId;
    }

    public void setHomeContactsId(Integer homeContactsId) {
        this.homeContactsId = homeContactsId;
    }

    public String getMduApartmentNumber() {
        return mduApartmentNumber;
    }

    public void setMduApartmentNumber(String mduApartmentNumber) {
        this.mduApartmentNumber = mduApartmentNumber;
    }

    public String getMduName() {
        return mduName;
    }

    public void setMduName(String mduName) {
        this.mduName = mduName;
    }

    public Integer getMduId() {
        return mduId;
    }

    public void setMduId(Integer mduId) {
        this.mduId = mduId;
    }

    public String getSubscriptionTitle() {
        return subscriptionTitle;
    }

    public void setSubscriptionTitle(String subscriptionTitle) {
        this.subscriptionTitle = subscriptionTitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSubtitle() {
        // The result is cached. A later change to the apartment number or the mdu name does not
        // change it unless setSubtitle(null) clears it first.
        if(subtitle == null) {
            // Both parts are needed. With number "12" and a null name, the empty string is stored,
            // and because it is not null it is kept.
            if(TextUtils.isEmpty(mduApartmentNumber) || TextUtils.isEmpty(mduName)) {
                subtitle = VALUE_FOR_EMPTY_SUB_TITLE;
            } else {
                subtitle = String.format(SUBTITLE_PATTERN, mduApartmentNumber, mduName);
            }
        }
        return subtitle;
    }
}
