/*
 * Runs a Sense device link-up and then confirms the device with the server. The first view
 * attachment starts a LinkUpController on a worker thread. Its command listener advances the
 * phases, its network listener feeds the logger, and its finish callback is posted to the main
 * thread. For results that may still have registered the device, startCheckImpInfo polls the
 * server by token until the device appears or the attempts run out. It then either completes the
 * link-up or shows an error, and reports the result to the logger. isDestroyed and this
 * presenter's monitor coordinate the worker thread with onViewDestroyed.
 */
package com.solvedor.com.linkup.wizard.presenter;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.Log;
import android.util.SparseArray;

import com.solvedor.com.helper.AppConfigHelper;
import com.solvedor.com.linkup.ILinkupCallback;
import com.solvedor.com.linkup.LinkUpController;
import com.solvedor.com.linkup.LinkupActivity;
import com.solvedor.com.linkup.LinkupSettings;
import com.solvedor.com.linkup.OnCommandResponseListener;
import com.solvedor.com.linkup.OnNetworkChangeListener;
import com.solvedor.com.linkup.wizard.LinkupLogger;
import com.solvedor.com.linkup.wizard.contract.LinkupDeviceContract;
import com.solvedor.com.models.AppConfig;
import com.solvedor.com.models.Imp;
import com.solvedor.com.service.retrofit.exception.ResponseException;
import com.solvedor.com.service.retrofit.helper.ImpWebHelper;
import com.solvedor.com.storage.repositories.DevicesRepository;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import retrofit2.HttpException;

public class LinkupSensePresenter extends BaseLinkupDevicePresenter {
    private static final String TAG = "LinkupDevicePresenter";
    /**
     * Floor for the number of server polls, however little link-up time is left.
     */
    private static final int MINIMUM_ATTEMPTS_TO_CHECK_IMP_INFO = 5;
    /**
     * Milliseconds before each server poll. Each retry restarts the timer, so polls are at least
     * this far apart.
     */
    private static final long CHECK_INFO_INTERVAL = 3000;
    private Disposable checkDeviceDisposable;
    private LinkUpController linkupController;
    /**
     * Package-visible so that LinkupNetworkChangeListener can log network changes.
     */
    LinkupLogger linkupLogger;
    /**
     * Last result code from the controller. It selects the "android_linkup_error_<code>" key shown
     * when the server never returns the device.
     */
    private int errorCode;
    private final String deviceToken;
    private final String deviceName;
    private final ILinkupCallback linkupCallback;
    private final OnNetworkChangeListener networkChangeListener;
    private final OnCommandResponseListener commandListener;
    private boolean isLinkupFinished = false;
    private boolean isLinkupStarted = false;
    /**
     * Volatile because the worker thread reads it outside the lock after startLinkup.
     */
    private volatile boolean isDestroyed = false;
    private LinkupSettings.Builder builder;
    private LinkupActivity activity;
    private int attemptsCheckDevice;
    private long linkupDuration;
    private long startTime;
    /**
     * Last endpoint mapped to a phase, so a repeated endpoint does not animate the same phase
     * again.
     */
    private String currentCommand = "";

    public LinkupSensePresenter(@NonNull LinkupDeviceContract.UseCase useCase, String token, String deviceName, LinkupActivity activity, LinkupLogger linkupLogger, LinkupSettings.Builder builder) {
        super(useCase);
        // The controller may call back on its own thread, so the work is posted to the main
        // looper, where the view and subscriptions are touched.
        this.linkupCallback = (state, resultCode) -> new Handler(Looper.getMainLooper()).post(() -> {
            Log.w(TAG, String.format("onFinished: state/resultCode = %d/%d", state, resultCode));
            Log.w(TAG, String.format("State = %s", LinkUpController.getStateString(state)));

            isLinkupFinished = true;
            errorCode = resultCode;
            if (view != null) {
                view.setBackNavigationAvailability(true);
            }
            switch (resultCode) {
                // for these result codes the server is asked whether the device got registered
                case LinkUpController.RESULT_OK:
                case LinkUpController.RESULT_TIMEOUT:
                case LinkUpController.RESULT_LOST_CONNECTION_WITH_SENSE:
                case LinkUpController.RESULT_CAN_NOT_CONNECT_TO_ROUTER:
                case LinkUpController.RESULT_LOST_CONNECTION_WITH_SENSE_TRY_GET_ID:
                case LinkUpController.RESULT_CAN_NOT_GET_STATUS:
                    if (resultCode == LinkUpController.RESULT_OK) {
                        if (view != null) {
                            view.animateLinkupPhase(PHASE_FOUR);
                        }
                    }
                    startCheckImpInfo();
                    break;
                default:
                    // Every other result code is a definite failure, and no server check is made.
                    sendLinkupResult(false);
                    displayLinkupError(errorCode);
            }
        });
        // Each command, whether it succeeds or fails, is logged and may advance the phase shown.
        this.commandListener = new OnCommandResponseListener() {
            @Override
            public void onCommandSuccess(String endpoint, String response, int streamId) {
                linkupLogger.addData(endpoint, response, streamId);
                if (view != null) {
                    view.animateLinkupPhase(getLinkupPhaseByCommand(endpoint));
                }

            }

            @Override
            public void onCommandError(String endpoint, String response, int streamId) {
                linkupLogger.addDataError(endpoint, response, streamId);
                if (view != null) {
                    view.animateLinkupPhase(getLinkupPhaseByCommand(endpoint));
                }
            }
        };
        this.networkChangeListener = new LinkupNetworkChangeListener(this);
        this.activity = activity;
        this.linkupLogger = linkupLogger;
        this.builder = builder;
        this.deviceToken = token;
        this.deviceName = deviceName;
    }

