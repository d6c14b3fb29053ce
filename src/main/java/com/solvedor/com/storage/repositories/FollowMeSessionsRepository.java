/*
 * Keeps follow-me sessions and invitations in behavior subjects for observers, and mirrors fetched
 * sessions into the local database through FollowMeDao. fetchAllSessions reads one server
 * response, publishes the user's own invitations, tags the other sessions with a FollowMeType,
 * publishes them and then rewrites the stored rows. Accepting or cancelling calls the server
 * first, and only on success edits the database and republishes the list read back from it.
 * loadingSubject is shared state: it blocks a second fetch and makes accepting wait for a running
 * fetch to end.
 */
package com.solvedor.com.storage.repositories;

import android.support.annotation.NonNull;

import com.solvedor.com.db.dao.FollowMeDao;
import com.solvedor.com.db.dao.UserDao;
import com.solvedor.com.helper.DbModelsStorageHelper;
import com.solvedor.com.models.BaseDbModel;
import com.solvedor.com.models.FollowMe;
import com.solvedor.com.models.FollowMeInvitation;
import com.solvedor.com.models.User;
import com.solvedor.com.models.enums.FollowMeType;
import com.solvedor.com.service.retrofit.helper.FollowMeWebHelper;
import com.solvedor.com.service.retrofit.response.FollowersResponse;

import io.reactivex.Completable;
import io.reactivex.Notification;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.List;

public class FollowMeSessionsRepository {

    private static FollowMeSessionsRepository INSTANCE;
    private final FollowMeDao followMeDao = new FollowMeDao();

    /**
     * Failures are sent as error Notifications through onNext, so these subjects never terminate
     * and stay usable after a failed fetch.
     */
    private final BehaviorSubject<Notification<List<FollowMeInvitation>>> subjectMyInvitations = BehaviorSubject.create();
    private final BehaviorSubject<Notification<List<FollowMe>>> subjectSessionsOther = BehaviorSubject.create();

    private final BehaviorSubject<Boolean> loadingSubject = BehaviorSubject.createDefault(false);

