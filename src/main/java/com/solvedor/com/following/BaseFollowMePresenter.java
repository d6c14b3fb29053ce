/*
 * Drives the follow-me screen. It loads the current user, restores any active session from the
 * local DB and then the server, starts and stops sessions through the web helper while recording
 * them locally, and keeps follower and invitation lists flowing to the view. Subclasses supply
 * every callback and the schedulers/transformers for the calls. Each operation first drops its
 * previous Disposable from the shared CompositeDisposable and then registers the new one. The
 * sessionId field is written by the start and info calls and read by stopSession.
 */
package com.solvedor.com.following;

import com.solvedor.com.SftyApplication;
import com.solvedor.com.db.dao.FollowMeDao;
import com.solvedor.com.db.dao.TrusteeDao;
import com.solvedor.com.db.dao.UserDao;
import com.solvedor.com.helper.DbModelsStorageHelper;
import com.solvedor.com.helper.ObjectHelper;
import com.solvedor.com.models.Contact;
import com.solvedor.com.models.FollowMe;
import com.solvedor.com.models.Trustee;
import com.solvedor.com.models.User;
import com.solvedor.com.models.enums.FollowMeType;
import com.solvedor.com.mvp.IBaseView;
import com.solvedor.com.service.retrofit.helper.FollowMeWebHelper;
import com.solvedor.com.storage.repositories.FollowMeSessionsRepository;
import com.solvedor.com.storage.repositories.TrusteesRepository;
import com.solvedor.com.view.recyclerview.adapter.item.ContactsListItem;
import com.solvedor.com.view.recyclerview.adapter.item.SingleTypeItem;

import io.reactivex.CompletableTransformer;
import io.reactivex.Notification;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Presenter for working with follow me view.
 */
public abstract class BaseFollowMePresenter<V extends IBaseView> implements IBaseFollowMePresenter<V> {

    /**
     * These initializers call abstract factory methods while the base class is being built, before
     * any subclass field is assigned. An implementation that reads its own fields will therefore
     * see default values.
     */
    protected final Action sessionStoppedAction = onSessionStopped();
    protected final CompositeDisposable disposables = new CompositeDisposable();
    protected final Consumer<Throwable> errorConsumer = onServerError();
    protected final Consumer<FollowMe> sessionStartedConsumer = onSessionStarted();
    protected final Consumer<FollowMe> sessionInfoReceivedConsumer = onSessionInfoReceived();
    protected final Consumer<List<ContactsListItem>> followersConsumer = onFollowersReceived();
    protected final Consumer<List<SingleTypeItem<FollowMe>>> invitationsConsumer = onInvitationsReceived();
    protected final Consumer<User> userInitConsumer = onGetUser();
    protected final Consumer<List<Contact>> sendSmsConsumer = notifyInvitedFollowers();
    protected TrusteesRepository trusteesRepository;
    protected V view;
    /**
     * Stays 0 until startSession, initSessionInfo or fetchSessionInfo receives a session from the
     * server.
     */
    protected int sessionId;

    /**
     * startSession and stopSession share this slot, so stopping disposes a start request that is
     * still pending, and starting disposes a pending stop.
     */
    protected Disposable sessionDisposable;
    protected Disposable sessionInfoDisposable;
    protected Disposable sessionInitDisposable;
    protected Disposable initDisposable;
    protected Disposable invitationsDisposable;
    protected Disposable acceptInvitationDisposable;
    protected Disposable sessionSmsDisposable;
    protected Disposable observeFollowersDisposable;
    protected List<ContactsListItem> followers;
    protected List<FollowMe> invitations;

    /**
     * The consumer fields already exist here because field initializers run before the constructor
     * body. Both the user load and invitation observation begin as soon as the presenter is built.
     */
    public BaseFollowMePresenter(V view) {
        attachView(view);
        trusteesRepository = TrusteesRepository.getInstance(new TrusteeDao());
        init();
        observeInvitations();
    }

