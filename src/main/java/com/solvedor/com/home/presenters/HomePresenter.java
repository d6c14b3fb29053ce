/*
 * Drives a home-details screen by loading a home, its devices, its MDU alarm group with pending
 * invitations, and its live-here contacts from repositories, then pushing them to a view and to a
 * view holder that handles navigation. Subscriptions to the repository subjects are made in the
 * constructor and keep the data current, while attachView defers the first full load until the
 * view reports it has started. Each request's disposable is kept in one CompositeDisposable and
 * replaces any earlier request of the same kind, until onViewFinished disposes them all. Adding a
 * smart device pings the gateway, listens on its socket channel, and merges socket actions with a
 * 500 ms tick into an animated status text that ends in a countdown.
 */
package com.solvedor.com.home.presenters;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.solvedor.com.SftyApplication;
import com.solvedor.com.db.dao.LocalizedStringDao;
import com.solvedor.com.db.dao.RoleDao;
import com.solvedor.com.db.dao.UserDao;
import com.solvedor.com.helper.HomeContactUtils;
import com.solvedor.com.helper.JsonHelper;
import com.solvedor.com.helper.PermissionsHelper;
import com.solvedor.com.home.contracts.HomeDetailsContract;
import com.solvedor.com.models.Home;
import com.solvedor.com.models.HomeContact;
import com.solvedor.com.models.Imp;
import com.solvedor.com.models.Mdu;
import com.solvedor.com.models.MduAlarmApartment;
import com.solvedor.com.models.MduInvite;
import com.solvedor.com.models.User;
import com.solvedor.com.service.faye.FayeService;
import com.solvedor.com.service.retrofit.helper.HomeWebHelper;
import com.solvedor.com.service.retrofit.helper.SmartHomeWebHelper;
import com.solvedor.com.storage.repositories.DevicesRepository;
import com.solvedor.com.storage.repositories.HomeUsersRepository;
import com.solvedor.com.storage.repositories.HomesRepository;
import com.solvedor.com.storage.repositories.MdusRepository;
import com.solvedor.com.storage.source.HomesLocalStorage;
import com.solvedor.com.storage.source.HomesRemoteStorage;
import com.solvedor.com.storage.source.MdusLocalDataSource;
import com.solvedor.com.storage.source.MdusRemoteDataSource;

import io.reactivex.CompletableTransformer;
import io.reactivex.Observable;
import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Presenter for home details.
 */
public class HomePresenter implements HomeDetailsContract.Presenter {

    public static final int NON_EXISTING_HOME_ID = -1;

    /**
     * One 240 s window serves two purposes: it bounds how long the ping text is shown, and it sets
     * the length of the scanning countdown measured from the gateway's last scan time.
     */
    private static final long SCAN_SMART_DEVICES_DURATION = 240000; //ms
    /**
     * Period of the status ticker, so tick n is about n * 500 ms after the scan display started.
     */
    private static final long EMITTING_DELAY = 500; //ms
    private static final String PING = "ping";
    private static final String SCANNING = "scanning";
    private static final String DOT = ".";
    private static final String SPACE = " ";
    private static final int DOTS_AMOUNT = 3;
    /**
     * The character that a fresh char array is filled with, so replacing it turns an n-length
     * array into n dots or n spaces.
     */
    private static final String ZERO = "\0";
    private static final String ON_PING_STARTED = "on_ping_started";
    private static final String TIME_FORMAT = "mm:ss";

    /**
     * Holds every subscription this presenter starts; disposing it in onViewFinished cancels them
     * all, and anything added afterwards is disposed at once.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    private final HomesRepository homesRepository;
    private final DevicesRepository devicesRepository;
    private final MdusRepository mdusRepository;
    private final HomeUsersRepository homeUsersRepository;
    private final int homeId;

    private HomeDetailsContract.DetailsView mView;

    private HomeDetailsContract.ViewHolder mViewHolder;
    private Home home;

    private Mdu mdu;
    private MduAlarmApartment mduApartment;
    private List<MduInvite> mduInvitations;

    private Disposable devicesDisposable;
    private Disposable homeNotificationsDisposable;
    private Disposable homeUpdateDisposable;
    private Disposable homeInitUpdateDisposable;
    private Disposable homeDevicesUpdateDisposable;
    private Disposable homePinCodeDisposable;
    private Disposable homeSensitivityDisposable;
    private Disposable homeLimitsDisposable;
    private Disposable mduDisposable;
    private Disposable mduInvitationDisposable;
    private Disposable homeContactsDisposable;
    private Disposable liveAloneDisposable;
    private Disposable scanSmartDevicesDisposable;
    private Disposable gatewayPingDisposable;
    private Disposable updateScanDisposable;
    private Disposable liveCycleDisposable;
    /**
     * Recomputed from PermissionsHelper.canEdit whenever a home is loaded; it gates menu editing,
     * invitation display and the contacts section, and is passed on when navigating to device and
     * gateway details.
     */
    private boolean mIsAdminRole;
    /**
     * Set when invitations arrive before any home has been loaded, so updateHome(Home) can show
     * them once admin rights are known; cleared after that single use.
     */
    private boolean mDoShowMduInvitations = false;
    /**
     * False while a sensitivity change request is running, which keeps onMenuSensitivityClick from
     * opening the setting again.
     */
    private boolean mIsSensitivityAvailable = true;
    private boolean mIsLimitsAvailable = true;
    private MduInvite mSelectedInvitation;
    /**
     * False for as long as the socket-driven scan display stream is subscribed, so repeated
     * add-device clicks do not start a second ping and listener.
     */
    private boolean isScanSmartDeviceAvailable = true;
    /**
     * Kept so onScanSmartDevicesFinished can unsubscribe from the same channel it started
     * listening on.
     */
    private String gatewayChannel;

