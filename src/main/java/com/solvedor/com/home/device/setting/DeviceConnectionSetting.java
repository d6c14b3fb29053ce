/*
 * Text setting of the CONNECTION type with a title, subtitle and value, drawn with the connection
 * layout; createConnectionSetting passes one string as both subtitle and value.
 */
package com.solvedor.com.home.device.setting;

import android.support.annotation.LayoutRes;

import com.solvedor.com.R;

public class DeviceConnectionSetting extends DeviceSetting<String> {

    public DeviceConnectionSetting(final String title, final String subtitle, final String value, final boolean enabled) {
        super(DeviceSetting.CONNECTION, title, subtitle, enabled, value);
    }

    @Override
    public @LayoutRes int getLayoutId() {
        return R.layout.view_device_setting_connection;
    }
}
