/*
 * Tells DiffUtil how two MduItem lists differ, so an update can be dispatched as item-level
 * changes. Identity is view type plus id, and content is full equality. An item with the same type
 * and id but changed fields is therefore reported as changed rather than removed and re-added.
 */
package com.solvedor.com.linkup.installer.adapter;

import android.support.v7.util.DiffUtil;

import com.solvedor.com.linkup.installer.MduItem;

import java.util.List;

public class MduFloorDiffUtilCallback extends DiffUtil.Callback {
    private final List<MduItem> newMduItems;
    private final List<MduItem> oldMduItems;

    /**
     * The argument order is the new list first, then the old one.
     */
    public MduFloorDiffUtilCallback(List<MduItem> newMduItems, List<MduItem> oldMduItems) {
        this.newMduItems = newMduItems;
        this.oldMduItems = oldMduItems;
    }

    @Override
    public int getOldListSize() {
        List<MduItem> list = this.oldMduItems;
        // A null list counts as empty, in both this size and the new-list size.
        return list == null ? 0 : list.size();
    }

    @Override
    public int getNewListSize() {
        List<MduItem> list = this.newMduItems;
        return list == null ? 0 : list.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        MduItem oldItem = this.oldMduItems.get(oldItemPosition);
        MduItem newItem = this.newMduItems.get(newItemPosition);
        // Both type and id must match, so items of different types with equal ids count as
        // different items. The old item's id is the receiver of equals.
        return oldItem.getItemType() == newItem.getItemType() && oldItem.getId().equals(newItem.getId());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        MduItem oldItem = this.oldMduItems.get(oldItemPosition);
        MduItem newItem = this.newMduItems.get(newItemPosition);
        return oldItem.equals(newItem);
    }
}
