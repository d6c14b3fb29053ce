/*
 * Shows the chosen MDU group and address and, each time the view is created, requests the
 * apartment floors and the common-area floors of that address in parallel through MduWebHelper.
 * Each request drives its own progress spinner, caches the raw floor list and shows a count
 * computed by MduItemUtils. A click on apartments or common areas acts only once its list has
 * arrived and is non-empty. It then records the item type in the shared InstallerData, converts
 * the floors into items saved to MduItemStorage and asks the view to open the floors list.
 */
package com.solvedor.com.linkup.installer.presenter;

import com.solvedor.com.linkup.MduItemStorage;
import com.solvedor.com.linkup.installer.InstallerData;
import com.solvedor.com.linkup.installer.MduItem;
import com.solvedor.com.linkup.installer.MduItemUtils;
import com.solvedor.com.linkup.installer.contract.MduAddressDetailsContract;
import com.solvedor.com.models.MduFloor;
import com.solvedor.com.service.retrofit.helper.MduWebHelper;

import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * Class MduAddressDetailsPresenter.
 */
public class MduAddressDetailsPresenter extends BaseInstallerPresenter<MduAddressDetailsContract.View> implements
        MduAddressDetailsContract.Presenter {

    private final MduItemStorage storage;

    /**
     * Raw floor lists from the last successful requests; they are null while a request is pending
     * or after it failed, and the matching click handler then does nothing.
     */
    private List<MduFloor> apartmentList;
    private List<MduFloor> commonAreaList;

    private Disposable apartmentsDisposable;
    private Disposable commonAreasDisposable;

    /**
     * Instantiates a new Mdu address details presenter.
     *
     * @param view    the view
     * @param storage the storage
     * @param data    the Installer data
     */
    public MduAddressDetailsPresenter(MduAddressDetailsContract.View view, MduItemStorage storage, InstallerData data) {
        super(view, data);
        this.storage = storage;
    }

    @Override
    public void onViewCreated(MduAddressDetailsContract.View view) {
        super.onViewCreated(view);
        view.displayMduGroupName(data.getMduGroupName());
        view.displayMduGroupAddressName(data.getMduGroupAddressName());

        // Reset so that a click during the new load cannot open lists from a previous address.
        apartmentList = null;
        commonAreaList = null;

        // CompositeDisposable.remove also disposes an earlier request still in flight, which fires
        // its doOnDispose and hides that spinner before the new request starts.
        removeDisposable(apartmentsDisposable);
        removeDisposable(commonAreasDisposable);

        // doOnSuccess sits before map so the full floor list is cached while only the count
        // reaches the subscriber; doOnEvent hides the spinner on both success and error.
        apartmentsDisposable = MduWebHelper.installerApartmentsRx(data.getMduGroupId(), data.getMduGroupAddressId())
                .doOnSubscribe(disposable -> setProgressApartmentsVisibility(true))
                .doOnDispose(() -> setProgressApartmentsVisibility(false))
                .doOnSuccess(mduFloorList -> apartmentList = mduFloorList)
                .map(MduItemUtils::countApartments)
                .doOnEvent((integer, throwable) -> setProgressApartmentsVisibility(false))
                .subscribe(this::onApartmentsReceived, this::onApartmentsResponseError);

        commonAreasDisposable = MduWebHelper.installerCommonAreasRx(data.getMduGroupId(), data.getMduGroupAddressId())
                .doOnSubscribe(disposable -> setProgressCommonAreasVisibility(true))
                .doOnDispose(() -> setProgressCommonAreasVisibility(false))
                .doOnSuccess(mduFloorList -> commonAreaList = mduFloorList)
                .map(MduItemUtils::countCommonAreas)
                .doOnEvent((integer, throwable) -> setProgressCommonAreasVisibility(false))
                .subscribe(this::onCommonAreasReceived, this::onCommonAreasResponseError);

        addDisposable(apartmentsDisposable);
        addDisposable(commonAreasDisposable);
    }

    /**
     * Left empty, so coming back to this screen keeps the group and address already stored in
     * InstallerData.
     */
    @Override
    public void clearInstallerData() {}

    @Override
    public void onApartmentsClick() {
        if (apartmentList != null && !apartmentList.isEmpty() && view != null) {
            // The details screen reads this type from data to know whether the saved items are
            // apartments or common areas.
            data.setMduItemType(MduItem.ITEM_TYPE_APARTMENT);
            storage.saveMduItems(MduItemUtils.mduFloorToApartments(apartmentList));
            view.displayFloorsList(data);
        }
    }

    @Override
    public void onCommonAreasClick() {
        if (commonAreaList != null && !commonAreaList.isEmpty() && view != null) {
            data.setMduItemType(MduItem.ITEM_TYPE_COMMON_AREA);
            storage.saveMduItems(MduItemUtils.mduFloorToCommonAreas(commonAreaList));
            view.displayFloorsList(data);
        }
    }

    private void onApartmentsReceived(int amount) {
        if (view != null) {
            view.displayApartmentsAmount(amount);
        }
    }

    private void onCommonAreasReceived(int amount) {
        if (view != null) {
            view.displayCommonAreasAmount(amount);
        }
    }

    /**
     * A failed request shows an amount of 0 and leaves apartmentList null, so the apartments click
     * stays inactive.
     */
    private void onApartmentsResponseError(Throwable throwable) {
        if (view != null) {
            view.displayApartmentsAmount(0);
        }
        onServerResponseError(throwable);
    }

    private void onCommonAreasResponseError(Throwable throwable) {
        if (view != null) {
            view.displayCommonAreasAmount(0);
        }
        onServerResponseError(throwable);
    }

    private void setProgressApartmentsVisibility(boolean visible) {
        if (view != null) {
            view.setProgressApartmentsVisibility(visible);
        }
    }

    private void setProgressCommonAreasVisibility(boolean visible) {
        if (view != null) {
            view.setProgressCommonAreasVisibility(visible);
        }
    }
}
