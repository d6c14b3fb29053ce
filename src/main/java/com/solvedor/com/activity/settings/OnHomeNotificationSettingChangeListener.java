package com.solvedor.com.activity.settings;

import android.util.SparseBooleanArray;

/**
 * Receives changes made to one home's notification settings, including the MDU apartment toggle.
 */
public interface OnHomeNotificationSettingChangeListener {

    /**
     * Settings has been changed
     *
     * @param settings   sparse array with setting type and state
     */
    void onHomeSettingChange(SparseBooleanArray settings);

    /**
     * Change MDU setting
     *
     * @param apartmentId is the id of apartment
     * @param enabled is the current settings state
     */
    void onMduSettingChange(int apartmentId, boolean enabled);
}
