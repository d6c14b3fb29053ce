/*
 * Stores one start time as a long in the given SharedPreferences under one fixed key, so
 * restoreStartTime reads back whatever saveStartTime last wrote.
 */
package com.solvedor.com.activity.settings;

import android.content.SharedPreferences;

import com.solvedor.com.auth.StartTimeSaver;

public class ForgotPasswordSmsTimeSaver implements StartTimeSaver {

    public static final String KEY_FOR_START_TIME = "com.solvedor.com.activity.settings.authSmsTimerStartTimeSaver.KEY_FOR_START_TIME";

    private final SharedPreferences pref;

    public ForgotPasswordSmsTimeSaver(SharedPreferences sharedPreferences) {
        this.pref = sharedPreferences;
    }

    @Override
    public void saveStartTime(long startTime) {
        pref.edit().putLong(KEY_FOR_START_TIME, startTime).apply();
    }

    @Override
    public long restoreStartTime() {
        // Returns 0 when nothing has been saved under the key yet.
        return pref.getLong(KEY_FOR_START_TIME, 0);
    }
}
