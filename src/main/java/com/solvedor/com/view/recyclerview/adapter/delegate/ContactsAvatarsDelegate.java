/*
 * Shows contact items as 40dp avatar cells, creating the holder and passing it the item at the
 * given position.
 */
package com.solvedor.com.view.recyclerview.adapter.delegate;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.solvedor.com.R;
import com.solvedor.com.view.recyclerview.adapter.item.ContactsListItem;
import com.solvedor.com.view.recyclerview.viewholder.BaseViewHolder;
import com.solvedor.com.view.recyclerview.viewholder.HelpMeContactsHolder;

import java.util.List;

public class ContactsAvatarsDelegate implements AdapterDelegate<ContactsListItem> {

    @NonNull
    @Override
    public BaseViewHolder<ContactsListItem> onCreateViewHolder(@NonNull ViewGroup parent) {
        // Inflated without attaching to the parent, because RecyclerView attaches holders itself.
        return new HelpMeContactsHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact_avatar_40dp, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<ContactsListItem> holder, List<ContactsListItem> items, int position) {
        // No click listener is set here, so there is nothing to clear on recycle and the class
        // does not need AdapterDelegateRecyclable.
        holder.onBind(items.get(position));
    }

    @Override
    public int getItemViewType() {
        // HomeContactAdapterDelegate also reports ITEM_TYPE_CONTACT, so in one adapter the delegate
        // added later replaces the earlier one.
        return ContactsListItem.ITEM_TYPE_CONTACT;
    }
}
