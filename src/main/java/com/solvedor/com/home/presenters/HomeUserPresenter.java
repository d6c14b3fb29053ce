/*
 * Shows the users of one home as a two-section list and deletes them, either one at a time by
 * swipe or several at once in edit mode. showUsersLists rebuilds the items list from the
 * repository. fillLists splits users into those holding at least one role whose isTogether is true
 * and the rest, and each section gets a header only when it is non-empty. A single deletion
 * removes the row at once and keeps it in the pending maps; the status subscription then drops it
 * on FINISHED or puts it back on ERROR. blockedContactId is shared by both delete paths and the
 * click handlers, so a contact whose removal is in flight cannot be opened or deleted again. The
 * constructor subscribes to status, detachView disposes the subscriptions, and attachView
 * subscribes again and redraws.
 */
package com.solvedor.com.home.presenters;

import android.support.annotation.NonNull;
import android.util.Pair;

import com.solvedor.com.db.dao.RoleDao;
import com.solvedor.com.helper.HomeContactUtils;
import com.solvedor.com.home.contracts.ContactsListContract;
import com.solvedor.com.models.HomeContact;
import com.solvedor.com.models.Role;
import com.solvedor.com.navigation.event.ShowHomeUserAddScreen;
import com.solvedor.com.navigation.event.ShowHomeUserRightsScreen;
import com.solvedor.com.storage.repositories.HomeUsersRepository;
import com.solvedor.com.view.recyclerview.adapter.item.ContactsListItem;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Home detail users screen presenter implementation.
 */

public class HomeUserPresenter implements ContactsListContract.Presenter {
    /**
     * Row models in the order the view shows them, headers included; positions passed to and from
     * the view index into this list.
     */
    private final List<ContactsListItem> items = new ArrayList<>();
    private final HomeUsersRepository repository;
    private Disposable disposable;
    private ContactsListContract.View view;
    private boolean isEditMode = false;
    private boolean isOverlapped = false;
    private Disposable removeUsersDisposable;
    /**
     * Ids of contacts whose removal is in flight. IN_PROCESS status and a batch delete fill it;
     * FINISHED, ERROR or the batch's doFinally empty it.
     */
    private Set<Integer> blockedContactId = new HashSet<>(1);
    /**
     * Contact ids ticked in edit mode; contactSelected toggles them, and the set is cleared only
     * when edit mode is entered again.
     */
    private Set<Integer> selectedContacts = new HashSet<>(1);
    /**
     * Row removed by a confirmed single deletion, keyed by contact id, kept so an ERROR status can
     * put it back.
     */
    private Map<Integer, ContactsListItem> pendingDeletingContact = new HashMap<>(1);
    /**
     * Index the row had in items when it was removed, keyed by contact id and used together with
     * the saved row.
     */
    private Map<Integer, Integer> pendingDeletingContactPos = new HashMap<>(1);

    /**
     * The repository is a per-home instance, and the status subscription starts here, before any
     * attachView.
     */
    public HomeUserPresenter(int homeId, ContactsListContract.View view) {
        this.view = view;
        this.view.setPresenter(this);
        view.setTitle("hc_home_users_title");
        repository = HomeUsersRepository.getInstance(homeId);
        disposable = subscribeToStatus();
    }

