/*
 * Shows a follow-other session that has already ended. On construction it loads the current user,
 * then starts two independent requests, one for session info and one for recorded locations, and
 * pushes their results to the view. A shared counter keeps the loading indicator visible until
 * every wrapped request has finished. Most action methods are empty; push messages still offer to
 * accept a new invitation or to jump to a session that got a message. Each request's disposable is
 * kept, so a repeat call cancels the earlier one.
 */
package com.solvedor.com.following;

import com.google.gson.JsonObject;
import com.solvedor.com.db.dao.UserDao;
import com.solvedor.com.factory.DateFormatterFactory;
import com.solvedor.com.models.FollowMe;
import com.solvedor.com.models.Location;
import com.solvedor.com.models.User;
import com.solvedor.com.navigation.event.RefreshFollowOtherWithFadeEvent;
import com.solvedor.com.navigation.event.ShowFollowOtherEvent;
import com.solvedor.com.service.retrofit.helper.FollowMeWebHelper;
import com.solvedor.com.storage.repositories.FollowMeSessionsRepository;
import com.solvedor.com.view.recyclerview.adapter.item.SingleTypeItem;

import io.reactivex.CompletableTransformer;
import io.reactivex.SingleTransformer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Presentation layer logic implementation for an ended follow other session
 */
public class FollowOtherEndedPresenter implements FollowOtherContract.Presenter {

    // Presenter view
    private FollowOtherContract.View view;

    // Simple disposables holder
    private final CompositeDisposable disposables = new CompositeDisposable();

    // Store disposables for session info
    private Disposable sessionInfoDisposable;
    /**
     * Kept so that the next fetch or accept can cancel the previous one through removeDisposable.
     */
    private Disposable sessionLocationsDisposable;
    private Disposable acceptInvitationDisposable;

    // Counter to determine visible or not progress dialog
    private int visibilityCallsCount;

    // Follow me user
    private User sessionUser;

    // Simple consumer to set next data
    private final Consumer<FollowMe> sessionConsumer = followMe -> {
        // The session user is set only once, from the first response that arrives while a view is
        // attached; location data is refreshed on every emission.
        if (view != null && sessionUser == null) {
            sessionUser = followMe.getUser();
            view.setSessionUser(sessionUser);
        }
        setLocationData(view, followMe);
    };

    private final Consumer<Throwable> errorConsumer = throwable -> {
        if (view != null) {
            view.onServerResponseError(throwable);
        }
    };

    // Simple follower
    private User follower;

    public FollowOtherEndedPresenter(FollowOtherContract.View followOtherView, int followMeId) {
        this.view = followOtherView;
        this.view.setPresenter(this);
        // Read synchronously before the fetch starts; attachView later shows it as the follower.
        follower = new UserDao().getCurrent();
        fetchSessionInfo(followMeId);
    }

    @Override
    public void attachView(FollowOtherContract.View view) {
        // Renders onto the given view without storing it; every other view call still goes to the
        // view passed at construction.
        if (view != null) {
            view.setFollower(follower);
            view.setSessionUser(sessionUser);
            view.displayEndedSession();
            view.hideInvitations();
        }
    }

    @Override
    public void detachView() {
        // The composite is disposed rather than cleared, so any disposable added to it afterwards
        // is disposed at once.
        disposables.dispose();
    }

    /**
     * Left empty: this presenter ignores the action, as it does the other empty methods below.
     */
    @Override
    public void stopFollowing() {
    }

    @Override
    public void showMessageDialog() {
    }

    @Override
    public void showSessionDetails() {
    }

    @Override
    public void showHistory() {
    }

    @Override
    public void handlePush(int pushType, JsonObject extras, String msg) {
        // 10: session invitation, 15: session message
        switch (pushType) {
            // Both types require extras to hold an integer follow_me_id; any other pushType is
            // ignored.
            case 10:
                onSessionInvitationReceived(extras.get("follow_me_id").getAsInt(), msg);
                break;
            case 15:
                onSessionMessageChanged(extras.get("follow_me_id").getAsInt(), msg);
                break;
        }
    }

    @Override
    public void onInvitationSelected(SingleTypeItem<FollowMe> invitation) {
    }

    @Override
    public void onInvitationAccepted(int followMeId) {
    }