    /**
     * A PublishSubject keeps no past values, so a start event sent before attachView subscribes is
     * not seen by that subscription.
     */
    private Subject<Boolean> viewLifeCycle = PublishSubject.create();

    /**
     * View Holder is needed to handle navigation based on view's state events
     */
    public HomePresenter(int homeId, HomeDetailsContract.ViewHolder viewHolder) {
        this.homeId = homeId;
        mViewHolder = viewHolder;
        // Each presenter builds its own homes and MDU repositories, while the devices and
        // home-users repositories come from getInstance.
        homesRepository = HomesRepository.newInstance(new HomesLocalStorage(), new HomesRemoteStorage());
        devicesRepository = DevicesRepository.getInstance();
        mdusRepository = MdusRepository.newInstance(new MdusLocalDataSource(), new MdusRemoteDataSource());
        homeUsersRepository = HomeUsersRepository.getInstance(homeId);

        // We need to fetch Home contacts
        HomeWebHelper.fetchHomeContacts(homeId);

        // These subscriptions begin before any view is attached; the results they deliver are
        // mostly dropped by the mView null checks until a view attaches.
        subscribeToHomesRepository();
        subscribeToDevicesRepository();
        subscribeToMdusRepository();
        checkUserRightForSmartHome();
    }

    @Override
    public int getHomeId() {
        return homeId;
    }

    @Override
    public void attachView(HomeDetailsContract.DetailsView view) {
        final HomePresenter presenter = this;
        mView = view;

        if (mView != null) {
            // Drops any earlier wait for a start event, so re-attaching does not queue a second
            // initial load.
            dispose(liveCycleDisposable);

            // Waits for the first true (view started) after this attach, then loads the home and
            // the MDU once; stop events are ignored, and the subscription ends after that single
            // item.
            liveCycleDisposable = viewLifeCycle
                    .filter(visible -> visible)
                    .firstOrError()
                    .subscribe(visible -> {
                        presenter.initHome();
                        presenter.updateMdu();
                    }, this::onServerError);
            addDisposable(liveCycleDisposable);
        }
    }

    /**
     * This method prevents from unnecessary memory holding
     */
    @Override
    public void detachView() {
        // Only the view reference is cleared; subscriptions keep running, and their callbacks
        // check mView before touching it.
        mView = null;
    }

    @Override
    public void onViewStarted() {
        viewLifeCycle.onNext(true);
    }

    @Override
    public void onViewStopped() {
        viewLifeCycle.onNext(false);
    }


    @Override
    public void onHomeRenamed(String title) {
        if (mViewHolder != null) {
            // Reloads only the home header data, without the device list, after a rename.
            updateHome(false);
        }
    }

    @Override
    public void onHomeDeleted() {
        // Removes local MDU and device records for the deleted home before closing the screen; it
        // reads the cached home, so a home must already have been loaded.
        mdusRepository.removeMdu(homeId);
        Collection<Imp> imps = home.getImps();
        if (imps != null && !imps.isEmpty()) {
            for (Imp imp : imps) {
                devicesRepository.removeDevice(imp.getId());
            }
        }
        mViewHolder.disappear();
    }

    @Override
    public void setSensitivityAvailable(boolean isSensitivityAvailable) {
        mIsSensitivityAvailable = isSensitivityAvailable;
    }

    @Override
    public void setLimitsAvailable(boolean isLimitsAvailable) {
        mIsLimitsAvailable = isLimitsAvailable;
    }

    @Override
    public void onLimitsChanged(int humidityMax, int humidityMin,
                                int temperatureMax, int temperatureMin) {

        // A value of -1 means "keep the current value". For example, (-1, 30, 25, -1) sends the
        // home's current humidity maximum, 30, 25 and the home's current temperature minimum.
        if (humidityMax == -1) {
            humidityMax = home.getHumidityMax();
        }
        if (humidityMin == -1) {
            humidityMin = home.getHumidityMin();
        }
        if (temperatureMax == -1) {
            temperatureMax = home.getTemperatureMax();
        }
        if (temperatureMin == -1) {
            temperatureMin = home.getTemperatureMin();
        }

        final HomePresenter presenter = this;

        dispose(homeLimitsDisposable);
        // The limits menu stays unavailable from subscribe until the request ends by success,
        // error or disposal; a successful result is passed to updateHome.
        homeLimitsDisposable = homesRepository
                .changeHomeLimits(homeId, humidityMax, humidityMin, temperatureMax, temperatureMin)
                .doOnSubscribe(disposable -> presenter.setLimitsAvailable(false))
                .doFinally(() -> presenter.setLimitsAvailable(true))
                .compose(applySingleProgressBarVisibility())
                .subscribe(this::updateHome, this::onServerError);
        addDisposable(homeLimitsDisposable);
    }

