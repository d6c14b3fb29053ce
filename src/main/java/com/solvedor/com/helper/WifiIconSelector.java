package com.solvedor.com.helper;

import android.widget.ImageView;

import com.solvedor.com.R;

/**
 * Helper class to get id to sfty wifi indicator drawable
 */
public class WifiIconSelector {

    /**
     * Set icon for imageview according to wifi signal strength level
     *
     * @param imageView       {@link ImageView} to set icon
     * @param signalStrength  {@link Integer} number of bars[0..5]
     */
    public static void init(final int signalStrength, final ImageView imageView) {
        switch (signalStrength) {
            case 0:
                imageView.setImageResource(R.drawable.sfty_wifi_indicator_0);
                break;
            case 1:
                imageView.setImageResource(R.drawable.sfty_wifi_indicator_1);
                break;
            case 2:
                imageView.setImageResource(R.drawable.sfty_wifi_indicator_2);
                break;
            case 3:
                imageView.setImageResource(R.drawable.sfty_wifi_indicator_3);
                break;
            case 4:
                imageView.setImageResource(R.drawable.sfty_wifi_indicator_4);
                break;
            // default shares the case 5 branch, so any value outside 0..5, including negatives,
            // shows the full-strength icon.
            default:
            case 5:
                imageView.setImageResource(R.drawable.sfty_wifi_indicator_5);
                break;
        }
    }
}
