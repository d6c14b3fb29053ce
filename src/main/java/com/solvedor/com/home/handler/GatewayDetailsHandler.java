/*
 * Fills the gateway details screen from a Gateway that may be null. Six labelled properties are
 * built once on first request, with labels looked up through getAppString and values read from the
 * gateway, or left null when it is absent. createSettings, called once by the base class, builds
 * network, remove and name settings and adds a connection status setting unless the gateway
 * reports OFFLINE. It wires each setting to this handler so clicks go to the outside listener.
 * getSettings shows only the network entry; the rest are reached by type.
 */
package com.solvedor.com.home.handler;

import com.solvedor.com.R;
import com.solvedor.com.home.device.DeviceProperty;
import com.solvedor.com.home.device.setting.DeviceSetting;
import com.solvedor.com.models.Gateway;
import com.solvedor.com.models.enums.GatewayConnectionStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of {@link DeviceDetailsHandler} for gateway details screen
 */

public class GatewayDetailsHandler extends BaseDeviceDetailsHandler {
    /**
     * Localization keys for the property labels; each index must match the getter it is paired
     * with in getProperties.
     */
    private static final String[] PROPERTY_NAMES = {
            "gwd_firmware",
            "gwd_serial_number",
            "gwd_vendor",
            "gwd_model",
            "gwd_installed_at",
            "gwd_installed_by",
    };

    private final Gateway gateway;
    /**
     * Cached on the first call to getProperties, so later changes to the gateway are not
     * reflected.
     */
    private List<DeviceProperty> properties;

    public GatewayDetailsHandler(Gateway gateway, boolean isChangingAvailable) {
        super(isChangingAvailable);
        this.gateway = gateway;
    }

    @Override
    public String getHeader() {
        // The header is localized through the base class's LocalizedStringDao.
        return getAppString("gateway_details");
    }

    @Override
    public List<DeviceProperty> getProperties() {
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
    protected List<DeviceSetting> createSettings() {
        List<DeviceSetting> settings = new ArrayList<>();

        // NETWORK
        DeviceSetting deviceSetting = DeviceSetting.createConnectionSetting(getAppString("gwd_network_name"), getConnection(), true);
        // Each setting reports clicks to this handler, which forwards them through onSettingClick.
        deviceSetting.setClickListener(this);
        settings.add(deviceSetting);

        // DELETE
        deviceSetting = DeviceSetting.createRemoveSetting(DeviceSetting.PRIMARY_FUNCTION, isChangingAvailable);
        deviceSetting.setClickListener(this);
        settings.add(deviceSetting);

        // CHANGE NAME
        deviceSetting = DeviceSetting.createNameSetting(isChangingAvailable, gateway == null ? null : gateway.getName());

        deviceSetting.setClickListener(this);
        settings.add(deviceSetting);

        // CONNECTION STATUS
        if (getConnectionStatus() != GatewayConnectionStatus.OFFLINE) {
            // A null gateway counts as OFFLINE via getConnectionStatus, so no status setting is
            // created then; any other status is shown as a secondary function.
            deviceSetting = DeviceSetting.createGatewayConnectionStatusSetting(DeviceSetting.SECONDARY_FUNCTION, isChangingAvailable, getConnectionStatus());
            deviceSetting.setClickListener(this);
            settings.add(deviceSetting);
        }

        return settings;
    }

    @Override
    public List<DeviceSetting> getSettings() {
        // Only CONNECTION settings are returned, in creation order. The other settings can still
        // be reached through getDeviceSetting.
        return getDeviceSettings(new int[]{DeviceSetting.CONNECTION});
    }


    /**
     * @return Network connection name
     */
    private String getConnection() {
        // The network name comes from getWlanApn, or is null without a gateway.
        return gateway == null ? null : gateway.getWlanApn();
    }

    /**
     * @return Status of connection
     */
    private GatewayConnectionStatus getConnectionStatus() {
        // OFFLINE is the fallback for a missing gateway, which suppresses the status setting in
        // createSettings.
        return gateway == null ? GatewayConnectionStatus.OFFLINE : gateway.getConnectionStatus();
    }

    /**
     * @return Firmware version
     */
    private String getFirmware() {
        return gateway == null ? null : gateway.getSoftwareVersion();
    }

    /**
     * @return Serial Number
     */
    private String getSerialNumber() {
        return gateway == null ? null : gateway.getSerialNumber();
    }

    /**
     * @return Vendor name
     */
    private String getVendor() {
        return gateway == null ? null : gateway.getVendor();
    }

    /**
     * @return Model ID
     */
    private String getModel() {
        return gateway == null ? null : gateway.getModel();
    }

    /**
     * @return Installation date
     */
    private String getInstalledAt() {
        return gateway == null ? null : gateway.getInstalledAt();
    }

    /**
     * @return User who installed device
     */
    private String getInstalledBy() {
        return gateway == null ? null : gateway.getInstalledBy();
    }

    @Override
    public int getDeviceIconId() {
        // Gateways always use the same drawable, whatever their model.
        return R.drawable.ic_smart_device_gateway;
    }
}
