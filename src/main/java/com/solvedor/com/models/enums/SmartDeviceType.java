/*
 * Smart device kinds decoded by Gson from display-style names, each paired with an icon drawable.
 */
package com.solvedor.com.models.enums;

import android.support.annotation.DrawableRes;

import com.google.gson.annotations.SerializedName;
import com.solvedor.com.R;

import java.io.Serializable;

public enum SmartDeviceType implements Serializable {

    /**
     * Gson names must match exactly, spaces and case included, as in "Door lock" against "Light
     * Bulb", and a name that matches none of them maps to no constant here.
     */
    @SerializedName("Sensor")
    SENSOR(R.drawable.ic_smart_device_motion_detector),
    @SerializedName("Light Bulb")
    LIGHT_BULB(R.drawable.ic_smart_device_light_bulb),
    @SerializedName("Door lock")
    DOOR_LOCK(R.drawable.ic_smart_device_door_locked),
    @SerializedName("Magnet")
    MAGNET(R.drawable.ic_smart_device_magnet_contact),
    @SerializedName("Motion Detector")
    MOTION_DETECTOR(R.drawable.ic_smart_device_motion_detector),
    @SerializedName("Leak Detector")
    LEAK_DETECTOR(R.drawable.ic_smart_device_leak_detector),
    @SerializedName("Smoke Detector")
    SMOKE_DETECTOR(R.drawable.ic_smart_device_smoke_detector),
    @SerializedName("Outlet")
    OUTLET(R.drawable.ic_smart_device_outlet),
    @SerializedName("CO detector")
    CO_DETECTOR(R.drawable.ic_smart_device_co_detector);

    /**
     * SENSOR and MOTION_DETECTOR share one drawable, so the icon alone cannot tell them apart.
     */
    @DrawableRes
    private final int iconId;

    SmartDeviceType(@DrawableRes int iconId) {
        this.iconId = iconId;
    }

    public int getIconId() {
        return iconId;
    }

}
