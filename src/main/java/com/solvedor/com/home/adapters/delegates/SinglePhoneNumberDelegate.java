package com.solvedor.com.home.adapters.delegates;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.solvedor.com.home.adapters.holders.PhoneNumberHolder;
import com.solvedor.com.models.PhoneContact.PhoneNumber;
import com.solvedor.com.view.recyclerview.adapter.delegate.AdapterDelegate.OnItemClickListener;
import com.solvedor.com.view.recyclerview.adapter.item.SingleTypeItem;
import com.solvedor.com.view.recyclerview.viewholder.BaseViewHolder;

import java.util.List;

/**
 * PhoneNumberDelegate without selection: it passes -1 as the selected row and no check mark
 * listener, keeps only the country code callback, and hides the check mark after the parent has
 * bound the row.
 */
public class SinglePhoneNumberDelegate extends PhoneNumberDelegate {

	public SinglePhoneNumberDelegate(@Nullable OnItemClickListener<SingleTypeItem<PhoneNumber>> countryCodeListener) {
		// With -1 no row matches the selected position, so the parent binds every mark enabled and
		// unchecked before it is hidden.
		super(-1, null, countryCodeListener);
	}

	@Override
	public void onBindViewHolder(@NonNull BaseViewHolder<SingleTypeItem<PhoneNumber>> holder,
								 List<SingleTypeItem<PhoneNumber>> items, int position) {
		super.onBindViewHolder(holder, items, position);

		final PhoneNumberHolder phoneHolder = (PhoneNumberHolder) holder;
		// Hidden after the parent bind, because the parent sets the mark's state and click handler
		// on every bind.
		phoneHolder.checkMark.setVisibility(View.GONE);
	}
}
