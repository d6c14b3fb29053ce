/*
 * Holds a status code read from "success", a nullable count from "remaining_sms" and a trustee
 * array from "result". getResponseResult returns the object itself, so it can be handled as a
 * ResponseWrapper.
 */
package com.solvedor.com.service.retrofit.response;

import com.google.gson.annotations.SerializedName;
import com.solvedor.com.models.Trustee;

import java.io.Serializable;

public class CancelAlarmResponse extends BaseResponse implements Serializable, ResponseWrapper<CancelAlarmResponse> {

    @SerializedName("success")
    private int codeResult;
    /**
     * This is a boxed Integer, so it stays null when the key is missing instead of reading as
     * zero.
     */
    @SerializedName("remaining_sms")
    private Integer remainingSms;
    @SerializedName("result")
    private Trustee[] trustees;

    @Override
    public int getCodeResult() {
        return codeResult;
    }

    public void setCodeResult(int codeResult) {
        this.codeResult = codeResult;
    }

    public Integer getRemainingSms() {
        return remainingSms;
    }

    public void setRemainingSms(Integer remainingSms) {
        this.remainingSms = remainingSms;
    }

    public Trustee[] getTrustees() {
        return trustees;
    }

    public void setTrustees(Trustee[] trustees) {
        this.trustees = trustees;
    }

    @Override
    public CancelAlarmResponse getResponseResult() {
        return this;
    }
}
