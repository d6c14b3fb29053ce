/*
 * Shows header items of the contact list, inflating the header cell and passing the item to the
 * holder to bind.
 */
package com.solvedor.com.view.recyclerview.adapter.delegate;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.solvedor.com.R;
import com.solvedor.com.view.recyclerview.adapter.item.ContactsListItem;
import com.solvedor.com.view.recyclerview.viewholder.BaseViewHolder;
import com.solvedor.com.view.recyclerview.viewholder.HomeContactHeaderViewHolder;

import java.util.List;

public class HomeContactHeaderAdapterDelegate implements AdapterDelegate<ContactsListItem> {

    @NonNull
    @Override
    public HomeContactHeaderViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        // Returns the concrete header holder type, a covariant override of the interface method.
        return new HomeContactHeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_home_contact_header, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<ContactsListItem> holder, List<ContactsListItem> items, int position) {
        // No listener is set, so this delegate has nothing to undo on recycle.
        holder.onBind(items.get(position));
    }

    @Override
    public int getItemViewType() {
        // Differs from the contact and add-item types of the other ContactsListItem delegates, so
        // they can share one adapter.
        return ContactsListItem.ITEM_TYPE_HEADER;
    }

}
