/*
 * Shows one apartment or common area, picked by the item id and type held in InstallerData when
 * the presenter is built, and keeps its devices and contacts in step with MduItemStorage. The
 * constructor renders the stored item and subscribes to storage changes, which reach the view only
 * after it has signalled creation through the viewLifeCycle subject. Contact removal changes the
 * stored apartment before the server answers and reverts the change when the call fails. A
 * resident id and last name taken from the contacts are copied into InstallerData and passed on
 * when a device is added to an apartment.
 */
package com.solvedor.com.linkup.installer.presenter;

import android.text.TextUtils;

import com.solvedor.com.db.dao.LocalizedStringDao;
import com.solvedor.com.helper.ObjectHelper;
import com.solvedor.com.linkup.MduItemStorage;
import com.solvedor.com.linkup.installer.InstallerData;
import com.solvedor.com.linkup.installer.MduItem;
import com.solvedor.com.linkup.installer.contract.MduItemDetailsContract;
import com.solvedor.com.linkup.wizard.LinkupWizard;
import com.solvedor.com.models.Contact;
import com.solvedor.com.models.Imp;
import com.solvedor.com.models.MduApartment;
import com.solvedor.com.service.retrofit.helper.MduWebHelper;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

import java.util.List;

/**
 * Class MduItemDetailsPresenter. Works for both apartments and common areas.
 */
public class MduItemDetailsPresenter extends BaseInstallerPresenter<MduItemDetailsContract.View> implements MduItemDetailsContract.Presenter {

    /**
     * Read once from data at construction, so later changes to the item id or type in data do not
     * switch this presenter to another item.
     */
    private final int itemId;
    // MduItem.ITEM_TYPE_APARTMENT or MduItem.ITEM_TYPE_COMMON_AREA
    private final int itemType;

    private final MduItemStorage storage;
    private final LinkupWizard linkupWizard;

    private final LocalizedStringDao localizedString;

    private Disposable mduFloorStorageDisposable;
    private Disposable removingContactDisposable;

    /**
     * Receives true when a view is created and false before it is destroyed; as a BehaviorSubject
     * it replays its latest value to new subscribers. It is completed and replaced on every
     * destroy.
     */
    private Subject<Boolean> viewLifeCycle;

    private Contact selectedContact;

    /**
     * Instantiates a new Mdu item details presenter.
     *
     * @param view           the view
     * @param storage        the {@link MduItemStorage}.
     * @param data           the Installer data
     * @param linkupWizard   the {@link LinkupWizard}.
     * @param localizedString the {@link LocalizedStringDao}
     */
    public MduItemDetailsPresenter(MduItemDetailsContract.View view, MduItemStorage storage,
                                   InstallerData data, LinkupWizard linkupWizard, LocalizedStringDao localizedString) {
        super(view, data);
        this.itemId = data.getMduItemId();
        this.itemType = data.getMduItemType();
        this.storage = storage;
        this.linkupWizard = linkupWizard;
        this.localizedString = localizedString;

        viewLifeCycle = BehaviorSubject.create();

        final MduItem mduItem = storage.getMduItem(itemId);
        // A missing item leaves the screen empty and unsubscribed from storage; the add-contact
        // button is shown only for apartments.
        if (mduItem != null) {
            fetchItemDetails(mduItem);
            observeMduFloorStorage(storage);
            view.setAddContactVisible(itemType == MduItem.ITEM_TYPE_APARTMENT);
        }
    }

    @Override
    public void onViewCreated(MduItemDetailsContract.View view) {
        super.onViewCreated(view);
        view.displayScreenTitle(data.getMduItemNumber());
        viewLifeCycle.onNext(true);
    }

    @Override
    public void onViewDestroyed() {
        viewLifeCycle.onNext(false);
        viewLifeCycle.onComplete();
        viewLifeCycle = BehaviorSubject.create();
        super.onViewDestroyed();
    }

    @Override
    public void clearInstallerData() {
        // For apartments the resident id and last name are refreshed from getContacts of the
        // stored apartment; the selected device is reset to -1 each time the view is created.
        if (data.getMduItemType() == MduItem.ITEM_TYPE_APARTMENT) {
            saveResidentData(((MduApartment) storage.getMduItem(itemId)).getContacts());
        }
        data.setMduItemDeviceId(-1);
    }

