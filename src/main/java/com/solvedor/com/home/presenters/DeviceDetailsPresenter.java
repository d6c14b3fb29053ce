package com.solvedor.com.home.presenters;

import android.text.TextUtils;

import com.solvedor.com.db.dao.LocalizedStringDao;
import com.solvedor.com.home.contracts.DeviceDetailsContract;
import com.solvedor.com.home.device.setting.DeviceSetting;
import com.solvedor.com.home.handler.DeviceDetailsHandler;
import com.solvedor.com.home.handler.RemoveItemHandler;
import com.solvedor.com.home.models.ColorHSV;

/**
 * Basic logic implementation of device details screen.
 */
public abstract class DeviceDetailsPresenter implements DeviceDetailsContract.Presenter,
        DeviceSetting.OnDeviceSettingClickListener {

    private final LocalizedStringDao localizedString;

    protected DeviceDetailsHandler handler;
    protected DeviceDetailsContract.View view;

    private final boolean isChangingAvailable;

    /**
     * Progress flags are kept so that setView can restore them on a newly attached view.
     */
    private boolean isProgressVisible;
    private boolean isProgressIndicatorVisible;

    protected DeviceDetailsPresenter(boolean isChangingAvailable) {
        this.isChangingAvailable = isChangingAvailable;
        localizedString = new LocalizedStringDao();
    }

    /**
     * view must not be null. The saved progress state is shown first; details are shown only if a
     * handler has already arrived.
     */
    @Override
    public void setView(DeviceDetailsContract.View view) {
        this.view = view;

        view.setProgressVisibility(isProgressVisible);
        view.setProgressIndicatorVisibility(isProgressIndicatorVisible);

        if (handler != null) {
            displayDeviceDetails();
        }
    }

    @Override
    public void onViewDestroyed() {
        view = null;
        dispose();
    }

    @Override
    public void onColorChangedValue(ColorHSV colorHSV) {
        //do nothing
    }

    @Override
    public void onNameSelected(String name) {
        // Null or empty names never reach changeDeviceName. The warning appears only while a view
        // is attached.
        if (TextUtils.isEmpty(name)) {
            if (view != null) {
                view.displayLowPriorityWarning(getEmptyNameWarningMessage());
            }
        } else {
            changeDeviceName(name);
        }
    }

    /**
     * Disposes all disposables
     */
    protected abstract void dispose();

    /**
     * Performs logic of name changing.
     * @param deviceName a {@link String} name to change to
     */
    protected abstract void changeDeviceName(String deviceName);

    /**
     * Returns localized text of warning message for empty name entering.
     * @return a {@link String} message
     */
    protected abstract String getEmptyNameWarningMessage();

    @Override
    public void onDeviceRemoved() {
        if (view != null) {
            view.disappear();
        }
    }

    /**
     * Nothing happens without a view. For NAME and CONNECTION, value must be a String or the cast
     * throws. REMOVE ignores value, and other types are ignored.
     */
    @Override
    public <V> void onSettingClick(int type, final V value) {
        if (view != null) {
            switch (type) {
                case DeviceSetting.NAME:
                    view.displayNameScreen((String) value);
                    break;
                case DeviceSetting.CONNECTION:
                    view.displayConnectionScreen((String) value);
                    break;
                case DeviceSetting.REMOVE:
                    view.displayRemoveScreen(getRemoveItemHandler(),
                            "extra_smart_device_deleted");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns an instance of {@link RemoveItemHandler} for handling of device removing.
     */
    protected abstract RemoveItemHandler getRemoveItemHandler();

    /**
     * Obtains localized message from server strings by its key.
     * @param key the needful application string key
     * @return string message string
     */
    protected String getAppString(String key) {
        return localizedString.getMessage(key);
    }

    //region progress managing

    protected void setProgressVisibility(boolean isVisible) {
        isProgressVisible = isVisible;
        if (view != null) {
            view.setProgressVisibility(isVisible);
        }
    }

    protected void setProgressIndicatorVisibility(boolean isVisible) {
        isProgressIndicatorVisible = isVisible;
        if (view != null) {
            view.setProgressIndicatorVisibility(isVisible);
        }
    }
    //endregion

    /**
     * Stores the received {@link DeviceDetailsHandler}, listens to its setting clicks and
     * displays the device details.
     *
     * @param handler a {@link DeviceDetailsHandler} to handle.
     */
    protected void onDeviceDetailsHandlerReceived(DeviceDetailsHandler handler) {
        // The handler is kept even with no view attached, so a later setView can still display it.
        this.handler = handler;
        this.handler.setSettingClickListener(this);
        if (view != null) {
            displayDeviceDetails();
        }
        setProgressIndicatorVisibility(false);
    }

    protected void onDeviceUpdated() {
        setProgressVisibility(false);
    }

    protected void onServerResponseError(Throwable throwable) {
        if (view != null) {
            view.onServerResponseError(throwable);
        }
    }

    /**
     * Displays view with device details and its operational fields: name, primary and secondary
     * functions and dimmer.
     */
    protected void displayDeviceDetails() {
        if (handler != null && view != null) {
            view.displayDeviceDetails(handler);

            for (DeviceSetting setting : handler.getDeviceSettings(new int[]{DeviceSetting.NAME, DeviceSetting.PRIMARY_FUNCTION, DeviceSetting.SECONDARY_FUNCTION, DeviceSetting.DIMMER})) {
                switch (setting.getType()) {
                    case DeviceSetting.NAME:
                        view.displayDeviceNameField(setting);
                        break;
                    case DeviceSetting.PRIMARY_FUNCTION:
                        view.displayPrimaryFunctionField(setting);
                        break;
                    case DeviceSetting.SECONDARY_FUNCTION:
                        view.displaySecondaryFunctionField(setting);
                        break;
                    case DeviceSetting.DIMMER:
                        view.displayDeviceDimmer(setting);
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
