/*
 * Compares two item lists for DiffUtil. Identity is decided first by view type and then by the
 * subclass's compareItems, and content by equals on the wrapped items. Both lists are held as
 * read-only views, so later changes to the caller's lists still show through.
 */
package com.solvedor.com.view.recyclerview.adapter;

import android.support.v7.util.DiffUtil;

import com.solvedor.com.helper.ObjectHelper;
import com.solvedor.com.view.recyclerview.adapter.item.AdapterItem;

import java.util.Collections;
import java.util.List;

/**
 * Default DiffUtil callback. Based on {@link AdapterItem#getItem()} method and abstract
 * {@link DiffUtilCallback#compareItems(AdapterItem, AdapterItem)} method.
 *
 * Use it with {@link android.support.v7.util.DiffUtil#calculateDiff(DiffUtil.Callback)}
 */
public abstract class DiffUtilCallback<I extends AdapterItem> extends DiffUtil.Callback {

    private final List<I> oldItems;
    private final List<I> newItems;

    public DiffUtilCallback(List<I> oldList, List<I> newList) {
        // A size of zero from ObjectHelper.collectionSize selects the shared empty list; otherwise
        // the caller's list is wrapped in a read-only view.
        this.oldItems = ObjectHelper.collectionSize(oldList) == 0 ? Collections.<I>emptyList() : Collections.unmodifiableList(oldList);
        this.newItems = ObjectHelper.collectionSize(newList) == 0 ? Collections.<I>emptyList() : Collections.unmodifiableList(newList);
    }

    @Override
    public int getOldListSize() {
        return ObjectHelper.collectionSize(oldItems);
    }

    @Override
    public int getNewListSize() {
        return ObjectHelper.collectionSize(newItems);
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        I oldItem = oldItems.get(oldItemPosition);
        I newItem = newItems.get(newItemPosition);

        // The same reference, including both being null, counts as the same item.
        if (oldItem == newItem) {
            return true;
        }

        // A null new item never matches a non-null old one.
        if (newItem == null) {
            return false;
        }

        // Items of different view types are never the same, so compareItems only sees pairs of one
        // type.
        if (oldItem.getItemViewType() != newItem.getItemViewType()) {
            return false;
        }

        return compareItems(oldItem, newItem);
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        I oldItem = oldItems.get(oldItemPosition);
        I newItem = newItems.get(newItemPosition);

        // DiffUtil calls this only for pairs that areItemsTheSame accepted; equality rests on
        // equals of the wrapped objects.
        return oldItem.getItem().equals(newItem.getItem());
    }

    /**
     * Subclasses decide identity here, for example by comparing ids.
     */
    public abstract boolean compareItems(I oldItem, I newItem);
}
