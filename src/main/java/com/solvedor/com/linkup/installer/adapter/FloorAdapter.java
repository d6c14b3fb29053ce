/*
 * Renders a mixed list of MduItem objects by forwarding each RecyclerView step to a delegate
 * chosen by view type. Each item's getItemType is its view type. addDelegate must therefore
 * register a delegate for every type in the list before it is shown. setItems keeps the list by
 * reference, and callers trigger refreshes themselves.
 */
package com.solvedor.com.linkup.installer.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.solvedor.com.linkup.installer.MduItem;

import java.util.List;

public class FloorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final SparseArray<AdapterDelegate> delegates = new SparseArray<>();
    private List<MduItem> items;

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The delegate registered under this view type inflates the holder.
        RecyclerView.ViewHolder holder = this.delegates.get(viewType).onCreateViewHolder(parent);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MduItem item = this.items.get(position);
        // The holder's own view type selects the delegate, so binding goes to the same delegate
        // that created the holder.
        this.delegates.get(holder.getItemViewType()).onBindViewHolder(holder, item);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        this.delegates.get(holder.getItemViewType()).onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        List<MduItem> list = this.items;
        // A null list reads as empty, so the adapter can be attached before setItems is called.
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        return this.items.get(position).getItemType();
    }

    public void notifyItemChanged(MduItem item) {
        // The position is found with the items' equals.
        int index = this.items.indexOf(item);
        notifyItemChanged(index);
    }

    public void setItems(List<MduItem> items) {
        // Stores the reference without copying it or notifying; the caller must trigger the
        // refresh.
        this.items = items;
    }

    public List<MduItem> getItems() {
        return this.items;
    }

    public void addDelegate(AdapterDelegate delegate, int type) {
        // A null delegate is ignored, and a second delegate for the same type replaces the first.
        if (delegate != null) {
            this.delegates.put(type, delegate);
        }
    }
}
