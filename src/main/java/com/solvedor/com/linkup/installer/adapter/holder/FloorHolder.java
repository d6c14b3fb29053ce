/*
 * Holds the floor row's name view, looked up once so that binding can set its text directly.
 */
package com.solvedor.com.linkup.installer.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solvedor.com.R;

public class FloorHolder extends RecyclerView.ViewHolder {
    public TextView label;

    public FloorHolder(View itemView) {
        super(itemView);
        this.label = itemView.findViewById(R.id.cell_mdu_floor_name);
    }
}