    @Override
    public void onServerError(Throwable throwable) {
        // Errors are reported through the view holder only while a view is attached; otherwise
        // they are dropped.
        if (mView != null) {
            mViewHolder.onServerResponseError(throwable);
        }
    }

    @Override
    public void onViewFinished() {
        disposables.dispose();
    }

    @Override
    public void onMduCellClick() {
        // Preselects the first invitation, so accepting straight from the alert uses it; this
        // relies on setMduInvitations having stored a non-empty list.
        mSelectedInvitation = mduInvitations.get(0);
        mView.showMduInviteAlert(mduInvitations);
    }

    @Override
    public void onMduInvitationSelected(MduInvite invitation) {
        mSelectedInvitation = invitation;
    }

    @Override
    public void onMduInvitationAccepted() {
        onMduInvitationAccepted(mSelectedInvitation.getMduApartmentId(), mSelectedInvitation.getId());
    }

    @Override
    public void onMduInvitationAccepted(int mduApartmentId, int inviteId) {
        final HomePresenter presenter = this;

        dispose(mduInvitationDisposable);
        // The selection is cleared as soon as the request starts. On success the invitation banner
        // is hidden and the MDU is reloaded, which also refreshes the header and any remaining
        // invitations.
        mduInvitationDisposable = MdusRepository.getInstance()
                .acceptInvitation(homeId, mduApartmentId, inviteId)
                .doOnSubscribe(disposable -> presenter.mSelectedInvitation = null)
                .compose(applyCompletableProgressDialogVisibility())
                .subscribe(() -> {
                    if (mView != null) mView.showMduInvitations(null);
                    presenter.updateMdu();
                }, this::onServerError);
        addDisposable(mduInvitationDisposable);
    }

    @Override
    public void onMduInvitationIgnored() {
        mSelectedInvitation = null;
    }

    @Override
    public void onShowDeviceDetailsClick(int deviceId) {
        mViewHolder.navigateToSenseDetails(mIsAdminRole, deviceId);
    }

    @Override
    public void onShowSmartDeviceDetailsClick(String deviceId) {
        mViewHolder.navigateToSmartDeviceDetails(mIsAdminRole, home.getGateway(), deviceId);
    }

    @Override
    public void onAddHomeContactClick() {
        displayHomeUsers();
    }

    @Override
    public void onLiveAloneClick() {
        dispose(liveAloneDisposable);
        // doOnComplete sits before onErrorComplete, so the home refresh and hiding the live-alone
        // option happen only on real success; errors are reported and then turned into a plain
        // completion.
        liveAloneDisposable =
                homeUsersRepository.setLiveAlone()
                .compose(applyCompletableProgressDialogVisibility())
                .doOnComplete(() -> {
                    homesRepository.onExternalUpdateHome();
                    if (mView != null)
                        mView.setLiveAloneVisible(false);
                })
                .doOnError(this::onServerError)
                .onErrorComplete()
                .subscribe();
        addDisposable(liveAloneDisposable);
    }

    @Override
    public void onSeeDetailsClick() {
        final int mduId = mdu.getId();
        final String mduName = mdu.getName();
        // An MDU without an alarm-central subscription is passed on with an empty subscription
        // name.
        final String subscriptionName = mdu.getAlarmCentralSubscription() == null ?
                "" : mdu.getAlarmCentralSubscription().getTitle();
        mViewHolder.navigateToAlarmGroup(homeId, mduId, mduName, subscriptionName);
    }

    @Override
    public void onAddNewSenseClick() {
        if (mViewHolder != null) {
            mViewHolder.displayAddSense(homeId);
        }
    }

    @Override
    public void onAddNewSmartDeviceClick() {
        // With a gateway, a click does something only when no scan display is running. Listening
        // starts before the ping so the channel subscription is already there when the gateway's
        // reply arrives over the socket. Without a gateway, the user is sent to add one.
        if (home.getGateway() != null) {
            if (isScanSmartDeviceAvailable) {
                startListenSocket();
                pingGateway();
            }
        } else if (mViewHolder != null) {
            mViewHolder.displayAddGateway(homeId);
        }
    }

    private void pingGateway() {
        final HomePresenter presenter = this;
        dispose(gatewayPingDisposable);
        // Errors are reported, then swallowed so the stream completes; the reply itself arrives
        // through the socket listener, not through this call.
        gatewayPingDisposable =
                SmartHomeWebHelper.pingGatewayRx(home.getGateway().getExternalId())
                        .doOnError(presenter::onServerError)
                        .onErrorComplete()
                        .subscribe();
        addDisposable(gatewayPingDisposable);
    }

