/*
 * Drives the home removal dialog with fixed header, description and hint strings and local
 * password validation. Removal asks HomesRepository to delete the home by id with the password.
 * The id is the only state and travels through a Parcel as one int.
 */
package com.solvedor.com.home.handler;

import android.os.Parcel;
import android.os.Parcelable;

import com.solvedor.com.helper.validator.Validator;
import com.solvedor.com.storage.repositories.HomesRepository;

import io.reactivex.Completable;

/**
 * Implementation of {@link RemoveItemHandler} that remove home from list
 */

public class RemoveHomeHandler implements RemoveItemHandler {
    public static final Parcelable.Creator<RemoveHomeHandler> CREATOR =
            new Parcelable.Creator<RemoveHomeHandler>() {
                @Override
                public RemoveHomeHandler createFromParcel(Parcel source) {
                    return new RemoveHomeHandler(source);
                }

                @Override
                public RemoveHomeHandler[] newArray(int size) {
                    return new RemoveHomeHandler[size];
                }
            };

    private final int homeId;

    public RemoveHomeHandler(int homeId) {
        this.homeId = homeId;
    }

    protected RemoveHomeHandler(Parcel in) {
        // Must read the same int that writeToParcel writes.
        this.homeId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.homeId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getHeader() {
        return "hd_remove_home_title";
    }

    @Override
    public String getDescription() {
        return "hd_remove_home_descr";
    }

    @Override
    public String getPasswordHint() {
        return "st_email_hint_password";
    }

    @Override
    public boolean validatePassword(String password) {
        // Delegates to the same Validator call used by every removal handler.
        return Validator.validatePassword(password);
    }

    @Override
    public Completable remove(String password) {
        // onExternalDeleteHome is called with the same id only after deleteHome completes without
        // error.
        return HomesRepository.getInstance().deleteHome(homeId, password)
                .doOnComplete(() -> HomesRepository.getInstance().onExternalDeleteHome(homeId));
    }
}
