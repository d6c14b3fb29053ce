/*
 * Base for this list's view holders: it wraps one row view, and subclasses implement onBind to
 * fill that view from an item of type I.
 */
package com.solvedor.com.view.recyclerview.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solvedor.com.view.recyclerview.adapter.item.AdapterItem;

public abstract class BaseViewHolder<I extends AdapterItem> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void onBind(I item);

}
