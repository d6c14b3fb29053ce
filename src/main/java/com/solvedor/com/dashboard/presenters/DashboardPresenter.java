/*
 * Drives the dashboard screen. On creation it checks for a stored user, starts the trustee and
 * badge fetches, subscribes to the home and device change streams, loads the home list, and then
 * either handles a pending push or shows the updated user agreement. Push messages arrive as an
 * integer type plus JSON and are routed either to a view navigation or to a data refresh. Most
 * results are observed on the injected UI scheduler, and subscriptions are tracked in one
 * CompositeDisposable that onViewDestroyed disposes after nulling the view. currentUser is re-read
 * by isCurrentUserExist, so that check must run before currentUser is used.
 */
package com.solvedor.com.dashboard.presenters;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvedor.com.dashboard.contracts.DashboardContract;
import com.solvedor.com.db.dao.UserDao;
import com.solvedor.com.helper.AppConfigHelper;
import com.solvedor.com.helper.FirebaseCloudMessagingHelper;
import com.solvedor.com.helper.JsonHelper;
import com.solvedor.com.helper.ObjectHelper;
import com.solvedor.com.helper.SettingsStorageHelper;
import com.solvedor.com.models.Contact;
import com.solvedor.com.models.DeviceOfflineType;
import com.solvedor.com.models.Home;
import com.solvedor.com.models.Notification;
import com.solvedor.com.models.User;
import com.solvedor.com.models.enums.LogType;
import com.solvedor.com.service.FcmIntentService;
import com.solvedor.com.service.retrofit.helper.NotificationWebHelper;
import com.solvedor.com.service.retrofit.helper.TrusteeWebHelper;
import com.solvedor.com.service.retrofit.helper.UserWebHelper;
import com.solvedor.com.storage.repositories.DevicesRepository;
import com.solvedor.com.storage.repositories.FollowMeSessionsRepository;
import com.solvedor.com.storage.repositories.HomeChange;
import com.solvedor.com.storage.repositories.HomesRepository;
import com.solvedor.com.storage.source.HomesLocalStorage;
import com.solvedor.com.storage.source.HomesRemoteStorage;

import io.reactivex.Scheduler;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.NoSuchElementException;

import org.joda.time.DateTime;

public class DashboardPresenter implements DashboardContract.Presenter {

    /**
     * Sentinel for helpOtherAlarmId meaning no trustee alarm is known, so the help-others icon
     * click does nothing.
     */
    private static final int NO_ALARMED_HOMES = -1;

    /**
     * Holds every live subscription. Single results remove themselves when they finish, and the
     * whole set is disposed when the view is destroyed.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final UserDao userDao = new UserDao();
    private final Scheduler uiReactiveScheduler;
    private final HomesRepository homesRepository;

    /**
     * Highest alarm id found in the last trustee-in-trouble fetch, or NO_ALARMED_HOMES when none
     * had an alarm id.
     */
    private int helpOtherAlarmId;
    /**
     * Kept so that a newer follow invitation acceptance can drop the previous one from disposables
     * before starting.
     */
    private Disposable acceptInvitationDisposable;
    /**
     * Set to null in onViewDestroyed. Callbacks that may run after that check it before use.
     */
    private DashboardContract.View view;
    /**
     * Cached by isCurrentUserExist and refreshed on each call to it.
     */
    private User currentUser;

    public DashboardPresenter(DashboardContract.View view, boolean isFromPush, Scheduler uiReactiveScheduler) {
        this.view = view;
        this.uiReactiveScheduler = uiReactiveScheduler;
        view.setPresenter(this);
        // Must be created before the subscribe and setUp calls below, which all use
        // homesRepository.
        homesRepository = HomesRepository.newInstance(new HomesLocalStorage(), new HomesRemoteStorage());

        // Besides the check, this fills currentUser, which the branches below read.
        if (isCurrentUserExist()) {
            TrusteeWebHelper.fetchTrusteeList();
            NotificationWebHelper.fetchNewNotificationCountRx()
                    .observeOn(uiReactiveScheduler)
                    .subscribe(createAutoDisposeSingleObserver(integer -> view.onBadgeChanges(),
                            this::onServerError));

            // The change streams are subscribed before setUpHomes so that later list changes reach
            // onHomeListChanged. The initial load is shown through displayHomesList.
            subscribeToHomesRepository();
            subscribeToDevicesRepository();
            setUpHomes();
            checkFirebaseToken();

            // An active follow session or alarm on the user means location is in use.
            if (currentUser.getFollowMeId() != null || currentUser.getAlarmId() != null) {
                view.onLocationUsage();
            }

            // When launched from a push, the push is handled even if the user agreement is not yet
            // accepted.
            if (isFromPush || currentUser.isUserAgreementAccepted()) {
                view.handlePushNotification();
            } else {
                view.displayUpdatedUserAgreement(currentUser);
            }
        } else {
            view.displayInfoDialog(null, "user_id_is_not_found",
                    view::onCurrentUserIssue);
        }
    }

