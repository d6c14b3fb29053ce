/*
 * Runs the gateway link-up flow on the main thread. When the first view attaches, it listens to
 * the gateway socket channel, asks the remote controller to install the gateway and starts a
 * timeout. Install success keeps the gateway's id and shows phase four. Socket messages then move
 * the phases on, "user.created" starts a ping, and the ping outcome picks the success message,
 * stops the timeout and shows phase five. Any error, the timeout or a failure message shows an
 * error, and clearReferences then disposes every subscription and drops both collaborators.
 */
package com.solvedor.com.linkup.wizard.presenter;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.JsonObject;
import com.solvedor.com.helper.AppConfigHelper;
import com.solvedor.com.helper.JsonHelper;
import com.solvedor.com.linkup.wizard.contract.LinkupDeviceContract;
import com.solvedor.com.models.AppConfig;
import com.solvedor.com.models.Home;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.Subject;

import java.util.concurrent.TimeUnit;

public class LinkupGatewayPresenter extends BaseLinkupDevicePresenter {

    /**
     * Seconds allowed for setup, used only when no app config can be fetched.
     */
    private static final long DEFAULT_TIMEOUT = 60;

    private Disposable installGatewayDisposable;
    private Disposable channelListenerDisposable;
    private Disposable pingGatewayDisposable;
    private Disposable timeoutDisposable;
    /**
     * Id passed to pingGateway. It is set from the installed home's gateway and replaced by the
     * "home_id" of a "user.created" message when that is present.
     */
    private String externalHomeId;
    private SocketProvider socketProvider;
    private RemoteGatewayController gatewayController;

    public LinkupGatewayPresenter(@NonNull LinkupDeviceContract.UseCase useCase,
                                  SocketProvider socketProvider,
                                  RemoteGatewayController gatewayController) {
        super(useCase);
        this.socketProvider = socketProvider;
        this.gatewayController = gatewayController;
    }

    @Override
    public void onViewCreated(LinkupDeviceContract.View view) {
        // Only the first attachment starts the flow. While a view is already set, a repeated call
        // does nothing, so install and timeout are not started twice.
        if (this.view == null) {
            this.view = view;

            this.view.setBackNavigationAvailability(false);
            this.view.animateLinkupPhase(PHASE_ONE);
            // The channel is subscribed before the install request is made, so messages about the
            // install already have a listener.
            subscribeToSocketChannel();
            installGateway();
        }
    }

    @Override
    public void onViewDestroyed() {
        super.onViewDestroyed();
        clearReferences();
    }

    @Override
    public void onViewHidden() {
        // nothing to do
    }

    /**
     * Maps a socket message type to its phase, or to -1 for any other type.
     * onSocketCommandReceived uses it only for the two "adding_..." types.
     */
    @Override
    protected int getLinkupPhaseByCommand(String command) {
        switch (command) {
            case "adding_gateway_to_home":
                return PHASE_TWO;
            case "adding_user_to_home":
                return PHASE_THREE;
            case "user.created":
                return PHASE_FOUR;
            case "user.create.failed.pin.collision":
            case "homegate.ping.response.received":
                return PHASE_FIVE;
            default:
                return -1;
        }
    }

    @Override
    protected SparseArray<String> generatePhasesDescription() {
        SparseArray<String> phases = new SparseArray<>(5);
        phases.put(PHASE_ONE, "Checking your Gateway information");
        phases.put(PHASE_TWO, "Adding the gateway to your home");
        phases.put(PHASE_THREE, "Adding you to the gateway so you can control it");
        phases.put(PHASE_FOUR, "Checking the online status of your device");
        phases.put(PHASE_FIVE, "Success!");

        return phases;
    }

