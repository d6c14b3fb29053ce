/*
 * Table and column names read by the annotations on RecentColorHSV. Changing any value changes the
 * name that class maps to in the database.
 */
package com.solvedor.com.home.models;

import com.solvedor.com.models.contract.BaseContract;

/**
 * Table and column names of stored recent HSV colors.
 */
public class RecentColorHSVContract extends BaseContract {

    /**
     * The private constructor means the class serves only as a holder of constants.
     */
    private RecentColorHSVContract() {
    }

    public static final String TABLE_NAME = "table_recent_color_hsv";
    public static final String COLOR_RGB = "color_rgb";
    public static final String HUE = "hue";
    public static final String SATURATION = "saturation";
    public static final String VALUE = "value";
    public static final String DEVICE_SERIAL_NUMBER = "device_serial_number";
    public static final String INDEX = "index";
}
