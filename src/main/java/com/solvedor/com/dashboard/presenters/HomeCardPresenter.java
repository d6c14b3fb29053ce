/*
 * Drives one home's card on the dashboard. It loads the home, shows it, and picks a single info
 * card for it: a device issue, an address issue or the weather. When the user may edit the home,
 * that card alternates with a live-alone card. Call setView first, since it starts the first load;
 * onViewDisplayed then follows live home updates, and onViewHidden and onViewDestroyed stop the
 * work. Every async task is a Disposable held in one shared CompositeDisposable, and clicks are
 * turned into navigation events on the view.
 */
package com.solvedor.com.dashboard.presenters;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.solvedor.com.dashboard.WeatherRepository;
import com.solvedor.com.dashboard.contracts.HomeCardContract;
import com.solvedor.com.dashboard.event.navigation.ShowFirstUsageMotionAlarmEvent;
import com.solvedor.com.dashboard.event.navigation.ShowHomeAddressEvent;
import com.solvedor.com.dashboard.event.navigation.ShowHomeDetailsEvent;
import com.solvedor.com.dashboard.event.navigation.ShowHomeLogsEvent;
import com.solvedor.com.dashboard.event.navigation.ShowServicesTermsFamEvent;
import com.solvedor.com.dashboard.event.navigation.ShowSupportScreenEvent;
import com.solvedor.com.db.dao.LocalizedStringDao;
import com.solvedor.com.db.dao.UserDao;
import com.solvedor.com.helper.PermissionsHelper;
import com.solvedor.com.models.DashboardHome;
import com.solvedor.com.models.DashboardInfoCard;
import com.solvedor.com.models.Home;
import com.solvedor.com.models.HomeWeather;
import com.solvedor.com.models.User;
import com.solvedor.com.service.retrofit.WebServiceConstants;
import com.solvedor.com.service.retrofit.exception.ResponseException;
import com.solvedor.com.storage.repositories.HomesRepository;
import com.solvedor.com.storage.repositories.MdusRepository;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class HomeCardPresenter implements HomeCardContract.Presenter {

    //Info card types
    public static final int ADDRESS_ISSUE = 1;
    /**
     * Stored in infoCardType and read by onInfoCardClick; only ADDRESS_ISSUE, LIVE_ALONE,
     * BATTERY_ISSUE and DEVICE_OFFLINE lead to a navigation event there.
     */
    public static final int ADDRESS_ISSUE_CANT_FIX = 2;
    public static final int BATTERY_ISSUE = 3;
    public static final int DEVICE_OFFLINE = 4;
    public static final int WEATHER = 5;
    public static final int LIVE_ALONE = 6;

    /**
     * Holds every running task so that hiding or destroying the view can stop them together;
     * dispose and addDisposable keep at most one task for each field below.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final WeatherRepository weatherRepository;
    private final HomesRepository homesRepository;
    private final LocalizedStringDao strings;
    private final int homeId;

    private UserDao userDao;

    /**
     * The last home that was loaded or observed; it stays null until the first load succeeds, and
     * isHomeChanged compares against it.
     */
    private DashboardHome dashboardHome;

    /**
     * Set as a side effect by the card builders and by the alternation timer, so it always follows
     * the card most recently built or shown.
     */
    private int infoCardType;

    /**
     * The last non-live-alone card passed to displayInfoCards, reused by onViewDisplayed when the
     * view comes back.
     */
    private DashboardInfoCard infoCard;

    private HomeCardContract.View view;

    private Disposable homeMotionAlarmEnablingDisposable;

    private Disposable homeMduDisposable;
    private Disposable weatherDisposable;

    private Disposable observeHomeDisposable;

    private Disposable initHomeDisposable;
    private Disposable homeUsersDisposable;
    private Disposable liveAloneCardDisposable;

    public HomeCardPresenter(int homeId, LocalizedStringDao strings, UserDao userDao) {
        this.strings = strings;
        this.homeId = homeId;

        this.userDao = userDao;

        homesRepository = HomesRepository.getInstance();
        weatherRepository = new WeatherRepository(homeId);
    }

    @Override
    public void setView(HomeCardContract.View view) {
        // Assign the view before initHome so the success callbacks can draw into it.
        this.view = view;
        initHome();
    }

    @Override
    public void onViewDisplayed() {
        // Starts after every show because onViewHidden clears this subscription.
        observeHomeChanges();
        if (infoCard != null) {
            // Weather is fetched again rather than reused so the data is current; other cached
            // cards are shown again as they are.
            if (infoCard.type == WEATHER) {
                dispose(weatherDisposable);
                weatherDisposable = fetchWeatherCard(dashboardHome)
                        .subscribe(this::onInfoCardGotten, this::onServerError);
                addDisposable(weatherDisposable);
            } else {
                onInfoCardGotten(infoCard);
            }
        }
    }

    @Override
    public void onViewHidden() {
        // clear, unlike dispose, leaves the composite usable, so onViewDisplayed can add tasks
        // again.
        clearAllSubscription();
    }

    @Override
    public void onViewDestroyed() {
        view = null;
        // Once disposed, the CompositeDisposable disposes anything added to it at once, so later
        // tasks stop immediately.
        disposables.dispose();
    }

    @Override
    public void onHomeClick() {
        if (view != null) {
            view.handleNavigationEvent(new ShowHomeDetailsEvent(homeId));
        }
    }

    @Override
    public void onHomeLogsClick() {
        if (view != null) {
            view.handleNavigationEvent(new ShowHomeLogsEvent(homeId));
        }
    }

    @Override
    public void onHomeEnablingChanged(boolean enabled) {
        if (isCurrentUserExist()) {
            // The first time the user turns the home on without having seen the first-usage
            // message, the flow goes to that screen and the enable request is not sent.
            if (!userDao.getCurrent().isFirstUsageMessageShown() && enabled) {
                view.handleNavigationEvent(new ShowFirstUsageMotionAlarmEvent(homeId));
            } else {
                setMotionAlarmEnabled(enabled);
            }
        }
    }

    private void setMotionAlarmEnabled(boolean enabled) {
        // Cancels any pending enable or disable request so a later toggle cannot be overwritten by
        // an earlier response.
        dispose(homeMotionAlarmEnablingDisposable);
        if (enabled) {
            homeMotionAlarmEnablingDisposable = homesRepository.enableHome(homeId)
                    .compose(applySingleDefaultProgressVisibility())
                    .subscribe(home -> {
                        // Enabling can return a home that still needs its terms accepted; the
                        // agreement id and URL are passed to the terms screen.
                        if (home.hasAgreement()) {
                            Integer agreementId = home.getAgreementId();
                            String agreementUrl = home.getAgreementUrl();
                            if (view != null) {
                                view.handleNavigationEvent(new ShowServicesTermsFamEvent(homeId, agreementId, agreementUrl));
                            }
                        }
                    }, this::onServerError);
        } else {
            homeMotionAlarmEnablingDisposable = homesRepository.disableHome(homeId)
                    .compose(applySingleDefaultProgressVisibility())
                    .subscribe(home -> { }, this::onServerError);
        }
        addDisposable(homeMotionAlarmEnablingDisposable);
    }

    @Override
    public void onInfoCardClick() {
        switch (infoCardType) {
            case ADDRESS_ISSUE: onAddressIssuesCardClick(); break;
            case LIVE_ALONE: if (view != null) view.handleNavigationEvent(new ShowHomeDetailsEvent(homeId)); break;
            case BATTERY_ISSUE: if (view != null) view.handleNavigationEvent(new ShowHomeDetailsEvent(homeId)); break;
            case DEVICE_OFFLINE: if (view != null) view.handleNavigationEvent(new ShowSupportScreenEvent(dashboardHome)); break;
            default: break;
        }
    }

    private void onAddressIssuesCardClick() {
        dispose(homeMduDisposable);
        // The address screen needs to know whether the home belongs to an MDU, so that is fetched
        // before navigating; a null result or a null MDU means false.
        homeMduDisposable = MdusRepository.getInstance()
                .getHomeMdu(homeId)
                .compose(applySingleDefaultProgressVisibility())
                .subscribe(homeMdu -> {
                    if (view != null) {
                        boolean hasMdu = homeMdu != null && homeMdu.getMdu() != null;
                        view.handleNavigationEvent(new ShowHomeAddressEvent(hasMdu, homeId));
                    }
                }, this::onServerError);
        addDisposable(homeMduDisposable);
    }

    private void initHome() {
        // The first call fetches the home and caches it in dashboardHome; later calls reuse the
        // cached copy without a request.
        Single<DashboardHome> homeSingle = dashboardHome == null
                ? homesRepository.getHome(homeId).map(DashboardHome::new)
                .doOnSuccess(dashboardHome -> HomeCardPresenter.this.dashboardHome = dashboardHome)
                : Single.just(dashboardHome);
        dispose(initHomeDisposable);
        initHomeDisposable = homeSingle.doOnSuccess(home -> {
            if (view != null) {
                view.displayHome(home);
            }
        }).flatMap(this::generateDashboardInfoCard)
                .subscribe(this::onInfoCardGotten, this::onServerError);
        addDisposable(initHomeDisposable);
    }

    private void observeHomeChanges() {
        dispose(observeHomeDisposable);
        observeHomeDisposable = homesRepository.getHomesSubscription()
                .flatMapIterable(list -> list)
                .filter(home -> home.getId() == homeId)
                .map(DashboardHome::new)
                .filter(this::isHomeChanged)
                .doOnNext(this::onHomeChanged)
                .doOnNext(home -> {
                    if (view != null) {
                        view.displayHome(home);
                    }
                })
                .switchMap(home -> generateDashboardInfoCard(home).toObservable())
                .subscribe(this::onInfoCardGotten, this::onServerError);
        addDisposable(observeHomeDisposable);
    }

    private void onInfoCardGotten(DashboardInfoCard infoCard) {
        dispose(homeUsersDisposable);
        // Whether to show the live-alone card is checked again each time a card arrives, because
        // the home's permissions or its hide flag may have changed.
        homeUsersDisposable = shouldShowLiveAloneCard()
                .subscribe(shouldShowLiveAlone -> displayInfoCards(infoCard, shouldShowLiveAlone), this::onServerError);
        addDisposable(homeUsersDisposable);
    }

    private Single<Boolean> shouldShowLiveAloneCard() {
        return homesRepository.getHome(homeId)
                .map(home -> PermissionsHelper.canEdit(home) && !home.hideLiveAlone());
    }

    private void displayInfoCards(DashboardInfoCard infoCard, boolean showLiveAlone) {
        this.infoCard = infoCard;

        if (showLiveAlone) {
            DashboardInfoCard liveAloneCard = DashboardInfoCard.createForLiveAlone(getAppString("dash_live_alone_title"),
                    getAppString("dash_live_alone_descr"));
            dispose(liveAloneCardDisposable);
            // Alternate between the info card and the live alone card every 5 seconds
            liveAloneCardDisposable = Observable.interval(0, 5, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(counter -> {
                        if (counter % 2 == 1) {
                            infoCardType = liveAloneCard.type;
                            return liveAloneCard;
                        } else {
                            infoCardType = infoCard.type;
                            return infoCard;
                        }
                    })
                    .subscribe(card -> {
                        if (view != null) {
                            view.displayInfoCard(card);
                        }
                    });
            addDisposable(liveAloneCardDisposable);
        } else {
            // Stops any earlier alternation so the live-alone card cannot take over the single
            // card shown here.
            dispose(liveAloneCardDisposable);
            if (view != null && infoCard != null) {
                view.displayInfoCard(infoCard);
            }
        }
    }

    private void onHomeChanged(DashboardHome dashboardHome) {
        HomeCardPresenter.this.dashboardHome = dashboardHome;
    }

    private boolean isHomeChanged(DashboardHome dashboardHome) {
        return HomeCardPresenter.this.dashboardHome == null || !HomeCardPresenter.this.dashboardHome.equals(dashboardHome);
    }

    private Single<DashboardInfoCard> generateDashboardInfoCard(DashboardHome home) {
        // Card priority: device issues first, then a missing address, then the weather.
        if (home.hasDevicesIssue) {
            return Single.fromCallable(() -> deviceIssueCard(home));
        } else if (TextUtils.isEmpty(home.address)) {
            // The full Home is fetched because addressIssueCard needs its permissions and admin
            // user, which DashboardHome does not hold.
            return homesRepository.getHome(home.homeId).map(homeObj -> addressIssueCard(homeObj, true));
        } else {
            return fetchWeatherCard(home);
        }
    }

    private DashboardInfoCard deviceIssueCard(DashboardHome home) {
        // When devices are offline, the offline texts win over the battery texts and clicking
        // opens support; otherwise the card shows the battery issue and clicking opens home
        // details.
        infoCardType = home.hasDevicesOffline ? DEVICE_OFFLINE : BATTERY_ISSUE;
        return DashboardInfoCard.createForDeviceIssue(home.hasDevicesOffline ? home.offlineCause : home.batteryIssueTitle,
                home.hasDevicesOffline ? home.offlineShortDescription : home.batteryIssueDescription,
                home.hasDevicesOffline);
    }

    private DashboardInfoCard addressIssueCard(Home home, boolean missingAddress) {
        // Only users who can edit the home get a fixable card; other users get a message that
        // names the admin.
        boolean isAdmin = PermissionsHelper.canEdit(home);
        String title = missingAddress ? getAppString("address_missing") : getAppString("address_mismatch");
        String description;
        if (isAdmin) {
            infoCardType = ADDRESS_ISSUE;
            description = missingAddress ? getAppString("address_missing_description") : getAppString("address_mismatch_description");
        } else {
            infoCardType = ADDRESS_ISSUE_CANT_FIX;
            User admin = home.getUser();
            // Takes the first word of the admin's full name, so "First Last" gives "First"; when
            // the home has no user, the text "admin" is used.
            String adminName = admin == null ? "admin" : admin.getFullName().split(" ")[0];
            // The ADMIN_NAME placeholder in the localized text is replaced with that name.
            description = getAppString("address_not_admin").replace("ADMIN_NAME", adminName);
        }
        return DashboardInfoCard.createForAddressIssue(title, description, isAdmin);
    }

    private Single<DashboardInfoCard> fetchWeatherCard(DashboardHome home) {
        return weatherRepository.getWeather(home.temperatureUnit)
                .map(weatherResponse -> weatherCard(weatherResponse, home))
                .onErrorResumeNext(throwable -> {
                    if (throwable instanceof ResponseException) {
                        // Address related weather errors are shown as address issue cards
                        switch (((ResponseException) throwable).getErrorCode()) {
                            case WebServiceConstants.INNER_HTTP_CODE_EMPTY_WEATHER_ADDRESS:
                                return homesRepository.getHome(home.homeId).map(homeObj -> addressIssueCard(homeObj, true));
                            case WebServiceConstants.INNER_HTTP_CODE_WRONG_WEATHER_ADDRESS:
                                return homesRepository.getHome(home.homeId).map(homeObj -> addressIssueCard(homeObj, false));
                            default:
                                break;
                        }
                    }
                    return Single.error(throwable);
                });
    }

    private DashboardInfoCard weatherCard(@NonNull HomeWeather weatherResponse, DashboardHome home) {
        infoCardType = WEATHER;
        return DashboardInfoCard.createForWeather(weatherResponse, home.address);
    }

    /**
     * Without a string DAO the key itself is returned, so the card shows the key instead of
     * failing.
     */
    private String getAppString(String key) {
        return strings != null ? strings.getMessage(key) : key;
    }

    private void clearAllSubscription() {
        disposables.clear();
    }

    /**
     * CompositeDisposable.remove also disposes the task when the container holds it; after a clear
     * it is already disposed.
     */
    private void dispose(Disposable disposable) {
        if (disposable != null) {
            disposables.remove(disposable);
        }
    }

    private void addDisposable(Disposable disposable) {
        if (disposable != null) {
            disposables.add(disposable);
        }
    }

    private boolean isCurrentUserExist() {
        // getCurrent is called again here and by the caller, so both checks read the current user
        // at that moment.
        return userDao.getCurrent() != null;
    }

    private <T> SingleTransformer<T, T> applySingleDefaultProgressVisibility() {
        // Shows the progress dialog when the request is subscribed and hides it when the request
        // succeeds.
        return observable -> observable
                .doOnSubscribe(disposable -> {
                    if (view != null) {
                        view.setProgressDialogVisibility(true);
                    }
                })
                .doOnSuccess(item -> {
                    if (view != null) {
                        view.setProgressDialogVisibility(false);
                    }
                });
    }

    private void onServerError(Throwable error) {
        // Errors are passed to the view only while it is attached; once the view is gone they are
        // dropped.
        if (view != null) {
            view.onServerResponseError(error);
        }
    }
}
