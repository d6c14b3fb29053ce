/*
 * Diff callback for contact list items that leaves item identity to ContactsListItem.compare,
 * after the base class has matched the view types.
 */
package com.solvedor.com.view.recyclerview.adapter;

import com.solvedor.com.view.recyclerview.adapter.item.ContactsListItem;

import java.util.List;

public class HomeContactsDiffUtilCallback extends DiffUtilCallback<ContactsListItem> {

    public HomeContactsDiffUtilCallback(List<ContactsListItem> oldList, List<ContactsListItem> newList) {
        super(oldList, newList);
    }

    @Override
    public boolean compareItems(ContactsListItem oldItem, ContactsListItem newItem) {
        return oldItem.compare(newItem);
    }
}
