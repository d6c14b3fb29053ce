/*
 * Holds one Trustee beside the BaseResponse fields, set and read through a plain getter and
 * setter.
 */
package com.solvedor.com.service.retrofit.response;

import com.solvedor.com.models.Trustee;

import java.io.Serializable;

public class TrusteeResponse extends BaseResponse implements Serializable {

    private Trustee trustee;

    public Trustee getTrustee() {
        return trustee;
    }

    public void setTrustee(Trustee trustee) {
        this.trustee = trustee;
    }

}
