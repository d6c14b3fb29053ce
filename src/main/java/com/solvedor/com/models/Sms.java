/*
 * Gson model that holds the link read from the JSON key "url".
 */
package com.solvedor.com.models;

import com.google.gson.annotations.SerializedName;

public class Sms {

    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }
}
