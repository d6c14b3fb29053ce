package com.solvedor.com.view.recyclerview.adapter.item;

/**
 * Row of a CompositeAdapter: the wrapped value and the view type of the delegate that shows it.
 */
public abstract class AdapterItem<T> {

    protected T item;

    public T getItem() {
        return item;
    }

    public void setItem(T item) {
        this.item = item;
    }

    public abstract int getItemViewType();
}
