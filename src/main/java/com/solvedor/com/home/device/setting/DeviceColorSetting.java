/*
 * Represents a device's HSV color as an observable setting backed by a smart device command. The
 * starting color comes from the command, and every setValue passes the new color back into that
 * same command. Clicks reach the listener under the COLOR type: a click on the whole row sends
 * null, and a child click sends the picked color.
 */
package com.solvedor.com.home.device.setting;

import android.support.annotation.LayoutRes;

import com.solvedor.com.R;
import com.solvedor.com.helper.SmartDeviceHelper;
import com.solvedor.com.home.models.ColorHSV;
import com.solvedor.com.models.SmartDeviceCommand;

public class DeviceColorSetting extends DeviceSetting<ColorHSV> {

    /**
     * The same command object that supplies the initial color; setValue hands each new color to it
     * through SmartDeviceHelper.
     */
    private final SmartDeviceCommand smartDeviceCommand;

    private final String smartDeviceSerialNumber;

    protected DeviceColorSetting(final String title, final boolean enabled,
                                 SmartDeviceCommand smartDeviceCommand, String smartDeviceSerialNumber) {
        // The initial color is read from the command, not from the title.
        super(COLOR, title, null, enabled, SmartDeviceHelper.getColorCommandValue(smartDeviceCommand));
        this.smartDeviceCommand = smartDeviceCommand;
        this.smartDeviceSerialNumber = smartDeviceSerialNumber;
    }

    @Override
    public void setValue(final ColorHSV hsvColor) {
        super.setValue(hsvColor);
        SmartDeviceHelper.setColorCommandValue(smartDeviceCommand, hsvColor);
    }

    @Override
    public void onClick() {
        if (clickListener != null) {
            // Sends null instead of the current color, unlike the base onClick.
            clickListener.onSettingClick(type, null);
        }
    }

    /**
     * Only reports the color; the stored value and the command stay unchanged unless the listener
     * calls setValue.
     */
    public void onChildClick(final ColorHSV color) {
        if (clickListener != null) {
            clickListener.onSettingClick(type, color);
        }
    }

    public String getSmartDeviceSerialNumber() {
        return smartDeviceSerialNumber;
    }

    @Override
    public @LayoutRes int getLayoutId() {
        return R.layout.view_device_setting_color;
    }
}
