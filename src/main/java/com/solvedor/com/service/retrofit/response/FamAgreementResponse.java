/*
 * Wraps a "result" object that holds a URL and an agreement id, and reads both through null-safe
 * getters. It also keeps a homeId with its own getter and setter.
 */
package com.solvedor.com.service.retrofit.response;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FamAgreementResponse extends BaseResponse implements Serializable, ResponseWrapper<FamAgreementResponse> {

    @SerializedName("success")
    private int codeResult;
    @SerializedName("result")
    private ResponseResultWrapper result;
    private Integer homeId;

    @Override
    public int getCodeResult() {
        return codeResult;
    }

    /**
     * Returns null both when result is absent and when the id itself was missing.
     */
    public Integer getAgreementId() {
        if (result != null) {
            return result.agreementId;
        }
        return null;
    }

    public String getUrl() {
        if (result != null) {
            return result.url;
        }
        return null;
    }

    public Integer getHomeId() {
        return homeId;
    }

    public void setHomeId(Integer homeId) {
        this.homeId = homeId;
    }

    /**
     * True only when a result exists and its URL is neither null nor empty; an agreement id on its
     * own does not count.
     */
    public boolean hasAgreement() {
        return result != null && !TextUtils.isEmpty(result.url);
    }

    @Override
    public FamAgreementResponse getResponseResult() {
        return this;
    }

    private static class ResponseResultWrapper implements Serializable {
        @SerializedName("url")
        private String url;
        @SerializedName("agreement_id")
        private Integer agreementId;
    }
}
