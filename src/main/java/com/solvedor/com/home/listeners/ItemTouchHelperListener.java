package com.solvedor.com.home.listeners;

import android.support.v7.widget.RecyclerView;

/**
 * Notifies about cards swap in {@link RecyclerView}
 */
public interface ItemTouchHelperListener {

    /**
     * Notifies when cards are swapped
     * @param srcViewHolder a {@link RecyclerView.ViewHolder} to swap
     * @param targetViewHolder another {@link RecyclerView.ViewHolder} that should be swapped with
     *                         the first one
     * @return true if cards are swapped, false otherwise
     */
    boolean onItemMove(RecyclerView.ViewHolder srcViewHolder, RecyclerView.ViewHolder targetViewHolder);

}
