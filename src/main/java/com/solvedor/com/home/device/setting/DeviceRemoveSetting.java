/*
 * Carries no value and takes its type from the caller, yet onClick always reports
 * DeviceSetting.REMOVE to the listener, whatever type was given.
 */
package com.solvedor.com.home.device.setting;

import android.support.annotation.LayoutRes;

import com.solvedor.com.R;

public class DeviceRemoveSetting extends DeviceSetting {

    protected DeviceRemoveSetting(final int type, final boolean enabled) {
        super(type, null, null, enabled, null);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onClick() {
        if (clickListener != null) {
            clickListener.onSettingClick(DeviceSetting.REMOVE, value);
        }
    }

    @Override
    public @LayoutRes int getLayoutId() {
        return R.layout.view_device_setting_remove;
    }
}