    public void init() {
        removeDisposable(initDisposable);
        // The user is read on the io scheduler, and there is no observeOn, so userInitConsumer and
        // the callback below run on that background thread.
        initDisposable = Single.fromCallable(() -> new UserDao().getCurrent())
                .subscribeOn(Schedulers.io())
                .doOnSuccess(userInitConsumer)
                .subscribe(user -> {
                    // An active session is restored only when the user has one, but followers are
                    // observed either way.
                    Integer followMeId = user.getFollowMeId();
                    if (followMeId != null) {
                        initSessionInfo(followMeId);
                    }
                    observeFollowers();
                }, errorConsumer);
        addDisposable(initDisposable);
    }

    public void startSession() {
        removeDisposable(sessionDisposable);
        // doOnSuccess records the id, stamps the local creation time and stores the session before
        // sessionStartedConsumer sees it. doAfterSuccess then checks for SMS recipients only after
        // the consumer has run.
        sessionDisposable = FollowMeWebHelper.startFollowMeSessionVxRx(SftyApplication.fetchLastLocation())
                .compose(applySingleDefaultOperators())
                .doOnSuccess(followMe -> {
                    sessionId = followMe.getId();
                    followMe.setCreatedAt(new DateTime());
                    DbModelsStorageHelper.onStartFollowMeSession(followMe);
                    DbModelsStorageHelper.insertFollowMe(followMe);
                })
                .doAfterSuccess(this::checkSessionSms)
                .subscribe(sessionStartedConsumer, errorConsumer);
        addDisposable(sessionDisposable);
    }

    protected void checkSessionSms(final FollowMe followMe) {
        removeDisposable(sessionSmsDisposable);
        sessionSmsDisposable = FollowMeWebHelper.checkFollowMeSmsVxRx(followMe.getId())
                .filter(contacts -> !ObjectHelper.isEmptyCollection(contacts))
                .subscribe(sendSmsConsumer, errorConsumer);
        addDisposable(sessionSmsDisposable);
    }

    public void stopSession() {
        removeDisposable(sessionDisposable);
        // Uses the stored sessionId. The local session is marked stopped only after the server
        // call completes, and before sessionStoppedAction runs.
        sessionDisposable = FollowMeWebHelper.stopFollowMeSessionRx(sessionId)
                .compose(applyCompletableDefaultOperators())
                .doOnComplete(() -> DbModelsStorageHelper.onStopFollowMeSession(sessionId))
                .subscribe(sessionStoppedAction, errorConsumer);
        addDisposable(sessionDisposable);
    }

    protected abstract Consumer<List<Contact>> notifyInvitedFollowers();

    /**
     * Initialise current active session id, retrieves data from DB and executes request to retrieve
     * up to date data.
     *
     * @param followMeId current active session id.
     */
    public void initSessionInfo(int followMeId) {
        removeDisposable(sessionInitDisposable);
        // Emits the cached DB copy first, then the server copy, so the consumer may be called
        // twice. Wrapping the DB read in Notifications lets a DB failure, including fromCallable
        // rejecting a null row, be filtered out instead of ending the stream. concatWith
        // subscribes to the server request only after the DB step finishes. Server errors still
        // reach errorConsumer.
        sessionInitDisposable = Observable.fromCallable(() -> new FollowMeDao().getOne(followMeId))
                .map(Notification::createOnNext)
                .onErrorReturn(Notification::createOnError)
                .concatWith(FollowMeWebHelper.followMeSessionInfoRx(followMeId)
                        .doOnSuccess(followMe -> sessionId = followMe.getId())
                        .map(Notification::createOnNext))
                .filter(Notification::isOnNext)
                .map(Notification::getValue)
                .subscribe(sessionInfoReceivedConsumer, errorConsumer);
        addDisposable(sessionInitDisposable);
    }

    /**
     * Retrieves session info of the session with given id.
     *
     * @param followMeId target session id.
     */
    public void fetchSessionInfo(int followMeId) {
        removeDisposable(sessionInfoDisposable);
        new FollowMeDao().getOne(followMeId);
        // Updates sessionId and writes the server copy to the DB before
        // sessionInfoReceivedConsumer is called.
        sessionInfoDisposable = FollowMeWebHelper.followMeSessionInfoRx(followMeId)
                .doOnSuccess(followMe -> sessionId = followMe.getId())
                .doOnSuccess(DbModelsStorageHelper::insertFollowMe)
                .subscribe(sessionInfoReceivedConsumer, errorConsumer);
        addDisposable(sessionInfoDisposable);
    }

