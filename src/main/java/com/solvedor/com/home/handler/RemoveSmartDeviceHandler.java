/*
 * Handles removal of a smart device from a home. It holds the home's external id and the device
 * serial number, and writes both to a Parcel and reads them back in that order. remove asks
 * SmartHomeWebHelper to remove the device from that home, then has HomesRepository refresh the
 * home.
 */
package com.solvedor.com.home.handler;

import android.os.Parcel;
import android.os.Parcelable;

import com.solvedor.com.helper.validator.Validator;
import com.solvedor.com.service.retrofit.helper.SmartHomeWebHelper;
import com.solvedor.com.storage.repositories.HomesRepository;

import io.reactivex.Completable;

/**
 * Implementation of {@link RemoveItemHandler} that remove smart device from home
 */

public class RemoveSmartDeviceHandler implements RemoveItemHandler {
    /**
     * Used by Android to recreate the handler from a Parcel; newArray only allocates.
     */
    public static final Parcelable.Creator<RemoveSmartDeviceHandler> CREATOR =
            new Parcelable.Creator<RemoveSmartDeviceHandler>() {
                @Override
                public RemoveSmartDeviceHandler createFromParcel(Parcel source) {
                    return new RemoveSmartDeviceHandler(source);
                }

                @Override
                public RemoveSmartDeviceHandler[] newArray(int size) {
                    return new RemoveSmartDeviceHandler[size];
                }
            };

    private final String homeExternalId;
    private final String deviceSerialNumber;

    public RemoveSmartDeviceHandler(String homeExternalId, String deviceSerialNumber) {
        this.homeExternalId = homeExternalId;
        this.deviceSerialNumber = deviceSerialNumber;
    }

    public RemoveSmartDeviceHandler(Parcel in) {
        // Read order must match the write order in writeToParcel: external id first, then serial
        // number.
        this.homeExternalId = in.readString();
        this.deviceSerialNumber = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.homeExternalId);
        dest.writeString(this.deviceSerialNumber);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getHeader() {
        // Header and description are returned as-is, without a lookup in this class.
        return "sdd_remove_gateway_title";
    }

    @Override
    public String getDescription() {
        return "sdd_remove_gateway_descr";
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
        // onExternalUpdateHome runs only after the removal completes without error.
        return SmartHomeWebHelper.removeSmartDevice(homeExternalId, deviceSerialNumber)
                .doOnComplete(() -> HomesRepository.getInstance().onExternalUpdateHome());
    }
}
