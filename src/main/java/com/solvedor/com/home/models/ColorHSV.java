/*
 * Immutable color value that keeps one RGB int together with its hue, saturation and value. It can
 * be built from RGB, which Color.colorToHSV converts to HSV, or from HSV, which Color.HSVToColor
 * converts to RGB. It is passed between components as a Parcelable of its four fields. Equality
 * and hash use only the RGB int.
 */
package com.solvedor.com.home.models;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * POJO class of HSV color
 */

public class ColorHSV implements Parcelable {

    public static final float DEFAULT_HSV_SATURATION = 1f;
    public static final float DEFAULT_HSV_VALUE = 1f;
    public static final int DEFAULT_HSV_HUE = 270;

    public final int colorRGB;
    public final int hue;
    public final float saturation;
    public final float value;

    public ColorHSV(int colorRGB) {
        this.colorRGB = colorRGB;
        float[] hsvColor = new float[3];
        Color.colorToHSV(colorRGB, hsvColor);
        // The float hue is cast to int, which truncates it: 269.8 becomes 269, so the stored hue
        // can differ slightly from the exact hue of colorRGB.
        hue = (int) hsvColor[0];
        saturation = hsvColor[1];
        value = hsvColor[2];
    }

    public ColorHSV(int hue, float saturation) {
        this(hue, saturation, DEFAULT_HSV_VALUE);
    }

    public ColorHSV(int hue, float saturation, float value) {
        this.hue = hue;
        this.saturation = saturation;
        this.value = value;
        // The int hue is widened back to float for the conversion, so colorRGB is always derived
        // from the stored HSV fields.
        colorRGB = Color.HSVToColor(new float[]{hue, saturation, value});
    }

    /**
     * Fields are read in the same order writeToParcel writes them; changing one order requires
     * changing the other.
     */
    protected ColorHSV(Parcel in) {
        colorRGB = in.readInt();
        hue = in.readInt();
        saturation = in.readFloat();
        value = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(colorRGB);
        dest.writeInt(hue);
        dest.writeFloat(saturation);
        dest.writeFloat(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ColorHSV> CREATOR = new Creator<ColorHSV>() {
        @Override
        public ColorHSV createFromParcel(Parcel in) {
            return new ColorHSV(in);
        }

        @Override
        public ColorHSV[] newArray(int size) {
            return new ColorHSV[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        ColorHSV other = (ColorHSV) obj;

        // Only colorRGB is compared, so instances with different hue or saturation but the same
        // RGB are equal; for example, any hue with value 0 gives black.
        if (this.colorRGB != other.colorRGB) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing the same single field.
        return colorRGB;
    }

    @Override
    public String toString() {
        return "ColorHSV{" +
                "colorRGB = " + colorRGB +
                ", hue = " + hue +
                ", saturation = " + saturation +
                ", value = " + value +
                '}';
    }
}
