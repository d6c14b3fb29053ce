/*
 * Splits trustees into two lists read from "my_trustees" and "pending", with the status taken from
 * "success". getResponseResult returns the object itself, so it serves as its own payload.
 */
package com.solvedor.com.service.retrofit.response;

import com.google.gson.annotations.SerializedName;
import com.solvedor.com.models.Trustee;

import java.io.Serializable;
import java.util.List;

public class TrusteesResponse extends BaseResponse implements Serializable, ResponseWrapper<TrusteesResponse> {

    @SerializedName("success")
    private int codeResult;
    @SerializedName("my_trustees")
    private List<Trustee> myTrustees;
    @SerializedName("pending")
    private List<Trustee> pendingTrustees;

    /**
     * Returns the stored list as-is, which is null when the key was absent, so callers must check
     * it before iterating.
     */
    public List<Trustee> getMyTrustees() {
        return myTrustees;
    }

    public void setMyTrustees(List<Trustee> myTrustees) {
        this.myTrustees = myTrustees;
    }

    public List<Trustee> getPendingTrustees() {
        return pendingTrustees;
    }

    public void setPendingTrustees(List<Trustee> pendingTrustees) {
        this.pendingTrustees = pendingTrustees;
    }

    public void setCodeResult(int codeResult) {
        this.codeResult = codeResult;
    }

    @Override
    public int getCodeResult() {
        return codeResult;
    }

    @Override
    public TrusteesResponse getResponseResult() {
        return this;
    }

}