    private void subscribeToSocketChannel() {
        if (socketProvider != null) {
            if (channelListenerDisposable != null) {
                channelListenerDisposable.dispose();
            }

            // A channel error is handled like a failed install: its message is shown and the flow
            // is torn down.
            channelListenerDisposable = socketProvider
                    .subscribeGatewayChannel()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            this::onSocketCommandReceived,
                            e -> onFailCreateSmartHome(e.getMessage())
                    );
        }
    }

    private void installGateway() {
        if (installGatewayDisposable != null) {
            installGatewayDisposable.dispose();
        }

        installGatewayDisposable = gatewayController
                .installGateway()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::onSmartHomeCreated,
                        e -> onFailCreateSmartHome(e.getMessage())
                );

        if (timeoutDisposable != null) {
            timeoutDisposable.dispose();
        }
        AppConfig appConfig = AppConfigHelper.fetchAppConfig();
        // With no app config the wait is 60 seconds; otherwise it is the configured setup timeout
        // in seconds. Only a ping outcome or clearReferences stops the timer, so install success
        // alone leaves it running.
        timeoutDisposable = Completable.timer(appConfig == null ? DEFAULT_TIMEOUT : appConfig.getGatewaySetupTimeout(), TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        () -> onFailCreateSmartHome("android_linkup_gateway_error_timeout"),
                        e -> onFailCreateSmartHome(e.getMessage())
                );
    }

    /**
     * Keeps the resident message and the gateway's external id for the later ping, then re-enables
     * back navigation and shows phase four. A null home still advances the view.
     */
    private void onSmartHomeCreated(Home home) {
        if (home != null) {
            setResidentMessage(home.getNewResidentMessage());
            if (home.getGateway() != null) {
                externalHomeId = home.getGateway().getExternalId();
            }
        }

        if (view != null) {
            view.setBackNavigationAvailability(true);
            view.animateLinkupPhase(PHASE_FOUR);
        }
    }

    /**
     * This ignores success of the ping request, because the online result arrives as the
     * "homegate.ping.response.received" socket message. A request error, or having no id at all,
     * reports the gateway as offline.
     */
    private void pingGateway() {
        if (!TextUtils.isEmpty(externalHomeId)) {
            if (pingGatewayDisposable != null) {
                pingGatewayDisposable.dispose();
            }
            pingGatewayDisposable = gatewayController
                    .pingGateway(externalHomeId)
                    .subscribe(() -> {
                    }, e -> onPingGateway(false));
        } else {
            onPingGateway(false);
        }
    }

    /**
     * Install errors, channel errors, the timeout and failure messages all end here. The message
     * is an error key or a raw message type such as "user.create.failed".
     */
    private void onFailCreateSmartHome(String error) {
        if (view != null) {
            view.setBackNavigationAvailability(true);
            view.displayLinkupError(error);
        }
        clearReferences();
    }

    private void onSocketCommandReceived(JsonObject jsonData) {
        // Messages without a "type" element are ignored.
        if (JsonHelper.hasElement(jsonData, "type")) {
            String commandName = jsonData.get("type").getAsString();
            switch (commandName) {
                case "adding_gateway_to_home":
                case "adding_user_to_home":
                    if (view != null) {
                        view.animateLinkupPhase(getLinkupPhaseByCommand(commandName));
                    }
                    break;
                case "user.created":
                    // Example: {"type":"user.created","home_id":"h1"} sets the id to "h1" and
                    // pings it. Without "home_id", the id from the install response is pinged.
                    if (JsonHelper.hasElement(jsonData, "home_id")) {
                        externalHomeId = jsonData.get("home_id").getAsString();
                    }
                    pingGateway();
                    break;
                case "homegate.ping.response.received":
                    onPingGateway(true);
                    break;
                case "homegate.ping.failed":
                    onPingGateway(false);
                    break;
                case "user.create.failed.pin.collision":
                case "user.create.failed":
                // Any type not listed above, and the two failure types, fail the flow with the
                // type itself as the error message.
                default:
                    onFailCreateSmartHome(commandName);
                    break;
            }
        }
    }

    /**
     * Both outcomes reach phase five; only the success message key differs.
     */
    private void onPingGateway(boolean isOnline) {
        successMessage = isOnline ? "linkup_success_message_gateway_online" : "linkup_success_message_gateway_offline";
        if (timeoutDisposable != null) {
            timeoutDisposable.dispose();
        }

        if (view != null) {
            view.animateLinkupPhase(PHASE_FIVE);
        }
    }

    /**
     * After this the flow cannot be restarted, because gatewayController is null and the socket
     * channel is unsubscribed.
     */
    private void clearReferences() {
        if (installGatewayDisposable != null) {
            installGatewayDisposable.dispose();
        }
        if (channelListenerDisposable != null) {
            channelListenerDisposable.dispose();
        }
        if (pingGatewayDisposable != null) {
            pingGatewayDisposable.dispose();
        }
        if (timeoutDisposable != null) {
            timeoutDisposable.dispose();
        }
        if (socketProvider != null) {
            socketProvider.unSubscribeGatewayChannel();
            socketProvider = null;
        }
        gatewayController = null;
    }

    public interface SocketProvider {

        Subject<JsonObject> subscribeGatewayChannel();

        void unSubscribeGatewayChannel();
    }

    /**
     * installGateway yields the home whose gateway id is kept for pingGateway. pingGateway
     * completes or fails for the given external id.
     */
    public interface RemoteGatewayController {

        Single<Home> installGateway();

        Completable pingGateway(String externalHomeId);
    }
}
