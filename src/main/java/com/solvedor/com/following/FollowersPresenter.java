/*
 * Drives the followers list screen. It loads trustees that pass isFollower through the repository,
 * puts a header item in front of them and hands the list to the view, once at start and again on
 * every emission of the change stream. The shared items list is rebuilt by mapToActualItems and
 * also edited by single-item deletion, which removes an item at once and puts it back if the
 * server call fails. Menu and back presses switch between standard and edit mode, and in edit mode
 * taps build a selection that the menu button deletes in one request. While a session is running,
 * selection, deletion and mode changes are ignored, and detachView disposes every subscription.
 */
package com.solvedor.com.following;

import android.util.Pair;

import com.solvedor.com.db.dao.TrusteeDao;
import com.solvedor.com.home.contracts.ContactsListContract;
import com.solvedor.com.models.Trustee;
import com.solvedor.com.navigation.event.ShowAddFollowersEvent;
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

/**
 * The entity that processes business logic of the followers list screen.
 *
 */
public class FollowersPresenter implements ContactsListContract.Presenter {

    /**
     * When true the screen is read-only: selection, deletion and edit-mode changes are skipped,
     * and onBackPressed always returns true.
     */
    private final boolean isSessionRunning;
    /**
     * Backing list for the view, with the header at index 0; rebuilt by mapToActualItems and
     * edited in place by contactForDeletion, so positions reported by the view index into it.
     */
    private final List<ContactsListItem> items = new ArrayList<>();

    /**
     * Items removed from the list ahead of the server answer, keyed by trustee id, held so a
     * failed removal can put them back.
     */
    private final Map<Integer, ContactsListItem> pendingDeletingItems = new HashMap<>(1);
    private TrusteesRepository trusteesRepository;
    private ContactsListContract.View view;

    private Disposable contactsDisposable;
    private Disposable observeContactsDisposable;
    private Disposable removeContactsDisposable;
    /**
     * One in-flight single removal per trustee id; each entry removes itself in doFinally, and
     * detachView disposes whatever is still here.
     */
    private final Map<Integer, Disposable> pendingDisposables = new HashMap<>(1);

    /**
     * Toggled by onMenuClick and removeSelectedContacts and reset by onBackPressed; decides
     * whether the menu button enters edit mode or deletes.
     */
    private boolean isEditMode = false;

    /**
     * Trustee ids picked in edit mode, toggled one at a time by contactSelected.
     */
    private Set<Integer> selectedContacts = new HashSet<>(1);

    /**
     * The view receives this presenter before any other call. Both the change stream and a one-off
     * load are started, so the view can be handed the list twice. With isOpenAddFollowerScreen set
     * it navigates straight to the add-followers screen.
     */
    public FollowersPresenter(ContactsListContract.View view, boolean isOpenAddFollowerScreen, boolean isSessionRunning) {
        this.isSessionRunning = isSessionRunning;
        this.view = view;
        this.view.setPresenter(this);
        this.view.setTitle("setup");
        this.trusteesRepository = TrusteesRepository.getInstance(new TrusteeDao());
        observeRepository();
        showContacts();
        if (isOpenAddFollowerScreen) {
            view.navigate(new ShowAddFollowersEvent(true));
        }
    }

