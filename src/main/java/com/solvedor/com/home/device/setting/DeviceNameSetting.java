/*
 * Text setting of the NAME type holding a name value without title or subtitle, drawn with the
 * name layout.
 */
package com.solvedor.com.home.device.setting;

import android.support.annotation.LayoutRes;

import com.solvedor.com.R;

public class DeviceNameSetting extends DeviceSetting<String> {

    protected DeviceNameSetting(final boolean enabled, final String value) {
        super(NAME, null, null, enabled, value);
    }

    @Override
    public @LayoutRes int getLayoutId() {
        return R.layout.view_device_setting_name;
    }
}
