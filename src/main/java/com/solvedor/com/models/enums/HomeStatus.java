/*
 * Three home enablement states, decoded either by Gson or by getHomeEnabledStatus from the same
 * tag text.
 */
package com.solvedor.com.models.enums;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

public enum HomeStatus {
    @SerializedName("enable_done")
    ENABLE_DONE("enable_done"),
    @SerializedName("enable_doing")
    ENABLE_DOIND("enable_doing"),
    @SerializedName("disable")
    DISABLE("disable");

    /**
     * Read only by the lookup below.
     */
    private final String tag;

    HomeStatus(String tag) {
        this.tag = tag;
    }

    @Nullable
    public static HomeStatus getHomeEnabledStatus(String statusTag) {
        // A null tag skips the scan and yields null, as does any unmatched text.
        if (statusTag != null) {
            for (HomeStatus status : values()) {
                if (status.tag.equals(statusTag)) {
                    return status;
                }
            }
        }
        return null;
    }
}
