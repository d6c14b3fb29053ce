/*
 * Reads a "result" object that carries the latest Android app version string and an upgrade flag.
 * The status comes from "success", and the object returns itself as its result.
 */
package com.solvedor.com.service.retrofit.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VersionUpdateResponse extends BaseResponse implements Serializable, ResponseWrapper<VersionUpdateResponse> {

    @SerializedName("success")
    private int codeResult;
    @SerializedName("result")
    private ResponseResultWrapper result;

    @Override
    public int getCodeResult() {
        return codeResult;
    }

    public void setCodeResult(int codeResult) {
        this.codeResult = codeResult;
    }

    /**
     * A missing result gives false. A missing "android_upgrade" key leaves the primitive at its
     * default of false, so absence never reads as an available update.
     */
    public boolean isUpdateAvailable() {
        return result != null && result.isUpdateAvailable;
    }

    /**
     * Returns null when result is missing, so callers must treat null as an unknown version.
     */
    public String getLatestVersion() {
        return result == null ? null : result.latestVersion;
    }

    @Override
    public VersionUpdateResponse getResponseResult() {
        return this;
    }

    private static class ResponseResultWrapper implements Serializable {
        @SerializedName("android_latest_app_version")
        private String latestVersion;
        @SerializedName("android_upgrade")
        private boolean isUpdateAvailable;
    }
}
