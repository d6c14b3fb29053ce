// Stand-in for Google Maps' com.google.android.gms.maps.UiSettings.
package com.google.android.gms.maps;

/**
 * Only stores flags; Google Maps shows or hides controls.
 */
public final class UiSettings {
    private boolean mCompassEnabled = true;
    private boolean mZoomControlsEnabled;
    private boolean mMapToolbarEnabled = true;

    UiSettings() {
    }

    public void setCompassEnabled(boolean enabled) {
        mCompassEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        mZoomControlsEnabled = enabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mMapToolbarEnabled = enabled;
    }
}
