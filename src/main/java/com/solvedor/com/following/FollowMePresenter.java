/*
 * Drives the follow-me screen as a three-state machine (idle, followers invited, session in
 * progress) on top of the base presenter's session, follower and invitation streams. The base
 * class calls the overridden hooks below. Follower lists move the state between idle and invited.
 * A started or fetched session moves it to in progress. A stopped session falls back to invited or
 * idle depending on whether followers remain. onAction reads the state to choose between opening
 * the add-followers screen, starting a session or asking to confirm a stop, while a separate
 * subscription builds the session follower list from accepted invitations.
 */
package com.solvedor.com.following;

import com.solvedor.com.helper.ObjectHelper;
import com.solvedor.com.models.Contact;
import com.solvedor.com.models.FollowMe;
import com.solvedor.com.models.FollowMeInvitation;
import com.solvedor.com.models.Follower;
import com.solvedor.com.models.User;
import com.solvedor.com.navigation.event.ShowAddFollowersEvent;
import com.solvedor.com.navigation.event.ShowFollowMeSendMessageEvent;
import com.solvedor.com.navigation.event.ShowFollowMeSessionHistory;
import com.solvedor.com.navigation.event.ShowFollowOtherEvent;
import com.solvedor.com.navigation.event.ShowFollowersEvent;
import com.solvedor.com.storage.repositories.FollowMeSessionsRepository;
import com.solvedor.com.view.recyclerview.adapter.item.ContactsListItem;
import com.solvedor.com.view.recyclerview.adapter.item.SingleTypeItem;

import io.reactivex.CompletableTransformer;
import io.reactivex.Observable;
import io.reactivex.SingleTransformer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.Collections;
import java.util.List;

/**
 * Presentation layer logic implementation for the follow me form
 */
