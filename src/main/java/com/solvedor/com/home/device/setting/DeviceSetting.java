package com.solvedor.com.home.device.setting;

import android.databinding.ObservableField;
import android.support.annotation.IntDef;
import android.support.annotation.LayoutRes;

import com.solvedor.com.models.SmartDeviceCommand;
import com.solvedor.com.models.enums.GatewayConnectionStatus;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * One row of the device settings list. Title, subtitle and value are observable fields for data
 * binding, and each subclass supplies its own layout.
 */
public abstract class DeviceSetting<T> {

    /**
     * SOURCE retention: only lint checks these values. At runtime the type is a plain int and
     * nothing enforces the set.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({NAME, CONNECTION, TEMPERATURE, REMOVE, DIMMER, SWITCHER, COLOR, PRIMARY_FUNCTION,
            SECONDARY_FUNCTION})
    public @interface DeviceSettingType {
    }

    public static final int NAME = 0;
    public static final int CONNECTION = 1;
    public static final int TEMPERATURE = 2;
    public static final int REMOVE = 3;
    public static final int DIMMER = 4;
    public static final int SWITCHER = 5;
    public static final int COLOR = 6;
    /**
     * The function types are negative. All values must stay distinct, because listeners branch on
     * the type.
     */
    public static final int PRIMARY_FUNCTION = -2;
    public static final int SECONDARY_FUNCTION = -1;

    /**
     * V is chosen by the caller. The listener must know from the type what value it receives, or a
     * cast will fail.
     */
    public interface OnDeviceSettingClickListener {
        <V> void onSettingClick(int type, V value);
    }

    protected final int type;
    protected final boolean enabled;
    protected final ObservableField<String> title;
    protected final ObservableField<String> subtitle;
    /**
     * All fields are final, so bound views keep the same observable instances. Only the contents
     * change.
     */
    protected final ObservableField<T> value;

    /**
     * May be null. Clicks are ignored until a listener is set.
     */
    protected OnDeviceSettingClickListener clickListener;

    /**
     * DeviceSetting constructor
     *
     * @param type     type of setting
     * @param title    title of setting
     * @param subtitle subtitle of setting
     * @param enabled  status whether setting is enabled or disabled
     * @param value    initial value of setting
     */
    protected DeviceSetting(final @DeviceSettingType int type, final String title, final String subtitle,
                            final boolean enabled, final T value) {
        this.type = type;
        this.title = new ObservableField<>(title);
        this.subtitle = new ObservableField<>(subtitle);
        this.enabled = enabled;
        this.value = new ObservableField<>(value);
    }

    /**
     * Sets device settings click listener
     *
     * @param clickListener device settings click listener
     */
    public void setClickListener(final OnDeviceSettingClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public ObservableField<String> getTitle() {
        return title;
    }

    public ObservableField<String> getSubtitle() {
        return subtitle;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Subclasses that wrap a device command override this to also write the value into the
     * command.
     */
    public void setValue(final T value) {
        this.value.set(value);
    }

    /**
     * Returns the live field that views are bound to. Changes made through it skip any command
     * update done by setValue.
     */
    public ObservableField<T> getValue() {
        return value;
    }

    public int getType() {
        return type;
    }

    @SuppressWarnings("unchecked")
    public void onClick() {
        if (clickListener != null) {
            // Sends the current content, which may be null.
            clickListener.onSettingClick(type, value.get());
        }
    }

    public @LayoutRes
    abstract int getLayoutId();

    /**
     * Creates remove setting
     *
     * @param type    type of setting
     * @param enabled status whether setting is enabled or disabled
     */

    public static DeviceSetting createRemoveSetting(final int type, final boolean enabled) {
        // The type is kept, but the click still reports REMOVE.
        return new DeviceRemoveSetting(type, enabled);
    }

    /**
     * Gateway connection status setting
     *
     * @param type    type of setting
     * @param enabled status whether setting is enabled or disabled
     * @param status  gateway connection status
     * @return created setting
     */
    public static DeviceSetting createGatewayConnectionStatusSetting(final int type, final boolean enabled, final GatewayConnectionStatus status) {
        return new GatewayConnectionTypeSetting(type, enabled, status);
    }

    public static DeviceSetting createSwitcherSetting(final int type, final boolean enabled, SmartDeviceCommand smartDeviceCommand) {
        return new DeviceSwitcherSetting(type, enabled, smartDeviceCommand);
    }

    /**
     * Creates connection setting
     *
     * @param title   title of setting
     * @param value   connection value, also shown as subtitle
     * @param enabled status whether setting is enabled or disabled
     */
    public static DeviceSetting createConnectionSetting(final String title, final String value, final boolean enabled) {
        // The value is used both as subtitle and as value.
        return new DeviceConnectionSetting(title, value, value, enabled);
    }

    public static DeviceSetting createColorSetting(final String title, final boolean enabled,
                                                   SmartDeviceCommand smartDeviceCommand, String smartDeviceSerialNumber) {
        return new DeviceColorSetting(title, enabled, smartDeviceCommand, smartDeviceSerialNumber);
    }

    /**
     * Creates name setting
     *
     * @param enabled status whether setting is enabled or disabled
     * @param value   name value of setting
     */
    public static DeviceSetting createNameSetting(final boolean enabled, final String value) {
        return new DeviceNameSetting(enabled, value);
    }

    public static DeviceSetting createDimmerSetting(final boolean enabled, SmartDeviceCommand smartDeviceCommand) {
        return new DeviceDimmerSetting(enabled, smartDeviceCommand);
    }
}
