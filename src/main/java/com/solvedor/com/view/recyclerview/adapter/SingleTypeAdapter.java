/*
 * Composite adapter whose items all share one view type, with an optional delegate registered at
 * construction.
 */
package com.solvedor.com.view.recyclerview.adapter;

import com.solvedor.com.view.recyclerview.adapter.delegate.AdapterDelegate;
import com.solvedor.com.view.recyclerview.adapter.item.SingleTypeItem;

import java.util.List;

/**
 * Adapter for single type of items.
 */
public class SingleTypeAdapter<T> extends CompositeAdapter<SingleTypeItem<T>> {

    /**
     * The same value SingleTypeDelegate returns as its type, so a delegate built on that class is
     * found under this key.
     */
    public final static int SINGLE_TYPE = Integer.MIN_VALUE;

    public SingleTypeAdapter(List<SingleTypeItem<T>> newItems) {
        this(newItems, null);
    }

    public SingleTypeAdapter(List<SingleTypeItem<T>> newItems, AdapterDelegate<SingleTypeItem<T>> delegate) {
        super(newItems);
        if (delegate != null) {
            addDelegate(delegate);
        }
    }

}
