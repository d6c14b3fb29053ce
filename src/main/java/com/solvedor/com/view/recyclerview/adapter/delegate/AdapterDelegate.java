/*
 * Contract for a handler of one view type. CompositeAdapter keys each delegate by getItemViewType,
 * asks it to create holders for that type, and asks it to bind with the full item list and a
 * position.
 */
package com.solvedor.com.view.recyclerview.adapter.delegate;

import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.solvedor.com.view.recyclerview.adapter.item.AdapterItem;
import com.solvedor.com.view.recyclerview.viewholder.BaseViewHolder;

import java.util.List;

public interface AdapterDelegate<I extends AdapterItem> {

    @NonNull
    BaseViewHolder<I> onCreateViewHolder(@NonNull ViewGroup parent);

    /**
     * Receives the whole list so the delegate picks its own item by position.
     */
    void onBindViewHolder(@NonNull BaseViewHolder<I> holder, List<I> items, int position);

    int getItemViewType();

    /**
     * Callback the delegates use to report a tapped item with its position.
     */
    interface OnItemClickListener<I extends AdapterItem> {
        void onItemClick(I item, int position);
    }

}
