/*
 * Declares local storage of homes as Rx types: read all or one by id, delete by id, save one, or
 * save a list.
 */
package com.solvedor.com.storage.source;

import com.solvedor.com.models.Home;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

public interface HomesLocalDataSource {

    Single<List<Home>> getHomes();

    Single<Home> getHome(int homeId);

    Completable deleteHome(int homeId);

    Single<Home> saveHome(Home home);

    Single<List<Home>> saveHomes(List<Home> homes);
}
