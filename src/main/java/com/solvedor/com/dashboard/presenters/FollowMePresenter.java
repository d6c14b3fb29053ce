/*
 * Presenter for the follow-me screen: it tracks whether the user's own session is running and
 * whether other users' sessions can be followed, and decides which dialog a tap on the icon opens.
 * The constructor loads the current user. Only when one exists does it restore the own session
 * from the stored follow-me id and subscribe to the repository's subject of other sessions. Each
 * subscription is kept in its own field, and the previous one is removed before the field is
 * reassigned. All of them live in one CompositeDisposable, which onViewDestroyed disposes. The two
 * boolean flags, sessionId and requestsSessions are the state that the click handlers read.
 */
package com.solvedor.com.dashboard.presenters;

import android.support.annotation.Nullable;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.solvedor.com.dashboard.contracts.FollowMeContract;
import com.solvedor.com.db.dao.FollowMeDao;
import com.solvedor.com.db.dao.TrusteeDao;
import com.solvedor.com.db.dao.UserDao;
import com.solvedor.com.helper.DbModelsStorageHelper;
import com.solvedor.com.helper.ObjectHelper;
import com.solvedor.com.helper.SettingsStorageHelper;
import com.solvedor.com.models.Contact;
import com.solvedor.com.models.FollowMe;
import com.solvedor.com.models.TrackMeDetail;
import com.solvedor.com.models.Trustee;
import com.solvedor.com.models.User;
import com.solvedor.com.models.enums.FollowMeType;
import com.solvedor.com.service.retrofit.helper.FollowMeWebHelper;
import com.solvedor.com.storage.repositories.FollowMeSessionsRepository;
import com.solvedor.com.storage.repositories.TrusteesRepository;

