/*
 * Removes one device on the server after a password prompt, then drops it from the locally stored
 * item. The dialog texts are fixed key strings, and validatePassword checks the entered password.
 * remove calls the web helper and, on completion, runs onDeviceRemoved, which needs storage set
 * through setMduItemStorage. Only deviceId and mduItemId are written to a Parcel, so a copy
 * rebuilt from one has no storage until it is set again.
 */
package com.solvedor.com.linkup.installer;

import android.os.Parcel;
import android.os.Parcelable;

import com.solvedor.com.helper.ObjectHelper;
import com.solvedor.com.helper.validator.Validator;
import com.solvedor.com.home.handler.RemoveItemHandler;
import com.solvedor.com.linkup.MduItemStorage;
import com.solvedor.com.models.Imp;
import com.solvedor.com.service.retrofit.helper.ImpWebHelper;

import io.reactivex.Completable;

import java.util.List;

public class RemoveInstallerSenseHandler implements RemoveItemHandler {

    public static final Parcelable.Creator<RemoveInstallerSenseHandler> CREATOR = new Parcelable.Creator<RemoveInstallerSenseHandler>() {
        @Override
        public RemoveInstallerSenseHandler createFromParcel(Parcel in) {
            return new RemoveInstallerSenseHandler(in);
        }

        @Override
        public RemoveInstallerSenseHandler[] newArray(int size) {
            return new RemoveInstallerSenseHandler[size];
        }
    };
    private final int mduItemId;
    private final int deviceId;

    /**
     * Not parcelled. While it is null, removal still happens on the server but local storage is
     * left unchanged.
     */
    private MduItemStorage storage;

    public RemoveInstallerSenseHandler(int pDeviceId, int pMduItemId) {
        deviceId = pDeviceId;
        mduItemId = pMduItemId;
    }

    /**
     * Reads the ints in the same order writeToParcel writes them, device id then item id;
     * reordering either side would swap the two ids.
     */
    protected RemoveInstallerSenseHandler(Parcel pR) {
        deviceId = pR.readInt();
        mduItemId = pR.readInt();
    }

    @Override
    public String getHeader() {
        return "dd_remove_device_title";
    }

    @Override
    public String getDescription() {
        return "dd_remove_device_descr";
    }

    @Override
    public String getPasswordHint() {
        return "st_email_hint_password";
    }

    @Override
    public boolean validatePassword(String pPassword) {
        return Validator.validatePassword(pPassword);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(deviceId);
        parcel.writeInt(mduItemId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * doOnComplete chains the local cleanup, so it runs only after the server call completes, not
     * on error, and only once the returned Completable is subscribed.
     */
    @Override
    public Completable remove(String pPassword) {
        return ImpWebHelper
                .removeImpRx(deviceId, pPassword)
                .doOnComplete(this::onDeviceRemoved);
    }

    public void setMduItemStorage(MduItemStorage pStorage) {
        storage = pStorage;
    }

    private void onDeviceRemoved() {
        if (storage == null) {
            return;
        }
        MduItem item = storage.getMduItem(mduItemId);
        List<Imp> devices = item.getImps();
        if (ObjectHelper.isEmptyCollection(devices)) {
            return;
        }
        int devicesCount = devices.size();
        // devicesCount is read once before the loop. The break after the first match stops
        // iteration before the shrunk list is indexed past its end, so only the first device with
        // deviceId is removed.
        for (int i = 0; i < devicesCount; i++) {
            if (devices.get(i).getId() == deviceId) {
                devices.remove(i);
                break;
            }
        }
        // Saves the item whenever its device list was non-empty, even if no entry matched.
        storage.saveMduItem(item);
    }
}
