/*
 * Supplies the shared half of a device details screen: static factories pick the gateway or smart
 * device subclass, the subclass builds its DeviceSetting list once on first use, and lookups by
 * type read from that cached list. Each subclass registers this handler as every setting's click
 * listener, so clicks reach onSettingClick and are forwarded to the listener set from outside.
 */
package com.solvedor.com.home.handler;

import com.solvedor.com.db.dao.LocalizedStringDao;
import com.solvedor.com.home.device.setting.DeviceSetting;
import com.solvedor.com.models.Gateway;
import com.solvedor.com.models.SmartDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Base implementation of {@link DeviceDetailsHandler}
 */

public abstract class BaseDeviceDetailsHandler implements DeviceDetailsHandler {

    public static DeviceDetailsHandler create(SmartDevice smartDevice, String gatewayName, boolean isChangingAvailable) {
        return new SmartDeviceDetailsHandler(smartDevice, gatewayName, isChangingAvailable);
    }

    public static DeviceDetailsHandler create(Gateway gateway, boolean isChangingAvailable) {
        return new GatewayDetailsHandler(gateway, isChangingAvailable);
    }

    private DeviceSetting.OnDeviceSettingClickListener listener;
    /**
     * Built lazily by getSettingList and kept for the handler's life; null until the first lookup.
     */
    private List<DeviceSetting> settingList;
    private final LocalizedStringDao appStrings = new LocalizedStringDao();
    protected final boolean isChangingAvailable;

    public BaseDeviceDetailsHandler(boolean isChangingAvailable) {
        this.isChangingAvailable = isChangingAvailable;
    }

    @Override
    public void setSettingClickListener(DeviceSetting.OnDeviceSettingClickListener listener) {
        this.listener = listener;
    }

    @Override
    public <V> void onSettingClick(int settingType, V value) {
        // With no listener set, clicks are dropped silently.
        if (listener != null) {
            listener.onSettingClick(settingType, value);
        }
    }

    @Override
    public DeviceSetting getDeviceSetting(int type) {
        // Returns the first setting whose type matches, or null when none does.
        for (DeviceSetting digitalSetting : getSettingList()) {
            if (digitalSetting.getType() == type) {
                return digitalSetting;
            }
        }
        return null;
    }

    @Override
    public List<DeviceSetting> getDeviceSettings(int[] types) {
        List<DeviceSetting> settings = new ArrayList<>();
        // Output follows the order of the created list, not of types, and the break adds each
        // setting at most once even if types repeats a value.
        for (DeviceSetting digitalSetting : getSettingList()) {
            for (int type : types) {
                if (digitalSetting.getType() == type) {
                    settings.add(digitalSetting);
                    break;
                }
            }
        }
        return settings;
    }

    @Override
    public <T> void setValue(int type, T value) {
        // The type must match a created setting, since getDeviceSetting returns null when none
        // matches.
        getDeviceSetting(type).setValue(value);
    }

    private List<DeviceSetting> getSettingList() {
        if (settingList == null) {
            settingList = createSettings();
        }
        return settingList;
    }

    protected abstract List<DeviceSetting> createSettings();

    protected String getAppString(String key) {
        return appStrings.getMessage(key);
    }
}
