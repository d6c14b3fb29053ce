/*
 * Declares the server-side home operations as Rx types: reading all homes or one, deleting with a
 * code, updating from a DTO, and enabling or disabling a home.
 */
package com.solvedor.com.storage.source;

import com.solvedor.com.home.models.HomeUpdatingDTO;
import com.solvedor.com.models.Home;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

public interface HomesRemoteDataSource {

    Single<List<Home>> getHomes();

    Single<Home> getHome(int homeId);

    Completable deleteHome(int homeId, String code);

    Single<Home> updateHome(HomeUpdatingDTO homeUpdatingDTO);

    Single<Home> enableHome(int homeId);

    Single<Home> disableHome(int homeId);
}