import io.reactivex.Notification;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FollowMePresenter implements FollowMeContract.Presenter {

    private static final String TAG = "FollowMePresenter";

    private final CompositeDisposable disposables = new CompositeDisposable();

    private final FollowMeDao followMeDao = new FollowMeDao();
    /**
     * Holds the other users' sessions that are not ended. onOthersAvailable replaces its whole
     * content, and it is only shown while isFollowOtherAvailable is true.
     */
    private final List<FollowMe> requestsSessions = new ArrayList<>(1);
    private final UserDao userDao = new UserDao();

    private FollowMeContract.View view;
    private final FollowMeSessionsRepository repository;
    private TrusteesRepository trusteesRepository;
    private boolean isFollowMeSessionStarted, isFollowOtherAvailable;

    private Scheduler uiReactiveScheduler;

    private Disposable acceptInvitationDisposable;
    private Disposable sessionInfoDisposable;
    private Disposable startSessionDisposable;
    private Disposable stopSessionDisposable;
    private Disposable followersDisposable;
    private Disposable updateSessionInfoDisposable;
    private Disposable followOtherDisposable;
    private Disposable ignoreInvitationDisposable;

    /**
     * Null means no own session is running; it is set and cleared together with
     * isFollowMeSessionStarted.
     */
    private Integer sessionId;
    private User currentUser;

    /**
     * The view must be set and the scheduler assigned before initSession runs, because initSession
     * may call view.onSessionStarted and its subscriptions use observeOn(uiReactiveScheduler).
     */
    public FollowMePresenter(FollowMeContract.View view, Scheduler uiReactiveScheduler) {
        setView(view);
        this.uiReactiveScheduler = uiReactiveScheduler;
        repository = FollowMeSessionsRepository.getInstance();
        trusteesRepository = TrusteesRepository.getInstance(new TrusteeDao());
        if (isCurrentUserExist()) {
            initSession();
            initFollowersAndFollowOtherSession();
        }
    }

    @Override
    public void setView(FollowMeContract.View view) {
        Log.d(TAG, "Presenter - setView");
        this.view = view;
        // Wires the link both ways, so the view can call back into this presenter.
        view.setPresenter(this);
    }

    @Override
    public void onIconFollowMeClick() {
        // GPS is only checked before starting a session; the handler is passed as a callback. When
        // a session is already running, the check is skipped because the tap can only lead to a
        // dialog.
        if (!isFollowMeSessionStarted) {
            view.checkGps(this::handleOnIconFollowMeClick);
        } else {
            handleOnIconFollowMeClick();
        }
    }

    @Override
    public void handleOnIconFollowMeClick() {
        // Priority order: available sessions of others win, then a running own session offers to
        // finish it, and otherwise the follower trustees are looked up.
        if (isFollowOtherAvailable) {
            view.displayFollowOtherDialog(requestsSessions, isFollowMeSessionStarted);
        } else if (isFollowMeSessionStarted) {
            view.displayFinishSessionDialog();
        } else {
            removeDisposable(followersDisposable);
            // Loads the trustees marked as followers, mapped to their contacts. onErrorReturnItem
            // turns an upstream failure into an empty list, so it ends in displayFollowMe(false)
            // just as having no followers does. There is no observeOn here, so the callbacks run
            // on the thread the repository emits on.
            followersDisposable = trusteesRepository
                    .getMappedFilteredTrustees(Trustee::getContact, Trustee::isFollower)
                    .onErrorReturnItem(Collections.emptyList())
                    .doOnSubscribe(disposable -> view.setProgressDialogVisibility(true))
                    .doFinally(() -> view.setProgressDialogVisibility(false))
                    .subscribe(followers -> {
                        if (followers.isEmpty()) {
                            view.displayFollowMe(false);
                        } else {
                            view.displayReInviteDialog(followers);
                        }
                    }, e -> {
                        // A NullPointerException is treated as having no followers rather than as
                        // a server error.
                        if (e instanceof NullPointerException) {
                            view.displayFollowMe(false);
                        } else {
                            onServerError(e);
                        }
                    });
            addDisposable(followersDisposable);
        }
    }

    /**
     * Runs in startSession's doOnSuccess on the UI scheduler, before view.onSessionStarted. It
     * sets the state, hides the progress dialog and stores both the session start and the FollowMe
     * record.
     */
    private void onSessionStarted(FollowMe sessionFollowMe) {
        onSessionStarted(sessionFollowMe.getId());
        view.setProgressDialogVisibility(false);
        DbModelsStorageHelper.onStartFollowMeSession(sessionFollowMe);
        DbModelsStorageHelper.insertFollowMe(sessionFollowMe);
    }

    @Override
    public void onSessionStarted(Integer followMeSessionId) {
        isFollowMeSessionStarted = true;
        sessionId = followMeSessionId;
    }

    @Override
    public void onSessionFinished() {
        // The guard means a second finish only hides the progress dialog, without touching the
        // database again.
        if (isFollowMeSessionStarted) {
            DbModelsStorageHelper.onStopFollowMeSession(sessionId);
            isFollowMeSessionStarted = false;
            sessionId = null;
        }
        view.setProgressDialogVisibility(false);
    }

    /**
     * Copies into the field rather than replacing it, so the list reference given to the view's
     * dialog stays the same object.
     */
    private void onOthersAvailable(List<FollowMe> requestsSessions) {
        this.requestsSessions.clear();
        this.requestsSessions.addAll(requestsSessions);
        isFollowOtherAvailable = true;
        view.displayFollowOthersIcon();
    }

    private void onOthersNotAvailable() {
        isFollowOtherAvailable = false;
        view.displayFollowMeIcon();
    }

    @Override
    public void startSession(LatLng position) {
        view.setProgressDialogVisibility(true);
        removeDisposable(startSessionDisposable);
        // Starts the session at the position, then checks the SMS invitations for the new id. Any
        // returned contacts are reported to the view, and the chain still emits the original
        // FollowMe. If the SMS check fails, onErrorReturnItem keeps the start successful, so only
        // a failed start reaches onServerError.
        startSessionDisposable = FollowMeWebHelper.startFollowMeSessionVxRx(position)
                .flatMap(followMe -> FollowMeWebHelper.checkFollowMeSmsVxRx(followMe.getId())
                        .doOnSuccess(this::notifyContacts)
                        .map(list -> followMe)
                        .onErrorReturnItem(followMe))
                .observeOn(uiReactiveScheduler)
                .doOnSuccess(this::onSessionStarted)
                .subscribe(view::onSessionStarted, this::onServerError);
        addDisposable(startSessionDisposable);
    }

    @Override
    public void stopSession() {
        view.setProgressDialogVisibility(true);
        removeDisposable(stopSessionDisposable);
        // Stops the session on the server using the current sessionId. doOnComplete clears the
        // local state before view.onSessionFinished runs.
        stopSessionDisposable = FollowMeWebHelper.stopFollowMeSessionRx(sessionId)
                .observeOn(uiReactiveScheduler)
                .doOnComplete(this::onSessionFinished)
                .subscribe(view::onSessionFinished, this::onServerError);
        addDisposable(stopSessionDisposable);
    }

    @Override
    public void selectFollowers() {
        view.displayInviteFollowers();
    }

    @Override
    public void onFollowOtherDialogPositiveClick() {
        if (view != null) {
            if (isFollowMeSessionStarted) {
                view.displayFinishSessionDialog();
            } else {
                view.displayFollowMe(false);
            }
        }
    }

    @Override
    public void onFollowOtherSessionSelected(int sessionId, FollowMeType sessionType) {
        // AVAILABLE means the invitation has not been accepted yet, so it is accepted first. Any
        // other type, such as FOLLOWING, opens the followed session directly. The lambda uses the
        // parameter, which shadows the own-session field.
        if (FollowMeType.AVAILABLE == sessionType) {
            removeDisposable(acceptInvitationDisposable);
            acceptInvitationDisposable = repository.acceptFollowOtherInvitation(sessionId)
                    .doOnSubscribe(disposables -> view.setProgressDialogVisibility(true))
                    .observeOn(uiReactiveScheduler)
                    .subscribe(() -> {
                        view.setProgressDialogVisibility(false);
                        view.displayFollowOthers(sessionId, false, true);
                    }, this::onServerError);
            addDisposable(acceptInvitationDisposable);
        } else {
            view.displayFollowOthers(sessionId, false, true);
        }
    }

    @Override
    public void onIgnoreFollowOtherSession(int followMeSessionId) {
        removeDisposable(ignoreInvitationDisposable);
        // After a successful ignore, it fetches all sessions again. The subject then emits the new
        // list, and the subscription in initFollowersAndFollowOtherSession updates the icon.
        ignoreInvitationDisposable = FollowMeWebHelper.ignoreFollowOtherSessionRx(followMeSessionId)
                .doOnSubscribe(disposables -> view.setProgressDialogVisibility(true))
                .observeOn(uiReactiveScheduler)
                .doOnComplete(repository::fetchAllSessions)
                .subscribe(() -> view.setProgressDialogVisibility(false),
                        this::onServerError);
        addDisposable(ignoreInvitationDisposable);
    }

    @Override
    public void onServerError(Throwable e) {
        view.onServerResponseError(e);
    }

    @Override
    public void onViewDestroyed() {
        // After this call the CompositeDisposable is disposed, and any Disposable added later is
        // disposed at once.
        disposables.dispose();
    }

    private boolean isCurrentUserExist() {
        // Besides checking for a user, it stores the user's email in the settings as a side
        // effect.
        currentUser = userDao.getCurrent();
        if (currentUser != null) {
            SettingsStorageHelper.setUserEmail(currentUser.getEmail());
        }
        return currentUser != null;
    }

    @Deprecated
    private Single<List<Contact>> fetchPreviousFollowers() {
        return FollowMeWebHelper.fetchPreviousFollowersRx()
                .observeOn(uiReactiveScheduler)
                .map(FollowMe::getTrackMeDetails)
                .toObservable()
                .flatMapIterable(trackMeDetails -> trackMeDetails)
                .map(TrackMeDetail::getContact)
                .toList();
    }

    private void notifyContacts(@Nullable List<Contact> contacts) {
        // A null or empty list, or a missing view, sends no notification.
        if (!ObjectHelper.isEmptyCollection(contacts) && view != null) {
            view.notifyInvitedFollowers(contacts);
        }
    }

    /**
     * Used when the running session is not in the database: it fetches the session, inserts it and
     * shows it in the view.
     */
    private void setUpSession(Integer sessionId) {
        if (sessionId != null) {
            removeDisposable(sessionInfoDisposable);
            sessionInfoDisposable = FollowMeWebHelper.followMeSessionInfoRx(sessionId)
                    .observeOn(uiReactiveScheduler)
                    .doOnSuccess(DbModelsStorageHelper::insertFollowMe)
                    .subscribe(view::onSessionStarted, this::onServerError);
            addDisposable(sessionInfoDisposable);
        }
    }

    /**
     * Used when the session is already stored: it only refreshes the database row, with no
     * observeOn and no view callback.
     */
    private void updateSessionInfo(Integer sessionId) {
        if (sessionId != null) {
            removeDisposable(updateSessionInfoDisposable);
            updateSessionInfoDisposable = FollowMeWebHelper.followMeSessionInfoRx(sessionId)
                    .subscribe(DbModelsStorageHelper::updateFollowMe, this::onServerError);
            addDisposable(updateSessionInfoDisposable);
        }
    }

    private void initSession() {
        // The follow-me id on the stored user decides whether an own session is considered running
        // at startup.
        sessionId = currentUser.getFollowMeId();
        isFollowMeSessionStarted = sessionId != null;
        if (isFollowMeSessionStarted) {
            FollowMe sessionFollowMe = followMeDao.getOne(sessionId);
            if (sessionFollowMe != null) {
                view.onSessionStarted(sessionFollowMe);
                updateSessionInfo(sessionId);
            } else {
                setUpSession(sessionId);
            }
        }
    }

    private void initFollowersAndFollowOtherSession() {
        // Seeds the state from the database, so the icon is correct before the network answers.
        List<FollowMe> followersList = followMeDao.getFollowersByType(Arrays.asList(FollowMeType.AVAILABLE, FollowMeType.FOLLOWING));
        if (followersList != null && !followersList.isEmpty()) {
            onOthersAvailable(followersList);
        }

        BehaviorSubject<Notification<List<FollowMe>>> subject = repository.getSubjectSessionsOther();
        // A BehaviorSubject replays its latest value to a new subscriber. If a list is already
        // cached, skip(1) drops that replay, and the database seed above stands in until the fetch
        // at the end emits fresh data.
        boolean isSubjectHasValue = subject.getValue() != null;
        int skipCount = isSubjectHasValue ? 1 : 0;

        removeDisposable(followOtherDisposable);
        followOtherDisposable = subject
                .skip(skipCount)
                .filter(notification -> {
                    // Sessions arrive wrapped in Notification, so errors come as values and the
                    // stream itself never ends. Error items are reported and dropped, and
                    // completion items are dropped silently.
                    if (!notification.isOnNext()) {
                        if (notification.isOnError()) {
                            onServerError(notification.getError());
                        }
                        return false;
                    } else {
                        return true;
                    }
                })
                .map(Notification::getValue)
                .flatMap(list -> Observable.fromIterable(list)
                        .filter(followMe -> !FollowMeType.ENDED.equals(followMe.getType()))
                        .toList()
                        .toObservable())
                .observeOn(uiReactiveScheduler)
                .subscribe(list -> {
                    if (list.isEmpty()) {
                        onOthersNotAvailable();
                    } else {
                        onOthersAvailable(list);
                    }
                }, this::onServerError);
        addDisposable(followOtherDisposable);

        // The fetch is started only after subscribing, so the emission it causes is neither missed
        // nor the one that gets skipped.
        repository.fetchAllSessions();
    }

    /**
     * CompositeDisposable.remove also disposes the subscription, so a call still in flight is
     * cancelled before its field is reassigned.
     */
    private void removeDisposable(@Nullable Disposable disposable) {
        if (disposable != null) {
            disposables.remove(disposable);
        }
    }

    private void addDisposable(@Nullable Disposable disposable) {
        if (disposable != null) {
            disposables.add(disposable);
        }
    }
}
