/*
 * Drives the screen where the current user follows another user's location session. It loads the
 * session from the local database or the server, refreshes it every 15 seconds and merges in
 * repository updates. Through the view it renders the user, message, followers, first and last
 * coordinates, the path and a running elapsed timer. Other open invitations from the repository
 * are listed beside it. Each kind of subscription is held in a handle field that is removed before
 * a replacement is added, and all are cleared on detach.
 */
package com.solvedor.com.following;

import com.google.gson.JsonObject;
import com.solvedor.com.db.dao.FollowMeDao;
import com.solvedor.com.db.dao.LocalizedStringDao;
import com.solvedor.com.db.dao.UserDao;
import com.solvedor.com.factory.DateFormatterFactory;
import com.solvedor.com.helper.FollowingCoordinateFormatter;
import com.solvedor.com.helper.ObjectHelper;
import com.solvedor.com.models.Contact;
import com.solvedor.com.models.FollowMe;
import com.solvedor.com.models.Location;
import com.solvedor.com.models.User;
import com.solvedor.com.models.enums.FollowMeType;
import com.solvedor.com.navigation.event.RefreshFollowOtherWithFadeEvent;
import com.solvedor.com.navigation.event.ShowFollowMeSessionHistory;
import com.solvedor.com.navigation.event.ShowFollowOtherEvent;
import com.solvedor.com.service.retrofit.helper.FollowMeWebHelper;
import com.solvedor.com.storage.repositories.FollowMeSessionsRepository;
import com.solvedor.com.view.recyclerview.adapter.item.SingleTypeItem;

import io.reactivex.CompletableTransformer;
import io.reactivex.Notification;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Period;
import org.joda.time.PeriodType;

public class FollowOtherPresenter implements FollowOtherContract.Presenter {

    /**
     * Seconds between server refreshes of the session and its path; the first refresh fires
     * immediately.
     */
    private static final int TIMER_UPDATE_PERIOD = 15;

    /**
     * Arguments arrive as days, formatted time, day word, but the pattern prints days, then the
     * word, then the time.
     */
    private static final String TIMER_FORMAT = "%1$d %3$s %2$s";

    /**
     * Singular and plural day words, read once in the constructor and used only by the elapsed
     * timer text.
     */
    private final String localizedDay;

    private final String localizedDays;

    /**
     * Holds every live subscription; the handle fields below are removed from it, which disposes
     * them, before a replacement is added.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Shared handler for each session update: an ENDED session hides the screen, anything else
     * re-renders it.
     */
    private final Consumer<FollowMe> sessionConsumer;

    private final Consumer<Throwable> errorConsumer;

    /**
     * Set once the session is ended or cancelled; attachView then only makes the view disappear
     * and starts no streams.
     */
    private boolean isEnded;

    private FollowOtherContract.View view;

    private User follower;
    private User sessionUser;

    /**
     * Accumulated path points, deduplicated and sorted after each fetch; the last element's
     * creation time is the split point for the next fetch.
     */
    private List<Location> sessionWay;

    /**
     * Coordinates and time of the earliest known session creation; replaced only by an older
     * creation time.
     */
    private String firstCoordinates;
    private DateTime firstCoordinatesDate;

    /**
     * Coordinates and time of the latest known last location; replaced only by a newer one.
     */
    private String lastCoordinates;
    private DateTime lastCoordinatesDate;

    private int sessionId;

    /**
     * isDetailsShown tracks the details panel, isInvitationSelected blocks further invitation taps
     * once set, and showSessionMessage requests one message dialog on the next render.
     */
    private boolean isDetailsShown;
    private boolean isInvitationSelected;
    private boolean showSessionMessage;

    /**
     * Handles of the current request of each kind, kept so a new request can dispose the previous
     * one.
     */
    private Disposable cancelFollowingDisposable;

    private Disposable acceptInvitationDisposable;

    private Disposable invitationsDisposable;

    private Disposable sessionMessageDisposable;

    private Disposable observeSessionDisposable;

    private Disposable sessionLocationDisposable;

    private Disposable timerDisposable;

