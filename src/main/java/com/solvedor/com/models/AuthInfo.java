/*
 * Write-only container: the sign-up screens fill it through setters one value at a time, and Gson
 * writes the fields under the snake_case keys of their SerializedName annotations.
 */
package com.solvedor.com.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Sign-up data gathered over the sign-up screens; sent as the "user" object of /api/signup.
 */
public class AuthInfo implements Serializable {

    /**
     * Strings left unset stay null and, under Gson's default settings, are left out of the JSON.
     */
    @SerializedName("phone")
    private String phone;

    /**
     * The SMS code goes out under the key code.
     */
    @SerializedName("code")
    private String smsCode;

    @SerializedName("f_name")
    private String firstName;

    @SerializedName("l_name")
    private String lastName;

    @SerializedName("email")
    private String email;

    @SerializedName("password")
    private String password;

    @SerializedName("device_type")
    private String deviceType;

    @SerializedName("device_token")
    private String deviceToken;

    /**
     * Primitive doubles are always written; an unset position goes out as 0.0, not as a missing
     * key.
     */
    @SerializedName("latitude")
    private double latitude;

    @SerializedName("longitude")
    private double longitude;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
