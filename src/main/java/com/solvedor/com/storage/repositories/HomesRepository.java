/*
 * Serves the user's homes from an in-memory map, a local store and a remote service, and publishes
 * refreshed lists to observers. getHomes picks cache, local store or server based on the isSynced
 * and isFirstLoad flags, and a server result refills the map before it is saved locally. Enabling,
 * disabling and updating a home save the server's copy locally, put it in the map and fire UPDATE
 * on homesUpdating. homesUpdating is a trigger stream that the constructor turns into serial
 * refreshes feeding homesSource. Per-home delete events go out separately on the subject from
 * getSubject.
 */
package com.solvedor.com.storage.repositories;

import android.support.annotation.Nullable;

import com.solvedor.com.home.models.HomeUpdatingDTO;
import com.solvedor.com.models.Home;
import com.solvedor.com.models.HomeAddress;
import com.solvedor.com.service.retrofit.WebServiceConstants;
import com.solvedor.com.storage.source.HomesLocalDataSource;
import com.solvedor.com.storage.source.HomesLocalStorage;
import com.solvedor.com.storage.source.HomesRemoteDataSource;
import com.solvedor.com.storage.source.HomesRemoteStorage;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.functions.Function;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.HttpException;

public class HomesRepository implements HomesRemoteDataSource {

    private static HomesRepository INSTANCE;

    public static class HomeStatus {
        public final int homeId;
        public final HomeChange change;

        public HomeStatus(int homeId, HomeChange change) {
            this.homeId = homeId;
            this.change = change;
        }
    }

    public HomesLocalDataSource localeDataSource;
    public HomesRemoteDataSource remoteDataSource;
    /**
     * Cache keyed by home id in insertion order; getHomes answers from it once isSynced is true.
     */
    public final Map<Integer, Home> homes = new LinkedHashMap<>(1);

    /**
     * True while the trigger pipeline runs a refresh; volatile so readers on other threads see its
     * writes.
     */
    public volatile boolean isLoading = false;

    /**
     * Only the first getHomes call answers from stored data at once; later unsynced calls go to
     * the server.
     */
    public boolean isFirstLoad = true;
    public boolean isSynced = false;

    @Nullable
    private Subject<HomeStatus> changesPublisher;

    private BehaviorSubject<List<Home>> homesSource = BehaviorSubject.create();
    private Subject<HomeChange> homesUpdating = PublishSubject.create();


    private HomesRepository(HomesLocalDataSource localeDataSource, HomesRemoteDataSource remoteDataSource) {
        this.localeDataSource = localeDataSource;
        this.remoteDataSource = remoteDataSource;

        //executes by external/internal event
        homesUpdating.doOnNext(aBoolean -> isLoading = true)
                .concatMap(aBoolean ->
                        refreshHomesList().onErrorResumeNext(processNotModified())
                                .toObservable()
                                .doOnError(throwable -> isLoading = false)
                                .onErrorResumeNext(Observable.<List<Home>>empty())
                ).doOnEach(notification -> isLoading = false)
                .subscribe(homesSource);
    }

    public static HomesRepository newInstance(HomesLocalDataSource localeDataSource,
                                              HomesRemoteDataSource remoteDataSource) {

        // Once an instance exists the given sources are ignored; terminate must come first to swap
        // them.
        if (INSTANCE == null) {
            INSTANCE = new HomesRepository(localeDataSource, remoteDataSource);
        }

        return INSTANCE;
    }

    public static void terminate() {
        INSTANCE = null;
    }

