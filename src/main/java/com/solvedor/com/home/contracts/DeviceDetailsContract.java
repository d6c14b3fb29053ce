/*
 * Defines the view and presenter interfaces of the device details screen. The view shows the
 * device settings fields, the dimmer, the color picker, the naming, connection and removal
 * screens, warnings and two separate progress indicators. The presenter is given its view through
 * setView and gets back the chosen name, the picked HSV color and the removal result.
 */
package com.solvedor.com.home.contracts;

import com.solvedor.com.home.device.setting.DeviceSetting;
import com.solvedor.com.home.handler.DeviceDetailsHandler;
import com.solvedor.com.home.handler.RemoveItemHandler;
import com.solvedor.com.home.models.ColorHSV;

/**
 * MVP definition for device details screen.
 */

public interface DeviceDetailsContract {

    interface View {

        void displayDeviceDetails(DeviceDetailsHandler handler);

        void displayDeviceNameField(DeviceSetting setting);

        void displayDeviceDimmer(DeviceSetting setting);

        /**
         * The color picker is keyed by the smart device's serial number, and its result returns as
         * a ColorHSV through onColorChangedValue.
         */
        void displayColorPicker(String smartDeviceSerialNumber);

        void displayConnectionScreen(String ssid);

        void displayNameScreen(String deviceName);

        void displaySecondaryFunctionField(DeviceSetting setting);

        void displayPrimaryFunctionField(DeviceSetting setting);

        void displaySecondaryFunctionValue();

        /**
         * resultKey names the result that the removal screen reports back, handled by
         * onDeviceRemoved.
         */
        void displayRemoveScreen(RemoveItemHandler handler, String resultKey);

        void disappear();

        /**
         * The two Runnables are the actions for the dialog's yes and no buttons.
         */
        void displayHighPriorityWarning(String title, String message,
                                        Runnable yesButtonRunnable, Runnable noButtonRunnable);

        void displayLowPriorityWarning(String message);

        void onServerResponseError(Throwable throwable);

        void setProgressIndicatorVisibility(boolean visible);

        void setProgressVisibility(boolean visible);
    }

    interface Presenter {

        void setView(View view);

        void onNameSelected(String deviceName);

        void onColorChangedValue(ColorHSV color);

        void onViewDestroyed();

        void onDeviceRemoved();
    }
}
