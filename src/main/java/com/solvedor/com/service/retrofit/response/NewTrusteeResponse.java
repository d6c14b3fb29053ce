package com.solvedor.com.service.retrofit.response;

import com.solvedor.com.models.Trustee;

import java.util.ArrayList;

/**
 * Wraps the trustees a request returned. The getter may return null.
 */
public class NewTrusteeResponse extends BaseResponse {

    private ArrayList<Trustee> trustees;

    public ArrayList<Trustee> getTrustees() {
        return trustees;
    }

    public void setTrustees(ArrayList<Trustee> trustees) {
        this.trustees = trustees;
    }
}