public class FollowMePresenter
        extends BaseFollowMePresenter<FollowMeContract.View>
        implements FollowMeContract.Presenter {

    /**
     * Values of state; onAction and the callbacks below switch on them.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_FOLLOWERS_INVITED = 1;
    private static final int STATE_SESSION_IN_PROGRESS = 2;

    private Disposable sessionFollowersDisposable;

    // No initializer: the base constructor's subscriptions may set the state before this class's field initializers
    // run, and an initializer would put it back to idle (STATE_IDLE is 0, the default).
    private int state;

    /**
     * Whether the session details panel is open; showSessionDetails toggles it and
     * onStopSessionConfirmed resets it.
     */
    private boolean isDetailsShown;

    public FollowMePresenter(FollowMeContract.View view) {
        super(view);
        // Subscribes at construction and again on attach after a detach, so the session follower
        // list is kept up to date from construction on.
        observeSessionFollowers();
    }

    @Override
    public void attachView(FollowMeContract.View view) {
        // A second attach while a view is still held is ignored, so the first view keeps its
        // presenter link.
        if (this.view == null) {
            this.view = view;
            this.view.setPresenter(this);
            // A detach clears every subscription, so a view attached after one starts them again.
            if (sessionFollowersDisposable != null && sessionFollowersDisposable.isDisposed()) {
                init();
                observeInvitations();
                observeSessionFollowers();
            }
        }
    }

    @Override
    public void detachView() {
        view = null;
        // Only the subscriptions are cleared; state, isDetailsShown and the
        // sessionFollowersDisposable reference are kept, and attachView checks that reference to
        // decide whether to restart them.
        disposables.clear();
    }

    @Override
    public void onAction() {
        // Example: with invited followers and no session the state is 1, so the action starts a
        // session; once onSessionStarted fires it becomes 2, and the same action asks to confirm a
        // stop.
        switch (state) {
            case STATE_IDLE:
                onAddContacts();
                break;
            case STATE_FOLLOWERS_INVITED:
                startSession();
                break;
            case STATE_SESSION_IN_PROGRESS:
                if (view != null) {
                    view.requestStopSessionConfirmation();
                }
                break;
        }
    }

    @Override
    public void stopSessionRequest() {
        // Unlike onAction, this asks for confirmation only while a session runs and does nothing
        // in the other states.
        if (state == STATE_SESSION_IN_PROGRESS && view != null) {
            view.requestStopSessionConfirmation();
        }
    }

    @Override
    public void onAddContacts() {
        if (view != null) {
            view.navigate(new ShowAddFollowersEvent(false));
        }
    }

    @Override
    public void onStopSessionConfirmed() {
        // An open details panel is closed before the stop is requested.
        if (isDetailsShown && view != null) {
            isDetailsShown = false;
            view.hideSessionDetails();
        }

        stopSession();
    }

    @Override
    public void showFollowers() {
        if (view != null) {
            // Tells the followers screen whether a session is currently running.
            view.navigate(new ShowFollowersEvent(state == STATE_SESSION_IN_PROGRESS));
        }
    }

    @Override
    public void showSessionDetails() {
        if (view != null) {
            if (isDetailsShown) {
                isDetailsShown = false;
                view.hideSessionDetails();
            } else {
                isDetailsShown = true;
                view.showSessionDetails();
            }
        }
    }

    @Override
    public void showHistory() {
        if (view != null) {
            view.navigate(new ShowFollowMeSessionHistory());
        }
    }

    @Override
    public void addMessage() {
        if (view != null) {
            // Passes the base presenter's sessionId to the send-message screen.
            view.navigate(new ShowFollowMeSendMessageEvent(sessionId));
        }
    }

    @Override
    protected void onInvitationAccepted(int followMeId) {
        if (view != null) {
            view.navigate(new ShowFollowOtherEvent(false, followMeId));
        }
    }

    @Override
    protected Consumer<Throwable> onServerError() {
        return throwable -> {
            if (view != null) {
                view.onServerResponseError(throwable);
            }
        };
    }

    @Override
    protected Consumer<FollowMe> onSessionStarted() {
        return followMe -> showSession(followMe);
    }

    @Override
    protected Consumer<FollowMe> onSessionInfoReceived() {
        return followMe -> showSession(followMe);
    }

    /**
     * Shared by session start and session info, so both lead to the same in-progress display; the
     * state is set before the view check, so it holds even while detached.
     */
    private void showSession(FollowMe followMe) {
        state = STATE_SESSION_IN_PROGRESS;
        if (view != null) {
            view.startSessionTimer(followMe);
            view.showSession();
        }
    }

    @Override
    protected Action onSessionStopped() {
        return () -> {
            // Two remaining followers give STATE_FOLLOWERS_INVITED and an empty list gives
            // STATE_IDLE; the kept followers are only re-sent to the view when one is attached.
            state = ObjectHelper.isEmptyCollection(followers) ? STATE_IDLE : STATE_FOLLOWERS_INVITED;
            if (view != null) {
                followersConsumer.accept(followers);
                view.stopSessionTimer();
            }
        };
    }

    @Override
    protected Consumer<List<ContactsListItem>> onFollowersReceived() {
        return contacts -> {
            if (view != null) {
                view.setFollowers(contacts);
                // A running session keeps its state; otherwise an empty list gives idle with the
                // no-contacts view and a non-empty one gives invited. The state changes here only
                // while a view is attached.
                if (state != STATE_SESSION_IN_PROGRESS) {
                    if (ObjectHelper.isEmptyCollection(contacts)) {
                        state = STATE_IDLE;
                        view.showNoContacts();
                    } else {
                        state = STATE_FOLLOWERS_INVITED;
                        view.showFollowers();
                    }
                }
            }
        };
    }

    @Override
    protected Consumer<List<SingleTypeItem<FollowMe>>> onInvitationsReceived() {
        return invitations -> {
            if (view != null) {
                view.setInvitations(invitations);
                // The list is always handed to the view first; its emptiness then decides whether
                // the section is shown or hidden.
                if (ObjectHelper.isEmptyCollection(invitations)) {
                    view.hideInvitations();
                } else {
                    view.displayInvitations();
                }
            }
        };
    }

    @Override
    protected Consumer<User> onGetUser() {
        return user -> {
            if (view != null) {
                view.displayUserPin(user);
            }
        };
    }

    @Override
    protected Consumer<List<Contact>> notifyInvitedFollowers() {
        return contacts -> {
            if (view != null) {
                view.notifyInvitedFollowers(contacts);
            }
        };
    }

    /**
     * Shows the loading indicator when a wrapped request is subscribed; the doFinally action hides
     * it after success, error or disposal.
     */
    private final Consumer<Disposable> onSubscribeLoadingIndicatorVisibility =
            disposable -> {
                if (view != null) {
                    view.setLoadingIndicatorVisibility(true);
                }
            };

    private final Action doFinallyLoadingIndicatorVisibility =
            () -> {
                if (view != null) {
                    view.setLoadingIndicatorVisibility(false);
                }
            };

    @Override
    protected CompletableTransformer applyCompletableDefaultOperators() {
        return completable -> completable
                .doOnSubscribe(onSubscribeLoadingIndicatorVisibility)
                .doFinally(doFinallyLoadingIndicatorVisibility);
    }

    @Override
    protected <T> SingleTransformer<T, T> applySingleDefaultOperators() {
        return single -> single
                .doOnSubscribe(onSubscribeLoadingIndicatorVisibility)
                .doFinally(doFinallyLoadingIndicatorVisibility);
    }

    /**
     * Rebuilds the session follower list each time the repository's invitation subject emits.
     * Error or completion notifications map to an empty list, so the view is cleared instead of
     * the stream ending. switchMapSingle drops a mapping still running when a newer list arrives.
     * Only invitations with status accepted pass, each wrapped as a Follower with id -1 inside a
     * list item; for example, three invitations with two accepted give a two-item list.
     */
    private void observeSessionFollowers() {
        // Drops the previous subscription so that calls from both the constructor and attachView
        // leave only one running.
        removeDisposable(sessionFollowersDisposable);

        sessionFollowersDisposable = FollowMeSessionsRepository.getInstance().getSubjectMyInvitations()
                .map(notification -> notification.isOnNext() ? notification.getValue() : Collections.<FollowMeInvitation>emptyList())
                .switchMapSingle(invitations -> Observable.fromIterable(invitations)
                        .filter(invitation -> "accepted".equals(invitation.getStatus()))
                        .map(invitation -> new Follower(-1, invitation.getContact()))
                        .<ContactsListItem>map(follower -> {
                            ContactsListItem.Contact contact = new ContactsListItem.Contact();
                            contact.setItem(follower);
                            return contact;
                        })
                        .toList())
                .subscribe(contacts -> {
                    if (view != null) {
                        view.setSessionFollowers(contacts);
                    }
                }, errorConsumer);

        addDisposable(sessionFollowersDisposable);
    }
}
