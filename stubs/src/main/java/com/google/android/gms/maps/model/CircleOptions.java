// Stand-in for Google Maps' com.google.android.gms.maps.model.CircleOptions.
package com.google.android.gms.maps.model;

public final class CircleOptions {
    private LatLng mCenter;
    private double mRadius;
    private int mFillColor;
    /**
     * Starts at 0 here; real options default to a 10-pixel black stroke.
     */
    private int mStrokeColor;
    private float mStrokeWidth;

    public CircleOptions center(LatLng center) {
        mCenter = center;
        return this;
    }

    public CircleOptions radius(double radius) {
        mRadius = radius;
        return this;
    }

    public CircleOptions fillColor(int color) {
        mFillColor = color;
        return this;
    }

    public CircleOptions strokeColor(int color) {
        mStrokeColor = color;
        return this;
    }

    public CircleOptions strokeWidth(float width) {
        mStrokeWidth = width;
        return this;
    }
}
