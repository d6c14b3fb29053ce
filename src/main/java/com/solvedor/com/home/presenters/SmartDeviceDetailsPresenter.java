/*
 * Shows one smart device and sends name, power, dimmer and color commands for it to the server.
 * The constructor fetches the device details and builds the settings handler, combining that fetch
 * with a hot stream of picked colors. A color is therefore sent only once the details have
 * arrived, and then on each later pick. Power, dimmer and color changes set the new value in the
 * handler first and put the previous value back if the command fails, while a rename is written
 * only after the server completes. Every command goes through updateDevice and disposes any
 * earlier one, so at most one is observed at a time.
 */
package com.solvedor.com.home.presenters;

import com.solvedor.com.home.device.setting.DeviceSetting;
import com.solvedor.com.home.handler.BaseDeviceDetailsHandler;
import com.solvedor.com.home.handler.RemoveItemHandler;
import com.solvedor.com.home.handler.RemoveSmartDeviceHandler;
import com.solvedor.com.home.models.ColorHSV;
import com.solvedor.com.models.SmartDevice;
import com.solvedor.com.service.retrofit.helper.SmartHomeWebHelper;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observables.ConnectableObservable;

public class SmartDeviceDetailsPresenter extends DeviceDetailsPresenter {
    private final String homeExternalId;
    private final String deviceSerialNumber;
    /**
     * Set from the fetched details inside map; changeDeviceName updates its name.
     */
    private SmartDevice smartDevice;

    private Disposable smartDeviceUpdateDisposable;

    /**
     * Published and connected in the constructor. colorsEmitter is the single emitter feeding it,
     * so values passed to onColorChangedValue reach the combined stream.
     */
    private ConnectableObservable<ColorHSV> colorsObservable;
    private Disposable colorsDisposable;
    private ObservableEmitter<ColorHSV> colorsEmitter;

    private Disposable smartDeviceDetailsDisposable;