    private void starScanSmartDevices() {
        final HomePresenter presenter = this;
        dispose(scanSmartDevicesDisposable);
        // Runs when the socket reports that the gateway answered the ping; as in the ping request,
        // failures are reported and then swallowed.
        scanSmartDevicesDisposable =
                SmartHomeWebHelper.startScanSmartDevices(home.getGateway().getExternalId())
                        .doOnError(presenter::onServerError)
                        .onErrorComplete()
                        .subscribe();
        addDisposable(scanSmartDevicesDisposable);
    }

    /**
     * Invoked to connect to socket and eventually listen on exactly gateway ping ack received
     */
    private void startListenSocket() {
        final HomePresenter presenter = this;
        final DateTimeFormatter formatter = DateTimeFormat.forPattern(TIME_FORMAT);

        gatewayChannel = home.getGateway().getSocketChannel();
        dispose(updateScanDisposable);
        // combineLatest emits on every socket action and on every tick, after both sources have
        // emitted once. startWith on the socket side means ticks produce ping text from the start.
        // takeUntil passes on the first empty string, so the view gets it, and then completes.
        // Completion, error and disposal all reset the scan state.
        updateScanDisposable = Observable.combineLatest(getSocketObservable(gatewayChannel),
                notifyViewWithScanSmartDevicesState(), (s, aLong) -> parseSocketAction(s, aLong, formatter))
                .doOnSubscribe(disposable -> presenter.isScanSmartDeviceAvailable = false)
                .doOnDispose(() -> presenter.onScanSmartDevicesFinished())
                .takeUntil(TextUtils::isEmpty)
                .subscribe(s -> {
                            if (mView != null) {
                                mView.displayScanSmartDevicesProcess(s);
                                mViewHolder.displayScanSmartDevicesProcess(s);
                            }
                        },
                        throwable -> presenter.onScanSmartDevicesFinished(),
                        () -> presenter.onScanSmartDevicesFinished());

        addDisposable(updateScanDisposable);
    }

    /**
     * Connects to socket and listen on exactly gateway ping ack received
     *
     * @return observable of socket action types, starting with the ping-started action
     */
    private Observable<String> getSocketObservable(String channel) {
        // Only JSON messages with a "type" field get through. Their side effects run in doOnNext
        // before the type string reaches parseSocketAction, so a recorded scan time is already
        // stored when the countdown is computed.
        return FayeService.startListenChannel(SftyApplication.getAppContext(), channel)
                .filter(element -> JsonHelper.hasElement(element, "type"))
                .doOnNext(this::onSocketCommandReceived)
                .map((element) -> element.get("type").getAsString())
                .startWith(ON_PING_STARTED);
    }


    /**
     * Parse socket action and returns string depends on it
     *
     * @param socketAction    socket action
     * @param scanningTimeout tick param
     * @return string with ping symbols or scan symbols
     */
    private String parseSocketAction(String socketAction, long scanningTimeout, DateTimeFormatter formatter) {
        // Any action not listed below, such as "homegate.ping.failed", yields an empty string,
        // which ends the display stream through takeUntil.
        String result = "";
        //If ping was started local timeout for scanning process was started
        switch (socketAction) {
            case "on_ping_started":
            case "homegate.ping.response.received":
                // Waiting for the ping reply stops after the window. Tick 479 gives 239500 ms and
                // still shows ping text, while tick 480 gives 240000 ms and returns empty.
                long exprectedTime = scanningTimeout * EMITTING_DELAY;
                if (exprectedTime < SCAN_SMART_DEVICES_DURATION) {
                    result = getPingString(scanningTimeout);
                } else {
                    result = "";
                }
                break;
            case "device.commisioning.started":
            case "homegate.permit.join.activated":
                long lastScanMillis = home.getGateway().getLastScanAt().getMillis();
                long currentMillis = System.currentTimeMillis();
                // Remaining scan time, counted from the gateway's last scan. For example, a scan
                // recorded 150000 ms ago leaves 90000 ms, which formats as "01:30". Once the time
                // is up the result is empty and the display ends.
                long awaitingScanningDate = lastScanMillis + SCAN_SMART_DEVICES_DURATION - currentMillis;
                if (awaitingScanningDate > 0) {
                    // Printing the remaining milliseconds in UTC makes mm:ss show the duration
                    // itself, with no local time-zone offset. At tick 2 the text is "scanning..
                    // 01:30".
                    result =   getScanningString(scanningTimeout)
                            + formatter.withZoneUTC().print(awaitingScanningDate);
                } else {
                    result = "";
                }
        }
        return result;
    }

    private void onSocketCommandReceived(JsonObject jsonObject) {
        if (JsonHelper.hasElement(jsonObject, "type")) {
            String action = jsonObject.get("type").getAsString();
            switch (action) {
                case "homegate.ping.response.received":
                    // A ping reply is what starts the scan on the gateway; the failure case is
                    // deliberately ignored here.
                    starScanSmartDevices();
                    break;
                case "device.commisioning.started":
                case "homegate.permit.join.activated":
                    // Records the scan start as now, which is the reference time for the countdown
                    // in parseSocketAction.
                    home.getGateway().setLastScanAtAndUpdateDB(new DateTime());
                    break;
                case "homegate.ping.failed":
                    break;
            }
        }
    }

