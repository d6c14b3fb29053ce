package com.solvedor.com.home.handler;

import com.solvedor.com.home.models.ColorHSV;

import java.util.List;

/**
 * Provides methods to save, restore and delete recently used colors
 *
 */

public interface RecentColorKeeper {
    /**
     * Number of recent colors kept per device when no size is given. RecentColorKeeperOrmLite uses
     * it when built from a serial number alone, and trims restored lists to this many entries.
     */
    int DEFAULT_COLOR_LIST_SIZE = 5;

    /**
     * Saves new list of recent colors
     *
     * @param colorList List of recent colors
     */
    void saveColors(List<ColorHSV> colorList);

    /**
     * Saves current color used by device
     *
     * @param color Current color of device
     */
    void saveCurrentColorOfDevice(ColorHSV color);

    /**
     * Deletes presaved color
     *
     * @param position Position of color in list
     */
    void deleteColor(int position);

    /**
     * Returns size of recent colors list
     *
     * @return Size of recent colors list
     */
    int colorListSize();

    /**
     * Returns saved recent colors
     *
     * @return Saved recent colors
     */
    List<ColorHSV> restoreColors();

    /**
     * Returns saved recent colors with added new color (if it's not already in list)
     *
     * @param currentColor Color to add to the list
     * @return Saved recent colors with added new color
     */
    List<ColorHSV> restoreColorsWithCurrent(ColorHSV currentColor);
}
