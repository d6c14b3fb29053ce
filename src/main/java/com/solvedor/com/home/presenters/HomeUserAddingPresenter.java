/*
 * Add-contact presenter for home users. It fetches recent contacts from the server and wraps each
 * one as a list item. Picking a recent contact navigates to the rights screen for that contact.
 */
package com.solvedor.com.home.presenters;

import com.solvedor.com.contacts.AddContactContract;
import com.solvedor.com.contacts.BaseAddContactPresenter;
import com.solvedor.com.models.Contact;
import com.solvedor.com.navigation.event.ShowHomeUserAddRightsEvent;
import com.solvedor.com.service.retrofit.helper.UserWebHelper;
import com.solvedor.com.view.recyclerview.adapter.item.SingleTypeItem;

import io.reactivex.Single;

import java.util.List;

/**
 * Class for adding home user from contacts and recent users.
 */

public class HomeUserAddingPresenter extends BaseAddContactPresenter {

    public HomeUserAddingPresenter(AddContactContract.View view) {
        super(view);
    }

    @Override
    protected Single<List<SingleTypeItem<Contact>>> fetchRecentContacts() {
        // Each contact is emitted on its own, wrapped, and collected back into a list in the same
        // order; an empty response gives an empty list.
        return UserWebHelper.fetchRecentContacts()
                .flattenAsObservable(list -> list)
                .map(SingleTypeItem::new)
                .toList();
    }

    @Override
    public void recentContactSelected(Contact contact) {
        // The selection is ignored when no view is attached.
        if (view != null) {
            view.navigate(new ShowHomeUserAddRightsEvent(contact));
        }
    }
}
