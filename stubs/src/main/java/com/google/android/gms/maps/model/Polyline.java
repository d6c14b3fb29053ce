// Stand-in for Google Maps' com.google.android.gms.maps.model.Polyline: a shape kept in its map's list.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Polyline {
    private final PolylineOptions mOptions;
    private final Collection<Object> mShapes;

    public Polyline(PolylineOptions options, Collection<Object> shapes) {
        mOptions = options;
        mShapes = shapes;
        shapes.add(this);
    }

    public void remove() {
        mShapes.remove(this);
    }
}