    /**
     * Invoked to notified view periodically about waiting for gateway ack on ping
     *
     * @return observable emitting ticks
     */
    private Observable<Long> notifyViewWithScanSmartDevicesState() {
        // Emits 0, 1, 2 and so on every 500 ms, starting at once; the count drives both the dot
        // animation and the ping timeout.
        return Observable.interval(0, EMITTING_DELAY, TimeUnit.MILLISECONDS);
    }

    /**
     * Method returns string ping with moving dots.
     *
     * @param tick is used to react on specific situations
     * @return string with moving dots
     */
    private String getPingString(long tick) {
        return PING + generateDotsAndSpaces(tick, DOTS_AMOUNT);
    }

    /**
     * Method returns string scanning with moving dots.
     *
     * @param tick is used to react on specific situations
     * @return string with moving dots and a trailing space
     */
    private String getScanningString(long tick) {
        return SCANNING
                + generateDotsAndSpaces(tick, DOTS_AMOUNT)
                + SPACE;
    }

    /**
     * Method returns string with moving dots symbols.
     *
     * @param tick       is used to react on specific situations
     * @param dotsAmount is the count of using dots
     * @return string with moving dots
     */
    private String generateDotsAndSpaces(long tick, int dotsAmount) {
        // The result is always dotsAmount characters wide, so the text keeps a fixed width. For
        // example, with dotsAmount 3, tick 5 gives 5 % 4 = 1, one dot and two spaces, and tick 7
        // gives three dots and no spaces.
        int dotsCount = (int) (tick % (dotsAmount + 1));
        String dots = new String(new char[dotsCount]).replace(ZERO, DOT);
        String spaces = new String(new char[dotsAmount - dotsCount]).replace(ZERO, SPACE);
        return dots + spaces;
    }

    private void onScanSmartDevicesFinished() {
        // Runs on completion, error or disposal of the scan display. It re-enables the add button,
        // restores its label from whether a gateway exists, and leaves the socket channel.
        isScanSmartDeviceAvailable = true;
        if (mView != null) {
            mView.hideScanSmartDevicesProcess();
            mViewHolder.setAddSmartDeviceText(home.getGateway() == null ? "hd_lookup_for_gateway_action" : "hd_find_smart_device_action");
        }
        FayeService.unsubscribeFromChannel(SftyApplication.getAppContext(), gatewayChannel);
    }

    private void subscribeToHomesRepository() {
        final HomePresenter presenter = this;

        /** Subscribe to external updates in background */
        disposables.add(
                homesRepository
                        .getSubject()
                        .filter(status -> status.homeId == presenter.homeId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(status -> {
                            switch (status.change) {
                                case UPDATE:
                                    presenter.updateHome(true);
                                    break;
                                case DELETE:
                                    if (mViewHolder != null) mViewHolder.disappear();
                                    break;
                            }
                        })
        );

        /** Listen home changes */
        disposables.add(
                homesRepository.getHomeSubscription(homeId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(home -> {
                            presenter.updateHome(home);
                            presenter.updateDevices(home);
                        }, this::onServerError)
        );
    }

    private void subscribeToDevicesRepository() {
        final HomePresenter presenter = this;

        disposables.add(
                presenter.devicesRepository.getSubject()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(changes -> {
                            // DELETE removes the device from the list and then resyncs this home's
                            // devices. UPDATE loads the device and finds its home from the home
                            // id, or from the attached home when the id is null; devices with
                            // neither are ignored.
                            switch (changes.action) {
                                case DELETE:
                                    if (mView != null)
                                        mView.removeDeviceFromList(changes.deviceId);
                                    presenter.updateHomeDevices(presenter.homeId);
                                    break;
                                case UPDATE:
                                    presenter.devicesRepository.getDevice(changes.deviceId)
                                            .subscribe(imp -> {
                                                if (imp.getHomeId() != null || imp.getHome() != null) {
                                                    final int targetHomeId = imp.getHomeId() != null ? imp.getHomeId() : imp.getHome().getId();

                                                    // Only devices of this home are added to the list,
                                                    // but the home they belong to is resynced in every
                                                    // case.
                                                    if (presenter.homeId == targetHomeId && mView != null)
                                                        mView.addDeviceToList(imp);
                                                    presenter.updateHomeDevices(targetHomeId);
                                                }
                                            }, error -> presenter.onServerError(error));
                                    break;
                            }
                        })
        );
    }

    private void subscribeToMdusRepository() {
        final HomePresenter presenter = this;
        disposables.add(
                mdusRepository
                        .getSubject()
                        .filter(status -> status.homeId == presenter.homeId)
                        .subscribe(status -> presenter.updateMdu(),
                                presenter::onServerError
                        )
        );
    }

    private void updateHome(boolean updateDevices) {
        final HomePresenter presenter = this;

        dispose(homeUpdateDisposable);
        // Uses the progress dialog and always refreshes the header. updateDevices is false for a
        // rename and true for external update events.
        homeUpdateDisposable =  homesRepository.getHome(homeId)
                .compose(applySingleProgressDialogVisibility())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(home -> {
                            presenter.updateHome(home);

                            if (updateDevices) {
                                presenter.updateDevices(home);
                            }
                        },
                        this::onServerError);
        addDisposable(homeUpdateDisposable);
    }

    private void updateHomeDevices(final int targetHomeId) {
        final HomePresenter presenter = this;
        // refresh list of homes to sync devices
        homesRepository.refreshHomes();

        dispose(homeDevicesUpdateDisposable);
        homeDevicesUpdateDisposable = homesRepository.getHome(targetHomeId)
                .flatMap(home -> presenter.devicesRepository
                        .putDevices(new ArrayList<>(home.getImps())))
                .subscribe(devices -> {},
                        presenter::onServerError);
        addDisposable(homeDevicesUpdateDisposable);
    }

    private void updateMdu() {
        final HomePresenter presenter = this;
        dispose(mduDisposable);
        // One response carries the MDU, the apartment and the pending invitations, applied in that
        // order.
        mduDisposable = mdusRepository.getHomeMdu(homeId)
                .compose(applySingleProgressDialogVisibility())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    setHomeMdu(response.getMdu(), response.getMduAlarmApartment());
                    setMduInvitations(response.getMduInvites());
                }, presenter::onServerError);
        addDisposable(mduDisposable);
    }