    /**
     * Starting observing followers items.
     */
    public void observeFollowers() {
        removeDisposable(observeFollowersDisposable);
        // Merges live repository updates with a one-shot read of the current followers. The
        // one-shot read falls back to an empty list on error, so a failed read still delivers an
        // empty list to the view.
        observeFollowersDisposable = trusteesRepository.observeTrustees(TrusteesRepository.followerMapper(), Trustee::isFollower)
                .mergeWith(trusteesRepository.getMappedFilteredTrustees(TrusteesRepository.followerMapper(), Trustee::isFollower)
                        .onErrorReturnItem(Collections.emptyList())
                )
                .map(items -> {
                    // Mutates the emitted list in place and keeps it in the field. A trailing
                    // AddItem is appended only when there are followers: two followers give three
                    // items, while an empty list stays empty.
                    followers = items;
                    if (!ObjectHelper.isEmptyCollection(followers)) {
                        followers.add(new ContactsListItem.AddItem());
                    }
                    return followers;
                })
                .subscribe(followersConsumer, errorConsumer);
        addDisposable(observeFollowersDisposable);
    }


    /**
     * Observing other followers subject, emitting only invitations that have not ended.
     */
    public void observeInvitations() {
        removeDisposable(invitationsDisposable);
        // Error notifications from the shared subject are skipped. switchMapSingle drops the
        // processing of an older list when a newer one arrives, and ENDED sessions are removed
        // before the result is delivered on the main thread.
        invitationsDisposable = FollowMeSessionsRepository.getInstance()
                .getSubjectSessionsOther()
                .filter(Notification::isOnNext)
                .map(Notification::getValue)
                .switchMapSingle(followMeList -> Observable.fromIterable(followMeList)
                        .filter(followMe -> FollowMeType.ENDED != followMe.getType())
                        .map(SingleTypeItem::new)
                        .toList()
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(invitationsConsumer, errorConsumer);
        addDisposable(invitationsDisposable);
    }

    /**
     * Invitation action.
     *
     * @param wrapper contains invitation session.
     */
    public void onInvitationSelected(SingleTypeItem<FollowMe> wrapper) {
        int id = wrapper.getItem().getId();
        // Only an AVAILABLE invitation is accepted on the server before onInvitationAccepted runs.
        // Any other type goes straight to the callback.
        if (FollowMeType.AVAILABLE == wrapper.getItem().getType()) {
            removeDisposable(acceptInvitationDisposable);
            acceptInvitationDisposable = FollowMeSessionsRepository.getInstance()
                    .acceptFollowOtherInvitation(id)
                    .compose(applyCompletableDefaultOperators())
                    .subscribe(() -> onInvitationAccepted(id), errorConsumer);
            addDisposable(acceptInvitationDisposable);
        } else {
            onInvitationAccepted(id);
        }
    }

    protected void addDisposable(Disposable disposable) {
        if (disposable != null) {
            disposables.add(disposable);
        }
    }

    /**
     * With RxJava 2, CompositeDisposable.remove also disposes the subscription, which cancels any
     * request still running for that slot.
     */
    protected void removeDisposable(Disposable disposable) {
        if (disposable != null) {
            disposables.remove(disposable);
        }
    }

    protected abstract Action onSessionStopped();

    protected abstract Consumer<List<ContactsListItem>> onFollowersReceived();

    protected abstract Consumer<Throwable> onServerError();

    protected abstract Consumer<FollowMe> onSessionStarted();

    protected abstract Consumer<FollowMe> onSessionInfoReceived();

    protected abstract Consumer<List<SingleTypeItem<FollowMe>>> onInvitationsReceived();

    protected abstract Consumer<User> onGetUser();

    protected abstract void onInvitationAccepted(int sessionId);

    /**
     * These transformers are applied to startSession, and to the stop and invitation-accept
     * Completables.
     */
    protected abstract <T> SingleTransformer<T, T> applySingleDefaultOperators();

    protected abstract CompletableTransformer applyCompletableDefaultOperators();

}