    /**
     * The consumers are built before the view is stored but read this.view when called, so they
     * see the later assignment. Invitations are observed from construction on, while the session
     * itself is observed only after attachView.
     */
    public FollowOtherPresenter(FollowOtherContract.View view, int sessionId, boolean showSessionMessage) {
        sessionConsumer = me -> {
            if (me.getType() == FollowMeType.ENDED) {
                isEnded = true;

                if (this.view != null) {
                    this.view.disappear();
                }
            } else {
                refreshView(me);
            }
        };

        errorConsumer = e -> {
            if (this.view != null) {
                this.view.onServerResponseError(e);
            }
        };

        this.view = view;
        this.view.setPresenter(this);
        this.sessionId = sessionId;
        this.showSessionMessage = showSessionMessage;

        sessionWay = new ArrayList<>();

        LocalizedStringDao localizedStringDao = new LocalizedStringDao();

        localizedDay = localizedStringDao.getMessage("day");
        localizedDays = localizedStringDao.getMessage("days");

        observeInvitations();

        follower = new UserDao().getCurrent();

        // sessionUser stays null when the session isn't cached; refreshView fills it from the
        // first update.
        FollowMe sessionFollowMe = new FollowMeDao().getOne(sessionId);
        if (sessionFollowMe != null) {
            sessionUser = sessionFollowMe.getUser();
        }
    }

    /**
     * Works with the passed view only and doesn't store it. A non-null view either disappears for
     * an ended session or receives both users, and the invitation and session streams are
     * restarted, each replacing its earlier subscription.
     */
    @Override
    public void attachView(FollowOtherContract.View view) {
        if (view != null) {
            if (isEnded) {
                view.disappear();
            } else {
                view.setFollower(follower);
                view.setSessionUser(sessionUser);

                observeInvitations();
                observeSession(sessionId);
            }
        }
    }

    @Override
    public void detachView() {
        // clear disposes every tracked subscription, including the timer and the periodic refresh,
        // and leaves the container usable for the next attach.
        disposables.clear();
    }

    @Override
    public void stopFollowing() {
        // Drops a cancel request still running before sending a new one; on success the session
        // counts as ended, and on error the view gets the failure.
        removeDisposable(cancelFollowingDisposable);

        cancelFollowingDisposable = FollowMeSessionsRepository.getInstance().cancelFollowing(sessionId)
                .compose(applyCompletableDefaultOperators())
                .subscribe(() -> {
                    isEnded = true;

                    if (view != null) {
                        view.disappear();
                    }
                }, errorConsumer);

        addDisposable(cancelFollowingDisposable);
    }

    @Override
    public void onInvitationSelected(SingleTypeItem<FollowMe> selectedItem) {

        // Shadows the field: this is the selected invitation's id, not the session on screen.
        int sessionId = selectedItem.getItem().getId();

        // Only the first selection made while a view is present is handled, and nothing here
        // resets the flag, so later taps do nothing. An AVAILABLE invitation is accepted first;
        // any other type navigates straight to its session.
        if (view != null && !isInvitationSelected) {

            isInvitationSelected = true;

            if (FollowMeType.AVAILABLE == selectedItem.getItem().getType()) {
                acceptInvitation(sessionId);
            } else {
                view.navigate(new RefreshFollowOtherWithFadeEvent(sessionId));
            }
        }
    }

