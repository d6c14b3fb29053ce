package com.solvedor.com.home.adapters;

import com.solvedor.com.models.PhoneContact;
import com.solvedor.com.view.recyclerview.adapter.item.AdapterItem;

/**
 * Base class for phone contact list items. There are two heirs from it:
 * {@link Header} and {@link Contact}, which differ by view type. Each of them wraps a
 * {@link PhoneContact}.
 *
 * @see PhoneContactItem#getItemViewType()
 */
public abstract class PhoneContactItem extends AdapterItem<PhoneContact> {

	public PhoneContactItem(PhoneContact item) {
		this.item = item;
	}

	/**
	 * Item shown as a regular contact row.
	 */
	public static class Contact extends PhoneContactItem {

		public Contact(PhoneContact phoneContact) {
			super(phoneContact);
		}

		@Override
		public int getItemViewType() {
			// Same value that PhoneContactsDelegate returns, the delegate that inflates the
			// contact row.
			return 2;
		}
	}

	/**
	 * It differs from {@link Contact} by a specific view type and also has a different layout for view.
	 */
	public static class Header extends PhoneContactItem {

		public Header(PhoneContact phoneContact) {
			super(phoneContact);
		}

		@Override
		public int getItemViewType() {
			// Same value that PhoneContactsHeaderDelegate returns.
			return 1;
		}
	}
}
