/*
 * Creates and binds common-area rows. Each holder is inflated from the common-area cell layout.
 * When bound, it gets a click handler that reports the bound CommonArea to the listener passed at
 * construction.
 */
package com.solvedor.com.linkup.installer.adapter;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.solvedor.com.R;
import com.solvedor.com.linkup.installer.adapter.holder.CommonAreaHolder;
import com.solvedor.com.models.CommonArea;

public class CommonAreaAdapterDelegate implements AdapterDelegate<CommonArea, CommonAreaHolder> {
    private final OnItemClickListener clickListener;

    public CommonAreaAdapterDelegate(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    @NonNull
    public CommonAreaHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        return new CommonAreaHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_mdu_common_area, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CommonAreaHolder holder, CommonArea item) {
        // The lambda captures this bind's item, so a reused holder reports the area it was last
        // bound to. A null listener makes taps do nothing.
        holder.onBind(item, view -> {
            OnItemClickListener onItemClickListener = this.clickListener;
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(item);
            }
        });
    }

    @Override
    public void onViewRecycled(@NonNull CommonAreaHolder holder) {
        // Removes the click handler so a recycled row no longer refers to the old item.
        holder.onViewRecycled();
    }
}