    private void setHomeMdu(Mdu mdu, MduAlarmApartment mduApartment) {
        // The values are stored even without a view, because onSeeDetailsClick, onMenuAddressClick
        // and displayHomeUsers read them later.
        this.mdu = mdu;
        this.mduApartment = mduApartment;
        if (mView == null) return;

        LocalizedStringDao ls = new LocalizedStringDao();
        // The default header is shown unless both the MDU and the apartment exist; otherwise the
        // header is the localized apartment title, a space and the apartment number, next to the
        // MDU name.
        if (mdu == null || mduApartment == null) {
            mView.showDefaultHeader(ls.getMessage("hd_header_home_safety"));
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append(ls.getMessage("hd_header_apt_title"));
            builder.append(" ");
            builder.append(mduApartment.getNumber());
            mView.showAlarmGroup(builder.toString(), mdu.getName());
        }
    }

    private void setMduInvitations(MduInvite[] invitations) {
        // An empty or missing array clears the stored list and hides the banner.
        if (invitations == null || invitations.length <= 0) {
            mduInvitations = null;
            if (mView != null) mView.showMduInvitations(null);
            return;
        }

        mduInvitations = Arrays.asList(invitations);
        // Invitations are shown only to admins. Until a home is loaded the admin check cannot run,
        // so the display is deferred through mDoShowMduInvitations.
        if (home != null) {
            mDoShowMduInvitations = false;
            mIsAdminRole = PermissionsHelper.canEdit(home);
            if (mIsAdminRole && mView != null) mView.showMduInvitations(mduInvitations);
        } else {
            mDoShowMduInvitations = true;
        }
    }

    private void initHome() {
        final HomePresenter presenter = this;

        dispose(homeInitUpdateDisposable);
        // Runs once per attach, after the first start event; unlike updateHome(boolean), it also
        // sets up the contacts section.
        homeInitUpdateDisposable = homesRepository.getHome(homeId)
                .compose(applySingleProgressDialogVisibility())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(home -> {
                            presenter.updateHome(home);
                            presenter.updateDevices(home);
                            presenter.initAndObserveHomeContacts(home);
                        },
                        this::onServerError
                );
        addDisposable(homeInitUpdateDisposable);
    }

    private void initAndObserveHomeContacts(Home home) {
        // The contacts section is built only for admins and only while a view is attached; the
        // admin flag is updated in every case.
        mIsAdminRole = PermissionsHelper.canEdit(home);
        if (!mIsAdminRole || mView == null) return;

        final HomePresenter presenter = this;
        final List<Integer> liveHereRolesId =
                HomeContactUtils.getLiveHereRolesId(new RoleDao().getAll());

        // The first item is the repository's current user list, unfiltered; shouldShowHomeContacts
        // filters it before the view reads it.
        Observable<List<HomeContact>> liveHereChangesObservable =
                Observable.fromCallable(() -> presenter.homeUsersRepository.getUsers());

        // Re-fetching the full list of LiveHereChanges
        Observable<List<HomeContact>> allPreviousEventsObservable = homeUsersRepository
                .getSubject()
                .filter(eventStatus -> eventStatus.status == HomeUsersRepository.Status.FINISHED)
                .switchMap(eventStatus -> Observable.fromIterable(presenter.homeUsersRepository.getUsers())
                        .filter(contact -> HomeContactUtils.isContactLiveHere(liveHereRolesId, contact))
                        .toList()
                        .toObservable()
        );

        dispose(homeContactsDisposable);
        // concat subscribes to the event stream only after the one-shot current list completes.
        // Then each FINISHED event re-reads the users and filters them, and switchMap drops a list
        // still being built when a newer event arrives.
        homeContactsDisposable = Observable.concat(liveHereChangesObservable, allPreviousEventsObservable)
                .subscribe(
                        users -> {
                            if (mView != null) {
                                // The arguments are evaluated before showHomeContacts runs, so its
                                // in-place filtering has already happened. When the list had at
                                // least two entries, the view receives only the live-here
                                // contacts, and shouldShowLiveAlone then sees that filtered list.
                                presenter.mView.showHomeContacts(
                                        users,
                                        presenter.shouldShowHomeContacts(liveHereRolesId, users));
                                presenter.mView.setLiveAloneVisible(
                                        presenter.shouldShowLiveAlone(liveHereRolesId, users));
                            }
                        }
                );
        addDisposable(homeContactsDisposable);
    }

