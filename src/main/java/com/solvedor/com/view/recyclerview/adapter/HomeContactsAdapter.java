/*
 * Composite adapter for contact list items that adds single-item insert and remove, each followed
 * by its matching notification.
 */
package com.solvedor.com.view.recyclerview.adapter;

import com.solvedor.com.view.recyclerview.adapter.item.ContactsListItem;

import java.util.List;

public class HomeContactsAdapter extends CompositeAdapter<ContactsListItem> {

    public HomeContactsAdapter(List<ContactsListItem> newItems) {
        super(newItems);
    }

    public void removeItemByPosition(int position) {
        // The list changes before the notify call so RecyclerView sees the new count; an
        // out-of-range position makes the list throw.
        items.remove(position);
        notifyItemRemoved(position);
    }

    public void addItemToPosition(int position, ContactsListItem item) {
        items.add(position, item);
        notifyItemInserted(position);
    }
}
