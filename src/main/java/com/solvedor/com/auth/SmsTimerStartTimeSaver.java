/*
 * Stores the SMS timer start time as a long in the given SharedPreferences under one fixed key;
 * reading a value that was never saved yields TIME_NOT_SET (0).
 */
package com.solvedor.com.auth;

import android.content.SharedPreferences;

public class SmsTimerStartTimeSaver implements StartTimeSaver {
    public static final String KEY_FOR_START_TIME = "com.solvedor.com.auth.authSmsTimerStartTimeSaver.KEY_FOR_START_TIME";

    private final SharedPreferences pref;

    public SmsTimerStartTimeSaver(SharedPreferences pref) {
        this.pref = pref;
    }

    @Override
    public void saveStartTime(long timeMillis) {
        // apply writes to disk asynchronously, but a following getLong on the same preferences
        // already sees the new value.
        pref.edit().putLong(KEY_FOR_START_TIME, timeMillis).apply();
    }

    @Override
    public long restoreStartTime() {
        return pref.getLong(KEY_FOR_START_TIME, TIME_NOT_SET);
    }
}