    @Override
    public void onViewCreated(LinkupDeviceContract.View view) {
        this.view = view;

        // On reattach, a running controller gets its receiver back, since onViewHidden
        // unregistered it. A controller that stopped before its finish callback ran has its result
        // code taken, and the server check starts.
        if (isLinkupStarted) {
            if (!isLinkupFinished && linkupController != null) {
                if (linkupController.isWorking()) {
                    linkupController.registerReceiver();
                } else {
                    errorCode = linkupController.getResultCode();
                    startCheckImpInfo();
                }
            }
        } else {
            isLinkupStarted = true;
            startTime = System.currentTimeMillis();

            if (useCase != null) {
                useCase.onLinkupStarted();
            }
            final LinkupSettings settings = initLinkupSettings();
            // The controller is built and started off the main thread. The lock keeps publishing
            // it and onViewDestroyed apart. Either destruction sees the controller and cancels it,
            // or the thread sees isDestroyed and never starts it.
            new Thread() {
                @Override
                public void run() {
                    LinkUpController controller = new LinkUpController(settings);
                    synchronized (LinkupSensePresenter.this) {
                        if (isDestroyed) {
                            return;
                        }
                        linkupController = controller;
                    }
                    controller.startLinkup();
                    // A presenter destroyed after the controller was published has the controller
                    // cancelled here as well.
                    if (isDestroyed) {
                        controller.cancelLinkup();
                    }
                }
            }.start();

            this.view.setBackNavigationAvailability(false);
            this.view.animateLinkupPhase(PHASE_ONE);
        }
    }

    private LinkupSettings initLinkupSettings() {
        AppConfig appConfig = AppConfigHelper.fetchAppConfig();
        // The configured link-up timeout is in seconds and is passed on in milliseconds, so 60
        // becomes 60000. An app config must be available here.
        return builder.setLinkupCallback(this.linkupCallback)
                .setLinkupTimeout(appConfig.getLinkupTimeout() * 1000)
                .setCommandListener(this.commandListener)
                .setNetworkChangeListener(this.networkChangeListener)
                .setProductKey(appConfig.getDdProductKey())
                .create();
    }

    @Override
    public void onViewHidden() {
        if (linkupController != null && linkupController.isWorking()) {
            linkupController.unregisterReceiver();
        }
    }

    @Override
    public void onViewDestroyed() {
        super.onViewDestroyed();

        // Uses the same lock as the worker thread in onViewCreated.
        synchronized (this) {
            isDestroyed = true;
            if (linkupController != null) {
                linkupController.cancelLinkup();
                linkupController = null;
            }
        }

        if (checkDeviceDisposable != null) {
            checkDeviceDisposable.dispose();
        }

        if (activity != null) {
            activity = null;
        }

        if (linkupLogger != null) {
            linkupLogger = null;
        }
        if (builder != null) {
            builder = null;
        }
    }

    @Override
    protected int getLinkupPhaseByCommand(String endpoint) {
        int result = -1;
        // Null, connection events and a repeat of the last endpoint return -1 without updating
        // currentCommand. Example: "init?ssid=..." gives PHASE_TWO, and the same endpoint again
        // gives -1. An endpoint matching none of the three checks still becomes currentCommand and
        // gives -1.
        if (endpoint == null || endpoint.equals("connection_changed")
                || endpoint.equals("reconnect_to_sense") || currentCommand.equals(endpoint)) {
            return result;
        }
        if (endpoint.contains("config?command=clear")) {
            result = PHASE_ONE;
        } else if (endpoint.contains("init?ssid")) {
            result = PHASE_TWO;
        } else if (endpoint.contains("client?command=status")) {
            result = PHASE_THREE;
        }
        currentCommand = endpoint;
        return result;
    }


    @Override
    protected SparseArray<String> generatePhasesDescription() {
        SparseArray<String> phases = new SparseArray<>(5);
        phases.put(PHASE_ONE, "linkup_wizard_giving_device_internet_access");
        phases.put(PHASE_TWO, "linkup_wizard_register_device");
        phases.put(PHASE_THREE, "linkup_wizard_connect_phone_to_wifi");
        phases.put(PHASE_FOUR, "linkup_wizard_make_sure_it_works");
        phases.put(PHASE_FIVE, "linkup_wizard_everything_great");

        return phases;
    }