    /**
     * Wraps a pair of callbacks so that the subscription is registered in disposables on subscribe
     * and removed again on success or error. Removal from a CompositeDisposable also disposes it.
     * Exceptions thrown by either callback are printed and passed to onServerError instead of
     * escaping into Rx.
     */
    private <T> SingleObserver<T> createAutoDisposeSingleObserver(Consumer<? super T> success,
                                                                  Consumer<? super Throwable> error) {
        return new SingleObserver<T>() {

            Disposable disposable;

            @Override
            public void onSubscribe(Disposable disposable) {
                this.disposable = disposable;
                disposables.add(this.disposable);
            }

            @Override
            public void onSuccess(T t) {
                dispose();

                try {
                    success.accept(t);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    onServerError(ex);
                }
            }

            @Override
            public void onError(Throwable e) {
                dispose();

                try {
                    error.accept(e);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    onServerError(ex);
                }
            }

            private void dispose() {
                // After onViewDestroyed has disposed the composite, removal is skipped because the
                // composite no longer tracks anything.
                if (disposable != null && !disposables.isDisposed()) {
                    disposables.remove(disposable);
                }
            }
        };
    }

    @Override
    public void handleBackgroundNotification(int valType, String payload) {
        // A type of -1 is ignored before the badge update and JSON parsing.
        if (valType == -1) {
            return;
        }

        view.onBadgeChanges();
        JsonObject jsonObject = new JsonParser().parse(payload).getAsJsonObject();

        // Known types open a screen in the view, update the starred home or accept a follow
        // invitation. Any other type is forwarded to FcmIntentService.sendMessage with the raw
        // payload.
        switch (valType) {
            case 5:
                if (jsonObject != null && JsonHelper.hasElement(jsonObject, "alarm_id")) {
                    view.displayHelpOtherIcon();
                    view.displayHelpOthers(jsonObject.get("alarm_id").getAsInt());
                    fetchTrusteeInTroubleList();
                }
                break;
            case 1:
            case 4:
                view.displayTrustees();
                break;
            case 10:
                if (jsonObject != null && JsonHelper.hasElement(jsonObject, "follow_me_id")) {
                    int followId = jsonObject.get("follow_me_id").getAsInt();
                    view.displayFollowOthers(followId, false, false);

                    // Removing the older acceptance disposes it, so only the latest invitation's
                    // result can hide the progress dialog.
                    if (acceptInvitationDisposable != null) {
                        disposables.remove(acceptInvitationDisposable);
                    }
                    acceptInvitationDisposable = FollowMeSessionsRepository.getInstance()
                            .acceptFollowOtherInvitation(followId)
                            .doOnError(this::onServerError)
                            .onErrorComplete()
                            .subscribe(() -> {
                                        if (view != null) {
                                            view.setProgressDialogVisibility(false);
                                        }
                                    }
                            );
                    disposables.add(acceptInvitationDisposable);
                }
                break;
            case 11:
                view.displayFollowMe(true);
                break;
            case 20:
                // For type 20 the starred home is updated only when the payload's type field is
                // exactly "test".
                if (jsonObject != null && JsonHelper.hasElement(jsonObject, "home_id")
                        && JsonHelper.hasElement(jsonObject, "type")
                        && jsonObject.get("type").getAsString().equals("test")) {
                    SettingsStorageHelper.setStarHome(jsonObject.get("home_id").getAsInt());
                }
                break;
            case 21:
                if (jsonObject != null && jsonObject.has("home_id")) {
                    SettingsStorageHelper.setStarHome(jsonObject.get("home_id").getAsInt());
                }
                break;
            case 6:
            case 30:
            case 41:
            case 43:
            case 44:
            case 54:
            case 55:
            case 70:
            case 75:
            case 76:
            case 79:
            case 80:
            case 85:
            case 86:
            case 87:
            case 88:
            case 95:
            case 96:
            case 98:
            case 110:
                view.displayNotifications();
                break;
            case 15:
                if (jsonObject != null && JsonHelper.hasElement(jsonObject, "follow_me_id")) {
                    int followId = jsonObject.get("follow_me_id").getAsInt();
                    view.displayFollowOthers(followId, true, false);

                    // Same flow as type 10, but the view is told to open follow-others with its
                    // second flag true.
                    if (acceptInvitationDisposable != null) {
                        disposables.remove(acceptInvitationDisposable);
                    }
                    acceptInvitationDisposable = FollowMeSessionsRepository.getInstance()
                            .acceptFollowOtherInvitation(followId)
                            .doOnError(this::onServerError)
                            .onErrorComplete()
                            .subscribe(() -> {
                                        if (view != null) {
                                            view.setProgressDialogVisibility(false);
                                        }
                                    }
                            );
                    disposables.add(acceptInvitationDisposable);
                }
                break;
            case 42:
                if (jsonObject != null && JsonHelper.hasElement(jsonObject, "offline_type")) {
                    handleDeviceDownBackgroundPush(jsonObject.get("offline_type").getAsString());
                }
                break;
            case 40:
            case 45:
                if (jsonObject != null && JsonHelper.hasElement(jsonObject, "home_id")) {
                    view.displayHomeDetails(jsonObject.get("home_id").getAsInt());
                }
                break;
            case 31:
                if (jsonObject != null && JsonHelper.hasElement(jsonObject, "home_id")) {
                    view.displayHomeTrusteeRoles(jsonObject.get("home_id").getAsInt());
                }
                break;
            default:
                FcmIntentService.sendMessage(valType, payload);
                break;
        }
    }