    public static HomesRepository getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new HomesRepository(new HomesLocalStorage(), new HomesRemoteStorage());
        }

        return INSTANCE;
    }

    @Override
    public Single<List<Home>> getHomes() {
        // Synced calls answer from the cache, reloading it from storage if it is empty. The first
        // unsynced call returns stored or cached homes at once, and when that Single ends by any
        // means it fires UPDATE so the pipeline fetches from the server. Example: at startup with
        // an empty cache the caller gets the stored list, the pipeline then fills the cache and
        // sets isSynced, and the next call gets the cached copy.
        if (isSynced) {
            isFirstLoad = false;
            if (homes.isEmpty()) {
                return localeDataSource.getHomes().flatMap(this::updateCachedHomes);
            }

            return Single.just(new ArrayList<>(homes.values()));
        }

        if (isFirstLoad) {
            isFirstLoad = false;

            if (homes.isEmpty()) {
                return localeDataSource.getHomes()
                        .doFinally(() -> homesUpdating.onNext(HomeChange.UPDATE));
            } else {
                return Single.<List<Home>>just(new ArrayList<>(homes.values()))
                        .doFinally(() -> homesUpdating.onNext(HomeChange.UPDATE));
            }
        } else {
            return refreshHomesList().onErrorResumeNext(processNotModified());
        }
    }

    @Override
    public Single<Home> getHome(int id) {
        // With no home of that id, firstOrError signals NoSuchElementException.
        return getHomes().toObservable().flatMapIterable(homes -> homes)
                .filter(home -> id == home.getId())
                .firstOrError();
    }

    @Override
    public Completable deleteHome(int id, String password) {
        // Server first, then local store, then cache; a failure stops the later steps.
        return remoteDataSource.deleteHome(id, password)
                .andThen(localeDataSource.deleteHome(id))
                .doOnComplete(() -> homes.remove(Integer.valueOf(id)));
    }

    @Override
    public Single<Home> enableHome(int id) {
        // The home returned by the local save is the one cached.
        return remoteDataSource.enableHome(id)
                .flatMap(home -> localeDataSource.saveHome(home))
                .doOnSuccess(this::putHome)
                .doOnSuccess(home -> homesUpdating.onNext(HomeChange.UPDATE));
    }

    @Override
    public Single<Home> disableHome(int id) {
        return remoteDataSource.disableHome(id)
                .flatMap(home -> localeDataSource.saveHome(home))
                .doOnSuccess(this::putHome)
                .doOnSuccess(home -> homesUpdating.onNext(HomeChange.UPDATE));
    }

    //================================================================================
    // Process cache
    //================================================================================

    public Function<Throwable, Single<List<Home>>> processNotModified() {
        // On 304 Not Modified this returns the cache if synced, otherwise a reload from storage
        // that sets isSynced. On any other error it returns the cache if it has homes, otherwise
        // the stored list without filling the cache. Example: a network error with two cached
        // homes yields those two.
        return throwable -> {
            if (throwable instanceof HttpException) {
                HttpException exception = (HttpException) throwable;
                if (WebServiceConstants.HTTP_CODE_NOT_MODIFIED == exception.code()) {
                    if (isSynced) {
                        return Single.just(new ArrayList<>(homes.values()));
                    } else {
                        return localeDataSource.getHomes()
                                .flatMap(this::updateCachedHomes);
                    }
                }
            }

            if (homes.values() == null || homes.values().size() == 0) {
                return localeDataSource.getHomes();//load from storage if cache is empty
            } else {
                return Single.just(new ArrayList<>(homes.values()));
            }
        };
    }

    public void putHome(Home home) {
        int id = home.getId();
        homes.put(id, home);
    }

    public void refreshHomes() {
        // Keeps the cached homes; it only makes the next non-first getHomes call go to the server.
        isSynced = false;
    }

    public synchronized void removeAll() {
        homes.clear();
        isSynced = false;
    }

    public Single<List<Home>> updateCachedHomes(List<Home> homes) {
        // The parameter hides the field, and putHome fills the field from the incoming list. The
        // cache is cleared on subscribe and isSynced is set only after every home is put, so an
        // empty list leaves an empty but synced cache.
        return Observable.fromIterable(homes).doOnSubscribe(disposable -> removeAll())
                .doOnNext(HomesRepository.this::putHome)
                .toList()
                .doOnSuccess(notification -> isSynced = true);
    }

    public Single<List<Home>> insertReceivedHomes(List<Home> homes) {
        return localeDataSource.saveHomes(homes);
    }

    /**
     * Fetches homes from the server, caches and stores them, then triggers an update
     */
    public Single<List<Home>> checkForUpdates() {
        // The UPDATE trigger makes the pipeline fetch again and publish its own result to
        // homesSource; the list returned here is not pushed there.
        return remoteDataSource.getHomes()
                .flatMap(this::updateCachedHomes)
                .flatMap(this::insertReceivedHomes)
                .doOnSuccess(homes -> homesUpdating.onNext(HomeChange.UPDATE));
    }

    private Single<List<Home>> refreshHomesList() {
        // The cache is filled before saving, so if the save fails the cache is already synced and
        // processNotModified returns it when it holds homes.
        return remoteDataSource.getHomes()
                .flatMap(this::updateCachedHomes)
                .flatMap(this::insertReceivedHomes);
    }

    //================================================================================
    // Home modifications
    //================================================================================

    @Override
    public Single<Home> updateHome(HomeUpdatingDTO homeUpdating) {
        return remoteDataSource.updateHome(homeUpdating)
                .flatMap(home -> localeDataSource.saveHome(home))
                .doOnSuccess(this::putHome)
                .doOnSuccess(home -> homesUpdating.onNext(HomeChange.UPDATE));
    }

    public Single<Home> changePinCode(int id, String pinCode) {
        HomeUpdatingDTO homeUpdating = HomeUpdatingDTO.getHomeUpdatingForPinCode(id, pinCode);
        return updateHome(homeUpdating);
    }

    public Single<Home> renameHome(int id, String name) {
        HomeUpdatingDTO homeUpdating = new HomeUpdatingDTO(id, name);
        return updateHome(homeUpdating);
    }

    public Single<Home> changeHomeSensitivity(int id, int motionSensitivity) {
        HomeUpdatingDTO homeUpdating = new HomeUpdatingDTO(id, motionSensitivity);
        return updateHome(homeUpdating);
    }

    public Single<Home> changeHomeAddress(int id, HomeAddress address) {
        HomeUpdatingDTO homeUpdating = new HomeUpdatingDTO(id, address);
        return updateHome(homeUpdating);
    }

    public Single<Home> changeHomeLimits(int id, int oxygenCo2High, int oxygenCo2Low, int ambientTempHigh, int ambientTempLow) {
        HomeUpdatingDTO homeUpdating = new HomeUpdatingDTO(id, oxygenCo2High, oxygenCo2Low, ambientTempHigh, ambientTempLow);
        return updateHome(homeUpdating);
    }

    //================================================================================
    // Subscribers
    //================================================================================

    public void onExternalUpdateHome() {
        refreshHomes();
        homesUpdating.onNext(HomeChange.UPDATE);
    }

    public void onExternalDeleteHome(int homeId) {
        localeDataSource.deleteHome(homeId)
                .doOnEvent(whatever -> {
                    refreshHomes();
                    getSubject().onNext(new HomeStatus(homeId, HomeChange.DELETE));
                })
                .subscribe(() -> {
                }, Throwable::printStackTrace);
    }

    //================================================================================
    // RxJava Subjects
    //================================================================================

    public Subject<HomeStatus> getSubject() {
        // A completed subject can't emit, so a fresh one replaces it.
        if (changesPublisher == null || changesPublisher.hasComplete()) {
            changesPublisher = PublishSubject.create();
        }

        return changesPublisher;
    }

    public BehaviorSubject<List<Home>> getHomesSubscription() {
        return homesSource;
    }

    public Observable<Home> getHomeSubscription(int homeId) {
        // Skips the value homesSource replays on subscribe, if there is one, so only later lists
        // are seen. Example: with [1, 2] stored, a subscriber for home 2 gets nothing until a new
        // list arrives, then gets home 2 from it; lists without home 2 emit nothing.
        boolean skip = homesSource.getValue() != null;
        return homesSource.skip(skip ? 1 : 0)
                .flatMapIterable(homes -> homes)
                .filter(home -> home.getId() == homeId);
    }
}