    @Override
    public void showSessionDetails() {

        // Each call flips isDetailsShown and shows or hides the panel to match.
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
    public void showMessageDialog() {
        if (view != null) {
            view.displayMessageDialog();
        }
    }

    /* PUSH NAVIGATION */

    @Override
    public void onInvitationAccepted(int sessionId) {
        // Navigates only when the accepted session differs from the one on screen, so accepting
        // the current session doesn't reload it.
        if (this.sessionId != sessionId && view != null) {
            view.navigate(new RefreshFollowOtherWithFadeEvent(sessionId));
        }
    }

    @Override
    public void handlePush(int type, JsonObject payload, String message) {
        // Type 10 opens an invitation dialog and type 15 a session message prompt; both read
        // follow_me_id, which must be present because Gson returns null for a missing key. Other
        // types are ignored.
        switch (type) {
            case 10:
                onSessionInvitationReceived(payload.get("follow_me_id").getAsInt(), message);
                break;
            case 15:
                onSessionMessageChanged(payload.get("follow_me_id").getAsInt(), message);
                break;
            default:
                break;
        }
    }

    private void acceptInvitation(int sessionId) {
        // Disposes a pending accept before starting a new one; on success it navigates to a faded
        // refresh of the accepted session, with the loading indicator shown meanwhile.
        removeDisposable(acceptInvitationDisposable);

        acceptInvitationDisposable = FollowMeSessionsRepository.getInstance().acceptFollowOtherInvitation(sessionId)
                .compose(applyCompletableDefaultOperators())
                .subscribe(() -> {
                    if (view != null) {
                        view.navigate(new RefreshFollowOtherWithFadeEvent(sessionId));
                    }
                }, errorConsumer);

        addDisposable(acceptInvitationDisposable);
    }

    private void onSessionMessageChanged(int sessionId, String message) {

        // For the session on screen, the dialog action re-fetches it and sets showSessionMessage
        // so the next render opens the message dialog once; for another session the action
        // navigates there.
        if (view != null) {
            Runnable action;

            if (this.sessionId == sessionId) {

                action = () -> {
                    this.showSessionMessage = true;

                    removeDisposable(sessionMessageDisposable);

                    // The result goes through sessionConsumer, so an ENDED answer closes the
                    // screen instead of rendering.
                    sessionMessageDisposable = FollowMeWebHelper.followMeSessionInfoRx(sessionId)
                            .doOnSubscribe(disposable -> {
                                if (view != null) {
                                    view.setLoadingIndicatorVisibility(true);
                                }
                            })
                            .doFinally(() -> {
                                if (view != null) {
                                    view.setLoadingIndicatorVisibility(false);
                                }
                            })
                            .subscribe(sessionConsumer, errorConsumer);

                    addDisposable(sessionMessageDisposable);
                };
            } else {
                action = () -> view.navigate(new ShowFollowOtherEvent(true, sessionId));
            }

            view.displayGoThereDialog(message, action);

        }
    }

    private void onSessionInvitationReceived(int sessionId, String message) {

        if (view != null) {
            // The dialog action accepts the invitation carried by the push.
            view.displaySessionInvitationDialog(message, () -> acceptInvitation(sessionId));
        }
    }

    private void observeSession(int sessionId) {
        // Two merged sources feed sessionConsumer. One concatenates a single initial session with
        // a refresh every TIMER_UPDATE_PERIOD seconds starting immediately. The other picks this
        // session out of each repository list, and a list without this id emits nothing.
        removeDisposable(observeSessionDisposable);

        // Cached session first, then periodic server refreshes, merged with repository updates
        observeSessionDisposable = Observable.merge(Observable.concat(Observable.fromCallable(() -> {
                            FollowMeDao followMeDao = new FollowMeDao();
                            return followMeDao.getOne(sessionId);
                        })
                        .onErrorResumeNext(FollowMeWebHelper.followMeSessionInfoRx(sessionId).toObservable())
                        .doOnNext(this::startSessionTimer)
                        .subscribeOn(Schedulers.io()),
                Observable
                        .interval(0L, TIMER_UPDATE_PERIOD, TimeUnit.SECONDS)
                        .doOnNext(interval -> {
                            if (view != null) {
                                view.setProgressIndicatorVisibility(true);
                            }

                            // Each tick also refetches the path, separately from the session info.
                            fetchSessionWay(sessionId);
                        })
                        .switchMapMaybe(interval ->
                                FollowMeWebHelper.followMeSessionInfoRx(sessionId)
                                        .map(Notification::createOnNext)
                                        .onErrorReturn(Notification::createOnError)
                                        .filter(Notification::isOnNext)
                                        .map(Notification::getValue))
                        .doOnNext(followMe -> {
                            if (view != null) {
                                view.setProgressIndicatorVisibility(false);
                            }
                        })), FollowMeSessionsRepository.getInstance().getSubjectSessionsOther()
                .filter(Notification::isOnNext)
                .map(Notification::getValue)
                .switchMapMaybe(list -> Observable.fromIterable(list)
                        .filter(followMe -> followMe.getId().equals(sessionId))
                        .firstElement()))
                .subscribe(sessionConsumer, errorConsumer);

        addDisposable(observeSessionDisposable);
    }

    private void refreshView(FollowMe sessionFollowMe) {

        if (view != null) {
            // sessionUser is taken from the update only when the constructor couldn't load it;
            // then the message, followers and coordinates are rendered.
            if (sessionUser == null) {
                sessionUser = sessionFollowMe.getUser();

                view.setSessionUser(sessionUser);
            }

            setSessionMessage(sessionFollowMe);
            setSessionFollowers(sessionFollowMe);
            setLocationData(view, sessionFollowMe);
        }
    }

    private void setSessionMessage(FollowMe sessionFollowMe) {
        if (view != null) {

            // An empty session hides the message badge; otherwise the badge shows the full photo
            // when there is one, else the avatar URL.
            if (sessionFollowMe.isEmpty()) {
                view.hideSessionMessageNotification();
            } else {
                view.showSessionMessageNotification();

                String message = sessionFollowMe.getMessage();
                String photo = sessionFollowMe.hasPhoto()
                        ? sessionFollowMe.getFullPhoto() : sessionFollowMe.getAvatarUrl();

                view.setSessionMessage(photo, message);
            }

            // The pending dialog request is consumed here even for an empty message, so the dialog
            // opens at most once per request.
            if (showSessionMessage) {
                showSessionMessage = false;

                view.displayMessageDialog();
            }
        }
    }

    private void setSessionFollowers(FollowMe sessionFollowMe) {
        if (view != null) {
            // A null or empty follower collection sends an empty list; otherwise each contact is
            // wrapped as an item in the collection's order.
            int followersCount = ObjectHelper.collectionSize(sessionFollowMe.getFollowersInfo());

            if (followersCount <= 0) {
                view.setFollowers(Collections.emptyList());
            } else {
                List<Contact> followers = new ArrayList<>(sessionFollowMe.getFollowersInfo());

                List<SingleTypeItem<Contact>> itemList = new ArrayList<>(followersCount);

                for (Contact currentContact : followers) {
                    itemList.add(new SingleTypeItem<>(currentContact));
                }

                view.setFollowers(itemList);
            }

        }
    }

    private void fetchSessionWay(int sessionId) {

        DateTime splitAt;

        // Only points after the newest known one are requested, or all of them when the path is
        // empty. Example: known points created at 10:00 and 10:05 give splitAt 10:05.
        if (ObjectHelper.isEmptyCollection(sessionWay)) {
            splitAt = null;
        } else {
            splitAt = sessionWay.get(sessionWay.size() - 1).getCreatedAt();
        }

        removeDisposable(sessionLocationDisposable);

        sessionLocationDisposable = FollowMeWebHelper.fetchLocationsVxRx(sessionId, splitAt)
                .map(list -> {
                    // The HashSet drops points the server sends again that equal known ones;
                    // re-sorting in Location's natural order decides which point supplies the next
                    // split.
                    Set<Location> mergedWay = new HashSet<>(sessionWay);
                    mergedWay.addAll(list);

                    sessionWay = new ArrayList<>(mergedWay);

                    Collections.sort(sessionWay);

                    return sessionWay;
                })
                .subscribe(coordinates -> {
                    if (view != null) {
                        view.displayUserWay(coordinates);
                    }
                }, errorConsumer);

        addDisposable(sessionLocationDisposable);
    }

    private void setLocationData(FollowOtherContract.View view, FollowMe sessionFollowMe) {

        // First coordinates come from the session's own position at its creation time, and last
        // coordinates from its last location. Without a last location, the last row repeats the
        // first.
        if (view != null && sessionFollowMe != null) {
            // Example: a stored time of 10:00 is replaced by an update created at 09:58, while one
            // created at 10:02 is ignored.
            if (firstCoordinatesDate == null || firstCoordinatesDate.isAfter(sessionFollowMe.getCreatedAt())) {
                firstCoordinatesDate = sessionFollowMe.getCreatedAt();
                firstCoordinates = FollowingCoordinateFormatter.getFormattedCoordinatesString(
                        sessionFollowMe.getLatitude().doubleValue(),
                        sessionFollowMe.getLongitude().doubleValue());
            }

            String firstCoordinatesPrintedDate = DateFormatterFactory.getInstance()
                    .getFollowCoordinatesDateFormatter().print(firstCoordinatesDate);

            view.setFirstLocationData(firstCoordinatesPrintedDate, firstCoordinates);

            Location lastLocation = sessionFollowMe.getLastLocation();

            if (lastLocation != null) {

                if (lastCoordinatesDate == null || lastCoordinatesDate.isBefore(lastLocation.getCreatedAt())) {
                    lastCoordinatesDate = lastLocation.getCreatedAt();
                    lastCoordinates = FollowingCoordinateFormatter.getFormattedCoordinatesString(
                            lastLocation.getCoordinates());
                }

                String secondCoordinatesPrintedDate = DateFormatterFactory.getInstance()
                        .getFollowCoordinatesDateFormatter().print(lastCoordinatesDate);

                view.setLastLocationData(secondCoordinatesPrintedDate, lastCoordinates);
            } else {
                view.setLastLocationData(firstCoordinatesPrintedDate, firstCoordinates);
            }
        }
    }

    private void observeInvitations() {
        // Each repository list becomes the invitation list: ENDED sessions and the session on
        // screen are removed and the rest are wrapped as items. A list still being built is
        // dropped when a newer one arrives, and an empty result hides the section.
        removeDisposable(invitationsDisposable);

        invitationsDisposable = FollowMeSessionsRepository.getInstance()
                .getSubjectSessionsOther()
                .filter(Notification::isOnNext)
                .map(Notification::getValue)
                .switchMapSingle(followMeList -> Observable
                        .fromIterable(followMeList)
                        .filter(followMe -> FollowMeType.ENDED != followMe.getType())
                        .filter(followMe -> sessionId != followMe.getId())
                        .map(followMe -> new SingleTypeItem<>(followMe))
                        .toList())
                .subscribe(itemList -> {
                    if (view != null) {

                        view.setInvitations(itemList);

                        if (ObjectHelper.isEmptyCollection(itemList)) {
                            view.hideInvitations();
                        } else {
                            view.displayInvitations();
                        }
                    }
                }, errorConsumer);

        addDisposable(invitationsDisposable);
    }

    private void startSessionTimer(FollowMe sessionFollowMe) {
        // Seconds since creation are computed once, then one is added per tick, starting with an
        // immediate tick. Example: a session created 100 seconds ago shows 100, 101, 102 at
        // one-second steps. A new call replaces the running timer.
        Period period = new Period(sessionFollowMe.getCreatedAt(), new DateTime(), PeriodType.seconds());

        long startPeriodSeconds = period.getSeconds();

        removeDisposable(timerDisposable);

        timerDisposable = Observable
                .interval(0L, 1L, TimeUnit.SECONDS)
                .map(interval -> startPeriodSeconds + interval)
                .map(this::elapsedSecondsToDate)
                .subscribe(value -> {
                    if (view != null) {
                        view.setSessionTimerValue(value);
                    }
                }, errorConsumer);

        addDisposable(timerDisposable);
    }

    private String elapsedSecondsToDate(long seconds) {
        // Whole days use 86400 seconds each. The elapsed milliseconds are formatted as a UTC
        // instant from the epoch, so the formatter sees the time within the day. Example: 90061
        // seconds gives 1 day, the instant 01:01:01 on the next epoch day and the singular word.
        // 3725 seconds gives 0 days and only the formatted time.
        int days = (int) (seconds / (60 * 60 * 24));

        String formattedTime = DateFormatterFactory
                .getInstance()
                .getFollowMeElapsedFormatter()
                .print(new DateTime(seconds * 1000, DateTimeZone.UTC));

        switch (days) {
            case 0:
                return formattedTime;
            case 1:
                return String.format(Locale.getDefault(), TIMER_FORMAT, days, formattedTime, localizedDay);
            default:
                return String.format(Locale.getDefault(), TIMER_FORMAT, days, formattedTime, localizedDays);
        }
    }

    private CompletableTransformer applyCompletableDefaultOperators() {
        // The loading indicator is shown on subscribe and hidden in doFinally, which runs on
        // completion, error or disposal, so a detach doesn't leave it on.
        return completable -> completable
                .doOnSubscribe(disposable -> {
                    if (view != null) {
                        view.setLoadingIndicatorVisibility(true);
                    }
                })
                .doFinally(() -> {
                    if (view != null) {
                        view.setLoadingIndicatorVisibility(false);
                    }
                });
    }

    /* DESTROY LOGIC */

    private void addDisposable(Disposable disposable) {
        // Null handles are skipped, as for a request never started.
        if (disposable != null) {
            disposables.add(disposable);
        }
    }

    private void removeDisposable(Disposable disposable) {
        // CompositeDisposable.remove also disposes the removed handle, which is how each new
        // request cancels its predecessor; a handle already cleared by detachView is simply not
        // found.
        if (disposable != null) {
            disposables.remove(disposable);
        }
    }
}