    public static FollowMeSessionsRepository getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new FollowMeSessionsRepository();
        }

        return INSTANCE;
    }

    public static void terminate() {
        INSTANCE = null;
    }

    public BehaviorSubject<Notification<List<FollowMeInvitation>>> getSubjectMyInvitations() {
        return subjectMyInvitations;
    }

    public BehaviorSubject<Notification<List<FollowMe>>> getSubjectSessionsOther() {
        return subjectSessionsOther;
    }

    public void fetchAllSessions() {
        //skip if a fetch is already running
        if (loadingSubject.getValue()) {
            return;
        }

        // The flag rises on subscribe, and sessions reach subjectSessionsOther before
        // doAfterSuccess caches them. On failure both subjects get the same error Notification.
        // onErrorResumeNext turns the error into a value, so the bare subscribe() never gets
        // onError, and doFinally lowers the flag either way.
        FollowMeWebHelper.fetchFollowersRx()
                         .doOnSubscribe(d -> loadingSubject.onNext(true))
                         .flatMap(this::invitationsToList)
                         .flatMap(this::followersResponseToList)
                         .doAfterSuccess(this::cacheSessionsToDB)
                         .map(Notification::createOnNext)
                         .doOnSuccess(subjectSessionsOther::onNext)
                         .doOnError(throwable -> {
                             subjectMyInvitations.onNext(Notification.createOnError(throwable));
                             subjectSessionsOther.onNext(Notification.createOnError(throwable));
                         })
                         .onErrorResumeNext(throwable -> Single.just(Notification.createOnError(throwable)))
                         .doFinally(() -> loadingSubject.onNext(false))
                         .subscribe();
    }

    public Completable acceptFollowOtherInvitation(Integer id) {
        // firstOrError takes the first false, which is emitted at once when no fetch runs. Then
        // the server accepts, the session is fetched and inserted, and only after that is its row
        // set to FOLLOWING; any failure skips the database steps and reaches the caller.
        return loadingSubject.filter(b -> !b)
                             .firstOrError()
                             .flatMapCompletable(b -> FollowMeWebHelper.acceptFollowMeInvitationRx(id))
                             .andThen(FollowMeWebHelper.followMeSessionInfoRx(id)
                                                       .doOnSuccess(this::insertIntoDbNoUserFields)
                                                       .ignoreElement())
                             .doOnComplete(() -> {
                                 followMeDao.updateType(id, FollowMeType.FOLLOWING);
                                 emitOtherSessionsFromDb();
                             });
    }

    public Completable cancelFollowing(int id) {
        return FollowMeWebHelper.cancelFollowingRx(id)
                                .doOnComplete(() -> {
                                    followMeDao.deleteById(id);
                                    emitOtherSessionsFromDb();
                                });
    }

    private synchronized Single<List<FollowMe>> followersResponseToList(@NonNull FollowersResponse response) {
        // concat subscribes to each group only after the previous one completes, which fixes the
        // order FOLLOWING, ENDED, AVAILABLE. Example: 2 accepted, 1 ended and 0 pending give 3
        // items typed FOLLOWING, FOLLOWING, ENDED.
        return Observable.concat(assignType(response.getFollowMeRequestsAccepted(), FollowMeType.FOLLOWING),
                                 assignType(response.getEndedFollowMeRequests(), FollowMeType.ENDED),
                                 assignType(response.getFollowMeRequestsPending(), FollowMeType.AVAILABLE))
                         .toList();
    }

    private synchronized Single<FollowersResponse> invitationsToList(@NonNull FollowersResponse response) {
        // Accepted invitations come before pending ones. The list is published as a side step, and
        // the response is passed on unchanged for followersResponseToList.
        return Observable.concat(Observable.fromIterable(response.getMyFollowMeRequestsAccepted()),
                                 Observable.fromIterable(response.getMyFollowMeRequestsPending()))
                         .toList()
                         .doOnSuccess(d -> subjectMyInvitations.onNext(Notification.createOnNext(d)))
                         .map(d -> response);
    }

    @NonNull
    private Observable<FollowMe> assignType(@NonNull List<FollowMe> follows, FollowMeType type) {
        // Mutates the response's own objects, so the collected list holds the same typed
        // instances.
        return Observable.fromIterable(follows)
                         .subscribeOn(Schedulers.io())
                         .doOnNext(followMe -> followMe.setType(type));
    }

    private void cacheSessionsToDB(List<FollowMe> sessions) {
        // All three types are marked LOCAL at subscribe, before any insert runs on the io
        // scheduler, and deleteAllLocalStatus runs only after every insert has finished. A failing
        // insert skips that delete and the error is swallowed; the placeholder FollowMe sits below
        // doOnNext and is never inserted.
        Observable.fromIterable(sessions)
                  .subscribeOn(Schedulers.io())
                  .doOnSubscribe(disposable -> {
                      followMeDao.updateStatusForType(FollowMeType.ENDED, BaseDbModel.SyncStatus.LOCAL);
                      followMeDao.updateStatusForType(FollowMeType.AVAILABLE, BaseDbModel.SyncStatus.LOCAL);
                      followMeDao.updateStatusForType(FollowMeType.FOLLOWING, BaseDbModel.SyncStatus.LOCAL);
                  })
                  .doOnNext(this::insertIntoDbNoUserFields)
                  .doOnComplete(followMeDao::deleteAllLocalStatus)
                  .onErrorReturnItem(new FollowMe())
                  .subscribe();
    }

    /**
     * Emits the stored sessions that don't belong to the current user.
     */
    private void emitOtherSessionsFromDb() {
        User current = new UserDao().getCurrent();
        // With no current user the id is -1, so only sessions with user id -1 are excluded.
        Integer currentUserId = current == null ? -1 : current.getId();

        // Runs synchronously on the calling thread; errors inside the chain become an error
        // Notification.
        Observable.fromIterable(followMeDao.getAll())
                  .filter(f -> !currentUserId.equals(f.getUserId()))
                  .toList()
                  .map(Notification::createOnNext)
                  .onErrorReturn(Notification::createOnError)
                  .doOnSuccess(subjectSessionsOther::onNext)
                  .subscribe();
    }

    /**
     * Copies the user's name and avatar into the session before storing it.
     */
    private void insertIntoDbNoUserFields(FollowMe follow) {
        User user = follow.getUser();
        if (user != null) {
            follow.setUserName(user.fullName());
            follow.setUserAvatar(user.getAvatarUrl());
        }

        DbModelsStorageHelper.insertFollowMe(follow, followMeDao);
    }
}
