/*
 * Keeps the app config in serialized storage under the key the version checker also reads, with a
 * weak in-memory reference in front of it. fetchAppConfig deserializes only when the reference is
 * missing or has been cleared. saveAppConfig writes storage and the reference together.
 */
package com.solvedor.com.helper;

import android.text.TextUtils;

import com.solvedor.com.models.AppConfig;
import com.solvedor.com.models.DeviceOfflineType;

import java.lang.ref.WeakReference;

/**
 * Helper class to <code>AppConfig</code> methods
 */
public class AppConfigHelper {

    /**
     * The garbage collector may clear this at any time, so every read goes through fetchAppConfig,
     * which reloads the config when needed.
     */
    private static WeakReference<AppConfig> sConfig;

    /**
     * Saves new <code>AppConfig</code>
     *
     * @param newConfig A new <code>AppConfig</code>
     */
    public static void saveAppConfig(AppConfig newConfig) {
        SerializationHelper.getInstance().serialize("serial_key.app_config", newConfig);
        sConfig = new WeakReference<>(newConfig);
    }

    /**
     * Return app config
     *
     * @return <code>AppConfig</code>
     */
    public static AppConfig fetchAppConfig() {
        if (sConfig == null || sConfig.get() == null) {
            AppConfig config = (AppConfig) SerializationHelper.getInstance()
                    .deserialize("serial_key.app_config");

            // A null result is wrapped as well, so the next call tries storage again.
            sConfig = new WeakReference<>(config);
        }

        return sConfig.get();
    }

    /**
     * Delete app config from serial storage
     */
    public static void deleteAppConfig() {
        // Only the stored copy is removed; an object still held by sConfig can keep being returned
        // until it is collected.
        SerializationHelper.getInstance().delete("serial_key.app_config");
    }

    /**
     * Returns the first type whose offlineType equals the given string exactly; a null or empty
     * name, or no match, yields the default.
     */
    public static DeviceOfflineType fetchDeviceOfflineType(String deviceOfflineType) {
        if (!TextUtils.isEmpty(deviceOfflineType)) {
            DeviceOfflineType[] types = AppConfigHelper.fetchAppConfig()
                    .getDeviceOfflineTypes();

            for (DeviceOfflineType offlineDeviceType : types) {
                if (offlineDeviceType.offlineType.equals(deviceOfflineType)) {
                    return offlineDeviceType;
                }
            }
        }

        return DeviceOfflineType.getDefault();
    }

}
