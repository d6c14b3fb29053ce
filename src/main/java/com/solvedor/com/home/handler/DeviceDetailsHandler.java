package com.solvedor.com.home.handler;

import android.support.annotation.DrawableRes;

import com.solvedor.com.home.device.DeviceProperty;
import com.solvedor.com.home.device.setting.DeviceSetting;

import java.util.List;

/**
 * Provides data to fill layout for device details screen
 */

public interface DeviceDetailsHandler extends DeviceSetting.OnDeviceSettingClickListener {

    /**
     * Sets listener to handle setting changes
     *
     * @param listener Listener to set
     */
    void setSettingClickListener(DeviceSetting.OnDeviceSettingClickListener listener);

    /**
     * Returns title of properties list
     *
     * @return Title of properties list
     */
    String getHeader();

    /**
     * Returns list of device properties
     *
     * @return List of device properties
     */
    List<DeviceProperty> getProperties();

    /**
     * Returns list of device's settings
     *
     * @return List of device's settings
     */
    List<DeviceSetting> getSettings();

    /**
     * Returns id of drawable resource with device's icon
     *
     * @return Id of drawable resource with device's icon
     */
    @DrawableRes
    int getDeviceIconId();

    /**
     * Returns concrete device's setting
     *
     * @param type Type of setting
     * @return Device's setting or null
     */
    DeviceSetting getDeviceSetting(int type);

    /**
     * Returns list of device's settings with requested types
     *
     * @param types Types of requested setting
     * @return List of device's settings
     */
    List<DeviceSetting> getDeviceSettings(int[] types);

    /**
     * Sets value for concrete setting
     *
     * @param settingType Type of setting
     * @param value       Value to set
     */
    <T> void setValue(int settingType, T value);
}