    /**
     * Subscribes to repository status events, which arrive on the main thread. Made in the
     * constructor and again on attach after a detach disposed it.
     */
    private Disposable subscribeToStatus() {
        // IN_PROCESS shows the indicator and blocks the id. FINISHED and ERROR unblock it and hide
        // the indicator only once no other id is blocked: with removals of ids 5 and 7 in flight,
        // finishing 5 leaves the indicator on until 7 ends.
        return repository.getSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(status -> {
                    int removingContactId = status.objectId;

                    switch (status.status) {
                        case IN_PROCESS:
                            blockedContactId.add(status.objectId);
                            this.view.setLoadingIndicatorVisibility(true);
                            break;
                        case FINISHED:
                            // FINISHED redraws from the repository rather than editing items, so
                            // the removed user simply no longer appears.
                            showUsersLists();
                            blockedContactId.remove(status.objectId);

                            if (blockedContactId.isEmpty()) {
                                this.view.setLoadingIndicatorVisibility(false);
                            }

                            // Once the server has finished, the saved row and index are no longer
                            // needed for a restore.
                            pendingDeletingContact.remove(removingContactId);
                            pendingDeletingContactPos.remove(removingContactId);
                            break;
                        case ERROR:
                            blockedContactId.remove(status.objectId);

                            if (blockedContactId.isEmpty()) {
                                this.view.setLoadingIndicatorVisibility(false);
                            }

                            // Both lookups are null when the failed removal was not started by
                            // onContactDeletionConfirmed, and then nothing is reinserted.
                            ContactsListItem deletingItem = pendingDeletingContact.get(removingContactId);
                            Integer position = pendingDeletingContactPos.get(removingContactId);

                            // returning removed contact by position
                            if (deletingItem != null) {
                                // The row goes back at its stored index; for example, a contact
                                // removed from index 3 returns at index 3 in both the model and
                                // the view.
                                items.add(position, deletingItem);

                                if (this.view != null) {
                                    this.view.addContactItem(position, deletingItem);
                                }
                            }

                            this.view.onServerResponseError(status.throwable);
                            break;
                    }
                });
    }

    @Override
    public void attachView(ContactsListContract.View view) {
        this.view = view;

        // Both null and disposal are checked because detachView disposes the subscription but
        // keeps the reference.
        if (disposable == null || disposable.isDisposed()) {
            disposable = subscribeToStatus();
        }

        // Redraws from the repository so that changes made while detached appear.
        showUsersLists();
    }

    @Override
    public void detachView() {
        // The status subscription is disposed here and made again in attachView.
        this.view = null;

        if (disposable != null) {
            disposable.dispose();
        }

        if (removeUsersDisposable != null) {
            removeUsersDisposable.dispose();
        }
    }

    @Override
    public void contactClicked(int contactId) {
        // The rights screen opens only if the contact is still in the repository and not
        // mid-removal; otherwise the click does nothing and the overlay stays as it is.
        HomeContact homeContact = this.repository.getUser(contactId);

        if (!this.blockedContactId.contains(contactId) &&
                homeContact != null) {
            this.view.navigate(new ShowHomeUserRightsScreen(this.repository.getHomeId(),
                    homeContact.getId()));

            isOverlapped = false;
            this.view.setOverlappingVisible(false);
        }
    }

    /**
     * Toggles the id, then updates the counter and the menu text: with nothing selected the button
     * shows the back label, otherwise the delete label.
     */
    @Override
    public void contactSelected(int contactId) {
        if (this.selectedContacts.contains(contactId)) {
            this.selectedContacts.remove(contactId);
        } else {
            this.selectedContacts.add(contactId);
        }

        if (this.view != null) {
            int selectedAmount = this.selectedContacts.size();

            this.view.showSelectedAmount(String.valueOf(selectedAmount));
            this.view.setMenuButtonText(selectedAmount == 0 ?
                    "hc_menu_btn_back" : "button_delete");
        }
    }

    @Override
    public void showContactsScreen(int type) {
        // Closes the floating overlay after navigating so it is hidden on return.
        view.navigate(new ShowHomeUserAddScreen(repository.getHomeId(),
                type));
        isOverlapped = false;
        view.setOverlappingVisible(false);
    }

    @Override
    public void contactForDeletion(int position) {
        // position comes from the view and indexes items directly.
        ContactsListItem item = this.items.get(position);

        // Header rows are ignored.
        if (item.getItemViewType() == ContactsListItem.ITEM_TYPE_CONTACT) {
            ContactsListItem.Contact contactHolder = (ContactsListItem.Contact) item;
            int contactId = contactHolder.getItem().getId();

            // A contact already being removed gets its swiped cell restored instead of a
            // confirmation dialog.
            if (!blockedContactId.contains(contactId)) {
                String contactName = contactHolder.getItem().getFullName();

                if (this.view != null) {
                    this.view.showDeletingDialog(contactName, contactId);
                }
            } else if (this.view != null) {
                this.view.restoreContactCell(position);
            }
        }
    }

