/*
 * Creates and binds apartment rows from the apartment cell layout. Binding wires a click handler
 * that hands the bound MduApartment to the listener given at construction, if there is one.
 */
package com.solvedor.com.linkup.installer.adapter;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.solvedor.com.R;
import com.solvedor.com.linkup.installer.adapter.holder.MduApartmentHolder;
import com.solvedor.com.models.MduApartment;

public class MduApartmentAdapterDelegate implements AdapterDelegate<MduApartment, MduApartmentHolder> {
    private final OnItemClickListener clickListener;

    public MduApartmentAdapterDelegate(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    @NonNull
    public MduApartmentHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        return new MduApartmentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_mdu_apartment, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MduApartmentHolder holder, MduApartment item) {
        // The handler captures the item from this bind, so after reuse it reports the newly bound
        // apartment. With no listener, taps are ignored.
        holder.onBind(item, view -> {
            OnItemClickListener onItemClickListener = this.clickListener;
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(item);
            }
        });
    }

    @Override
    public void onViewRecycled(@NonNull MduApartmentHolder holder) {
        // Clearing the handler stops a recycled row from reporting the apartment it last showed.
        holder.onViewRecycled();
    }
}
