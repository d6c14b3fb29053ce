/*
 * Lets a caller set, or clear with null, a listener told when GPS is switched on or off.
 */
package com.solvedor.com.linkup.wizard;

import android.support.annotation.Nullable;

public interface GpsStatusProvider {

    void setGpsStatusChangeListener(@Nullable GpsStatusChangeListener listener);

    interface GpsStatusChangeListener {
        void onGpsStatusChanged(boolean gpsEnabled);
    }
}
