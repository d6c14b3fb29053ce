/*
 * Forwards MDU reads and invitation acceptance to the web helpers as Rx types.
 */
package com.solvedor.com.storage.source;

import android.support.annotation.Nullable;

import com.solvedor.com.models.Mdu;
import com.solvedor.com.service.retrofit.helper.HomeWebHelper;
import com.solvedor.com.service.retrofit.helper.MduWebHelper;
import com.solvedor.com.service.retrofit.response.HomeMduResponse;

import io.reactivex.Completable;
import io.reactivex.Single;

public class MdusRemoteDataSource implements MdusDataSource {

    public Single<HomeMduResponse> getHomeMdu(int homeId) {
        // firstOrError turns the home MDU stream into a Single by taking its first emission, and
        // it signals an error if the stream completes without emitting.
        return HomeWebHelper.fetchHomeMdusRx(homeId).firstOrError();
    }

    public Single<Mdu> fetchMduInfo(int mduId) {
        return MduWebHelper.mduInfoRx(mduId);
    }

    /**
     * upgradeId and snoozeDays may be null and are passed through unchanged.
     */
    public Completable acceptInvitation(int mduId, @Nullable Integer upgradeId, @Nullable Integer snoozeDays) {
        return MduWebHelper.acceptInvitationRx(mduId, upgradeId, snoozeDays);
    }
}
