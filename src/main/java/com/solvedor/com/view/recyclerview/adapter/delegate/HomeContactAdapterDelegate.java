/*
 * Binds contact rows in one of two modes chosen by setSelectable: plain tap reporting, or
 * multi-select with a checkbox. The delegate first binds the item through the holder, then hands
 * the holder to the current ViewHolderBinder, which sets checkbox visibility, checked state and
 * listeners. On recycle the same binder removes those listeners. Each switch builds a new binder,
 * so turning selection on starts with an empty selection set. Rows already on screen keep their
 * old listeners until they are bound again.
 */
package com.solvedor.com.view.recyclerview.adapter.delegate;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvedor.com.R;
import com.solvedor.com.view.recyclerview.adapter.item.ContactsListItem;
import com.solvedor.com.view.recyclerview.viewholder.BaseViewHolder;
import com.solvedor.com.view.recyclerview.viewholder.HomeContactViewHolder;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HomeContactAdapterDelegate implements AdapterDelegateRecyclable<ContactsListItem> {

    private final OnItemClickListener<ContactsListItem> clickListener;
    private final OnItemClickListener<ContactsListItem> selectListener;
    /**
     * Starts in plain-tap mode; setSelectable replaces it.
     */
    private ViewHolderBinder viewHolderBinder;

    public HomeContactAdapterDelegate(OnItemClickListener<ContactsListItem> clickListener,
                                      OnItemClickListener<ContactsListItem> selectListener) {
        this.clickListener = clickListener;
        this.selectListener = selectListener;
        this.viewHolderBinder = new ContactBinder(clickListener);
    }

    @NonNull
    @Override
    public HomeContactViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        return new HomeContactViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_home_contact, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<ContactsListItem> holder, List<ContactsListItem> items, int position) {
        final ContactsListItem item = items.get(position);
        holder.onBind(item);

        // The casts expect holders created by onCreateViewHolder here, and items of
        // ITEM_TYPE_CONTACT that are ContactsListItem.Contact.
        viewHolderBinder.bindViewHolder((HomeContactViewHolder) holder, (ContactsListItem.Contact) item, position);
    }

    @Override
    public void onViewRecycled(@NonNull BaseViewHolder holder) {
        // Uses the current binder, which differs from the one that bound the holder if the mode
        // changed in between.
        viewHolderBinder.onViewRecycled((HomeContactViewHolder) holder);
    }

    @Override
    public int getItemViewType() {
        return ContactsListItem.ITEM_TYPE_CONTACT;
    }

    /**
     * Only swaps the binder; rows on screen change only when they are bound again.
     */
    public void setSelectable(boolean selectable) {
        if (selectable) {
            viewHolderBinder = new SelectContactBinder(selectListener);
        } else {
            viewHolderBinder = new ContactBinder(clickListener);
        }
    }

    private interface ViewHolderBinder {

        void bindViewHolder(HomeContactViewHolder holder, ContactsListItem.Contact item, int position);

        void onViewRecycled(HomeContactViewHolder holder);

    }

    private class ContactBinder implements ViewHolderBinder {

        private final OnItemClickListener<ContactsListItem> listener;

        ContactBinder(OnItemClickListener<ContactsListItem> listener) {
            this.listener = listener;
        }

        @Override
        public void bindViewHolder(HomeContactViewHolder holder, ContactsListItem.Contact item, int position) {
            // Hides and unchecks the checkbox, since the holder may have been bound in select mode
            // before.
            holder.cbSelected.setVisibility(View.GONE);
            holder.cbSelected.setChecked(false);

            holder.itemView.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onItemClick(item, holder.getAdapterPosition());
                }
            });
        }

        @Override
        public void onViewRecycled(HomeContactViewHolder holder) {
            holder.itemView.setOnClickListener(null);
        }
    }

    private class SelectContactBinder implements ViewHolderBinder {

        /**
         * Holds the ids of checked contacts, so the checked state survives recycling and rebinding
         * instead of living in the view.
         */
        private final Set<Integer> selectedItems = new HashSet<>();
        private final OnItemClickListener<ContactsListItem> listener;

        SelectContactBinder(OnItemClickListener<ContactsListItem> listener) {
            this.listener = listener;
        }

        @Override
        public void bindViewHolder(HomeContactViewHolder holder, ContactsListItem.Contact item, int position) {
            int id = item.getItem().getId();

            holder.cbSelected.setVisibility(View.VISIBLE);
            // If the contact with id 7 was checked earlier, a row later rebound to contact 7 shows
            // it checked again.
            holder.cbSelected.setChecked(selectedItems.contains(id));

            // The checkbox has already toggled itself by the time its click runs, so its current
            // state is the new selection.
            holder.cbSelected.setOnClickListener(view -> onContactClicked(item, holder.getAdapterPosition(), holder.cbSelected.isChecked()));
            holder.itemView.setOnClickListener(view -> {
                // A tap on the row toggles the box by hand, because the row click does not pass
                // through the checkbox.
                boolean selected = !holder.cbSelected.isChecked();

                holder.cbSelected.setChecked(selected);
                onContactClicked(item, holder.getAdapterPosition(), selected);
            });
        }

        @Override
        public void onViewRecycled(HomeContactViewHolder holder) {
            holder.itemView.setOnClickListener(null);
            holder.cbSelected.setOnClickListener(null);
        }

        /**
         * Updates the id set first, then notifies the listener; the listener is called on both
         * select and deselect.
         */
        private void onContactClicked(ContactsListItem.Contact item, int position, boolean selected) {
            int id = item.getItem().getId();

            if (selected) {
                selectedItems.add(id);
            } else {
                selectedItems.remove(id);
            }

            if (listener != null) {
                listener.onItemClick(item, position);
            }
        }
    }
}
