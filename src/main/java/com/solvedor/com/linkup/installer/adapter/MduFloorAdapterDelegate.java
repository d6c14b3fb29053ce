/*
 * Creates and binds floor header rows, which show only the floor's text and handle no clicks.
 */
package com.solvedor.com.linkup.installer.adapter;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.solvedor.com.R;
import com.solvedor.com.linkup.installer.adapter.holder.FloorHolder;
import com.solvedor.com.models.MduFloor;

public class MduFloorAdapterDelegate implements AdapterDelegate<MduFloor, FloorHolder> {
    @Override
    @NonNull
    public FloorHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        return new FloorHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.new_linkup_cell_mdu_floor, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FloorHolder holder, MduFloor item) {
        // The label is set on every bind, overwriting text left from a previous floor.
        holder.label.setText(item.getText());
    }

    @Override
    public void onViewRecycled(@NonNull FloorHolder holder) {
    }
}
