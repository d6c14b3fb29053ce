/*
 * A SupportMapFragment that places its map view inside a TouchableWrapper, so callers can ask
 * whether a finger is currently on the map. onCreateView must run first, because the wrapper is
 * created there.
 */
package com.solvedor.com.view.wrapper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.SupportMapFragment;

public class MapFragmentWrapper extends SupportMapFragment {
    private TouchableWrapper mTouchableWrapper;
    private View mOriginalContentView;

    public MapFragmentWrapper() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        mOriginalContentView = super.onCreateView(inflater, parent, savedInstanceState);

        mTouchableWrapper = new TouchableWrapper(getActivity());
        mTouchableWrapper.addView(mOriginalContentView);

        return mTouchableWrapper;
    }

    /**
     * Returns the map's own view rather than the wrapper that onCreateView handed to the
     * framework.
     */
    @Override
    public View getView() {
        return mOriginalContentView;
    }

    /**
     * Before onCreateView the wrapper field is null, so calling this that early throws
     * NullPointerException.
     */
    public boolean isMapIsTouched() {
        return mTouchableWrapper.isMapIsTouched();
    }
}
