/*
 * Models the rows of a contacts list as three item kinds (contact, group header and an add entry),
 * each reporting its own view-type code. compare tells whether another item stands for the same
 * entry: contacts match by id, headers by the first string of their pair, and the add entry
 * matches any item at all.
 */
package com.solvedor.com.view.recyclerview.adapter.item;

import android.text.TextUtils;
import android.util.Pair;

import com.solvedor.com.models.interfaces.IContactsListItem;

public abstract class ContactsListItem<T> extends AdapterItem<T> {

    /**
     * Distinct view-type codes, one per subclass, returned by getItemViewType so each kind of row
     * can be told apart.
     */
    public static final int ITEM_TYPE_CONTACT = 1;
    public static final int ITEM_TYPE_HEADER = 2;
    public static final int ITEM_TYPE_ADD_ITEM = 3;

    public static class AddItem extends ContactsListItem<String> {
        @Override
        public int getItemViewType() {
            return ITEM_TYPE_ADD_ITEM;
        }

        /**
         * Returns true for every argument, including Contact and Header items and null, so any two
         * add entries count as the same row.
         */
        @Override
        public boolean compare(ContactsListItem item) {
            return true;
        }
    }

    public static class Header extends ContactsListItem<Pair<String, String>> {
        @Override
        public int getItemViewType() {
            return ITEM_TYPE_HEADER;
        }

        @Override
        public boolean compare(ContactsListItem item) {
            // A header matches only another Header; the same pair instance counts as a match
            // before any field is read.
            if (item instanceof Header) {
                Pair<String, String> other = ((Header) item).getItem();
                if (this.item == other) {
                    return true;
                } else if (other == null) {
                    return false;
                } else {
                    // TextUtils.equals treats two null strings as equal, so headers with null
                    // titles match, and the second string of the pair is never compared.
                    return TextUtils.equals(this.item.first, other.first);
                }
            }
            return false;
        }

    }

    public static class Contact extends ContactsListItem<IContactsListItem> {
        @Override
        public int getItemViewType() {
            return ITEM_TYPE_CONTACT;
        }

        @Override
        public boolean compare(ContactsListItem item) {
            if (item instanceof Contact) {
                IContactsListItem other = ((Contact) item).getItem();
                if (this.item == other) {
                    return true;
                } else if (other == null) {
                    return false;
                } else {
                    // Ids are compared with ==, so two different contact objects with the same id
                    // count as the same entry.
                    return this.item.getId() == other.getId();
                }
            }
            return false;
        }
    }

    public abstract boolean compare(ContactsListItem item);

}
