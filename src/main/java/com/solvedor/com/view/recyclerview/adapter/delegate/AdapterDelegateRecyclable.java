/*
 * Optional extension of the delegate contract. CompositeAdapter forwards onViewRecycled only to
 * delegates that implement it, letting them drop listeners set at bind time.
 */
package com.solvedor.com.view.recyclerview.adapter.delegate;

import android.support.annotation.NonNull;

import com.solvedor.com.view.recyclerview.adapter.item.AdapterItem;
import com.solvedor.com.view.recyclerview.viewholder.BaseViewHolder;

/**
 * Delegate that can handle {@link android.support.v7.widget.RecyclerView.Adapter#onViewRecycled(RecyclerView.ViewHolder)} event
 */
public interface AdapterDelegateRecyclable<I extends AdapterItem> extends AdapterDelegate<I> {

    void onViewRecycled(@NonNull BaseViewHolder<I> holder);

}