    @Override
    public void handleForegroundNotification(int valType, JsonObject jsonObject, String body) {
        view.onBadgeChanges();
        // Foreground pushes refresh data rather than navigating. Types 1 to 4 reload trustees, 5
        // and 6 reload trustees in trouble, and 10 and 15 reload follow-me sessions.
        switch (valType) {
            case 1:
            case 2:
            case 3:
            case 4:
                TrusteeWebHelper.fetchTrusteeList();
                break;
            case 5:
            case 6:
                fetchTrusteeInTroubleList();
                break;
            case 10:
            case 15:
                FollowMeSessionsRepository.getInstance().fetchAllSessions();
                break;
            case 102:
                // Switches the view between the home list and the no-home screen before reloading
                // homes.
                if (jsonObject.get("enabled").getAsBoolean()) {
                    view.displayHomeList();
                } else {
                    view.displaySftyNow();
                }
                checkForHomesUpdates();
                break;
            case 53:
                checkForHomesUpdates();
                break;
            case 20:
            case 21:
                // The payload's home_id is looked up in the repository and scrolled to, and the
                // home list is then re-checked for updates.
                scrollToHome(jsonObject);
                checkForHomesUpdates();
                break;
            default:
                break;
        }
    }

    @Override
    public void setMotionAlarmEnabled(int homeId, boolean enabled) {
        view.setProgressDialogVisibility(true);
        if (enabled) {
            homesRepository.enableHome(homeId)
                    .doOnSuccess(home -> view.setProgressDialogVisibility(false))
                    .observeOn(uiReactiveScheduler)
                    .subscribe(createAutoDisposeSingleObserver(home -> {
                        // An enabled home that carries an agreement shows its service terms first.
                        // Otherwise the home list is reloaded.
                        if (home.hasAgreement()) {
                            Integer agreementId = home.getAgreementId();
                            String agreementUrl = home.getAgreementUrl();
                            view.displayServicesTermsFam(agreementId, agreementUrl, homeId);
                        } else {
                            setUpHomes();
                        }
                    }, this::onServerError));
        } else {
            homesRepository.disableHome(homeId)
                    .doOnSuccess(home -> view.setProgressDialogVisibility(false))
                    .observeOn(uiReactiveScheduler)
                    .subscribe(createAutoDisposeSingleObserver(
                            home -> setUpHomes(),
                            this::onServerError));
        }
    }

    @Override
    public void onViewDestroyed() {
        view = null;
        // The view is cleared first, so that any callback still running sees null rather than a
        // destroyed view.
        disposables.dispose();
    }

    @Override
    public void onServerError(Throwable t) {
        if (view != null) {
            view.onServerResponseError(t);
        }
    }

    @Override
    public void onIconHelpOtherClick() {
        // Opens help-others only after a trustee fetch has recorded an alarm id.
        if (helpOtherAlarmId != NO_ALARMED_HOMES) {
            view.displayHelpOthers(helpOtherAlarmId);
        }
    }

    @Override
    public void onMenuIconClick() {
        view.displayMenu();
    }

    @Override
    public void onBannerClick() {
        view.displayAddHome();
    }

    @Override
    public void onHomeDisplayed(int homeId) {
        SettingsStorageHelper.setStarHome(homeId);
    }

