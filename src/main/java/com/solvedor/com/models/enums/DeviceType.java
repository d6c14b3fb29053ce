/*
 * Defines two device roles that Gson maps from "master" and "slave", and the same text is stored
 * as tag for manual lookup.
 */
package com.solvedor.com.models.enums;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public enum DeviceType implements Serializable {

    @SerializedName("master")
    MASTER("master"),
    @SerializedName("slave")
    SLAVE("slave");

    private final String tag;

    DeviceType(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Returns null when no tag matches, including for a null argument.
     */
    public static DeviceType getDeviceType(String tag) {
        for (DeviceType type : values()) {
            if (type.getTag().equals(tag)) {
                return type;
            }
        }
        return null;
    }

}
