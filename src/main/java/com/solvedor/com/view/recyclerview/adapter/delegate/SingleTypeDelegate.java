/*
 * Base class for delegates of single-type items. It binds by passing the item at the position to
 * the holder and reports one fixed view type.
 */
package com.solvedor.com.view.recyclerview.adapter.delegate;

import android.support.annotation.NonNull;

import com.solvedor.com.view.recyclerview.adapter.item.SingleTypeItem;
import com.solvedor.com.view.recyclerview.viewholder.BaseViewHolder;

import java.util.List;

public abstract class SingleTypeDelegate<T> implements AdapterDelegate<SingleTypeItem<T>> {

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<SingleTypeItem<T>> holder, List<SingleTypeItem<T>> items, int position) {
        holder.onBind(items.get(position));
    }

    @Override
    public final int getItemViewType() {
        // Matches SingleTypeAdapter.SINGLE_TYPE. Because the method is final, every subclass
        // registers under the same key, so one adapter holds only one such delegate.
        return Integer.MIN_VALUE;
    }
}