    private void acceptInvitation(int followMeId) {
        removeDisposable(acceptInvitationDisposable);
        // On completion, navigates to refresh the follow-other screen for the accepted session;
        // errors go to the view.
        acceptInvitationDisposable = FollowMeSessionsRepository.getInstance()
                .acceptFollowOtherInvitation(followMeId)
                .compose(applyCompletableDefaultOperators())
                .subscribe(() -> {
                    if (view != null) {
                        view.navigate(new RefreshFollowOtherWithFadeEvent(followMeId));
                    }
                }, errorConsumer);

        addDisposable(acceptInvitationDisposable);
    }

    private void onSessionMessageChanged(int followMeId, String msg) {
        if (view != null) {
            // The callback reads the view field when it runs, not when the dialog is built.
            view.displayGoThereDialog(msg, () -> view.navigate(new ShowFollowOtherEvent(true, followMeId)));
        }
    }

    private void onSessionInvitationReceived(int followMeId, String msg) {
        if (view != null) {
            view.displaySessionInvitationDialog(msg, () -> acceptInvitation(followMeId));
        }
    }

    private void fetchSessionInfo(int followMeId) {
        removeDisposable(sessionInfoDisposable);
        // The two requests are counted separately by the loading indicator. When both are
        // subscribed the count is 2; the first to finish leaves 1 and keeps the indicator up, and
        // the second leaves 0 and hides it.
        sessionInfoDisposable = FollowMeWebHelper.followMeSessionInfoRx(followMeId)
                .compose(applySingleDefaultOperators())
                .subscribe(sessionConsumer, errorConsumer);
        addDisposable(sessionInfoDisposable);

        removeDisposable(sessionLocationsDisposable);
        // The indicator wraps only the network Single; toSortedList then orders the locations by
        // Location's natural order before the route is drawn.
        sessionLocationsDisposable = FollowMeWebHelper.fetchLocationsVxRx(followMeId, null)
                .compose(applySingleDefaultOperators())
                .flattenAsObservable(locations -> locations)
                .toSortedList()
                .subscribe(locations -> {
                    if (view != null) {
                        view.displayUserWay(locations);
                    }
                }, errorConsumer);

        addDisposable(sessionLocationsDisposable);
    }

    private void setLocationData(FollowOtherContract.View view, FollowMe followMe) {
        if (view != null && followMe != null) {
            final Location last = followMe.getLastLocation();
            String since;
            String timerValue = "";
            // With no recorded location, the session's creation time is shown instead of the last
            // location's time.
            if (last == null) {
                since = DateFormatterFactory.getInstance().getFollowCoordinatesDateFormatter().print(followMe.getCreatedAt());
            } else {
                since = DateFormatterFactory.getInstance().getFollowCoordinatesDateFormatter().print(last.getCreatedAt());
            }
            view.setLastLocationData(since, timerValue);
        }
    }

    private CompletableTransformer applyCompletableDefaultOperators() {
        return completable -> completable
                .doOnSubscribe(disposable -> setLoadingIndicatorVisibility(true))
                .doFinally(() -> setLoadingIndicatorVisibility(false));
    }

    private <T> SingleTransformer<T, T> applySingleDefaultOperators() {
        return single -> single
                .doOnSubscribe(disposable -> setLoadingIndicatorVisibility(true))
                .doFinally(() -> setLoadingIndicatorVisibility(false));
    }

    private void setLoadingIndicatorVisibility(boolean isVisible) {
        // Counts outstanding requests: each subscribe adds 1 and each finish subtracts 1, and the
        // indicator shows while the count is above 0.
        visibilityCallsCount += isVisible ? 1 : -1;
        // Clamped at 0 so that an unmatched hide cannot keep the next request's indicator hidden;
        // without the clamp, -1 followed by +1 would give 0.
        if (visibilityCallsCount < 0) {
            visibilityCallsCount = 0;
        }
        if (view != null) {
            view.setLoadingIndicatorVisibility(visibilityCallsCount > 0);
        }
    }

    private void addDisposable(Disposable disposable) {
        if (disposable != null) {
            disposables.add(disposable);
        }
    }

    private void removeDisposable(Disposable disposable) {
        // CompositeDisposable.remove also disposes the removed item, so this cancels the earlier
        // request instead of only dropping it.
        if (disposable != null) {
            disposables.remove(disposable);
        }
    }
}
