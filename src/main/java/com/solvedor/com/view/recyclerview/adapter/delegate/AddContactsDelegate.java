package com.solvedor.com.view.recyclerview.adapter.delegate;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.solvedor.com.R;
import com.solvedor.com.view.recyclerview.adapter.item.ContactsListItem;
import com.solvedor.com.view.recyclerview.viewholder.BaseViewHolder;
import com.solvedor.com.view.recyclerview.viewholder.HelpMeAddContactsHolder;

import java.util.List;

public class AddContactsDelegate implements AdapterDelegateRecyclable<ContactsListItem> {

    private final OnItemClickListener<ContactsListItem> clickListener;

    public AddContactsDelegate(OnItemClickListener<ContactsListItem> clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public BaseViewHolder<ContactsListItem> onCreateViewHolder(@NonNull ViewGroup parent) {
        return new HelpMeAddContactsHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact_avatar_40dp, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<ContactsListItem> holder, List<ContactsListItem> items, int position) {
        final ContactsListItem item = items.get(position);
        // Binds with null, because the item is used only by the click listener.
        holder.onBind(null);
        // Reports the adapter position read again at click, not the one captured at bind time.
        // With a null listener, clicks do nothing.
        holder.itemView.setOnClickListener(view -> {
            if (clickListener != null) {
                clickListener.onItemClick(item, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public void onViewRecycled(@NonNull BaseViewHolder<ContactsListItem> holder) {
        // Clears the listener so a reused view does not report the item it was last bound to.
        holder.itemView.setOnClickListener(null);
    }

    @Override
    public int getItemViewType() {
        // Differs from the contact and header types of the other ContactsListItem delegates, so
        // these delegates can share one adapter.
        return ContactsListItem.ITEM_TYPE_ADD_ITEM;
    }
}