    @Override
    public void attachView(ContactsListContract.View view) {
        // The view may be null. Only a non-null view is told whether removing is enabled.
        this.view = view;
        if (view != null) {
            this.view.enableRemovingContacts(!isSessionRunning);
        }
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
            for (Disposable disposable : new ArrayList<>(pendingDisposables.values())) {
                dispose(disposable);
            }
            pendingDisposables.clear();
        }
    }

    @Override
    public void contactClicked(int id) {
        // not used
    }

    @Override
    public void contactSelected(int id) {
        if (!isSessionRunning) {
            // Tapping an id again deselects it: selecting 5, 7 and then 5 leaves {7}, and the view
            // is shown "1".
            if (selectedContacts.contains(id)) {
                selectedContacts.remove(id);
            } else {
                selectedContacts.add(id);
            }

            if (view != null) {
                int selectedItemsSize = selectedContacts.size();

                view.showSelectedAmount(String.valueOf(selectedItemsSize));
                // With an empty selection the menu button offers going back, otherwise deleting.
                view.setMenuButtonText(selectedItemsSize == 0 ?
                        "hc_menu_btn_back"
                        : "button_delete");
            }
        }

    }

    @Override
    public void contactForDeletion(int position) {
        // -1 means no position. Here position is an index in items, not a trustee id, because
        // List.remove(int) removes by index. Position 0 is the header.
        if (position == -1 || isSessionRunning) {
            return;
        }
        ContactsListItem item = items.remove(position);
        if (item.getItemViewType() == ContactsListItem.ITEM_TYPE_CONTACT) {
            if (view != null) {
                // The cell is removed from the view before the server answers.
                view.removeContactCell(position);
            }
            ContactsListItem.Contact contactListItem = ((ContactsListItem.Contact) item);
            int trusteeId = contactListItem.getItem().getId();
            pendingDeletingItems.put(trusteeId, contactListItem);

            // doFinally drops the pending entry on success, on error and on dispose alike.
            Disposable disposable = trusteesRepository.removeFollower(trusteeId)
                    .doFinally(() -> pendingDisposables.remove(trusteeId))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            () -> {
                                pendingDeletingItems.remove(trusteeId);
                            },
                            throwable -> {
                                // On failure the item is appended at the end of items, not at its
                                // old position, and the whole list is sent to the view again.
                                items.add(pendingDeletingItems.remove(trusteeId));
                                if (view != null) {
                                    view.onServerResponseError(throwable);
                                    view.showContacts(items);
                                }
                            }
                    );
            pendingDisposables.put(trusteeId, disposable);
        }
    }

    @Override
    public void onContactDeletionConfirmed(int contactId) {
        // not used
    }

    @Override
    public void onContactDeletionCanceled(int contactId) {
        // not used
    }

    /**
     * The first press in standard mode clears any earlier selection and enters edit mode; a press
     * in edit mode deletes the selection, and removeSelectedContacts flips isEditMode back.
     */
    @Override
    public void onMenuClick() {
        if (!isSessionRunning) {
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
    }

    @Override
    public void onFabPressed() {
        if (view != null) {
            view.navigate(new ShowAddFollowersEvent(true));
        }
    }

    /**
     * Returns false only when the press was used to leave edit mode; returns true otherwise, and
     * always while a session runs.
     */
    @Override
    public boolean onBackPressed() {
        if (isSessionRunning) {
            return true;
        }
        if (isEditMode) {
            if (view != null) {
                // Same reset as at the end of removeSelectedContacts; the selection is kept here,
                // but onMenuClick clears it on the next entry to edit mode.
                view.setTitle("setup");
                view.enableStandardMode();
                view.setMenuButtonText("button_edit");
            }

            isEditMode = false;
            return false;
        }

        return true;
    }

    @Override
    public void showContactsScreen(int type) {

    }

    /**
     * Removes selected contacts.
     */
    private void removeSelectedContacts() {
        if (selectedContacts.size() != 0) {
            // The request gets its own copy of the selection, so the selection can be cleared now.
            Set<Integer> contactsToRemove = new HashSet<>(selectedContacts);
            selectedContacts.clear();

            // Disposing the earlier request cancels any unfinished bulk removal, and its doFinally
            // hides the progress indicator.
            dispose(removeContactsDisposable);

            // Success has no handler here; any list update reaches the view through the
            // observeRepository subscription.
            removeContactsDisposable = trusteesRepository.removeFollowers(contactsToRemove)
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
                    .subscribe(
                            () -> {
                            },
                            throwable -> {
                                if (view != null) {
                                    view.onServerResponseError(throwable);
                                }
                            }
                    );
        }

        // Runs even with an empty selection, so pressing the menu button then only leaves edit
        // mode. Since this method is only called in edit mode, the toggle below always turns
        // isEditMode from true to false.
        if (view != null) {
            view.setTitle("setup");
            view.enableStandardMode();
            view.setMenuButtonText("button_edit");
        }

        isEditMode = !isEditMode;
    }

    /**
     * Shows contacts list
     */
    private void showContacts() {
        dispose(contactsDisposable);

        // The repository call runs on the io scheduler, while the mapping into items and the view
        // update run on the main thread.
        contactsDisposable = trusteesRepository.getMappedFilteredTrustees(TrusteesRepository.followerMapper(), Trustee::isFollower)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(mapToActualItems())
                .subscribe(
                        contactsList -> {
                            if (view != null) {
                                view.showContacts(contactsList);
                            }
                        },
                        throwable -> {
                            if (view != null) {
                                view.onServerResponseError(throwable);
                            }
                        }
                );
    }

    /**
     * Observes local trustees entities and maps them to UI logic entities.
     */
    private void observeRepository() {
        dispose(observeContactsDisposable);

        // Same pipeline as showContacts but on the change stream, so each emission replaces the
        // shared items list.
        observeContactsDisposable =
                trusteesRepository.observeTrustees(TrusteesRepository.followerMapper(), Trustee::isFollower)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(mapToActualItems())
                        .subscribe(
                                contactsList -> {
                                    if (view != null) {
                                        view.showContacts(contactsList);
                                    }
                                },
                                throwable -> {
                                    if (view != null) {
                                        view.onServerResponseError(throwable);
                                    }
                                }
                        );
    }

    /**
     * Returns {@link Function} which puts the given items into the presenter's list after the list header.
     */
    private Function<List<ContactsListItem>, List<ContactsListItem>> mapToActualItems() {
        // Runs on the main thread and rebuilds the shared items list in place. The view receives
        // this same instance. The header is always at position 0 and contacts start at 1, so 3
        // followers give a list of size 4 with contacts at positions 1 to 3.
        return list -> {
            // Clearing also drops any item still waiting on a single removal; if that removal
            // fails, the item is appended to whatever list is current then.
            items.clear();
            items.add(getListHeader());
            items.addAll(1, list);

            return items;
        };
    }

    /**
     * Returns list header for followers screen.
     */
    private ContactsListItem getListHeader() {
        // The header carries a pair of section title and description strings.
        ContactsListItem.Header header = new ContactsListItem.Header();
        header.setItem(new Pair<>("fmc_followers_section_title",
                "fmc_followers_section_description"));

        return header;
    }

    /**
     * Disposes specified {@link Disposable}.
     */
    private void dispose(Disposable disposable) {
        // Accepts null so it can be called on subscriptions that were never started or were
        // already cleared.
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
