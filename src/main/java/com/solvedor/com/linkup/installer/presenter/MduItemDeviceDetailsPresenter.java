/*
 * Presenter for the details screen of one device inside an MDU item. The constructor reads the
 * item and device ids from InstallerData, looks the item up in MduItemStorage and starts two
 * requests: the device details from the server and the device's stored title. Both wait on
 * viewLifeCycle, a BehaviorSubject that emits true when the view is created, so nothing reaches
 * the view before it exists. User actions open screens and dialogs on the view, rename the device
 * on the server and save the item locally, or hand a replacement to LinkupWizard.
 */
package com.solvedor.com.linkup.installer.presenter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.solvedor.com.db.dao.LocalizedStringDao;
import com.solvedor.com.helper.ObjectHelper;
import com.solvedor.com.linkup.MduItemStorage;
import com.solvedor.com.linkup.installer.InstallerData;
import com.solvedor.com.linkup.installer.MduItem;
import com.solvedor.com.linkup.installer.contract.MduItemDeviceDetailsContract;
import com.solvedor.com.linkup.wizard.LinkupWizard;
import com.solvedor.com.models.DeviceReplacementReason;
import com.solvedor.com.models.Imp;
import com.solvedor.com.models.ImpDetails;
import com.solvedor.com.service.retrofit.helper.ImpWebHelper;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

