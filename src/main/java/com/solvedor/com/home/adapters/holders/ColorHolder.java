/*
 * Holds the three child views of a color swatch row, looked up once from the item view so an
 * adapter can color and restyle them on each bind: the swatch, its border and a selected-state
 * icon.
 */
package com.solvedor.com.home.adapters.holders;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solvedor.com.R;

public class ColorHolder extends RecyclerView.ViewHolder {
    public final View colorView;
    public final View borderColorView;
    public final AppCompatImageView selectedImageView;

    public ColorHolder(View itemView) {
        super(itemView);
        colorView = itemView.findViewById(R.id.item_color);
        borderColorView = itemView.findViewById(R.id.item_color_border);
        selectedImageView = itemView.findViewById(R.id.item_color_selected_icon);
    }
}
