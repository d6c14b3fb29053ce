/*
 * Forwards each remote home operation to a static HomeWebHelper call and adds no caching or retry.
 */
package com.solvedor.com.storage.source;

import com.solvedor.com.home.models.HomeUpdatingDTO;
import com.solvedor.com.models.Home;
import com.solvedor.com.service.retrofit.helper.HomeWebHelper;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

public class HomesRemoteStorage implements HomesRemoteDataSource {

    @Override
    public Single<List<Home>> getHomes() {
        // Each emitted collection is copied into a new ArrayList, so callers get a list that is
        // separate from the one the helper emitted.
        return HomeWebHelper.fetchAllHomesRx().map(ArrayList::new);
    }

    @Override
    public Single<Home> getHome(int homeId) {
        return HomeWebHelper.fetchHomeDetailsRx(homeId);
    }

    @Override
    public Completable deleteHome(int homeId, String authCode) {
        return HomeWebHelper.deleteHomeRx(homeId, authCode);
    }

    @Override
    public Single<Home> updateHome(HomeUpdatingDTO homeUpdatingDTO) {
        return HomeWebHelper.updateHomeV5(homeUpdatingDTO);
    }

    /**
     * Enabling a home calls the enable motion alarm request, and disableHome calls the disable
     * motion alarm request.
     */
    @Override
    public Single<Home> enableHome(int homeId) {
        return HomeWebHelper.enableMotionAlarmRx(homeId);
    }

    @Override
    public Single<Home> disableHome(int homeId) {
        return HomeWebHelper.disableMotionAlarmRx(homeId);
    }
}
