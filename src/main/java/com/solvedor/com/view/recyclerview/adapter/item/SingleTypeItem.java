/*
 * Wraps one value as an adapter item whose view type is always Integer.MIN_VALUE.
 */
package com.solvedor.com.view.recyclerview.adapter.item;

public final class SingleTypeItem<T> extends AdapterItem<T> {

    public SingleTypeItem(T item) {
        super.item = item;
    }

    @Override
    public final int getItemViewType() {
        return Integer.MIN_VALUE;
    }

}