    private void startCheckImpInfo() {
        // When a controller exists, elapsed time is measured from its start time rather than from
        // startTime. The controller is then dropped.
        long startTimePreviousLoop = 0;
        if (linkupController != null) {
            startTimePreviousLoop = linkupController.getStartTime();
            linkupController = null;
        }
        final int remainingAttempts = calculateRemainingAttempts(startTimePreviousLoop);
        if (remainingAttempts > 0) {
            if (checkDeviceDisposable != null) {
                checkDeviceDisposable.dispose();
            }
            // Each attempt waits CHECK_INFO_INTERVAL and then asks the server for the device by
            // token.
            checkDeviceDisposable = Single.timer(CHECK_INFO_INTERVAL, TimeUnit.MILLISECONDS)
                    .flatMap(aLong -> ImpWebHelper.checkImpAfterLinkupRx(deviceToken))
                    .doOnSuccess(imp -> {
                        // A null device is turned into a NullPointerException, so the retry treats
                        // "not registered yet" as a retryable failure.
                        if (imp == null) {
                            throw new NullPointerException("Device should not be null!");
                        }
                    })
                    .retry((attempt, throwable) -> {
                        addDeviceToLogger(null, attempt);
                        attemptsCheckDevice = attempt;

                        if (throwable instanceof NullPointerException) {
                            return attempt <= remainingAttempts;
                        } else if (throwable instanceof HttpException || throwable instanceof IOException) {
                            if (activity != null) {
                                activity.onServerResponseError(throwable);
                            }
                            return attempt <= remainingAttempts;
                        }
                        return false;
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            this::onSuccessLinkup,
                            this::onFailAddDevice
                    );
        } else {
            sendLinkupResult(false);
            displayLinkupError(2);
        }
    }

    /**
     * Returns how many polls fit in the rest of the configured timeout, never fewer than five.
     */
    private int calculateRemainingAttempts(long startTimePreviousLoop) {

        final long currentTime = System.currentTimeMillis();

        if (startTimePreviousLoop > 0) {
            linkupDuration = currentTime - startTimePreviousLoop;
        } else {
            linkupDuration = currentTime - startTime;
        }

        // Example: a 60 s timeout with 20000 ms elapsed leaves 40000 ms, and the long division
        // 40000 / 3000 gives 13 attempts. Once the time is used up, the result is negative and the
        // minimum of 5 applies.
        final long remainTime = AppConfigHelper.fetchAppConfig().getLinkupTimeout() * 1000 - linkupDuration;
        final int attempts = (int) Math.ceil(remainTime / CHECK_INFO_INTERVAL);
        return attempts < MINIMUM_ATTEMPTS_TO_CHECK_IMP_INFO ? MINIMUM_ATTEMPTS_TO_CHECK_IMP_INFO : attempts;
    }

    private void addErrorToLogger(String message, int attempt) {
        String endPoint = String.format("imp_info?token=%s", deviceToken);
        linkupLogger.addDataError(endPoint, message, attempt);
    }

    private void addDeviceToLogger(Imp device, int attempt) {
        String endPoint = String.format("imp_info?token=%s", deviceToken);
        linkupLogger.addData(endPoint, device, attempt);
    }

    /**
     * Runs on the main thread with the device the server returned. It updates the device through
     * ImpWebHelper, logs the id and the attempt, reports success, notifies the devices repository,
     * keeps the resident message, sets the home if there is one and shows phase five.
     */
    private void onSuccessLinkup(Imp device) {
        ImpWebHelper.updateImp(deviceToken, deviceName);

        linkupLogger.addImpId(String.valueOf(device.getId()));
        // The successful poll comes one after the last retried attempt. With no retries,
        // attemptsCheckDevice is 0 and 1 is logged.
        addDeviceToLogger(device, ++attemptsCheckDevice);

        sendLinkupResult(true);
        DevicesRepository.getInstance().onDeviceUpdatedFromSocket(device.getId());
        setResidentMessage(device.getMessageForResident());
        if (device.getHomeId() != null) {
            useCase.setDeviceHome(device.getHomeId());
        }
        if (view != null) {
            view.animateLinkupPhase(PHASE_FIVE);
        }
    }

    private void onFailAddDevice(Throwable t) {
        // A NullPointerException here means the device never appeared within the attempts. It is
        // logged as "timeout", and the controller's result code picks the message. A
        // ResponseException shows its own message, other errors go to the activity, and every
        // branch reports failure to the logger.
        if (t instanceof NullPointerException) {
            addErrorToLogger("timeout", attemptsCheckDevice);
            displayLinkupError(errorCode);
        } else if (t instanceof ResponseException) {
            addErrorToLogger(t.getMessage(), attemptsCheckDevice);
            String error = t.getMessage();
            displayLinkupError(error);
        } else if (activity != null) {
            activity.onServerResponseError(t);
        }
        sendLinkupResult(false);
    }

    private void displayLinkupError(int errorCode) {
        // Example: result code 5 shows "android_linkup_error_5".
        displayLinkupError("android_linkup_error_" + String.valueOf(errorCode));
    }

    private void displayLinkupError(String message) {
        if (view != null) {
            view.displayLinkupError(message);
        }
    }

    private void sendLinkupResult(boolean resultOfLinkup) {
        linkupLogger.sendResult(resultOfLinkup);
    }
}