    @Override
    public void checkForHomesUpdates() {
        // Non-home users, and a missing user, get the no-home screen instead of a repository
        // check.
        if (isCurrentUserExist() && currentUser.isHomeUser()) {
            homesRepository.checkForUpdates()
                    .observeOn(uiReactiveScheduler)
                    .subscribe(createAutoDisposeSingleObserver(
                            this::displayHomesList,
                            this::onServerError));
        } else {
            view.displaySftyNow();
        }
    }

    @Override
    public void fetchTrusteeInTroubleList() {
        // Shows or hides the help-others icon and records the alarm to open. Among trustees with
        // an alarm id, the highest id wins: for alarm ids null, 7 and 12, helpOtherAlarmId becomes
        // 12. If the list is non-empty but every alarm id is null, the icon is shown while the id
        // stays NO_ALARMED_HOMES.
        TrusteeWebHelper.fetchTrusteeInTroubleListRx()
                .observeOn(uiReactiveScheduler)
                .subscribe(createAutoDisposeSingleObserver(trusteeList -> {
                    if (trusteeList.isEmpty()) {
                        view.hideHelpOtherIcon();
                        helpOtherAlarmId = NO_ALARMED_HOMES;
                    } else {
                        view.displayHelpOtherIcon();
                        helpOtherAlarmId = NO_ALARMED_HOMES;
                        for (Contact trustee : trusteeList) {
                            Integer alarmId = trustee.getAlarmId();
                            if (alarmId != null && alarmId > helpOtherAlarmId) {
                                helpOtherAlarmId = alarmId;
                            }
                        }
                    }
                }, this::onServerError));
    }

    @Override
    public void onHomeEnablingChanged(int homeId, boolean enabled) {
        if (isCurrentUserExist()) {
            // The first enabling by a user who has not seen the first-usage message shows that
            // message instead of calling the server. Disabling always goes straight to
            // setMotionAlarmEnabled.
            if (!currentUser.isFirstUsageMessageShown() && enabled) {
                view.displayFirstUsageMotionAlarm(homeId);
            } else {
                setMotionAlarmEnabled(homeId, enabled);
            }
        } else {
            view.displayInfoDialog(null, "user_id_is_not_found", view::onCurrentUserIssue);
        }
    }

    private void subscribeToHomesRepository() {
        // Only DELETE changes are handled here. The view drops that home and the list is reloaded.
        disposables.add(homesRepository
                .getSubject()
                .observeOn(uiReactiveScheduler)
                .filter(status -> status.change == HomeChange.DELETE)
                .subscribe(status -> {
                    if (view != null) {
                        view.removeHome(status.homeId);
                    }
                    setUpHomes();
                }));

        // getValue being non-null means the homes stream already holds a list. That current value
        // is skipped, so only later emissions reach onHomeListChanged.
        int skip = homesRepository.getHomesSubscription().getValue() == null ? 0 : 1;
        disposables.add(homesRepository
                .getHomesSubscription()
                .skip(skip)
                .observeOn(uiReactiveScheduler)
                .subscribe(
                        this::onHomeListChanged,
                        this::onServerError
                ));
    }

    private void subscribeToDevicesRepository() {
        // For each device change, the device is looked up and its home id is taken, with null
        // mapped to -1. Changes tied to a home ask homesRepository to update homes. This chain has
        // no observeOn because it never touches the view.
        disposables.add(DevicesRepository.getInstance()
                .getSubject()
                .flatMap(changes -> DevicesRepository.getInstance().getDevice(changes.deviceId).toObservable())
                .map(imp -> ObjectHelper.ifNullThenDefault(imp.getHomeId(), -1))
                .filter(homeId -> homeId != -1)
                .subscribe(homeId -> homesRepository.onExternalUpdateHome(),
                        this::onServerError));
    }

    private void setUpHomes() {
        // Loads the full list through getHomes, while checkForHomesUpdates goes through
        // checkForUpdates. Both end in displayHomesList.
        if (isCurrentUserExist() && currentUser.isHomeUser()) {
            homesRepository.getHomes()
                    .observeOn(uiReactiveScheduler)
                    .subscribe(createAutoDisposeSingleObserver(
                            this::displayHomesList,
                            this::onServerError));
        } else {
            view.displaySftyNow();
        }
    }

    /**
     * Handles list changes pushed by the repository stream. It updates the shown homes without any
     * scrolling, unlike displayHomesList.
     */
    private void onHomeListChanged(List<Home> homes) {
        if (homes.isEmpty()) {
            view.displaySftyNow();
        } else {
            view.displayHomeList();
            view.onHomesUpdated(homes);
        }
    }

