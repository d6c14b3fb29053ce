/*
 * Handles removal of a sense from a socket. It carries only the sense id and parcels it as one
 * int. On remove it calls removeImpRx with the id and password, then tells DevicesRepository the
 * device was deleted from its socket.
 */
package com.solvedor.com.home.handler;

import android.os.Parcel;
import android.os.Parcelable;

import com.solvedor.com.helper.validator.Validator;
import com.solvedor.com.service.retrofit.helper.ImpWebHelper;
import com.solvedor.com.storage.repositories.DevicesRepository;

import io.reactivex.Completable;

/**
 * Implementation of {@link RemoveItemHandler} that removes sense from socket
 */

public class RemoveSenseHandler implements RemoveItemHandler {
    /**
     * CREATOR lets Android rebuild the handler from a Parcel written by writeToParcel.
     */
    public static final Parcelable.Creator<RemoveSenseHandler> CREATOR =
            new Parcelable.Creator<RemoveSenseHandler>() {

                @Override
                public RemoveSenseHandler createFromParcel(Parcel source) {
                    return new RemoveSenseHandler(source);
                }

                @Override
                public RemoveSenseHandler[] newArray(int size) {
                    return new RemoveSenseHandler[size];
                }
            };

    private final int senseId;

    public RemoveSenseHandler(int senseId) {
        this.senseId = senseId;
    }

    protected RemoveSenseHandler(Parcel in) {
        this.senseId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.senseId);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags.
        return 0;
    }

    @Override
    public String getHeader() {
        // Returned as-is, without a localization lookup in this class.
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
    public boolean validatePassword(String password) {
        return Validator.validatePassword(password);
    }

    @Override
    public Completable remove(String password) {
        // The repository is notified only if the removal request completes; errors reach the
        // subscriber without that update.
        return ImpWebHelper.removeImpRx(senseId, password)
                .doOnComplete(() -> DevicesRepository.getInstance().onDeviceDeletedFromSocket(senseId));
    }
}
