/*
 * Drives the list of help-me contacts, which are trustees the repository filters by isNotifyBySms,
 * together with an edit mode for single and bulk deletion. The constructor binds the view and
 * starts both a one-off load and a lasting observation of the repository. Both streams feed the
 * shared items list through mapToActualItems, which puts a header in front of the contacts. A
 * single deletion removes the item at once and keeps it in pendingDeletingItems until the request
 * ends, while a bulk deletion sends the ids collected in edit mode. All subscriptions are held as
 * Disposables and released in detachView, which also nulls the view that every callback checks.
 */
package com.solvedor.com.activity.helpme;

import android.util.Pair;

import com.solvedor.com.db.dao.TrusteeDao;
import com.solvedor.com.home.contracts.ContactsListContract;
import com.solvedor.com.models.Trustee;
import com.solvedor.com.navigation.event.ShowAddHelpMeTrusteesEvent;
import com.solvedor.com.storage.repositories.TrusteesRepository;
import com.solvedor.com.view.recyclerview.adapter.item.ContactsListItem;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HelpMeContactsPresenter implements ContactsListContract.Presenter {

    private ContactsListContract.View view;
    private TrusteesRepository trusteesRepository;

    private Disposable contactsDisposable;
    private Disposable observeContactsDisposable;
    private Disposable removeContactsDisposable;

    private final List<ContactsListItem> items = new ArrayList<>();
    /**
     * Holds items removed ahead of the server answer, keyed by contact id, so a failed request can
     * put them back.
     */
    private final Map<Integer, ContactsListItem> pendingDeletingItems = new HashMap<>(1);
    /**
     * Tracks in-flight single-contact deletions by contact id, so detachView can cancel them.
     */
    private final Map<Integer, Disposable> pendingDisposables = new HashMap<>(1);
    private boolean isEditMode = false;
    /**
     * Holds the contact ids ticked in edit mode. contactSelected toggles membership, so selecting
     * the same id twice removes it again.
     */
    private Set<Integer> selectedContacts = new HashSet<>(1);

    public HelpMeContactsPresenter(ContactsListContract.View view, boolean showAddTrustees) {
        this.view = view;
        this.view.setPresenter(this);
        this.view.setTitle("help_me");
        trusteesRepository = TrusteesRepository.getInstance(new TrusteeDao());
        // Observation starts before the one-off load. Both write into the same items list and push
        // it to the view.
        observeRepository();
        showContacts();

        if (showAddTrustees) {
            // With showAddTrustees set, the add-trustees screen opens straight away on creation.
            view.navigate(new ShowAddHelpMeTrusteesEvent(true));
        }
    }

    /**
     * The view is bound only in the constructor and nothing is rebound here, so after detachView
     * this presenter stays without a view.
     */
    @Override
    public void attachView(ContactsListContract.View view) {

    }

    @Override
    public void detachView() {
        view = null;

        dispose(contactsDisposable);
        dispose(observeContactsDisposable);
        dispose(removeContactsDisposable);

        contactsDisposable = null;
        observeContactsDisposable = null;
        removeContactsDisposable = null;

        if (pendingDisposables.size() > 0) {
            // Disposing a stream runs its doFinally, which removes that entry from
            // pendingDisposables. Iterating a copy keeps that removal from changing the map during
            // the loop.
            for (Disposable disposable : new ArrayList<>(pendingDisposables.values())) {
                dispose(disposable);
            }
            pendingDisposables.clear();
        }
    }

    @Override
    public void contactClicked(int contactId) {

    }

    @Override
    public void contactSelected(int itemId) {
        if (selectedContacts.contains(itemId)) {
            selectedContacts.remove(itemId);
        } else {
            selectedContacts.add(itemId);
        }

        if (view != null) {
            int selectionsAmount = selectedContacts.size();
            view.showSelectedAmount(String.valueOf(selectionsAmount));
            // Example: with one contact selected, deselecting it leaves 0, so the button returns
            // to the back label. Any other count shows the delete label.
            view.setMenuButtonText(selectionsAmount == 0 ? "hc_menu_btn_back" : "button_delete");
        }
    }

    @Override
    public void contactForDeletion(int position) {
        // -1 means no position and is ignored. Any other value indexes items, where index 0 holds
        // the header once mapToActualItems has run.
        if (position == -1) {
            return;
        }

        // The item leaves items before the request is sent, so the list shrinks at once. This is
        // the same list object that mapToActualItems handed to the view.
        final ContactsListItem item = items.remove(position);
        final int itemType = item.getItemViewType();
        final int itemId;
        // view type 1 is a contact cell
        if (itemType == 1) {
            if (view != null) {
                view.removeContactCell(position);
            }
            itemId = ((ContactsListItem.Contact) item).getItem().getId();
            pendingDeletingItems.put(itemId, (ContactsListItem.Contact) item);
            // On success the kept item is simply dropped. On failure it is appended to the end of
            // items, and the whole list is shown again along with the error.
            Disposable disposable = trusteesRepository.removeHelpMeContact(itemId)
                    .doFinally(() -> {
                        Disposable pendingDisposable = pendingDisposables.remove(itemId);
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(() -> {
                        ContactsListItem pendingContact = pendingDeletingItems.remove(itemId);
                    }, e -> {
                        items.add(pendingDeletingItems.remove(itemId));
                        if (view != null) {
                            view.onServerResponseError(e);
                            view.showContacts(items);
                        }
                    });
            pendingDisposables.put(itemId, disposable);
        }
    }

    @Override
    public void onContactDeletionCanceled(int contactId) {

    }

    @Override
    public void onContactDeletionConfirmed(int contactId) {

    }

    @Override
    public void showContactsScreen(int type) {

    }

    @Override
    public void onMenuClick() {
        // The menu button acts as a toggle. Outside edit mode it clears any old selection and
        // enters edit mode; inside edit mode it deletes the selection and leaves.
        if (isEditMode) {
            removeSelectedContacts();
        } else {
            selectedContacts.clear();
            if (view != null) {
                view.enableEditMode();
                view.setMenuButtonText("hc_menu_btn_back");
            }
            isEditMode = !isEditMode;
        }
    }

    @Override
    public void onFabPressed() {
        if (view != null) {
            view.navigate(new ShowAddHelpMeTrusteesEvent(true));
        }
    }

    @Override
    public boolean onBackPressed() {
        if (isEditMode) {
            if (view != null) {
                view.setTitle("help_me");
                view.enableStandardMode();
                view.setMenuButtonText("button_edit");
            }
            isEditMode = !isEditMode;
            // Returns false when the press was used up to leave edit mode, and true otherwise.
            return false;
        }
        return true;
    }

    private void removeSelectedContacts() {
        // With an empty selection no request is made, but edit mode is still left below.
        if (selectedContacts.size() != 0) {
            // The request gets its own copy of the selection, so the selection can be cleared now.
            Set<Integer> contactsToRemove = new HashSet<>(selectedContacts);
            selectedContacts.clear();

            // Any earlier bulk request is disposed first. Its doFinally hides the progress bar
            // before the new subscription shows it again.
            dispose(removeContactsDisposable);

            removeContactsDisposable = trusteesRepository.removeHelpMeContacts(contactsToRemove)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(disposable -> {
                        if (view != null) {
                            view.setProgressIndicatorVisibility(true);
                        }
                    })
                    .doFinally(() -> {
                        if (view != null) {
                            view.setProgressIndicatorVisibility(false);
                        }
                    })
                    .subscribe(() -> {

                    }, e -> {
                        if (view != null) {
                            view.onServerResponseError(e);
                        }
                    });
        }

        if (view != null) {
            view.setTitle("help_me");
            view.enableStandardMode();
            view.setMenuButtonText("button_edit");
        }
        // Toggling here always leaves edit mode, since this method is reached only from
        // onMenuClick while isEditMode is true.
        isEditMode = !isEditMode;
    }

    private void showContacts() {
        dispose(contactsDisposable);
        // Makes a one-off load of trustees mapped by helpMeContactMapper and filtered by
        // isNotifyBySms. Fetching runs on the io scheduler, while mapping and delivery run on the
        // main thread.
        contactsDisposable = trusteesRepository.getMappedFilteredTrustees(TrusteesRepository.helpMeContactMapper(),
                Trustee::isNotifyBySms)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(mapToActualItems())
                .subscribe(items -> {
                    if (view != null) {
                        view.showContacts(items);
                    }
                }, e -> {
                    if (view != null) {
                        view.onServerResponseError(e);
                    }
                });
    }

    private void observeRepository() {
        dispose(observeContactsDisposable);
        // Uses the same pipeline as showContacts, but over observeTrustees, and stays subscribed
        // until detachView, so each emission rebuilds items.
        observeContactsDisposable = trusteesRepository.observeTrustees(TrusteesRepository.helpMeContactMapper(),
                Trustee::isNotifyBySms)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(mapToActualItems())
                .subscribe(items -> {
                    if (view != null) {
                        view.showContacts(items);
                    }
                }, e -> {
                    if (view != null) {
                        view.onServerResponseError(e);
                    }
                });
    }

    /**
     * Rebuilds the shared items list in place and returns that same list, with the header at 0
     * followed by the mapped contacts. For example, three contacts give four entries at indices 0
     * to 3. The map step runs after observeOn, so the list is rewritten only on the main thread.
     */
    private Function<List<ContactsListItem>, List<ContactsListItem>> mapToActualItems() {
        return items -> {
            this.items.clear();
            this.items.add(getListHeader());
            this.items.addAll(1, items);
            return this.items;
        };
    }

    private ContactsListItem getListHeader() {
        final ContactsListItem.Header header = new ContactsListItem.Header();
        // The pair carries the section title and description keys.
        header.setItem(new Pair<>("hmc_helpers_section_title", "hmc_helpers_section_description"));
        return header;
    }

    /**
     * Accepts null, so fields that were never assigned or were already cleared can be passed.
     */
    private void dispose(Disposable disposable) {
        if (disposable != null) {
            disposable.dispose();
        }
    }

}
