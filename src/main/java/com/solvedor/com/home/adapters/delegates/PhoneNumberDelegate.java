/*
 * Binds editable phone number rows where at most one row shows a checked mark, tracked by the
 * adapter position held in this delegate. Tapping an unchecked mark records that row as selected
 * and reports it to checkMarkListener. Numbers whose isSftyExists is false also get a
 * PhoneNumberTextWatcher on the number field and a country code tap handler that reports to
 * countryCodeListener. The watcher is removed before each bind and on recycle, and both click
 * listeners are cleared on recycle.
 */
package com.solvedor.com.home.adapters.delegates;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.solvedor.com.R;
import com.solvedor.com.home.PhoneNumberTextWatcher;
import com.solvedor.com.home.adapters.holders.PhoneNumberHolder;
import com.solvedor.com.models.PhoneContact.PhoneNumber;
import com.solvedor.com.view.recyclerview.adapter.delegate.AdapterDelegate.OnItemClickListener;
import com.solvedor.com.view.recyclerview.adapter.delegate.AdapterDelegateRecyclable;
import com.solvedor.com.view.recyclerview.adapter.delegate.SingleTypeDelegate;
import com.solvedor.com.view.recyclerview.adapter.item.SingleTypeItem;
import com.solvedor.com.view.recyclerview.viewholder.BaseViewHolder;

import java.util.List;

public class PhoneNumberDelegate extends SingleTypeDelegate<PhoneNumber>
		implements AdapterDelegateRecyclable<SingleTypeItem<PhoneNumber>> {

	/**
	 * Adapter position of the checked row; -1, as SinglePhoneNumberDelegate passes, matches no
	 * row.
	 */
	private int selectedPosition;

	private final OnItemClickListener<SingleTypeItem<PhoneNumber>> checkMarkListener;
	private final OnItemClickListener<SingleTypeItem<PhoneNumber>> countryCodeListener;

	public PhoneNumberDelegate(int alreadySelected,
							   final OnItemClickListener<SingleTypeItem<PhoneNumber>> checkMarkListener,
							   final OnItemClickListener<SingleTypeItem<PhoneNumber>> countryCodeListener) {
		selectedPosition = alreadySelected;

		this.checkMarkListener = checkMarkListener;
		this.countryCodeListener = countryCodeListener;
	}

	@Override
	@NonNull
	public BaseViewHolder<SingleTypeItem<PhoneNumber>> onCreateViewHolder(@NonNull ViewGroup parent) {
		return new PhoneNumberHolder(LayoutInflater
				.from(parent.getContext())
				.inflate(R.layout.cell_create_contact_phone_number, parent, false));
	}

	@Override
	public void onBindViewHolder(@NonNull BaseViewHolder<SingleTypeItem<PhoneNumber>> holder,
								 List<SingleTypeItem<PhoneNumber>> items, int position) {
		final PhoneNumberHolder phoneHolder = (PhoneNumberHolder) holder;
		final SingleTypeItem<PhoneNumber> item = items.get(position);

		// The checked row's mark is disabled and gets no click handler, so tapping it again cannot
		// uncheck it.
		phoneHolder.checkMark.setEnabled(selectedPosition != position);
		phoneHolder.checkMark.setChecked(selectedPosition == position);

		if (selectedPosition == position) {
			phoneHolder.checkMark.setOnClickListener(null);
		} else {
			phoneHolder.checkMark.setOnClickListener(view -> {
				// The tapped mark is disabled at once so further taps on it do nothing; the new
				// selection is read from the holder at tap time, not the bind position.
				phoneHolder.checkMark.setEnabled(false);

				selectedPosition = phoneHolder.getAdapterPosition();
				if (checkMarkListener != null) {
					checkMarkListener.onItemClick(item, selectedPosition);
				}
			});
		}

		final PhoneNumber number = item.getItem();
		// A watcher left from an earlier bind of this reused holder is removed first, otherwise it
		// would keep receiving this row's edits.
		if (phoneHolder.textWatcher != null) {
			phoneHolder.number.removeTextChangedListener(phoneHolder.textWatcher);
			phoneHolder.textWatcher = null;
		}
		if (!number.isSftyExists()) {
			phoneHolder.textWatcher = new PhoneNumberTextWatcher (number);
			phoneHolder.number.addTextChangedListener(phoneHolder.textWatcher);

			phoneHolder.countryCode.setOnClickListener(view -> {
				if (countryCodeListener != null) {
					countryCodeListener.onItemClick(item, phoneHolder.getAdapterPosition());
				}
			});
		}

		super.onBindViewHolder(holder, items, position);
	}

	@Override
	public void onViewRecycled(@NonNull BaseViewHolder<SingleTypeItem<PhoneNumber>> holder) {
		// Releases what bind attached, so a recycled holder keeps no watcher or listener tied to
		// its last number.
		final PhoneNumberHolder phoneHolder = (PhoneNumberHolder) holder;
		if (phoneHolder.textWatcher != null) {
			phoneHolder.number.removeTextChangedListener(phoneHolder.textWatcher);
			phoneHolder.textWatcher = null;
		}

		phoneHolder.checkMark.setOnClickListener(null);
		phoneHolder.countryCode.setOnClickListener(null);
	}
}
