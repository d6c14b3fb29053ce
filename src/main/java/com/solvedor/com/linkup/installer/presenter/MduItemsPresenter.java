/*
 * Presenter for the list of MDU items, apartments and common areas, of one group. The list is
 * shown once the view is created and again each time MduItemStorage reports a change; both wait on
 * viewLifeCycle, a BehaviorSubject set to true in onViewCreated. Selecting an item writes its id,
 * number and home id into InstallerData. It then opens the item's details or, for a common area
 * with no devices, starts adding a device through LinkupWizard.
 */
package com.solvedor.com.linkup.installer.presenter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.solvedor.com.helper.ObjectHelper;
import com.solvedor.com.linkup.MduItemStorage;
import com.solvedor.com.linkup.installer.InstallerData;
import com.solvedor.com.linkup.installer.MduItem;
import com.solvedor.com.linkup.installer.contract.MduItemsContract;
import com.solvedor.com.linkup.wizard.LinkupWizard;
import com.solvedor.com.models.CommonArea;
import com.solvedor.com.models.Home;
import com.solvedor.com.models.MduApartment;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

public class MduItemsPresenter extends BaseInstallerPresenter<MduItemsContract.View> implements MduItemsContract.Presenter {

    @Nullable
    private Disposable lastNamesDisposable;
    @Nullable
    private Disposable mduFloorStorageDisposable;
    @NonNull
    private final MduItemStorage storage;
    @NonNull
    private final LinkupWizard linkupWizard;
    @Nullable
    private Subject<Boolean> viewLifeCycle;

    public MduItemsPresenter(@NonNull MduItemsContract.View view,
                             @NonNull MduItemStorage storage,
                             @NonNull InstallerData data,
                             @NonNull LinkupWizard linkupWizard) {
        super(view, data);
        this.storage = storage;
        this.linkupWizard = linkupWizard;
        // Must exist before initItems and observeMduFloorStorage subscribe to it.
        this.viewLifeCycle = BehaviorSubject.create();

        initItems();
        observeMduFloorStorage(storage);
    }

    @Override
    public void onViewCreated(@NonNull MduItemsContract.View view) {
        super.onViewCreated(view);
        view.displayMduGroupName(data.getMduGroupName());
        view.displayMduGroupAddressName(data.getMduGroupAddressName());
        viewLifeCycle.onNext(true);
    }

    @Override
    public void onViewDestroyed() {
        viewLifeCycle.onNext(false);
        viewLifeCycle.onComplete();
        // A fresh subject is installed so a later view creation can emit true; subscriptions made
        // in the constructor stay on the completed one.
        viewLifeCycle = BehaviorSubject.create();
        super.onViewDestroyed();
    }

    @Override
    public void itemSelected(@NonNull MduItem item) {
        data.setMduItemId(item.getId());
        // Apartment items are cast to MduApartment and all others to CommonArea. The stored type
        // must match the item's class, or the cast throws.
        if (data.getMduItemType() == MduItem.ITEM_TYPE_APARTMENT) {
            MduApartment apartment = (MduApartment) item;
            data.setMduItemNumber(apartment.getText());
            Home home = apartment.getHome();
            // Without a home, the home id already in InstallerData is left as it is.
            if (home != null) {
                data.setHomeId(home.getId());
            }
            if (view != null) {
                view.displayMduItemDetails(data);
            }
        } else {
            CommonArea area = (CommonArea) item;
            data.setMduItemNumber(area.getText());
            if (view != null) {
                // A common area whose device list is null or empty goes straight to the wizard to
                // add a device; otherwise its details open. Neither happens while the view is
                // null.
                if (ObjectHelper.isEmptyCollection(area.getImps())) {
                    linkupWizard.addingDeviceToCommonArea(area.getId());
                } else {
                    view.displayMduItemDetails(data);
                }
            }
        }
    }

    @Override
    public void clearInstallerData() {
        // Resets the selection to -1 for the ids and null for the number.
        data.setMduItemId(-1);
        data.setMduItemNumber(null);
        data.setHomeId(-1);
    }

    private void initItems() {
        removeDisposable(lastNamesDisposable);
        // One-shot: on the first true, the current items are read from storage, with null becoming
        // an empty list, and shown.
        lastNamesDisposable = getInitSingle()
                .map(isOnline -> ObjectHelper.emptyIfNullList(storage.getMduItems()))
                .subscribe(
                        view::displayItems,
                        this::onServerResponseError
                );
        addDisposable(lastNamesDisposable);
    }

    @NonNull
    private Single<Boolean> getInitSingle() {
        return viewLifeCycle.filter(initialized -> initialized).firstOrError();
    }

    private void observeMduFloorStorage(@NonNull MduItemStorage storage) {
        removeDisposable(mduFloorStorageDisposable);
        // combineLatest emits nothing until the view has been created and storage has emitted
        // once. After that, each storage change sends its list to the view. Example: if storage
        // emits before onViewCreated, the list is shown as soon as true arrives.
        mduFloorStorageDisposable = Observable.combineLatest(
                viewLifeCycle.filter(initialized -> initialized),
                storage.subscribeToChanges(),
                (ignored, updated) -> updated
                )
                .map(ObjectHelper::emptyIfNullList)
                .subscribe(
                        view::displayItems,
                        this::onServerResponseError
                );
        addDisposable(mduFloorStorageDisposable);
    }
}