public class MduItemDeviceDetailsPresenter extends BaseInstallerPresenter<MduItemDeviceDetailsContract.View>
        implements MduItemDeviceDetailsContract.Presenter {

    @NonNull
    private final MduItem item;
    /**
     * Read once from InstallerData; -1 means no device is selected, and then no details are
     * fetched.
     */
    private final int deviceId;
    @NonNull
    private final MduItemStorage storage;
    @NonNull
    private final LocalizedStringDao localizedString;
    @NonNull
    private final LinkupWizard linkupWizard;
    @Nullable
    private Disposable deviceInfoDisposable;
    @Nullable
    private Disposable renameDeviceDisposable;
    @Nullable
    private Disposable deviceNameDisposable;
    /**
     * Emits true in onViewCreated and false in onViewDestroyed, and getInitSingle waits on it.
     * Requests started in the constructor subscribe to the instance created there.
     */
    @Nullable
    private Subject<Boolean> viewLifeCycle;
    @Nullable
    private Imp device;

    public MduItemDeviceDetailsPresenter(@NonNull MduItemDeviceDetailsContract.View view,
                                         @NonNull MduItemStorage itemStorage,
                                         @NonNull InstallerData data,
                                         @NonNull LocalizedStringDao localizedString,
                                         @NonNull LinkupWizard linkupWizard) {
        super(view, data);
        this.storage = itemStorage;
        this.linkupWizard = linkupWizard;
        this.localizedString = localizedString;
        this.deviceId = data.getMduItemDeviceId();
        this.item = itemStorage.getMduItem(data.getMduItemId());
        // Created before fetchDeviceData and initDevice run, since both subscribe to it through
        // getInitSingle.
        this.viewLifeCycle = BehaviorSubject.create();

        // With an id of -1 only the alert is shown and no server request is made; initDevice still
        // runs.
        if (deviceId == -1) {
            view.displayAlert(localizedString.getMessage("installer_no_device_issue"));
        } else {
            fetchDeviceData(deviceId);
        }
        initDevice();
    }

    @Override
    public void onViewCreated(@NonNull MduItemDeviceDetailsContract.View view) {
        super.onViewCreated(view);
        view.displayScreenTitle(data.getMduItemNumber());
        // The first true lets the waiting zip in fetchDeviceData and the name lookup in initDevice
        // emit.
        viewLifeCycle.onNext(true);
    }

    @Override
    public void onViewDestroyed() {
        // Emits false, then completes the subject and puts a fresh one in its place, so a view
        // created again can emit true.
        viewLifeCycle.onNext(false);
        viewLifeCycle.onComplete();
        viewLifeCycle = BehaviorSubject.create();
        super.onViewDestroyed();
    }

    @Override
    public void nameClick() {
        if (view != null) {
            // The dialog is given the current title of the device found by initDevice.
            view.displayRenameDialog(device.getTitle());
        }
    }

    @Override
    public void networkClick() {
        if (view != null) {
            view.displayNetworkScreen();
        }
    }

    @Override
    public void replaceClick() {
        if (view != null) {
            // TODO replace hardcoded value with resource
            // View should display resource name
            DeviceReplacementReason reason = new DeviceReplacementReason();
            reason.setId(12);
            reason.setTitle("Damaged");
            view.displaySelectReplacementReasonDialog(reason);
        }
    }

    @Override
    public void removeClick() {
        if (view != null) {
            // The remove screen gets both the device id and the id of the item holding it.
            view.displayRemoveScreen(deviceId, item.getId());
        }
    }

    @Override
    public void onNewNameSelected(@Nullable String newName) {
        // A null or empty name shows an alert and sends nothing; a name equal to the current title
        // also sends nothing.
        if (TextUtils.isEmpty(newName)) {
            if (view != null) {
                view.displayAlert(localizedString.getMessage("dd_please_input_name"));
            }
        } else if (!newName.equals(device.getTitle())){
            // Any rename still in flight is disposed, so only the latest answer updates the title.
            removeDisposable(renameDeviceDisposable);
            // The server returns the updated Imp. Its title is written to the local device, the
            // item is saved to storage, and the name is shown; errors go to onServerResponseError.
            renameDeviceDisposable = handleProgressIndicator(ImpWebHelper.setImpNameRx(deviceId, newName))
                    .map(Imp::getTitle)
                    .doOnSuccess(device::setTitle)
                    .doOnSuccess(next -> storage.saveMduItem(item))
                    .subscribe(
                            imp -> displayDeviceName(imp),
                            this::onServerResponseError
                    );
            addDisposable(renameDeviceDisposable);
        }
    }

    @Override
    public void onDeviceReplacementReasonConfirmed(DeviceReplacementReason reason) {
        // Apartments are replaced through the home id and common areas through the item id; both
        // pass the reason id and the device id.
        if (data.getMduItemType() == MduItem.ITEM_TYPE_APARTMENT) {
            // We are replacing device in home
            linkupWizard.replacingDeviceInHome(
                    data.getHomeId(),
                    reason.getId(),
                    data.getMduItemDeviceId());
        } else {
            // We are replacing device in common area
            linkupWizard.replacingDeviceInCommonArea(
                    data.getMduItemId(),
                    reason.getId(),
                    data.getMduItemDeviceId());
        }
    }

    private void fetchDeviceData(int deviceId) {
        removeDisposable(deviceInfoDisposable);
        // Zip emits only when the details have arrived and the view has been created, and the
        // boolean is dropped. Example: details that arrive before onViewCreated are held until the
        // true emission. The progress bar is hidden on success, on error and on dispose.
        deviceInfoDisposable = Single.zip(
                createDeviceDetailsSingle(deviceId),
                getInitSingle(),
                (impDetails, isOnline) -> impDetails
        ).doOnSubscribe(disposable -> setProgressBarVisible(true))
                .doOnEvent((impDetails, throwable) -> setProgressBarVisible(false))
                .doOnDispose(() -> setProgressBarVisible(false))
                .subscribe(
                        impDetails -> onDeviceDetailsReceived(impDetails),
                        e -> onServerResponseError(e)
                );
        addDisposable(deviceInfoDisposable);
    }

    private void initDevice() {
        // The device is taken from the item's own device list by id. It stays null if none
        // matches, and then the filter drops the name, so nothing is shown.
        device = ObjectHelper.getFromCollectionById(item.getImps(), deviceId);
        removeDisposable(deviceNameDisposable);
        deviceNameDisposable = getInitSingle()
                .filter(ignored -> device != null)
                .map(ignored -> device.getTitle())
                .subscribe(this::displayDeviceName);
        addDisposable(deviceNameDisposable);
    }

    private void displayDeviceName(@NonNull String name) {
        if (view != null) {
            view.displayDeviceName(name);
        }
    }

    private void onDeviceDetailsReceived(@NonNull ImpDetails details) {
        if (view != null) {
            view.displayDeviceDetails(details);
        }
    }

    private void setProgressBarVisible(boolean visible) {
        if (view != null) {
            view.setProgressBarVisible(visible);
        }
    }

    @NonNull
    private Single<ImpDetails> createDeviceDetailsSingle(int deviceId) {
        // Takes the first emission of the details stream; a stream that ends empty fails with an
        // error, which reaches onServerResponseError.
        return ImpWebHelper.fetchSensInfo(deviceId).firstOrError();
    }

    @NonNull
    private Single<Boolean> getInitSingle() {
        // Succeeds on the first true. If the subject completes without a true value, firstOrError
        // signals an error instead.
        return viewLifeCycle.filter(initialized -> initialized).firstOrError();
    }

    @Override
    public void clearInstallerData() {

    }
}