    @Override
    public void onContactDeletionConfirmed(int contactId) {
        // The position is looked up again by id because rows may have moved since the dialog
        // opened.
        int position = getContactItemPositionById(contactId);

        if (position != -1) {
            if (this.view != null) {
                this.view.removeContactCell(position);
            }

            // removing contact item in both view and model and preserving contactHolder
            // until server command completed in case of error
            ContactsListItem contactHolder = items.remove(position);
            pendingDeletingContact.put(contactId, contactHolder);
            pendingDeletingContactPos.put(contactId, position);

            // starting contactHolder removing
            HomeContact contact = (HomeContact) contactHolder.getItem();
            // The outcome is reported through the status subject handled in subscribeToStatus.
            repository.removeUser(contact.getId());
        }
    }

    @Override
    public void onContactDeletionCanceled(int contactId) {
        // Cancel only restores the swiped cell; items is left unchanged.
        int position = getContactItemPositionById(contactId);

        if (position != -1 && this.view != null) {
            this.view.restoreContactCell(position);
        }
    }

    @Override
    public void onMenuClick() {
        // In edit mode the menu button performs the deletion, which also leaves edit mode.
        // Otherwise it clears any earlier selection and enters edit mode.
        if (this.isEditMode) {
            removeSelectedContacts();
        } else {
            selectedContacts.clear();

            if (view != null) {
                view.enableEditMode();
                view.setMenuButtonText("hc_menu_btn_back");
            }

            this.isEditMode = !isEditMode;
        }
    }

    /**
     * Overlapping views onFabPressed event catcher.
     */
    @Override
    public void onFabPressed() {
        // Each FAB press flips the overlay.
        isOverlapped = !isOverlapped;

        if (this.view != null) {
            view.setOverlappingVisible(isOverlapped);
        }
    }

    /**
     * Overlapping views close because of back pressed event.
     *
     * @return if true - activity closing, if false - module.
     */
    @Override
    public boolean onBackPressed() {
        // Back closes the overlay first, then leaves edit mode, and lets the screen close only
        // when neither is active.
        if (isOverlapped) {
            isOverlapped = false;

            if (view != null) {
                view.setOverlappingVisible(isOverlapped);
            }

            return false;
        } else if (this.isEditMode) {
            if (this.view != null) {
                this.view.setTitle("hc_home_users_title");
                this.view.enableStandardMode();
                this.view.setMenuButtonText("button_edit");
            }

            this.isEditMode = !this.isEditMode;
            return false;
        } else {
            return true;
        }
    }

    private void removeSelectedContacts() {
        // With zero selections this skips straight to leaving edit mode.
        int contactsAmount = selectedContacts.size();

        if (contactsAmount != 0) {
            // Only the counts are compared. With 3 users and 3 selected, the warning shows and
            // edit mode stays on, because the return skips the mode reset below.
            if (repository.getUsers().size() == contactsAmount) {
                // make warning about impossibility of deleting all users
                if (this.view != null) {
                    view.showWarningDialog("hc_warning_deleting_all");
                }

                return;
            }

            if (contactsAmount == 1) {
                // A single id goes through the repository's single removal without its row being
                // removed first, so the row stays until the list is redrawn.
                repository.removeUser(selectedContacts.iterator().next());
            } else {
                // The ids are copied so that doFinally unblocks exactly this batch, even though
                // selectedContacts is not cleared here.
                Set<Integer> batchIds = new HashSet<>(this.selectedContacts);

                // Disposing a previous batch fires its doFinally, which unblocks that batch's ids
                // and hides the indicator.
                if (this.removeUsersDisposable != null) {
                    this.removeUsersDisposable.dispose();
                }

                // Ids are blocked before subscribing so that clicks and swipes on them are ignored
                // at once.
                this.blockedContactId.addAll(batchIds);

                this.removeUsersDisposable = repository.removeUsers(batchIds)
                        .doOnSubscribe(disposable -> {
                            if (this.view != null) {
                                this.view.setLoadingIndicatorVisibility(true);
                            }
                        })
                        .doFinally(() -> {
                            // Runs on completion, error or dispose, and unblocks the ids of this
                            // batch.
                            this.blockedContactId.removeAll(batchIds);

                            if (this.view != null) {
                                this.view.setLoadingIndicatorVisibility(false);
                            }
                        })
                        .doOnError(throwable -> {
                            // The error is shown here, and onErrorComplete then swallows it, so
                            // the bare subscribe() never receives an error.
                            if (this.view != null) {
                                this.view.onServerResponseError(throwable);
                            }
                        })
                        .doOnComplete(() -> showUsersLists())
                        .onErrorComplete()
                        .subscribe();
            }
        }

        // Reached after a deletion is started or with nothing selected; edit mode ends without
        // waiting for the server.
        if (this.view != null) {
            this.view.setTitle("hc_home_users_title");
            this.view.enableStandardMode();
            this.view.setMenuButtonText("button_edit");
        }

        this.isEditMode = !this.isEditMode;
    }

