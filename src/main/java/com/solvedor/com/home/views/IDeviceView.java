package com.solvedor.com.home.views;

import com.solvedor.com.models.Imp;

/**
 * Views which can show sensor has such stat (battery, signal)
 * Abstraction for composite logic.
 *
 */

public interface IDeviceView {

    /**
     * Set battery level for sensor.
     *
     * @param battery -- battery level.
     */
    void setBattery(String battery);

    /**
     * Set signal level for sensor.
     *
     * @param signal -- signal level.
     */
    void setSignal(String signal);

    /**
     * Set last note which sensor sent.
     *
     * @param lastNote -- string represented last note from sensor.
     */
    void setLastNote(String lastNote);

    /**
     * Set temperature which sensor show.
     *
     * @param temperature -- string represented temperature.
     */
    void setTemperature(String temperature);

    /**
     * Set humidity which sensor show.
     *
     * @param humidity -- string represented humidity.
     */
    void setHumidity(String humidity);

    /**
     * Set sensor name.
     *
     * @param deviceName -- sensor's name.
     */
    void setDeviceName(String deviceName);

    /**
     * Set {@link Imp} to rendered view.
     *
     * @param device -- sensor entity.
     */
    void setDevice(Imp device);

    /**
     * Show or hide View which hasn't connection to Device.
     *
     * @param show -- true, to show the warning; false, to hide the warning.
     */
    void showWarning(final boolean show);

    /**
     * Show or hide Warning description.
     *
     * @param show -- true, to show the warning description; false, to hide the description.
     */
    void showWarningDescription(final boolean show);

    /**
     * Set warning.
     *
     * @param warning -- String which we should set.
     */
    void setWarning(String warning);

    /**
     * Set warning description.
     *
     * @param warningDescription -- String which we should set.
     */
    void setWarningDescription(String warningDescription);

    /**
     * Show or hide View which show stats of Device.
     *
     * @param show -- true, to show the device data; false, to hide the device data.
     */
    void showDeviceData(final boolean show);
}
