/*
 * Holds the analytics id returned for a registering user, parsed by Gson; it reads 0 when the JSON
 * has no analytics_id.
 */
package com.solvedor.com.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RegistrationUser implements Serializable {

    @SerializedName("analytics_id")
    private int analyticsId;

    public int getAnalyticsId() {
        return analyticsId;
    }
}
