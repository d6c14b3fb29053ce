package com.solvedor.com.view;

import android.content.Context;

/**
 * List divider taken from the theme's listDivider; orientation 1 is vertical.
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
