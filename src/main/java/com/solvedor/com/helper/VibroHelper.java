/*
 * Drives the device vibrator with a repeating pattern and tracks whether it is running. on starts
 * the pattern only when not already enabled, and off cancels vibration and clears the flag.
 */
package com.solvedor.com.helper;

import android.content.Context;
import android.os.Vibrator;

public final class VibroHelper {
    /**
     * Wait 0 ms, vibrate 100, pause 900, vibrate 100; repeating from index 2 loops the 900 ms
     * pause and 100 ms buzz, a pulse each second.
     */
    private static final long[] VIBRO_PATTERN = new long[]{0, 100, 900, 100};
    private static final int REPEAT_INDEX = 2;
    private Vibrator vibrator;
    private boolean enabled;

    public VibroHelper(Context context) {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void on() {
        if (!enabled) {
            vibrator.vibrate(VIBRO_PATTERN, REPEAT_INDEX);
            enabled = true;
        }
    }

    public void off() {
        vibrator.cancel();
        enabled = false;
    }

    public boolean isEnabled() {
        return enabled;
    }

}
