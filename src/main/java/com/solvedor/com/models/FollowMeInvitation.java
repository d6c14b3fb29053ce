package com.solvedor.com.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An invitation to follow the user's session; status is e.g. "pending" or "accepted".
 */
public class FollowMeInvitation implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("contact")
    private Contact contact;

    @SerializedName("status")
    private String status;

    public Contact getContact() {
        return contact;
    }

    public String getStatus() {
        return status;
    }
}
