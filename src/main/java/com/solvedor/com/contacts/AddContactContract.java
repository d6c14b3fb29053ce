/*
 * Pairs a view and a presenter for picking a contact to add. The presenter receives search text
 * and selections; the view shows recent contacts (loading, empty or filled) and phone contacts.
 */
package com.solvedor.com.contacts;

import com.solvedor.com.home.adapters.PhoneContactItem;
import com.solvedor.com.models.Contact;
import com.solvedor.com.models.PhoneContact;
import com.solvedor.com.mvp.IBasePresenter;
import com.solvedor.com.mvp.IBaseView;
import com.solvedor.com.view.recyclerview.adapter.item.SingleTypeItem;

import java.util.List;

/**
 * Interface that conforms to MVP and defines View and presenter functionality methods.
 */
public interface AddContactContract {

  interface View extends IBaseView<Presenter> {

    void displayLoadingRecentContacts();

    void displayNoRecentContacts(String message);

    /**
     * Called with the presenter's recent-contact list only when it holds at least one item;
     * otherwise displayNoRecentContacts is used.
     */
    void displayRecentContacts(List<SingleTypeItem<Contact>> items);

    void displayPhoneContacts(List<PhoneContactItem> items);

    void disappear();
  }

  interface Presenter extends IBasePresenter<View> {

    /**
     * Each call re-runs the phone contact search for the given text.
     */
    void applySearchQuery(String query);

    void recentContactSelected(Contact contact);

    void phoneContactSelected(PhoneContact contact);
  }
}