    @Override
    public void contactSelected(Contact contact) {
        selectedContact = contact;
        // Only a contact without a phone, the kind contactRemoved treats as a pre-contact, opens
        // the new-contact screen; any other contact is only remembered.
        if (TextUtils.isEmpty(selectedContact.getPhone())) {
            view.displayApartmentNewContactScreen(data, selectedContact);
        }
    }

    @Override
    public void contactRemoved(Contact contact) {
        removeDisposable(removingContactDisposable);

        // An empty phone selects removal by getHackId; a contact with a phone is removed by its
        // id.
        final Completable removingContactCompletable = TextUtils.isEmpty(contact.getPhone())
                ? MduWebHelper.removePreContactFromApartmentRx(itemId, contact.getHackId())
                : MduWebHelper.removeContactFromApartmentRx(itemId, contact.getId());

        // The local list changes on subscribe, before the server answers; doOnError puts the
        // contact back and saves the apartment, while success saves the reduced apartment.
        removingContactDisposable = removingContactCompletable
                .doOnSubscribe(disposable -> removeContactFromApartment(contact))
                .doOnError(throwable -> onFailRemoveContact(contact))
                .subscribe(this::onContactRemoved, this::onServerResponseError);

        addDisposable(removingContactDisposable);
    }

    @Override
    public void deviceSelected(int position) {
        // The list position itself is stored as the device id for the device details screen.
        data.setMduItemDeviceId(position);
        if (view != null) {
            view.displayDeviceDetails(data);
        }
    }

    @Override
    public void plusButtonClick() {
        if (view != null) {
            // Apartments only toggle the overlapping view; common areas start the add-device
            // wizard at once.
            if (itemType == MduItem.ITEM_TYPE_APARTMENT) {
                view.inverseOverlappingVisible();
            } else {
                linkupWizard.addingDeviceToCommonArea(data.getMduItemId());
            }
        }
    }

    @Override
    public void addContactClick() {
        if (view != null && itemType == MduItem.ITEM_TYPE_APARTMENT) {
            view.displayApartmentNewContactScreen(data);
        }
    }

    @Override
    public void addDeviceClick() {
        if (view != null) {
            // Switches on the type in data rather than the itemType field; any other type does
            // nothing.
            switch (data.getMduItemType()) {
                case MduItem.ITEM_TYPE_APARTMENT:
                    addDeviceToApartment();
                    break;
                case MduItem.ITEM_TYPE_COMMON_AREA:
                    linkupWizard.addingDeviceToCommonArea(data.getMduItemId());
                    break;
            }
        }
    }

    private void addDeviceToApartment() {
        if (view != null) {
            final MduApartment apartment = (MduApartment) storage.getMduItem(itemId);
            // With no contacts at all an alert is shown; with contacts present but getContacts
            // empty a phone-number dialog is shown; otherwise the device is added, to the home
            // when a home id other than -1 is set, else to the MDU item with the resident data
            // from saveResidentData.
            if (!view.hasContacts() || ObjectHelper.isEmptyCollection(apartment.getAllContacts())) {
                view.displayAlert(localizedString.getMessage("add_at_least_one_resident"));
            } else if (ObjectHelper.isEmptyCollection(apartment.getContacts())) {
                view.displayAlertDialog(localizedString.getMessage("add_resident_phone_number_alert"));
            } else {
                if (data.getHomeId() != -1) {
                    linkupWizard.addingDeviceToHome(data.getHomeId());
                } else {
                    linkupWizard.addingDeviceToMdu(data.getMduItemId(), data.getMduItemNumber(),
                            data.getResidentId(), data.getResidentLastName());
                }
            }
        }
    }

    private void fetchItemDetails(MduItem mduItem) {
        if (mduItem == null) {
            return;
        }
        if (itemType == MduItem.ITEM_TYPE_APARTMENT) {
            initContacts(((MduApartment) mduItem).getAllContacts());
        }
        displayDevices(mduItem.getImps());
    }