    /**
     * Linear scan over contact rows only; returns -1 when the id has no row, for example after a
     * redraw dropped it.
     */
    private int getContactItemPositionById(int contactId) {
        int size = items.size();

        for (int position = 0; position < size; position++) {
            ContactsListItem contactHolder = items.get(position);

            if (contactHolder.getItemViewType() == ContactsListItem.ITEM_TYPE_CONTACT &&
                    ((ContactsListItem.Contact) contactHolder).getItem().getId() == contactId) {
                return position;
            }
        }

        return -1;
    }

    private void showUsersLists() {
        // fillLists leaves both lists empty when the repository has no users, and items then ends
        // up empty.
        List<HomeContact> liveHereContacts = new ArrayList<>(1);
        List<HomeContact> otherContacts = new ArrayList<>(1);

        fillLists(repository.getUsers(), liveHereContacts, otherContacts);

        // items is cleared and refilled in place, and the same list object is handed to the view.
        items.clear();

        // The live-here section comes first, then the others. For user A with a together role and
        // users B and C without: header, A, header, B, C.
        if (!liveHereContacts.isEmpty()) {
            // Creating header for "Always live here" section
            ContactsListItem.Header header = new ContactsListItem.Header();
            header.setItem(new Pair<>("hc_live_here_section", "hc_live_here_descr"));
            items.add(header);

            for (HomeContact contact : liveHereContacts) {
                ContactsListItem.Contact model = new ContactsListItem.Contact();
                model.setItem(contact);
                items.add(model);
            }
        }

        if (!otherContacts.isEmpty()) {
            // Creating header for "Other" section
            ContactsListItem.Header header = new ContactsListItem.Header();
            header.setItem(new Pair<>("hc_other_section", "hc_other_descr"));
            items.add(header);

            for (HomeContact contact : otherContacts) {
                ContactsListItem.Contact model = new ContactsListItem.Contact();
                model.setItem(contact);
                items.add(model);
            }
        }

        if (view != null) {
            view.showContacts(items);
        }
    }

    /**
     * Sorting users in two different lists.
     *
     * @param users users list.
     * @param alwaysHereContacts users list with being at home roles.
     * @param otherContacts users list with being not at home roles.
     */
    private void fillLists(List<HomeContact> users, @NonNull List<HomeContact> alwaysHereContacts,
                           @NonNull List<HomeContact> otherContacts) {
        if (users == null || users.isEmpty()) {
            return;
        }

        alwaysHereContacts.clear();
        otherContacts.clear();
        // Every user starts in otherContacts and is moved out on finding a together role, so the
        // original order is kept in both lists.
        otherContacts.addAll(users);

        // 1.     we have a contact
        // 2.     getting his roles IDs
        // 3.     checking if home contact has together rights
        RoleDao roleDao = new RoleDao();

        for (HomeContact homeContact : users) {
            if (homeContact != null) {
                Integer[] ids = HomeContactUtils
                        .stringRolesIdsToIntArray(homeContact.getHomeRolesString());

                if (ids != null && ids.length > 0) {
                    for (Integer id : ids) {
                        // Role ids that RoleDao cannot resolve are passed over.
                        Role contactRole = roleDao.getRole(id);

                        // 4.     a) we found at least one right which is being at home
                        // 4.     b) remove user from old list and making him part of second list
                        if (contactRole != null
                                && contactRole.isTogether()) {
                            // remove uses equals and drops the first match. The break stops after
                            // the first together role, so a user with several such roles is moved
                            // only once.
                            otherContacts.remove(homeContact);
                            alwaysHereContacts.add(homeContact);
                            break;
                        }
                    }
                }
            }
        }
    }
}
