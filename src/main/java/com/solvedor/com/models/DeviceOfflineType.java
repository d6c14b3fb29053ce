/*
 * Gson-mapped description of one reason a device is offline. Its texts are keys, not final text:
 * DashboardHome passes name and the descriptions to its localized-string lookup. getDefault builds
 * the "unknown" fallback set of keys once and keeps it in a static field.
 */
package com.solvedor.com.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DeviceOfflineType implements Serializable {

    @SerializedName("offline_type")
    public String offlineType;

    @SerializedName("name")
    public String name;

    @SerializedName("short_description")
    public String shortDescription;

    @SerializedName("long_description")
    public String longDescription;

    @SerializedName("toast_description")
    public String toastDescription;

    @SerializedName("details_description")
    public String homeDetailsDescription;

    private static DeviceOfflineType defaultOfflineType;

    /**
     * Returns the same object on every call, so writing to its public fields changes it for every
     * caller.
     */
    public static DeviceOfflineType getDefault() {
        if (defaultOfflineType == null) {
            defaultOfflineType = new DeviceOfflineType();
            defaultOfflineType.offlineType = "unknown";
            defaultOfflineType.name = "offline_type_unknown";
            defaultOfflineType.shortDescription = "offline_type_unknown_short_description";
            defaultOfflineType.longDescription = "offline_type_unknown_long_description";
            defaultOfflineType.toastDescription = "offline_type_unknown_toast_description";
            defaultOfflineType.homeDetailsDescription = "offline_type_unknown_hd_description";
        }
        return defaultOfflineType;
    }
}
