/*
 * A process-wide cache of Imp devices that sits in front of ImpDao and the web API. devices holds
 * loaded objects, and syncedDevices records which ids are up to date. For a synced id, getDevice
 * answers from memory or the database; otherwise it fetches from the web and writes the result to
 * the database and the cache. Socket callbacks clear the synced mark or delete the device, and
 * DELETE and UPDATE events are published on a PublishSubject.
 */
package com.solvedor.com.storage.repositories;

import com.solvedor.com.db.dao.ImpDao;
import com.solvedor.com.helper.DbModelsStorageHelper;
import com.solvedor.com.models.Imp;
import com.solvedor.com.service.retrofit.WebServiceConstants;
import com.solvedor.com.service.retrofit.helper.ImpWebHelper;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.functions.Function;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit2.HttpException;

public class DevicesRepository {

    /**
     * Created lazily by getInstance. terminate clears it, so the next call starts with empty
     * caches.
     */
    private static DevicesRepository INSTANCE;

    public final ImpDao dao = new ImpDao();
    /**
     * Insertion-ordered, so iteration follows the order in which devices were first cached.
     */
    public final Map<Integer, Imp> devices = new LinkedHashMap<>(1);
    public final Set<Integer> syncedDevices = new HashSet<>(1);

    private Subject<DeviceChanges> changesPublisher;

    private DevicesRepository() {
    }

    public static DevicesRepository getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new DevicesRepository();
        }

        return INSTANCE;
    }

    public static void terminate() {
        INSTANCE = null;
    }

    public Single<Imp> getDevice(int deviceId) {
        // For a synced id, the database is read only when the whole map is empty; otherwise the
        // map is used. An unsynced id goes to the web, and a 304 reply is turned into a local copy
        // by processNotModified.
        return syncedDevices.contains(deviceId) ?
                (devices.isEmpty() ?
                        Single.fromCallable(() -> dao.getOne(deviceId)) :
                        Single.fromCallable(() -> devices.get(deviceId)))
                :
                ImpWebHelper.fetchImpInfoRx(deviceId)
                        .onErrorResumeNext(processNotModified(deviceId))
                        .doOnSuccess(imp -> {
                            // Runs for web results and for 304 fallbacks alike. The device is
                            // stored in the database first, then put in memory and marked synced.
                            DbModelsStorageHelper.insertImp(imp, true);

                            if (imp == null) {
                                removeCachedDevice(deviceId);
                            } else {
                                putCachedDevice(imp);
                            }
                        });
    }

    public Single<List<Imp>> putDevices(List<Imp> devices) {
        // Each device is written to the database and the cache as it streams past. The full list
        // is emitted once all devices are processed.
        return Observable.fromIterable(devices)
                .doOnNext(imp -> DbModelsStorageHelper.insertImp(imp, true))
                .doOnNext(this::putCachedDevice)
                .toList();
    }

    public Function<Throwable, Single<Imp>> processNotModified(int deviceId) {
        return e -> {
            // Any other error, including HTTP errors with other codes, is passed on unchanged.
            if (e instanceof HttpException && WebServiceConstants.HTTP_CODE_NOT_MODIFIED == ((HttpException) e).code()) {
                // The map is used only when the id is synced and has an entry; otherwise the
                // database copy is read.
                return (syncedDevices.contains(deviceId)
                        && devices.get(deviceId) != null) ?
                        Single.fromCallable(() -> devices.get(deviceId)) : Single.fromCallable(() -> dao.getOne(deviceId));
            } else {
                return Single.error(e);
            }
        };
    }

    public void putCachedDevice(Imp imp) {
        final int deviceId = imp.getId();

        devices.put(deviceId, imp);
        syncedDevices.add(deviceId);
    }

    /**
     * Drops both cache entries without publishing an event, unlike removeCachedDevice.
     */
    public void removeDevice(int deviceId) {
        devices.remove(deviceId);
        syncedDevices.remove(deviceId);
    }

    public synchronized void removeCachedDevice(int deviceId) {
        devices.remove(deviceId);
        syncedDevices.remove(deviceId);
        getSubject().onNext(new DeviceChanges(deviceId, DeviceAction.DELETE));
    }

    public void onDeviceUpdatedFromSocket(int deviceId) {
        // Keeps the cached object but clears its synced mark, so the next getDevice goes back to
        // the network.
        syncedDevices.remove(deviceId);
        getSubject().onNext(new DeviceChanges(deviceId, DeviceAction.UPDATE));
    }

    public void onDeviceDeletedFromSocket(int deviceId) {
        // Deletes the device from the database before clearing the cache and publishing DELETE.
        dao.deleteById(deviceId, true);
        removeCachedDevice(deviceId);
    }

    public Subject<DeviceChanges> getSubject() {
        // A completed subject is replaced, so a subscriber must get the subject again to keep
        // receiving events. A PublishSubject delivers only events sent after a subscriber joins.
        if (changesPublisher == null || changesPublisher.hasComplete()) {
            changesPublisher = PublishSubject.create();
        }

        return changesPublisher;
    }

    public static class DeviceChanges {

        public final int deviceId;
        public final DeviceAction action;

        public DeviceChanges(int deviceId, DeviceAction action) {
            this.deviceId = deviceId;
            this.action = action;
        }
    }

    public enum DeviceAction {
        UPDATE, DELETE
    }
}
