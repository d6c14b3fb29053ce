/*
 * Lists recent contacts that can still be made followers, and adds one when it is picked.
 * fetchRecentContacts fills the shared recentContacts list from the server, then removes every
 * contact that is already a follower. recentContactSelected adds a follower through the trustees
 * repository, removes that contact from the same list and redraws it.
 */
package com.solvedor.com.following;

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

public class AddFollowerPresenter extends BaseAddContactPresenter {

    private final List<SingleTypeItem<Contact>> recentContacts = new ArrayList<>(1);
    private final TrusteesRepository trusteesRepository;
    private Disposable addFollowerDisposable;

    public AddFollowerPresenter(AddContactContract.View view) {
        super(view);
        trusteesRepository = TrusteesRepository.getInstance(new TrusteeDao());
    }

    @Override
    protected Single<List<SingleTypeItem<Contact>>> fetchRecentContacts() {
        // Emits the recentContacts field itself, not a copy. The server list is wrapped and stored
        // after the old entries are cleared, then each follower trustee's contact is removed by
        // id, and the final map returns the field. For example, five recent contacts of which two
        // are followers give a list of three.
        return UserWebHelper.fetchRecentContacts()
                .flattenAsObservable(data -> data)
                .map(SingleTypeItem::new)
                .toList()
                .doOnSuccess(data -> {
                    recentContacts.clear();
                    recentContacts.addAll(data);
                })
                .flatMap(data -> trusteesRepository.getTrustees())
                .flattenAsObservable(data -> data)
                .filter(Trustee::isFollower)
                .doOnNext(trustee -> removeFromRecent(trustee.getContact()))
                .toList()
                .map(list -> recentContacts);
    }

    @Override
    public void recentContactSelected(Contact contact) {
        removeDisposable(addFollowerDisposable);
        // The success callback removes the contact before doFinally runs, so the redrawn list no
        // longer holds it. doFinally also redraws after an error or disposal, when the list is
        // left unchanged.
        addFollowerDisposable = trusteesRepository.addFollower(contact)
                .doOnSubscribe(showLoadingRecent)
                .doFinally(() -> onRecentContactsLoaded(recentContacts))
                .subscribe(() -> removeFromRecent(contact), onError);
        addDisposable(addFollowerDisposable);
    }

    /**
     * Removes only the first entry with a matching id; break ends the loop there.
     */
    private void removeFromRecent(Contact contact) {
        int id = contact.getId();
        for (Iterator<SingleTypeItem<Contact>> contactIterator = recentContacts.iterator(); contactIterator.hasNext(); ) {
            Contact current = contactIterator.next().getItem();
            if (current.getId().equals(id)) {
                contactIterator.remove();
                break;
            }
        }
    }

}