    private void initContacts(List<Contact> contacts) {
        saveResidentData(contacts);

        if (view != null) {
            // An apartment with no contacts opens the new-contact screen right away instead of
            // showing an empty list.
            if (ObjectHelper.isEmptyCollection(contacts)) {
                view.displayApartmentNewContactScreen(data);
            } else {
                displayContacts(contacts);
            }
        }
    }

    private void displayContacts(List<Contact> contactList) {
        saveResidentData(contactList);

        if (view != null) {
            view.displayItemContacts(contactList);
        }
    }

    private void displayDevices(List<Imp> devicesList) {
        if (view != null) {
            view.displayItemDevices(devicesList);
        }
    }

    /**
     * Takes the first contact with a non-null id: for a pre-contact with a null id followed by a
     * contact with id 7, the resident id becomes 7, with that contact's last name. If none is
     * found, -1 and an empty last name are stored.
     */
    private void saveResidentData(List<Contact> contactsList) {
        if (!ObjectHelper.isEmptyCollection(contactsList)) {
            for (Contact contact : contactsList) {
                if (contact.getId() != null) {
                    data.setResidentId(contact.getId());
                    data.setResidentLastName(contact.getLastName());
                    return;
                }
            }
        }
        data.setResidentId(-1);
        data.setResidentLastName("");
    }

    private void removeContactFromApartment(Contact contact) {
        final MduApartment apartment = (MduApartment) storage.getMduItem(itemId);
        if (TextUtils.isEmpty(contact.getPhone())) {
            apartment.removePreContact(contact.getHackId());
        } else {
            final Integer contactId = contact.getId();
            final List<Contact> contacts = apartment.getContacts();
            if (contactId != null) {
                final int contactSize = contacts.size();
                // Returns right after the first match, so the removal never disturbs the loop
                // index; a null contact id removes nothing.
                for (int i = 0; i < contactSize; i++) {
                    if (contactId.equals(contacts.get(i).getId())) {
                        contacts.remove(i);
                        return;
                    }
                }
            }
        }
    }

    private void onContactRemoved() {
        final MduApartment apartment = (MduApartment) storage.getMduItem(itemId);
        // Once the last contact of either kind is gone, the new-contact screen is opened so a new
        // one can be added.
        if (apartment.getAllContacts().isEmpty() && view != null) {
            view.displayApartmentNewContactScreen(data);
        }
        storage.saveMduItem(apartment);
    }

    private void onFailRemoveContact(Contact contact) {
        final MduApartment apartment = (MduApartment) storage.getMduItem(itemId);
        if (TextUtils.isEmpty(contact.getPhone())) {
            // The contact goes back to the list it was removed from, chosen by the same
            // empty-phone test used for removal.
            apartment.addPreContact(contact);
        } else {
            apartment.addContact(contact);
        }
        storage.saveMduItem(apartment);
    }

    private void observeMduFloorStorage(MduItemStorage storage) {
        removeDisposable(mduFloorStorageDisposable);

        // Only true values pass, so the combined stream stays silent until a view has been
        // created.
        final Observable<Boolean> viewLifeCycleObservable = viewLifeCycle.filter(isResumed -> isResumed);

        // Storage emits whole item lists, which are flattened and filtered to this item's id.
        final Observable<MduItem> storageObservable = storage.subscribeToChanges()
                .flatMapIterable(mduFloors -> mduFloors)
                .filter(mduFloor -> mduFloor.getId() == itemId);

        // combineLatest keeps the latest item, so a change that arrives before the view is created
        // is shown once true arrives. Each emission redraws the devices and, for apartments, all
        // contacts, which also refreshes the resident data.
        mduFloorStorageDisposable = Observable.combineLatest(viewLifeCycleObservable, storageObservable, (lifeCycle, mduItem) -> mduItem)
                .doOnNext(mduItem -> displayDevices(mduItem.getImps()))
                .filter(mduItem -> mduItem.getItemType() == MduItem.ITEM_TYPE_APARTMENT)
                .map(mduItem -> (MduApartment) mduItem)
                .subscribe(mduApartment -> displayContacts(mduApartment.getAllContacts()), this::onServerResponseError);

        addDisposable(mduFloorStorageDisposable);
    }
}