    private boolean shouldShowHomeContacts(List<Integer> liveHereRolesId,
                                           List<HomeContact> contacts) {
        // With zero or one contact the list is returned untouched and the section stays hidden.
        if (contacts.size() <= 1) return false;

        // We need to filter by role that show live here
        for (int i = contacts.size() - 1; i >= 0; i--) {
            final HomeContact homeContact = contacts.get(i);
            if (!HomeContactUtils.isContactLiveHere(liveHereRolesId, homeContact))
                contacts.remove(i);
        }

        return contacts.size() > 1;
    }

    private boolean shouldShowLiveAlone(List<Integer> liveHereRolesId,
                                        List<HomeContact> contacts) {
        boolean isSingleLiveHere;
        // An empty list never offers live alone.
        if (contacts.size() == 0)
            isSingleLiveHere = false;
        else {
            // We need to filter by role that show live here
            for (int i = contacts.size() - 1; i >= 0; i--) {
                final HomeContact homeContact = contacts.get(i);
                if (!HomeContactUtils.isContactLiveHere(liveHereRolesId, homeContact))
                    contacts.remove(i);
            }
            int liveHereUserCount = contacts.size();
            // This is true only when exactly one live-here contact remains. For example, one
            // live-here contact and one other gives a count of 1, so the option is shown unless
            // the cached home hides it.
            isSingleLiveHere = liveHereUserCount != 0 && liveHereUserCount <= 1;
        }
        // This uses the home field, so a home must have been loaded by updateHome(Home).
        return shouldShowLiveAlone(home) && isSingleLiveHere;
    }

    private boolean shouldShowLiveAlone(Home home) {
        return !home.hideLiveAlone();
    }

    private void updateHome(Home home) {
        // The home is cached only while a view is attached, so data that arrives without a view
        // leaves the previous home in place.
        if (mView != null) {
            // If the gateway is gone, any running scan display is disposed, which through
            // doOnDispose also resets the scan state.
            if (home.getGateway() == null) dispose(updateScanDisposable);
            this.home = home;
            mViewHolder.setHomeTitle(home.getTitle());
            mViewHolder.setAddSmartDeviceText(home.getGateway() == null ? "hd_lookup_for_gateway_action" : "hd_find_smart_device_action");

            mIsAdminRole = PermissionsHelper.canEdit(home);

            // Shows invitations deferred by setMduInvitations, only to admins, and clears the
            // deferral either way.
            if (mDoShowMduInvitations && mIsAdminRole) mView.showMduInvitations(mduInvitations);
            mDoShowMduInvitations = false;

            mView.showMenu(mIsAdminRole);
            mView.showGateway(home.getGateway());
            mView.setLiveAloneVisible(shouldShowLiveAlone(home));
        }
    }

    private void updateDevices(Home home) {
        dispose(devicesDisposable);
        // The device list is rebuilt from the home's devices after they are written to the
        // repository; on failure the view gets null instead of a list.
        devicesDisposable = devicesRepository.putDevices(new ArrayList<>(home.getImps()))
                .subscribe(devices -> {
                            if (mView != null) mView.showDeviceList(devices);
                        },
                        e -> {
                            if (mView != null) mView.showDeviceList(null);
                        }
                );
        addDisposable(devicesDisposable);
    }

    @Override
    public void onSensitivityChanged(int sensitivityLevel) {
        // A level of -1 means "no change", and no request is sent.
        if (-1 != sensitivityLevel) {
            final HomePresenter presenter = this;
            dispose(homeSensitivityDisposable);
            // Sensitivity stays unavailable from subscribe until the request finishes, and a
            // successful result is passed to updateHome.
            homeSensitivityDisposable =
                    homesRepository.changeHomeSensitivity(homeId, sensitivityLevel)
                            .doOnSubscribe(disposable -> presenter.setSensitivityAvailable(false))
                            .doFinally(() -> presenter.setSensitivityAvailable(true))
                            .compose(applySingleProgressBarVisibility())
                            .subscribe(this::updateHome, this::onServerError);
            addDisposable(homeSensitivityDisposable);
        }
    }

    @Override
    public boolean onMenuAddressClick() {
        // Tells the address screen whether the home belongs to an MDU.
        mViewHolder.navigateToHomeAddress(mdu != null, homeId);
        return true;
    }

