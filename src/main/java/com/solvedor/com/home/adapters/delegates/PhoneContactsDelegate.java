/*
 * Creates and binds contact rows of a phone contact list from the cell_phone_contact layout and
 * reports taps to the listener given at construction. Its view type 2 is the one
 * PhoneContactItem.Contact returns, so these rows show contact entries rather than headers. The
 * holder binds the item itself; this delegate only attaches a click listener on each bind and
 * clears it on recycle, so a reused view drops the listener tied to its earlier item.
 */
package com.solvedor.com.home.adapters.delegates;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.solvedor.com.R;
import com.solvedor.com.home.adapters.PhoneContactItem;
import com.solvedor.com.home.adapters.holders.PhoneContactHolder;
import com.solvedor.com.view.recyclerview.adapter.delegate.AdapterDelegate.OnItemClickListener;
import com.solvedor.com.view.recyclerview.adapter.delegate.AdapterDelegateRecyclable;
import com.solvedor.com.view.recyclerview.viewholder.BaseViewHolder;

import java.util.List;

public class PhoneContactsDelegate implements AdapterDelegateRecyclable<PhoneContactItem> {

	private final OnItemClickListener<PhoneContactItem> listener;

	public PhoneContactsDelegate(OnItemClickListener<PhoneContactItem> stOnItemClickListener) {
		listener = stOnItemClickListener;
	}

	@Override
	@NonNull
	public BaseViewHolder<PhoneContactItem> onCreateViewHolder(@NonNull ViewGroup parent) {
		return new PhoneContactHolder(LayoutInflater
				.from(parent.getContext())
				.inflate(R.layout.cell_phone_contact, parent, false));
	}

	@Override
	public void onBindViewHolder(@NonNull final BaseViewHolder<PhoneContactItem> holder,
								 @NonNull List<PhoneContactItem> items,
								 int position) {
		final PhoneContactItem item = items.get(position);
		holder.onBind(item);

		holder.itemView.setOnClickListener(view -> {
			// A null listener is accepted at construction and makes taps do nothing.
			if (listener != null) {
				// The item is the one captured at bind, while the position is read at tap time
				// because the row may have moved since.
				listener.onItemClick(item, holder.getAdapterPosition());
			}
		});
	}

	@Override
	public void onViewRecycled(@NonNull BaseViewHolder<PhoneContactItem> holder) {
		holder.itemView.setOnClickListener(null);
	}

	@Override
	public int getItemViewType() {
		return 2;
	}
}
