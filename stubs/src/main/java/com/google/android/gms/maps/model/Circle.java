// Stand-in for Google Maps' com.google.android.gms.maps.model.Circle: a shape kept in its map's list.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Circle {
    private final CircleOptions mOptions;
    private final Collection<Object> mShapes;

    public Circle(CircleOptions options, Collection<Object> shapes) {
        mOptions = options;
        mShapes = shapes;
        shapes.add(this);
    }

    public void remove() {
        mShapes.remove(this);
    }
}