    @Override
    public boolean onMenuDeleteClick() {
        User user = new UserDao().getCurrent();
        // Deletion goes ahead when no current user is stored or the user has a password; otherwise
        // a dialog about the missing password is shown.
        if (user == null || user.isPasswordSet()) {
            mViewHolder.navigateToDeleteHome(homeId);
        } else {
            mViewHolder.showPasswordNotSetDialog();
        }
        return true;
    }

    @Override
    public boolean onMenuLimitsClick() {
        // While a limits change is running, the click does nothing but is still reported as
        // handled.
        if (mIsLimitsAvailable)
            mViewHolder.navigateToLimits(home.getHumidityMax(), home.getHumidityMin(),
                    home.getTemperatureMax(), home.getTemperatureMin());
        return true;
    }

    @Override
    public boolean onMenuNameClick() {
        mViewHolder.navigateToHomeName(homeId, home.getTitle());
        return true;
    }

    @Override
    public boolean onMenuPinCodeClick() {
        mViewHolder.showPinCodeSetting();
        return true;
    }

    @Override
    public boolean onMenuSensitivityClick() {
        if (mIsSensitivityAvailable) {
            mViewHolder.showSensitivitySetting(home.getSensitivityLevel());
        }
        return true;
    }

    @Override
    public boolean onMenuNotificationsSettingsClick() {
        dispose(homeNotificationsDisposable);
        // Fetches the notification contacts first, with a progress dialog, and opens the settings
        // screen with the result on the main thread.
        homeNotificationsDisposable = HomeWebHelper.fetchNotificationContactHome(homeId)
                .compose(applySingleProgressDialogVisibility())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        mViewHolder::showNotificationsSettings,
                        this::onServerError
                );
        addDisposable(homeNotificationsDisposable);
        return true;
    }

    @Override
    public boolean onMenuGatewayDetailsClick() {
        if (mViewHolder != null) {
            mViewHolder.navigateToGatewayDetails(mIsAdminRole, homeId);
        }
        return true;
    }

    @Override
    public boolean onMenuUsersClick() {
        displayHomeUsers();
        return true;
    }

    @Override
    public void onPinCodeChanged(String pinCode) {
        dispose(homePinCodeDisposable);
        // The response is ignored; only errors reach the user, with the progress bar shown while
        // the request runs.
        homePinCodeDisposable =
                homesRepository.changePinCode(homeId, pinCode)
                        .compose(applySingleProgressBarVisibility())
                        .subscribe(response -> {
                        }, this::onServerError);
        addDisposable(homePinCodeDisposable);
    }

    @Override
    public void handlePushNotification(int pushType, JsonObject data,
                                       String message) {
        // 76 is the MDU push event
        if (pushType == 76) updateMdu();
    }

    private void displayHomeUsers() {
        if (mViewHolder != null) {
            // The user list is treated as alarm-monitored only when the MDU has an alarm-central
            // subscription.
            boolean isAlarmMonitor = mdu != null && mdu.getAlarmCentralSubscription() != null;
            mViewHolder.navigateToUsers(homeId, isAlarmMonitor);
        }
    }

    private void checkUserRightForSmartHome() {
        User user = new UserDao().getCurrent();
        // With no stored user, the view holder is not told anything about smart-home access.
        if (user != null && mViewHolder != null) {
            mViewHolder.canUseSmartHome(user.isSmartHomeUser());
        }
    }

    private void dispose(Disposable disposable) {
        // CompositeDisposable.remove also disposes the removed item, so calling this before
        // starting a replacement cancels the earlier request of that kind.
        if (disposable != null) disposables.remove(disposable);
    }

    private void addDisposable(Disposable disposable) {
        if (disposable != null) disposables.add(disposable);
    }

    private <T> SingleTransformer<T, T> applySingleProgressDialogVisibility() {
        // The dialog is shown on subscribe and hidden in doFinally, so it also closes after an
        // error or a disposal.
        return single -> single
                .doOnSubscribe(disposable -> {
                    if (mViewHolder != null) mViewHolder.showProgressDialog(true);
                })
                .doFinally(() -> {
                    if (mViewHolder != null) mViewHolder.showProgressDialog(false);
                });
    }

    private <T> SingleTransformer<T, T> applySingleProgressBarVisibility() {
        // Same pattern as the dialog transformer, but using the lighter progress bar for changes
        // to settings.
        return single -> single
                .doOnSubscribe(disposable -> {
                    if (mViewHolder != null) mViewHolder.showProgressBar(true);
                })
                .doFinally(() -> {
                    if (mViewHolder != null) mViewHolder.showProgressBar(false);
                });
    }

    private CompletableTransformer applyCompletableProgressDialogVisibility() {
        // The Completable version of the progress-dialog transformer, used for invitation
        // acceptance and the live-alone change.
        return completable -> completable
                .doOnSubscribe(disposable -> {
                    if (mViewHolder != null) mViewHolder.showProgressDialog(true);
                })
                .doFinally(() -> {
                    if (mViewHolder != null) mViewHolder.showProgressDialog(false);
                });
    }
}
