/*
 * Holds the swatch, border and selected-icon views of one color list item, looked up once when the
 * item is inflated so that ColorsAdapter can tint them and show or hide the icon on each bind.
 */
package com.solvedor.com.home;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solvedor.com.R;

/**
 * Viewholder for {@link ColorsAdapter}
 */
public class ColorHolder extends RecyclerView.ViewHolder {

    final View colorView;
    final View borderColorView;
    final AppCompatImageView selectedImageView;

    public ColorHolder(View itemView) {
        super(itemView);
        this.colorView = itemView.findViewById(R.id.item_color);
        this.borderColorView = itemView.findViewById(R.id.item_color_border);
        // The cast requires the layout's item_color_selected_icon to be an AppCompatImageView, or
        // the constructor throws ClassCastException.
        this.selectedImageView = (AppCompatImageView) itemView.findViewById(R.id.item_color_selected_icon);
    }
}
