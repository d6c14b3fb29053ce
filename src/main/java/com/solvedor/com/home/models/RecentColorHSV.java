/*
 * OrmLite-mapped row holding one recent color of a device, identified by device serial number and
 * an index position. It copies all four fields of a ColorHSV and can turn back into one.
 */
package com.solvedor.com.home.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.solvedor.com.models.BaseDbModel;

/**
 * Class of stored in db recent HSV colors some smart device were set to.
 */
@DatabaseTable(tableName = RecentColorHSVContract.TABLE_NAME)
public class RecentColorHSV extends BaseDbModel {

    /**
     * generatedId lets the database assign the id when the row is inserted.
     */
    @DatabaseField(columnName = "_id", generatedId = true)
    private int id;

    @DatabaseField(columnName = RecentColorHSVContract.INDEX)
    private int index;

    @DatabaseField(columnName = RecentColorHSVContract.DEVICE_SERIAL_NUMBER)
    private String deviceSerialNumber;

    @DatabaseField(columnName = RecentColorHSVContract.COLOR_RGB)
    private int colorRGB;

    @DatabaseField(columnName = RecentColorHSVContract.HUE)
    private int hue;

    @DatabaseField(columnName = RecentColorHSVContract.SATURATION)
    private float saturation;

    @DatabaseField(columnName = RecentColorHSVContract.VALUE)
    private float value;

    /**
     * OrmLite builds rows through this constructor before filling the fields.
     */
    public RecentColorHSV() {
        //no-args constructor for ormlite
    }

    public RecentColorHSV(int index, String deviceSerialNumber, ColorHSV colorHSV) {
        this.index = index;
        this.deviceSerialNumber = deviceSerialNumber;
        colorRGB = colorHSV.colorRGB;
        hue = colorHSV.hue;
        saturation = colorHSV.saturation;
        value = colorHSV.value;
    }

    /**
     * The color is rebuilt from hue, saturation and value, so the stored colorRGB column is not
     * used and RGB is recalculated.
     */
    public ColorHSV toColorHSV() {
        return new ColorHSV(hue, saturation, value);
    }

    public int getIndex() {
        return index;
    }

    public String getDeviceSerialNumber() {
        return deviceSerialNumber;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
