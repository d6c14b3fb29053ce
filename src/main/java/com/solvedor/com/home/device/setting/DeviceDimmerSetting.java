/*
 * Keeps an Integer level of a smart device command as a setting with no title or subtitle. The
 * level is read from the command at creation and written back on each setValue.
 */
package com.solvedor.com.home.device.setting;

import android.databinding.ObservableField;
import android.support.annotation.LayoutRes;

import com.solvedor.com.helper.SmartDeviceHelper;
import com.solvedor.com.models.SmartDeviceCommand;

public class DeviceDimmerSetting extends DeviceSetting<Integer> {

    private final SmartDeviceCommand smartDeviceCommand;

    protected DeviceDimmerSetting (final boolean enabled, SmartDeviceCommand smartDeviceCommand) {
        super(DIMMER, null, null, enabled,
                SmartDeviceHelper.getDimmerCommandValue(smartDeviceCommand));
        this.smartDeviceCommand = smartDeviceCommand;
    }

    @Override
    public void setValue(final Integer value) {
        super.setValue(value);
        SmartDeviceHelper.setDimmerCommandValue(smartDeviceCommand, value);
    }

    @Override
    public ObservableField<Integer> getValue() {
        // Swaps a null value for 0 in the observable, which notifies its observers, but does not
        // pass the 0 on to the command.
        if (value.get() == null) {
            value.set(0);
        }

        return super.getValue();
    }

    @Override
    public @LayoutRes int getLayoutId() {
        return 0;
    }
}
