/*
 * Creates and binds header rows of the phone contact list from the cell_phone_contact_header
 * layout; view type 1 is the one PhoneContactItem.Header returns. It attaches no click listener,
 * so there is nothing to release on recycle and it implements the plain AdapterDelegate rather
 * than the recyclable one.
 */
package com.solvedor.com.home.adapters.delegates;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.solvedor.com.R;
import com.solvedor.com.home.adapters.PhoneContactItem;
import com.solvedor.com.home.adapters.holders.PhoneContactHeaderHolder;
import com.solvedor.com.view.recyclerview.adapter.delegate.AdapterDelegate;
import com.solvedor.com.view.recyclerview.viewholder.BaseViewHolder;

import java.util.List;

public class PhoneContactsHeaderDelegate implements AdapterDelegate<PhoneContactItem> {

	@Override
	@NonNull
	public BaseViewHolder<PhoneContactItem> onCreateViewHolder(@NonNull ViewGroup parent) {
		return new PhoneContactHeaderHolder(LayoutInflater
				.from(parent.getContext())
				.inflate(R.layout.cell_phone_contact_header, parent, false));
	}

	@Override
	public void onBindViewHolder(@NonNull final BaseViewHolder<PhoneContactItem> holder,
								 @NonNull List<PhoneContactItem> items,
								 int position) {
		final PhoneContactItem item = items.get(position);
		// All header content is set by the holder from the wrapped item.
		holder.onBind(item);
	}

	@Override
	public int getItemViewType() {
		return 1;
	}
}
