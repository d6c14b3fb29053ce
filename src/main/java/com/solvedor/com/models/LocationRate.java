package com.solvedor.com.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The Class LocationRate describes location update rate object.
 */
public class LocationRate implements Serializable {

    private static final long serialVersionUID = 1L;
    
    /**
     * JSON "interval" maps to updateInterval and "battery" to batteryLevel. Both are boxed and
     * stay null when the key is absent.
     */
    @SerializedName("interval")
    private Integer updateInterval;
    
    @SerializedName("battery")
    private Double batteryLevel;

    /**
     * Gets the updateInterval.
     *
     * @return the updateInterval
     */
    public Integer getUpdateInterval() {
        return updateInterval;
    }

    public void setUpdateInterval(Integer updateInterval) {
        this.updateInterval = updateInterval;
    }

    /**
     * Gets the batteryLevel.
     *
     * @return the batteryLevel
     */
    public Double getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(Double batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

}
