/*
 * Caches per-home MDU responses fetched from the remote source and publishes MDU change events.
 * getHomeMdu serves a home from the in-memory SparseArray once its id is in syncedHomes, and
 * otherwise fetches it and records it. onMduChanged removes the id from syncedHomes so the next
 * getHomeMdu fetches again, and emits an UPDATE status to subscribers of changesPublisher. The
 * instance is a process-wide singleton until terminate clears it.
 */
package com.solvedor.com.storage.repositories;

import android.support.annotation.Nullable;
import android.util.SparseArray;

import com.solvedor.com.models.Mdu;
import com.solvedor.com.service.retrofit.response.HomeMduResponse;
import com.solvedor.com.storage.repositories.HomesRepository.HomeStatus;
import com.solvedor.com.storage.source.MdusLocalDataSource;
import com.solvedor.com.storage.source.MdusRemoteDataSource;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.HashSet;
import java.util.Set;

public class MdusRepository {
    private static MdusRepository INSTANCE;

    public MdusLocalDataSource localeDataSource;
    public MdusRemoteDataSource remoteDataSource;

    public final SparseArray<HomeMduResponse> responses = new SparseArray<>();
    public final Set<Integer> syncedHomes = new HashSet<>(1);
    public final Subject<HomeStatus> changesPublisher = PublishSubject.create();

    private MdusRepository(MdusLocalDataSource localeDataSource, MdusRemoteDataSource remoteDataSource) {
        this.localeDataSource = localeDataSource;
        this.remoteDataSource = remoteDataSource;
    }

    /**
     * The arguments are used only when no instance exists yet; otherwise the existing instance is
     * returned with the sources it was first built with.
     */
    public static MdusRepository newInstance(MdusLocalDataSource localeDataSource, MdusRemoteDataSource remoteDataSource) {
        if (INSTANCE == null) {
            INSTANCE = new MdusRepository(localeDataSource, remoteDataSource);
        }
        return INSTANCE;
    }

    public static MdusRepository getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new MdusRepository(new MdusLocalDataSource(), new MdusRemoteDataSource());
        }

        return INSTANCE;
    }

    public static void terminate() {
        INSTANCE = null;
    }

    public Subject<HomeStatus> getSubject() {
        return changesPublisher;
    }

    /**
     * A cached result is read lazily at subscription. When the id is not synced, the remote result
     * is stored only on success, so a failed fetch leaves nothing cached.
     */
    public Single<HomeMduResponse> getHomeMdu(int homeId) {
        if(syncedHomes.contains(homeId)) {
            return Single.fromCallable(() ->responses.get(homeId));
        }

        return remoteDataSource.getHomeMdu(homeId).doOnSuccess( response -> {
            syncedHomes.add(homeId);
            responses.put(homeId, response);
        });
    }

    public Completable acceptInvitation(int mduId, @Nullable Integer upgradeId, @Nullable Integer snoozeDays) {
        return remoteDataSource.acceptInvitation(mduId, upgradeId, snoozeDays).doOnComplete(() -> onMduChanged(mduId));
    }

    public Single<Mdu> fetchMduInfo(int mduId) {
        return remoteDataSource.fetchMduInfo(mduId);
    }

    /**
     * An id of -1 is skipped, so such socket messages cause neither a refetch nor an event.
     */
    public void onMduUpdatedViaSocket(int mduId) {
        if(mduId != -1) {
            onMduChanged(mduId);
        }
    }

    /**
     * Only the synced flag is cleared and the old entry stays in responses until getHomeMdu
     * overwrites it on the next fetch.
     */
    public void onMduChanged(int mduId) {
        syncedHomes.remove(mduId);
        changesPublisher.onNext(new HomeStatus(mduId, HomeChange.UPDATE));
    }

    /**
     * Unlike onMduChanged, this drops both the flag and the cached response, and it emits nothing.
     */
    public void removeMdu(int mduId) {
        syncedHomes.remove(mduId);
        responses.remove(mduId);
    }
}