    public SmartDeviceDetailsPresenter(String homeExternalId,
                                       String deviceSerialNumber,
                                       String triggerTitle,
                                       boolean isEditable) {
        super(isEditable);

        this.homeExternalId = homeExternalId;
        this.deviceSerialNumber = deviceSerialNumber;

        // connect() subscribes to the create source, which stores the emitter, so colorsEmitter is
        // set before the constructor returns.
        colorsObservable = Observable.<ColorHSV>create(emitter -> colorsEmitter = emitter)
                .publish();
        colorsDisposable = colorsObservable.connect();

        // combineLatest waits for both sources. A color picked before the details load is held,
        // and the latest one is sent once they arrive; the combiner drops the handler and passes
        // on only the color.
        smartDeviceDetailsDisposable = Observable.combineLatest(
                SmartHomeWebHelper.fetchSmartDeviceDetails(homeExternalId, deviceSerialNumber)
                        .map(smartDevice -> {
                            this.smartDevice = smartDevice;
                            return BaseDeviceDetailsHandler.create(smartDevice, triggerTitle, isEditable);
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(disposable -> setProgressIndicatorVisibility(true))
                        .doOnDispose(() -> setProgressIndicatorVisibility(false))
                        .doOnError(throwable -> setProgressIndicatorVisibility(false))
                        .doOnSuccess(this::onDeviceDetailsHandlerReceived)
                        .toObservable(),
                colorsObservable,
                (detailsHandler, colorHSV) -> colorHSV)
                .subscribe(colorHSV -> onColorChanged(colorHSV), this::onServerResponseError);
    }

    @Override
    public <V> void onSettingClick(int settingId, V value) {
        // Clicks are ignored while no view is attached.
        if (view != null) {
            switch (settingId) {
                case DeviceSetting.DIMMER:
                    onDimmerChangedValue((Integer) value);
                    break;
                case DeviceSetting.COLOR:
                    if (value == null) {
                        view.displayColorPicker(deviceSerialNumber);
                    } else {
                        onColorChangedValue((ColorHSV) value);
                    }

                    break;
                case DeviceSetting.SECONDARY_FUNCTION:
                    // The value is the current power state, so true sends an off command and false
                    // an on command.
                    onPowerChanged(!((Boolean) value));
                    break;
                default:
                    super.onSettingClick(settingId, value);
            }
        }
    }

    @Override
    protected void dispose() {
        // Order: stop the details and combined stream, stop a running command, complete the color
        // stream, then cut its connection.
        smartDeviceDetailsDisposable.dispose();

        if (smartDeviceUpdateDisposable != null) {
            smartDeviceUpdateDisposable.dispose();
            smartDeviceUpdateDisposable = null;
        }

        if (colorsEmitter != null) {
            colorsEmitter.onComplete();
            colorsEmitter = null;
        }

        if (colorsDisposable != null) {
            colorsDisposable.dispose();
            colorsDisposable = null;
        }
        colorsObservable = null;
    }

    @Override
    protected String getEmptyNameWarningMessage() {
        return getAppString("dd_please_input_name");
    }

    @Override
    protected void changeDeviceName(String name) {
        if (smartDeviceUpdateDisposable != null) {
            smartDeviceUpdateDisposable.dispose();
        }
        // The name is stored in the model and handler only when the rename completes, unlike the
        // optimistic updates below.
        smartDeviceUpdateDisposable = updateDevice(SmartHomeWebHelper
                .renameSmartDevice(homeExternalId, deviceSerialNumber, name)
                .doOnComplete(() -> {
                    smartDevice.setName(name);
                    handler.setValue(DeviceSetting.NAME, name);
                }));
    }

    @Override
    protected RemoveItemHandler getRemoveItemHandler() {
        return new RemoveSmartDeviceHandler(homeExternalId, deviceSerialNumber);
    }

    private void onPowerChanged(boolean isOn) {
        // Disposing the earlier command fires its doOnDispose, and its doOnError revert no longer
        // runs.
        if (smartDeviceUpdateDisposable != null) {
            smartDeviceUpdateDisposable.dispose();
        }
        handler.setValue(DeviceSetting.SECONDARY_FUNCTION, isOn);
        smartDeviceUpdateDisposable = updateDevice(SmartHomeWebHelper.sendSmartDevicePowerCommand(
                deviceSerialNumber, isOn)
                .doOnError(throwable -> handler.setValue(DeviceSetting.SECONDARY_FUNCTION, !isOn)));
    }

    private void onDimmerChangedValue(int value) {
        if (smartDeviceUpdateDisposable != null) {
            smartDeviceUpdateDisposable.dispose();
        }
        // The previous value is kept so that a failed command can restore it; for example, 40
        // changed to 70 goes back to 40 on error.
        int previousValue = (Integer) handler.getDeviceSetting(DeviceSetting.DIMMER)
                .getValue()
                .get();
        handler.setValue(DeviceSetting.DIMMER, value);
        smartDeviceUpdateDisposable = updateDevice(SmartHomeWebHelper.sendSmartDeviceDimmerCommand(
                deviceSerialNumber, value)
                .doOnError(throwable -> handler.setValue(DeviceSetting.DIMMER, previousValue)));
    }

    @Override
    public void onColorChangedValue(ColorHSV hsv) {
        // Pushes the color into the published stream; onColorChanged sends the command when
        // combineLatest passes it on.
        colorsEmitter.onNext(hsv);
    }

    private void onColorChanged(ColorHSV hsv) {
        if (smartDeviceUpdateDisposable != null) {
            smartDeviceUpdateDisposable.dispose();
        }

        ColorHSV previousHsv = (ColorHSV) handler.getDeviceSetting(DeviceSetting.COLOR)
                .getValue()
                .get();
        handler.setValue(DeviceSetting.COLOR, hsv);
        // Only hue and saturation are sent to the device.
        smartDeviceUpdateDisposable = updateDevice(SmartHomeWebHelper.sendSmartDeviceColorCommand(
                deviceSerialNumber, hsv.hue, hsv.saturation)
                .doOnError(throwable -> handler.setValue(DeviceSetting.COLOR, previousHsv)));
    }

    private Disposable updateDevice(Completable source) {
        // Results are handled on the main thread; the progress indicator shows on subscribe and
        // hides on dispose or error.
        return source
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> setProgressVisibility(true))
                .doOnDispose(() -> setProgressVisibility(false))
                .doOnError(throwable -> setProgressVisibility(false))
                .subscribe(this::onDeviceUpdated, this::onServerResponseError);
    }
}
