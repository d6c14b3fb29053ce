/*
 * Backs a RecyclerView with one list of items and sends each view type to a registered delegate.
 * getItemViewType reads the type from the item at a position. RecyclerView passes that type to
 * onCreateViewHolder, where the delegate keyed by it builds the holder. Binding and recycling look
 * the delegate up again from the holder's type. A delegate must be added before any item of its
 * type is shown, since a type with no delegate makes the map lookup return null. Items are copied
 * into the adapter's own list, so callers' lists are never kept.
 */
package com.solvedor.com.view.recyclerview.adapter;

import android.support.annotation.NonNull;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.solvedor.com.helper.ObjectHelper;
import com.solvedor.com.view.recyclerview.adapter.delegate.AdapterDelegate;
import com.solvedor.com.view.recyclerview.adapter.delegate.AdapterDelegateRecyclable;
import com.solvedor.com.view.recyclerview.adapter.item.AdapterItem;
import com.solvedor.com.view.recyclerview.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class CompositeAdapter<I extends AdapterItem> extends RecyclerView.Adapter<BaseViewHolder<I>> {

    protected final List<I> items = new ArrayList<>();

    /**
     * Holds one delegate per view type; the key is the value each delegate returns from
     * getItemViewType.
     */
    private final Map<Integer, AdapterDelegate<I>> delegates = new HashMap<>();

    public CompositeAdapter(List<I> newItems) {
        if (!ObjectHelper.isEmptyCollection(newItems)) {
            this.items.addAll(newItems);
        }
    }

    @NonNull
    @Override
    public BaseViewHolder<I> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The viewType comes from getItemViewType below, so it is the type of the item
        // RecyclerView is about to show.
        return delegates.get(viewType).onCreateViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<I> holder, int position) {
        int viewType = holder.getItemViewType();
        // The delegate gets the whole list and picks its item by position.
        delegates.get(viewType).onBindViewHolder(holder, items, position);
    }

    @Override
    public void onViewRecycled(@NonNull BaseViewHolder<I> holder) {
        int viewType = holder.getItemViewType();
        AdapterDelegate<I> adapterDelegate = delegates.get(viewType);
        // Only delegates that implement AdapterDelegateRecyclable get the recycle event; the
        // others are skipped.
        if (adapterDelegate instanceof AdapterDelegateRecyclable) {
            ((AdapterDelegateRecyclable) adapterDelegate).onViewRecycled(holder);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getItemViewType();
    }

    public void addDelegate(AdapterDelegate<I> delegate) {
        if (delegate != null) {
            // Keyed by the delegate's own type, so a second delegate with the same type replaces
            // the first.
            delegates.put(delegate.getItemViewType(), delegate);
        }
    }

    public final List<I> getItems() {
        // Returns the live list, not a copy; changes made through it bypass the notify calls.
        return items;
    }

    public final void setItems(List<I> newItems) {
        this.items.clear();

        if (!ObjectHelper.isEmptyCollection(newItems)) {
            this.items.addAll(newItems);
        }
    }

    public final void setItemsAndNotify(List<I> newItems) {
        setItems(newItems);
        notifyDataSetChanged();
    }

    public final void setItemsAndNotify(List<I> newItems, DiffUtilCallback<I> diffUtilCallback, boolean detectMoves) {
        // The diff is computed before setItems. The callback holds a read-only view of the lists
        // it was given, so if the old list is this adapter's items, clearing them first would
        // empty the old side.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffUtilCallback, detectMoves);
        setItems(newItems);
        // Sends the computed inserts, removals, moves and changes rather than a full refresh.
        diffResult.dispatchUpdatesTo(this);
    }

}