    /**
     * An empty list shows the no-home screen. Otherwise the homes are set and the pager position
     * is chosen by scrollToHome(List).
     */
    private void displayHomesList(List<Home> homes) {
        if (homes.isEmpty()) {
            view.displaySftyNow();
        } else {
            view.displayHomeList();
            view.setHomes(homes);
            scrollToHome(homes);
        }
    }

    private void scrollToHome(JsonObject jsonObject) {
        // Looks up the home whose id matches the payload and passes that home's id to
        // view.scrollToHome.
        int homeId = jsonObject.get("home_id").getAsInt();
        homesRepository
                .getHomes()
                .toObservable()
                .flatMapIterable(list -> list)
                .filter(home -> home.getId().equals(homeId))
                .map(Home::getId)
                .firstOrError()
                .observeOn(uiReactiveScheduler)
                .subscribe(createAutoDisposeSingleObserver(id -> view.scrollToHome(id), e -> {
                    // firstOrError raises NoSuchElementException when no home matches the id. That
                    // case is ignored rather than reported.
                    if (!(e instanceof NoSuchElementException)) {
                        onServerError(e);
                    }
                }));
    }

    /**
     * Picks a list position to show. Example: homes [A starred, B with a home alarm at 10:00, C
     * with a home alarm at 10:05] give position 2.
     */
    private void scrollToHome(List<Home> homes) {
        int homeId = SettingsStorageHelper.getStarHome();
        int size = homes.size();
        int positionToScroll = -1;
        int starHomePosition = -1;
        DateTime homeActiveAlarmTime = null;
        boolean isAnyHomeAlarming = false;

        // Prefer the home with the most recent alarm, otherwise the starred home
        for (int i = 0; i < size; i++) {
            Home home = homes.get(i);
            int id = home.getId();

            if (homeId == id) {
                starHomePosition = i;
            }

            Notification lastAlarm = home.getLastLog(true);

            boolean isLastAlarm = lastAlarm != null &&
                    lastAlarm.getType() != null &&
                    lastAlarm.getType().equals(LogType.HOME_ALARM);

            if (isLastAlarm) {
                // isAnyHomeAlarming guarantees homeActiveAlarmTime is set here. Because isBefore
                // is strict, the earlier home wins when two alarms have equal times.
                if (isAnyHomeAlarming) {
                    if (homeActiveAlarmTime.isBefore(lastAlarm.getCreatedAt())) {
                        positionToScroll = i;
                        homeActiveAlarmTime = lastAlarm.getCreatedAt();
                    }
                } else {
                    positionToScroll = i;
                    homeActiveAlarmTime = lastAlarm.getCreatedAt();
                    isAnyHomeAlarming = true;
                }
            }
        }

        if (isAnyHomeAlarming) {
            view.scrollToHome(positionToScroll);
        } else if (SettingsStorageHelper.isJustLaunched()) {
            if (starHomePosition == -1) {
                starHomePosition = 0;
            }
            view.scrollToHome(starHomePosition);

            SettingsStorageHelper.setJustLaunched(false);
        }
    }

    private void checkFirebaseToken() {
        // The token is fetched and uploaded only when the saved-token check fails. An empty token
        // shows the "gcm_error" dialog instead.
        if (!FirebaseCloudMessagingHelper.checkSavedFirebaseToken()) {
            String firebaseToken = FirebaseCloudMessagingHelper.getFirebaseToken();
            if (TextUtils.isEmpty(firebaseToken)) {
                view.displayInfoDialog(null, "gcm_error", null);
            } else {
                // The returned user is ignored and errors are only printed. No observeOn is
                // applied because the view is not touched.
                UserWebHelper.updateFirebaseTokenRx(firebaseToken)
                        .subscribe(createAutoDisposeSingleObserver(user -> {
                        }, Throwable::printStackTrace));
            }
        }
    }

    private void handleDeviceDownBackgroundPush(String offlineType) {
        DeviceOfflineType type = AppConfigHelper.fetchDeviceOfflineType(offlineType);
        // An offline type that the app config does not list gets AppConfigHelper's default.
        if (type != null) {
            // A null type shows nothing.
            view.displayOfflineIssueDescription(type.name, type.longDescription);
        }
    }

    private boolean isCurrentUserExist() {
        // Re-reads the current user on every call and stores the user's email in settings when one
        // exists.
        currentUser = userDao.getCurrent();
        if (currentUser != null) {
            SettingsStorageHelper.setUserEmail(currentUser.getEmail());
        }
        return currentUser != null;
    }
}
