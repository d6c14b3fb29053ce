/*
 * Drives the gateway details screen. The constructor subscribes at once: it loads the home for the
 * given id, keeps its gateway, and passes a details handler built on the main thread to the base
 * presenter. Renaming changes the gateway name locally, sends it to the server, restores the old
 * name on error and updates the handler only on success. Removal asks for confirmation first if
 * smart devices are still attached, and dispose ends both subscriptions.
 */
package com.solvedor.com.home.presenters;

import com.solvedor.com.home.device.setting.DeviceSetting;
import com.solvedor.com.home.handler.BaseDeviceDetailsHandler;
import com.solvedor.com.home.handler.RemoveGatewayHandler;
import com.solvedor.com.home.handler.RemoveItemHandler;
import com.solvedor.com.models.Gateway;
import com.solvedor.com.models.SmartDevice;
import com.solvedor.com.service.retrofit.helper.SmartHomeWebHelper;
import com.solvedor.com.storage.repositories.HomesRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Collection;

/**
 * Presenter to handle gateway details window logic.
 */

public class GatewayDetailsPresenter extends DeviceDetailsPresenter {

    private final Disposable gatewayReceiveDisposable;

    private Gateway gateway;

    private Disposable gatewayRenameDisposable;

    public GatewayDetailsPresenter(final int gatewayId,
                                   final boolean hasUpdateAccess) {
        super(hasUpdateAccess);
        // The gateway field stays null until this map runs, so any method that reads it depends on
        // the home having arrived. Progress is shown on subscribe and hidden on dispose.
        gatewayReceiveDisposable = HomesRepository.getInstance().getHome(gatewayId)
                .map(home -> {
                    // Runs before observeOn, so the field is assigned on the upstream thread
                    // before the result moves to the main thread.
                    this.gateway = home.getGateway();
                    return BaseDeviceDetailsHandler.create(this.gateway, hasUpdateAccess);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(d -> setProgressIndicatorVisibility(true))
                .doOnDispose(() -> setProgressIndicatorVisibility(false))
                .subscribe(this::onDeviceDetailsHandlerReceived, this::onServerResponseError);
    }

    @Override
    public <V> void onSettingClick(int settingId, V value) {
        if (view == null) {
            return;
        }

        // REMOVE is routed through onRemoveClick for the attached device check. SECONDARY_FUNCTION
        // refreshes the secondary function display only when a value is given.
        switch (settingId) {
            case DeviceSetting.REMOVE:
                onRemoveClick();
                break;
            case DeviceSetting.SECONDARY_FUNCTION:
                if (value != null) {
                    view.displaySecondaryFunctionValue();
                }
                break;
            default:
                super.onSettingClick(settingId, value);
        }
    }

    @Override
    public void dispose() {
        // Always set in the constructor, so no null check is needed; nulling the rename disposable
        // makes a repeated dispose skip it.
        gatewayReceiveDisposable.dispose();
        if (gatewayRenameDisposable != null) {
            gatewayRenameDisposable.dispose();
            gatewayRenameDisposable = null;
        }
    }

    @Override
    protected String getEmptyNameWarningMessage() {
        return getAppString("dd_please_input_name");
    }

    @Override
    public void changeDeviceName(final String newName) {
        // The old name is kept for doOnError to restore; the new name is set first so that the
        // update sends it.
        final String oldName = gateway.getName();
        gateway.setName(newName);
        // Cancelling an earlier rename fires its doOnDispose, which hides progress before the new
        // request shows it again.
        if (gatewayRenameDisposable != null) {
            gatewayRenameDisposable.dispose();
        }
        gatewayRenameDisposable = SmartHomeWebHelper.updateGatewayName(gateway)
                .doOnSubscribe(d -> setProgressVisibility(true))
                .doOnDispose(() -> setProgressVisibility(false))
                .doOnError(e -> gateway.setName(oldName))
                .doOnComplete(() -> handler.setValue(DeviceSetting.NAME, newName))
                .subscribe(GatewayDetailsPresenter.this::onDeviceUpdated, GatewayDetailsPresenter.this::onServerResponseError);
    }

    @Override
    protected RemoveItemHandler getRemoveItemHandler() {
        // Removal is keyed by the gateway's external id rather than the id passed to the
        // constructor.
        return new RemoveGatewayHandler(gateway.getExternalId());
    }

    /**
     * With smart devices still attached, removal waits for the user to confirm the warning; with
     * no view attached, nothing happens. Both paths call super.onSettingClick, because this
     * class's override would route REMOVE straight back here.
     */
    private void onRemoveClick() {
        Collection<SmartDevice> smartDevices = gateway.getSmartDevices();
        if (smartDevices != null && !smartDevices.isEmpty()) {
            if (view != null) {
                view.displayHighPriorityWarning(getAppString("gwd_gateway_has_smart_devices_warning_tittle"),
                        getAppString("gwd_gateway_has_smart_devices_warning_description"),
                        () -> super.onSettingClick(DeviceSetting.REMOVE, null), null);
            }
        } else {
            super.onSettingClick(DeviceSetting.REMOVE, null);
        }
    }

}
