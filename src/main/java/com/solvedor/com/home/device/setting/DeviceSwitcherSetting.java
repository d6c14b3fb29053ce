/*
 * Represents an on/off state of a smart device command as a Boolean setting: the command supplies
 * the starting value, and each setValue passes the new value back to it. The type is chosen by the
 * caller, and the class also carries a data-binding adapter for image views.
 */
package com.solvedor.com.home.device.setting;

import android.databinding.BindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.AppCompatImageView;

import com.solvedor.com.R;
import com.solvedor.com.helper.SmartDeviceHelper;
import com.solvedor.com.models.SmartDeviceCommand;

public class DeviceSwitcherSetting extends DeviceSetting<Boolean> {

    private final SmartDeviceCommand smartDeviceCommand;

    protected DeviceSwitcherSetting(@DeviceSetting.DeviceSettingType int type, boolean enabled,
                                    SmartDeviceCommand smartDeviceCommand) {
        super(type, null, null, enabled,
                SmartDeviceHelper.getSwitcherCommandValue(smartDeviceCommand));
        this.smartDeviceCommand = smartDeviceCommand;
    }

    @Override
    public void setValue(final Boolean value) {
        super.setValue(value);
        SmartDeviceHelper.setSwitcherCommandValue(smartDeviceCommand, value);
    }

    /**
     * Static data-binding adapter, so any layout that sets drawableSrcCompat on an
     * AppCompatImageView ends up here, not just switcher rows.
     */
    @BindingAdapter("drawableSrcCompat")
    public static void setDrawableSrcCompat(final AppCompatImageView imageView, final Drawable drawableSrcCompat) {
        imageView.setImageDrawable(drawableSrcCompat);
    }

    @Override
    public @LayoutRes int getLayoutId() {
        return R.layout.view_device_setting_switcher;
    }
}
