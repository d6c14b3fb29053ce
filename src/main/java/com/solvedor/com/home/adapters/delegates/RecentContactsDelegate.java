/*
 * Binds rows of recent contacts, each a SingleTypeItem wrapping a Contact, into the
 * cell_add_home_contact layout and reports a tap on a row to the listener given at construction.
 * The base SingleTypeDelegate binds the view first; this class then attaches a click listener that
 * captures the bound item and reads the row's adapter position at click time. onViewRecycled
 * removes that listener, so a recycled view cannot report the item it last showed.
 */
package com.solvedor.com.home.adapters.delegates;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.solvedor.com.R;
import com.solvedor.com.home.adapters.holders.RecentContactHolder;
import com.solvedor.com.models.Contact;
import com.solvedor.com.view.recyclerview.adapter.delegate.AdapterDelegate.OnItemClickListener;
import com.solvedor.com.view.recyclerview.adapter.delegate.AdapterDelegateRecyclable;
import com.solvedor.com.view.recyclerview.adapter.delegate.SingleTypeDelegate;
import com.solvedor.com.view.recyclerview.adapter.item.SingleTypeItem;
import com.solvedor.com.view.recyclerview.viewholder.BaseViewHolder;

import java.util.List;

public class RecentContactsDelegate extends SingleTypeDelegate<Contact>
		implements AdapterDelegateRecyclable<SingleTypeItem<Contact>> {

	private final OnItemClickListener<SingleTypeItem<Contact>> listener;

	public RecentContactsDelegate(@NonNull OnItemClickListener<SingleTypeItem<Contact>> stOnItemClickListener) {
		listener = stOnItemClickListener;
	}

	@Override
	@NonNull
	public BaseViewHolder<SingleTypeItem<Contact>> onCreateViewHolder(@NonNull ViewGroup parent) {
		return new RecentContactHolder(LayoutInflater
				.from(parent.getContext())
				.inflate(R.layout.cell_add_home_contact, parent, false));
	}

	@Override
	public void onBindViewHolder(@NonNull final BaseViewHolder<SingleTypeItem<Contact>> holder,
								 @NonNull List<SingleTypeItem<Contact>> items,
								 int position) {
		super.onBindViewHolder(holder, items, position);

		final SingleTypeItem<Contact> item = items.get(position);
		holder.itemView.setOnClickListener(view -> {
			if (listener != null) {
				// The position is taken when the row is tapped, since it may have changed after
				// binding.
				listener.onItemClick(item, holder.getAdapterPosition());
			}
		});
	}

	@Override
	public void onViewRecycled(@NonNull BaseViewHolder<SingleTypeItem<Contact>> holder) {
		holder.itemView.setOnClickListener(null);
	}
}
