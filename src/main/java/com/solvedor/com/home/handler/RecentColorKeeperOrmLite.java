/*
 * Persists a device's recent colors as rows keyed by position and device serial number. Position 0
 * holds the device's current color, and positions 1 upward hold the saved list.
 * restoreColorsWithCurrent reads all rows and puts an unseen current color at the front, also
 * storing it at position 0. It then trims the returned list to colorListSize.
 */
package com.solvedor.com.home.handler;

import com.solvedor.com.db.dao.RecentColorHSVDao;
import com.solvedor.com.home.models.ColorHSV;
import com.solvedor.com.home.models.RecentColorHSV;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of {@link RecentColorKeeper} that uses sqlite database
 *
 */

public class RecentColorKeeperOrmLite implements RecentColorKeeper {
    private static final int INDEX_FOR_NEW_CURRENT_COLOR = 0;
    private final int colorListSize;
    private final String deviceSerialNumber;
    private final RecentColorHSVDao dao;

    public RecentColorKeeperOrmLite(String deviceSerialNumber) {
        this(DEFAULT_COLOR_LIST_SIZE, deviceSerialNumber);
    }

    public RecentColorKeeperOrmLite(int listSize, String deviceSerialNumber) {
        this.colorListSize = listSize;
        this.deviceSerialNumber = deviceSerialNumber;
        this.dao = new RecentColorHSVDao();
    }

    @Override
    public void saveColors(List<ColorHSV> colorList) {
        // Only the first colorListSize entries are kept: with a limit of 5 and seven colors,
        // entries 0 to 4 go to positions 1 to 5. The position 0 row is cleared first.
        int size = Math.min(colorList.size(), colorListSize);
        deleteColor(INDEX_FOR_NEW_CURRENT_COLOR);
        for (int i = 0; i < size; i++) {
            saveRecentColor(i + 1, colorList.get(i));
        }
    }

    @Override
    public void saveCurrentColorOfDevice(ColorHSV color) {
        saveRecentColor(INDEX_FOR_NEW_CURRENT_COLOR, color);
    }

    @Override
    public void deleteColor(int position) {
        dao.deleteByIndexAndSerialNumber(position, deviceSerialNumber);
    }

    @Override
    public int colorListSize() {
        return colorListSize;
    }

    @Override
    public List<ColorHSV> restoreColors() {
        return restoreColorsWithCurrent(null);
    }

    @Override
    public List<ColorHSV> restoreColorsWithCurrent(ColorHSV currentColor) {
        List<ColorHSV> colorHSVList = recentColorToColor(dao.getBySerialNumber(deviceSerialNumber));
        // contains relies on ColorHSV equality, so a color already stored is neither added nor
        // saved again.
        if (currentColor != null && !colorHSVList.contains(currentColor)) {
            colorHSVList.add(INDEX_FOR_NEW_CURRENT_COLOR, currentColor);
            saveCurrentColorOfDevice(currentColor);
        }
        // Trim recent list to the configured size
        while (colorHSVList.size() > colorListSize) {
            // Removing index colorListSize drops the tail one item at a time: six colors with a
            // limit of five lose the sixth. Only the returned list is trimmed; the rows stay in
            // the database.
            colorHSVList.remove(colorListSize);
        }
        return colorHSVList;
    }

    // Converts list of RecentColorHSV to list of ColorHSV
    private List<ColorHSV> recentColorToColor(List<RecentColorHSV> recentColorList) {
        List<ColorHSV> colorHSVList = new ArrayList<>();
        // Null or empty input gives an empty, mutable list, which the caller may insert into.
        if (recentColorList != null && recentColorList.size() != 0)
            for (RecentColorHSV recentHsv : recentColorList) {
                colorHSVList.add(recentHsv.toColorHSV());
            }
        return colorHSVList;
    }

    private void saveRecentColor(int colorIndex, ColorHSV color) {
        dao.createOrUpdate(new RecentColorHSV(colorIndex, deviceSerialNumber, color));
    }
}
