package com.solvedor.com.view.recyclerview.adapter;

import com.solvedor.com.models.Contact;
import com.solvedor.com.view.recyclerview.adapter.item.SingleTypeItem;

import java.util.List;

/**
 * Diff callback for single-type contact items that treats two items as the same contact when their
 * ids are equal.
 */
public class RecentContactsDiffUtilCallback extends DiffUtilCallback<SingleTypeItem<Contact>> {

    public RecentContactsDiffUtilCallback(List<SingleTypeItem<Contact>> oldList, List<SingleTypeItem<Contact>> newList) {
        super(oldList, newList);
    }

    @Override
    public boolean compareItems(SingleTypeItem<Contact> oldItem, SingleTypeItem<Contact> newItem) {
        // Compares the ids with equals, so equal ids held in distinct objects still match.
        return oldItem.getItem().getId().equals(newItem.getItem().getId());
    }

}
