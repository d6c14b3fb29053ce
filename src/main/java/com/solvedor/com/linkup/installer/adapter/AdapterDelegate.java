/*
 * Defines the contract that the floor adapter forwards row creation, binding and recycling to.
 * Each implementation pairs one item type with one holder type, and click callbacks receive the
 * tapped item.
 */
package com.solvedor.com.linkup.installer.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.solvedor.com.linkup.installer.MduItem;

public interface AdapterDelegate<I extends MduItem, VH extends RecyclerView.ViewHolder> {
    void onBindViewHolder(@NonNull VH vh, I i);

    @NonNull
    VH onCreateViewHolder(@NonNull ViewGroup viewGroup);

    void onViewRecycled(@NonNull VH vh);

    public interface OnItemClickListener {
        void onItemClick(MduItem i);
    }
}
