/*
 * Maps the JSON "token" key onto the impToken field, so the Java name differs from the wire name.
 * The getter and setter work on that field.
 */
package com.solvedor.com.service.retrofit.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Imp token response.
 */
public class ImpTokenResponse extends BaseResponse implements Serializable {

    @SerializedName("token")
    private String impToken;

    public String getImpToken() {
        return impToken;
    }

    public void setImpToken(String impToken) {
        this.impToken = impToken;
    }

}
