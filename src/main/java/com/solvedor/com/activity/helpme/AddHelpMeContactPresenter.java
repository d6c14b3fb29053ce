/*
 * Supplies the recent-contacts list used when adding help-me contacts. fetchRecentContacts caches
 * the server's recent contacts in recentContacts, removes each one whose contact belongs to a
 * trustee notified by SMS, and emits that same cached list. recentContactSelected adds the picked
 * contact through the trustees repository, removes it from the cache on success, and re-publishes
 * the cache to the view afterwards whether or not the add succeeded.
 */
package com.solvedor.com.activity.helpme;

import com.solvedor.com.contacts.AddContactContract;
import com.solvedor.com.contacts.BaseAddContactPresenter;
import com.solvedor.com.db.dao.TrusteeDao;
import com.solvedor.com.models.Contact;
import com.solvedor.com.models.Trustee;
import com.solvedor.com.service.retrofit.helper.UserWebHelper;
import com.solvedor.com.storage.repositories.TrusteesRepository;
import com.solvedor.com.view.recyclerview.adapter.item.SingleTypeItem;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AddHelpMeContactPresenter extends BaseAddContactPresenter {

    /**
     * Cache shared by both flows; the list handed to the view is this instance itself, not a copy.
     */
    private final List<SingleTypeItem<Contact>> recentContacts = new ArrayList<>(1);

    private final TrusteesRepository trusteesRepository = TrusteesRepository.getInstance(new TrusteeDao());

    private Disposable addHelpMeContactDisposable;

    public AddHelpMeContactPresenter(AddContactContract.View view) {
        super(view);
    }

    @Override
    protected Single<List<SingleTypeItem<Contact>>> fetchRecentContacts() {
        return UserWebHelper.fetchRecentContacts()
                .flattenAsObservable(list -> list)
                .map(SingleTypeItem::new)
                .toList()
                .doOnSuccess(list -> {
                    // The cache must be filled here, before trustees load, because the
                    // removeFromRecent calls further down search it.
                    recentContacts.clear();
                    recentContacts.addAll(list);
                })
                .flatMap(list -> trusteesRepository.getTrustees())
                .flattenAsObservable(list -> list)
                .filter(Trustee::isNotifyBySms)
                .doOnNext(trustee -> removeFromRecent(trustee.getContact()))
                .toList()
                .map(list -> recentContacts);
    }

    @Override
    public void recentContactSelected(Contact contact) {
        removeDisposable(addHelpMeContactDisposable);

        addHelpMeContactDisposable = trusteesRepository.addHelpMeContact(contact)
                .doOnSubscribe(showLoadingRecent)
                .doFinally(() -> onRecentContactsLoaded(recentContacts))
                .subscribe(() -> removeFromRecent(contact), onError);
        addDisposable(addHelpMeContactDisposable);
    }

    /**
     * Removes only the first item whose contact id equals the given one; if nothing matches, the
     * cache stays as it was.
     */
    private void removeFromRecent(Contact contact) {
        final int contactId = contact.getId();
        final Iterator<SingleTypeItem<Contact>> iterator = recentContacts.iterator();
        while (iterator.hasNext()) {
            SingleTypeItem<Contact> item = iterator.next();
            if (item.getItem().getId().equals(contactId)) {
                iterator.remove();
                break;
            }
        }
    }
}
