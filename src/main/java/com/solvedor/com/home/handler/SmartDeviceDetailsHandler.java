/*
 * Fills the smart device details screen from a SmartDevice and the name of the gateway it connects
 * through. Properties are built once from the device and labelled through getAppString.
 * createSettings, called once by the base class, makes network, remove and name settings, then one
 * setting per supported command. Each setting reports clicks to this handler, which forwards them
 * to the outside listener. getSettings shows only the network and color entries, while the rest
 * stay reachable by type.
 */
package com.solvedor.com.home.handler;

import com.solvedor.com.R;
import com.solvedor.com.home.device.DeviceProperty;
import com.solvedor.com.home.device.setting.DeviceSetting;
import com.solvedor.com.models.SmartDevice;
import com.solvedor.com.models.SmartDeviceCommand;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of {@link DeviceDetailsHandler} for smart device details screen
 */

public class SmartDeviceDetailsHandler extends BaseDeviceDetailsHandler {
    /**
     * Label keys in the order getProperties uses them: indexes 0 to 5 map to firmware, serial
     * number, vendor, model, install date and installer.
     */
    private static final String[] PROPERTY_NAMES = {
            "sdd_firmware",
            "sdd_serial_number",
            "sdd_vendor",
            "sdd_model",
            "sdd_installed_at",
            "sdd_installed_by",
    };

    private final SmartDevice smartDevice;
    /**
     * Shown as the value of the network setting.
     */
    private final String gatewayName;

    private List<DeviceProperty> properties;

    public SmartDeviceDetailsHandler(SmartDevice smartDevice, String gatewayName, boolean isChangingAvailable) {
        super(isChangingAvailable);
        this.smartDevice = smartDevice;
        this.gatewayName = gatewayName;
    }

    @Override
    public int getDeviceIconId() {
        // Devices without a product type fall back to the gateway icon.
        if (smartDevice.getProductType() != null) {
            return smartDevice.getProductType().getIconId();
        }
        return R.drawable.ic_smart_device_gateway;
    }

    @Override
    public String getHeader() {
        return getAppString("smart_device_details");
    }

    @Override
    public List<DeviceProperty> getProperties() {
        // Built on the first call and reused, so the values reflect the device at that moment.
        if (properties == null) {
            properties = new ArrayList<>();
            properties.add(new DeviceProperty(getAppString(PROPERTY_NAMES[0]), getFirmware()));
            properties.add(new DeviceProperty(getAppString(PROPERTY_NAMES[1]), getSerialNumber()));
            properties.add(new DeviceProperty(getAppString(PROPERTY_NAMES[2]), getVendor()));
            properties.add(new DeviceProperty(getAppString(PROPERTY_NAMES[3]), getModel()));
            properties.add(new DeviceProperty(getAppString(PROPERTY_NAMES[4]), getInstalledAt()));
            properties.add(new DeviceProperty(getAppString(PROPERTY_NAMES[5]), getInstalledBy()));
        }

        return properties;
    }

    @Override
    public List<DeviceSetting> getSettings() {
        // Only CONNECTION and COLOR settings are returned. They come in creation order, not in
        // the order of this array.
        return getDeviceSettings(new int[]{DeviceSetting.CONNECTION, DeviceSetting.COLOR});
    }

    @Override
    protected List<DeviceSetting> createSettings() {
        List<DeviceSetting> settings = new ArrayList<>();

        // NETWORK
        DeviceSetting deviceSetting = DeviceSetting.createConnectionSetting(getAppString("sdd_network_name"), getConnection(), true);
        // Every setting added here gets this handler as its listener, so its clicks pass through
        // onSettingClick.
        deviceSetting.setClickListener(this);
        settings.add(deviceSetting);

        // DELETE
        deviceSetting = DeviceSetting.createRemoveSetting(DeviceSetting.PRIMARY_FUNCTION, isChangingAvailable);
        deviceSetting.setClickListener(this);
        settings.add(deviceSetting);

        // CHANGE NAME
        deviceSetting = DeviceSetting.createNameSetting(isChangingAvailable, smartDevice.getName());
        deviceSetting.setClickListener(this);
        settings.add(deviceSetting);

        // COMMANDS
        if (smartDevice != null && smartDevice.getCommands() != null) {
            // Commands are matched by exact name, and any name other than on_off, dimmer or color
            // adds no setting. Settings follow the command list order, so two on_off commands give
            // two switchers.
            for (SmartDeviceCommand command : smartDevice.getCommands()) {
                switch (command.getCommand()) {
                    case "on_off":
                        deviceSetting = DeviceSetting.createSwitcherSetting(DeviceSetting.SECONDARY_FUNCTION, isChangingAvailable, command);
                        deviceSetting.setClickListener(this);
                        settings.add(deviceSetting);
                        break;
                    case "dimmer":
                        deviceSetting = DeviceSetting.createDimmerSetting(isChangingAvailable, command);
                        deviceSetting.setClickListener(this);
                        settings.add(deviceSetting);
                        break;
                    case "color":
                        // The color setting also receives the device serial number, and its prompt
                        // is looked up with the literal text as the key.
                        deviceSetting = DeviceSetting.createColorSetting(getAppString("Choose your color:"), isChangingAvailable, command, getSerialNumber());
                        deviceSetting.setClickListener(this);
                        settings.add(deviceSetting);
                        break;
                }
            }
        }

        return settings;
    }

    /**
     * @return Network connection name
     */
    private String getConnection() {
        // Returns the gateway name passed in, not a field of the device; it is null when there is
        // no device.
        return smartDevice == null ? null : gatewayName;
    }

    /**
     * @return Firmware version
     */
    private String getFirmware() {
        return smartDevice == null ? null : smartDevice.getSoftwareVersion();
    }

    /**
     * @return Serial Number
     */
    private String getSerialNumber() {
        return smartDevice == null ? null : smartDevice.getSerialNumber();
    }

    /**
     * @return Vendor name
     */
    private String getVendor() {
        return smartDevice == null ? null : smartDevice.getVendor();
    }

    /**
     * @return Model ID
     */
    private String getModel() {
        return smartDevice == null ? null : smartDevice.getModel();
    }

    /**
     * @return Installation date
     */
    private String getInstalledAt() {
        // Uses the device's added-at time, as a string, for the installation date.
        return smartDevice == null ? null : smartDevice.getAddedAtAsString();
    }

    /**
     * @return User who installed device
     */
    private String getInstalledBy() {
        // No installer is read from the device; a present device always shows the localized
        // "unknown" text.
        return smartDevice == null ? null : getAppString("unknown");
    }
}
