/*
 * Drives a gateway removal dialog and performs the removal. Its only state is the home's external
 * id, which travels through a Parcel as one string. Header, description and hint are fixed
 * strings. remove sends the detach request with the password, then asks HomesRepository to refresh
 * the home once the request completes.
 */
package com.solvedor.com.home.handler;

import android.os.Parcel;
import android.os.Parcelable;

import com.solvedor.com.helper.validator.Validator;
import com.solvedor.com.service.retrofit.helper.SmartHomeWebHelper;
import com.solvedor.com.storage.repositories.HomesRepository;

import io.reactivex.Completable;

/**
 * Implementation of {@link RemoveItemHandler} that remove gateway from home
 */

public class RemoveGatewayHandler implements RemoveItemHandler {
    /**
     * Android requires this CREATOR to rebuild the handler from a Parcel.
     */
    public static final Parcelable.Creator<RemoveGatewayHandler> CREATOR =
            new Parcelable.Creator<RemoveGatewayHandler>() {
                @Override
                public RemoveGatewayHandler createFromParcel(Parcel source) {
                    return new RemoveGatewayHandler(source);
                }

                @Override
                public RemoveGatewayHandler[] newArray(int size) {
                    return new RemoveGatewayHandler[size];
                }
            };

    private final String homeExternalId;

    public RemoveGatewayHandler(String externalId) {
        this.homeExternalId = externalId;
    }

    protected RemoveGatewayHandler(Parcel in) {
        // Reads the single string written by writeToParcel; the two must stay in the same order.
        this.homeExternalId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.homeExternalId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getHeader() {
        return "gwd_remove_gateway_title";
    }

    @Override
    public String getDescription() {
        return "gwd_remove_gateway_descr";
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
        // The repository refresh runs only on successful completion; an error skips it and is
        // passed to the subscriber.
        return SmartHomeWebHelper.detachGateway(homeExternalId, password)
                .doOnComplete(() -> HomesRepository.getInstance().onExternalUpdateHome());
    }
}
