/*
 * Drives an installer's wizard for adding a sense device to a building, either in a common area or
 * in an apartment, as a new device or as a replacement for a defective one. The four static
 * factories pick the scenario by filling homeId, commonAreaId, reasonId and defectedDeviceId,
 * where -1 means unset. Each screen's presenter is given this object and calls back into it; it
 * stores the value entered and replaces the current fragment with the next screen: requirements,
 * optional issues, device name, Wi-Fi password, device network select, then linkup. The values
 * collected along the way feed the server token request and the linkup settings, so the screens
 * must run in that order. finishLinkupWizard ends the flow, drops the activity and fragment
 * manager and disposes pending requests, after which the null-guarded screen changes do nothing.
 */
package com.solvedor.com.linkup.wizard.usecase;

import android.net.wifi.ScanResult;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.solvedor.com.helper.FragmentUtil;
import com.solvedor.com.linkup.LinkupActivity;
import com.solvedor.com.linkup.LinkupSettings;
import com.solvedor.com.linkup.installer.fragment.MduAddressDetailsFragment;
import com.solvedor.com.linkup.wizard.LinkupHelper;
import com.solvedor.com.linkup.wizard.LinkupLogger;
import com.solvedor.com.linkup.wizard.contract.DeviceNameContract;
import com.solvedor.com.linkup.wizard.contract.DeviceNetworkSelectContract;
import com.solvedor.com.linkup.wizard.contract.LinkupDeviceContract;
import com.solvedor.com.linkup.wizard.contract.LinkupIssuesContract;
import com.solvedor.com.linkup.wizard.contract.RequirementsContract;
import com.solvedor.com.linkup.wizard.contract.WifiPassContract;
import com.solvedor.com.linkup.wizard.fragment.DeviceNameFragment;
import com.solvedor.com.linkup.wizard.fragment.DeviceNetworkSelectFragment;
import com.solvedor.com.linkup.wizard.fragment.LinkupFragment;
import com.solvedor.com.linkup.wizard.fragment.LinkupIssuesFragment;
import com.solvedor.com.linkup.wizard.fragment.RequirementsFragment;
import com.solvedor.com.linkup.wizard.fragment.WifiPassFragment;
import com.solvedor.com.linkup.wizard.issues.LinkupIssuesHandler;
import com.solvedor.com.linkup.wizard.issues.LinkupIssuesHandlerImpl;
import com.solvedor.com.linkup.wizard.presenter.DeviceNamePresenter;
import com.solvedor.com.linkup.wizard.presenter.DeviceNetworkSelectPresenter;
import com.solvedor.com.linkup.wizard.presenter.LinkupIssuesPresenter;
import com.solvedor.com.linkup.wizard.presenter.LinkupSensePresenter;
import com.solvedor.com.linkup.wizard.presenter.LinkupWizardPresenter;
import com.solvedor.com.linkup.wizard.presenter.ReLinkupPresenter;
import com.solvedor.com.linkup.wizard.presenter.RequirementsPresenter;
import com.solvedor.com.linkup.wizard.presenter.WifiPassPresenter;
import com.solvedor.com.service.retrofit.helper.ImpWebHelper;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * Use case for installer mode flow. Where installer creates sense for building.
 * It can be:
 * - common area
 * - home apartment creation
 */

public class CreateSenseUseCase implements RequirementsContract.UseCase,
        LinkupIssuesContract.UseCase,
        DeviceNameContract.UseCase,
        WifiPassContract.UseCase,
        DeviceNetworkSelectContract.UseCase,
        LinkupDeviceContract.UseCase {

    /**
     * Set to null by finishLinkupWizard; the steps that add fragments check it first, so callbacks
     * that arrive after finishing add no screens.
     */
    private FragmentManager fragmentManager;
    private LinkupActivity activity;
    /**
     * -1 means the device goes to a common area; getImpTokenSingle branches on it, and it is also
     * passed to LinkupLogger.create.
     */
    private final int homeId;

    /**
     * Created in onDeviceNetworkSelect and read in onLinkupStarted, so linkup has to start only
     * after a device network was selected.
     */
    private LinkupLogger linkupLogger;

    /**
     * Server token for this device, empty or null until fetchDeviceToken succeeds; it is kept
     * afterwards, so later password submissions check the stored token instead of requesting a new
     * one.
     */
    private String deviceToken;
    /**
     * Set on the name screen and sent with every token request.
     */
    private String deviceName;
    /**
     * SSID of the device network picked on the network select screen, unlike ssid below, which
     * comes from the password screen and becomes the original network in the linkup settings.
     */
    private String deviceSsid;
    private String ssid;
    private String bssid;
    private String ssidPass;

    // Defines if finishing returns to the address details screen instead of closing the activity
    private boolean installerMode;
    /**
     * Stays -1 unless the scenario is a common area; the common area token requests send it.
     */
    private int commonAreaId = -1;
    /**
     * -1 means a new device; any other value makes getImpTokenSingle choose a replacement request,
     * which also sends defectedDeviceId.
     */
    private int reasonId = -1;
    private int defectedDeviceId = -1;
    // Defines if the requirements fragment should be added to backstack
    private boolean shouldBackStack;

    /**
     * Each disposable holds at most one pending request: a new request disposes the previous one
     * first, and finishLinkupWizard disposes both.
     */
    private Disposable checkDeviceDisposable;
    private Disposable deviceTokenDisposable;

    /**
     * Leaves installerMode and shouldBackStack false, so a use case built directly, without a
     * factory, closes the activity when finishing.
     */
    public CreateSenseUseCase(LinkupActivity activity, int homeId) {
        this.activity = activity;
        this.fragmentManager = activity.getSupportFragmentManager();
        this.homeId = homeId;
    }

    /**
     * Common area scenario: homeId is -1, so tokens are requested with commonAreaId.
     */
    public static CreateSenseUseCase createDeviceInCommonArea(LinkupActivity activity, int commonAreaId) {
        CreateSenseUseCase useCase = new CreateSenseUseCase(activity, -1);
        useCase.commonAreaId = commonAreaId;
        useCase.shouldBackStack = true;
        useCase.installerMode = true;
        return useCase;
    }

    /**
     * Apartment scenario: reasonId stays -1, so getImpTokenSingle picks the existing home request.
     */
    public static CreateSenseUseCase createDeviceInMduApartment(LinkupActivity activity, int homeId) {
        CreateSenseUseCase useCase = new CreateSenseUseCase(activity, homeId);
        useCase.shouldBackStack = true;
        useCase.installerMode = true;
        return useCase;
    }

    /**
     * Replacement in an apartment: a reasonId other than -1 routes the token request to the
     * replacement call, together with the defective device id.
     */
    public static CreateSenseUseCase replaceDeviceInMduApartment(
            LinkupActivity activity,
            int homeId,
            int reasonId,
            int defectedDeviceId
    ) {
        CreateSenseUseCase useCase = new CreateSenseUseCase(activity, homeId);
        useCase.shouldBackStack = true;
        useCase.installerMode = true;
        useCase.reasonId = reasonId;
        useCase.defectedDeviceId = defectedDeviceId;
        return useCase;
    }

    public static CreateSenseUseCase replaceDeviceInCommonArea(
            LinkupActivity activity,
            int commonAreaId,
            int reasonId,
            int defectedDeviceId
    ) {
        CreateSenseUseCase useCase = new CreateSenseUseCase(activity, -1);
        useCase.shouldBackStack = true;
        useCase.installerMode = true;
        useCase.commonAreaId = commonAreaId;
        useCase.reasonId = reasonId;
        useCase.defectedDeviceId = defectedDeviceId;
        return useCase;
    }

    @Override
    public void startLinkupWizard() {
        if (fragmentManager != null) {
            RequirementsFragment requirementsFragment = new RequirementsFragment();
            RequirementsContract.Presenter requirementsPresenter =
                    new RequirementsPresenter(this, LinkupUseCase.senseRequirements(activity));
            requirementsFragment.setPresenter(requirementsPresenter);
            if (shouldBackStack) {
                FragmentUtil.replaceFragment(fragmentManager, requirementsFragment);
            } else {
                FragmentUtil.replaceFragmentWithoutBackStack(fragmentManager, requirementsFragment);
            }
        }
    }

    @Override
    public void finishLinkupWizard() {
        // popBackStack with flag 0 pops the entries above the one recorded under
        // MduAddressDetailsFragment's simple name and keeps that entry, so the installer returns
        // to the address details screen.
        if (installerMode) {
            fragmentManager.popBackStack(MduAddressDetailsFragment.class.getSimpleName(), 0);
        } else {
            //close the activity
            if (activity != null) {
                activity.finish();
            }
        }

        // Cleared after navigating, so any later callback finds no fragment manager and adds no
        // screen.
        activity = null;
        fragmentManager = null;

        // Disposing here keeps pending token or check results from acting on a finished wizard.
        if (checkDeviceDisposable != null) {
            checkDeviceDisposable.dispose();
        }

        if (deviceTokenDisposable != null) {
            deviceTokenDisposable.dispose();
        }
    }

    @Override
    public void onRequirementsNextButtonClick(LinkupWizardPresenter presenter) {
        // The handler is created on every tap, so issues are counted again each time: with none
        // the name screen comes next, otherwise the issues screen, whose presenter gets this
        // object and can lead on through onAllIssuesSolved.
        LinkupIssuesHandler issuesHandler = LinkupIssuesHandlerImpl.create(false);
        if (issuesHandler.issuesAmount() == 0) {
            if (fragmentManager != null) {
                FragmentUtil.replaceFragment(fragmentManager, createDeviceNameFragment());
            }
        } else {
            if (fragmentManager != null) {
                LinkupIssuesFragment issuesFragment = new LinkupIssuesFragment();
                LinkupIssuesContract.Presenter requirementsPresenter =
                        new LinkupIssuesPresenter(this, activity, issuesHandler);
                issuesFragment.setPresenter(requirementsPresenter);
                FragmentUtil.replaceFragment(fragmentManager, issuesFragment);
            }
        }
    }

    @Override
    public void onAllIssuesSolved(LinkupWizardPresenter presenter) {
        if (fragmentManager != null) {
            FragmentUtil.replaceFragmentWithoutBackStack(fragmentManager, createDeviceNameFragment());
        }
    }

    @Override
    public void onDeviceNameSelected(String deviceName) {
        // Stored before moving on, because every token request sends the device name.
        this.deviceName = deviceName;
        if (fragmentManager != null) {
            WifiPassFragment wifiPassFragment = new WifiPassFragment();
            WifiPassContract.Presenter wifiPassPresenter = new WifiPassPresenter(this);
            wifiPassFragment.setPresenter(wifiPassPresenter);
            FragmentUtil.replaceFragment(fragmentManager, wifiPassFragment);
        }
    }

    @Override
    public void onWifiPasswordSet(
            String ssid,
            String bssid,
            String ssidPass,
            WifiPassContract.Presenter presenter
    ) {
        this.ssid = ssid;
        this.bssid = bssid;
        this.ssidPass = ssidPass;
        // The first submission has no token yet, so one is requested; on later submissions the
        // stored token is checked against the server instead.
        if (TextUtils.isEmpty(deviceToken)) {
            fetchDeviceToken(presenter);
        } else {
            if (checkDeviceDisposable != null) {
                checkDeviceDisposable.dispose();
            }

            // A non-null Imp means the device is already registered and the wizard ends; a null
            // result moves on to device network selection.
            checkDeviceDisposable = LinkupUseCase.checkDeviceToken(deviceToken, presenter)
                    .subscribe(
                            imp -> {
                                if (imp == null) {
                                    // in case there is non exist such node on server ask to select network
                                    displayDeviceNetworkSelectScreen();
                                } else {
                                    finishLinkupWizard();
                                }
                            },
                            e -> {
                                // RxJava 2 does not let a Single emit null, so an unregistered
                                // token can arrive as a NullPointerException; that case is treated
                                // like a null result, and any other error goes to the activity.
                                if (e instanceof NullPointerException) {
                                    displayDeviceNetworkSelectScreen();
                                } else {
                                    activity.onServerResponseError(e);
                                }
                            }
                    );
        }
    }

    @Override
    public void onConfirmNewResident(boolean isNewResident, ReLinkupPresenter reLinkupPresenter) {
        // Not used in this scenario.
    }

    @Override
    public void onConfirmReLinkup(boolean isResetSenseSelected) {
        // Not used in this scenario.
    }

    @Override
    public void storeScanResultList(List<ScanResult> scanResultList) {
        // Kept on the activity so onLinkupStarted can log the list with the create command.
        activity.setScanResultList(scanResultList);
    }

    @Override
    public void setDeviceHome(int homeId) {
        // Not used in this scenario.
    }

    @Override
    public void onDeviceNetworkSelect(String ssid) {
        // Has to be set before createLinkupSettingsBuilder runs, since the builder reads
        // deviceSsid.
        this.deviceSsid = ssid;
        if (fragmentManager != null) {
            // A new logger is made for each selection, tied to the current token and homeId (-1
            // for common areas).
            linkupLogger = LinkupLogger.create(deviceToken, homeId);
            LinkupDeviceContract.Presenter linkupDevicePresenter =
                    new LinkupSensePresenter(this, deviceToken, deviceName, activity,
                            linkupLogger, createLinkupSettingsBuilder());
            LinkupFragment linkupDialog = new LinkupFragment();
            linkupDialog.setPresenter(linkupDevicePresenter);
            FragmentUtil.replaceFragment(fragmentManager, linkupDialog);
        }
    }

    @Override
    public void onDisplayNetworksButtonClick(DeviceNetworkSelectContract.Presenter presenter) {
        // Without a token there is nothing to check, so the network list opens at once; otherwise
        // it opens only if the server does not know the device, and a known device ends the
        // wizard.
        if (deviceToken == null) {
            presenter.displayNetworksListDialog();
        } else {
            if (checkDeviceDisposable != null) {
                checkDeviceDisposable.dispose();
            }

            checkDeviceDisposable = LinkupUseCase.checkDeviceToken(deviceToken, presenter)
                    .subscribe(
                            imp -> {
                                if (imp == null) {
                                    presenter.displayNetworksListDialog();
                                } else {
                                    finishLinkupWizard();
                                }
                            },
                            e -> {
                                if (e instanceof NullPointerException) {
                                    presenter.displayNetworksListDialog();
                                } else {
                                    activity.onServerResponseError(e);
                                }
                            }
                    );
        }
    }

    @Override
    public void onLinkupStarted() {
        // The device type that gets logged is the application's label string.
        String deviceType = activity.getString(activity.getApplicationInfo().labelRes);
        linkupLogger.addCreateCommand(
                ssid,
                bssid,
                deviceSsid,
                deviceType,
                activity.getScanResultList()
        );
    }

    @Override
    public void onConfirmSuccessLinkup() {
        finishLinkupWizard();
    }

    @Override
    public void onCancelLinkupClick() {
        finishLinkupWizard();
    }

    @Override
    public void onRetryLinkupClick() {
        // Flag 1 is POP_BACK_STACK_INCLUSIVE, so the entry recorded under
        // DeviceNetworkSelectFragment's simple name is popped together with everything above it.
        activity.getSupportFragmentManager()
                .popBackStack(DeviceNetworkSelectFragment.class.getSimpleName(), 1);
    }

    private DeviceNameFragment createDeviceNameFragment() {
        DeviceNameFragment deviceNameFragment = new DeviceNameFragment();
        DeviceNameContract.Presenter deviceNamePresenter =
                new DeviceNamePresenter(this, activity.getDeviceNamesProvider());
        deviceNameFragment.setPresenter(deviceNamePresenter);
        return deviceNameFragment;
    }

    /**
     * Fetches device token that is used for linkup
     * @param presenter wifiPass screen presenter to show progress indicator
     */
    private void fetchDeviceToken(final WifiPassContract.Presenter presenter) {
        // Without Wi-Fi no request is made and the password screen's presenter deals with the
        // missing connection.
        if (LinkupHelper.isWifiEnabled()) {
            if (deviceTokenDisposable != null) {
                deviceTokenDisposable.dispose();
            }

            // Progress shows on subscribe and hides on success or error through doOnEvent; results
            // are delivered on the main thread, where the token is stored and the network select
            // screen is shown.
            deviceTokenDisposable = getImpTokenSingle()
                    .doOnSubscribe(disposable -> presenter.displayProgressIndicator())
                    .doOnEvent((s, throwable) -> presenter.hideProgressIndicator())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(
                    deviceToken -> {
                        this.deviceToken = deviceToken;
                        displayDeviceNetworkSelectScreen();
                    }, activity::onServerResponseError);
        } else {
            presenter.onNoWifiConnection();
        }
    }

    /**
     * Reached after a fresh token arrives, or when a stored token is unknown to the server.
     */
    private void displayDeviceNetworkSelectScreen() {
        if (fragmentManager != null) {
            DeviceNetworkSelectFragment networkSelectFragment = new DeviceNetworkSelectFragment();
            DeviceNetworkSelectContract.Presenter networkPresenter =
                    new DeviceNetworkSelectPresenter(this, activity);
            networkSelectFragment.setPresenter(networkPresenter);
            FragmentUtil.replaceFragment(fragmentManager, networkSelectFragment);
        }
    }

    /**
     * Captures the current device SSID, token and the original network SSID and password; it runs
     * in onDeviceNetworkSelect, after the password screen and the network selection have set all
     * of them.
     */
    private LinkupSettings.Builder createLinkupSettingsBuilder() {
        return new LinkupSettings.Builder()
                .setContext(activity)
                .setDeviceNetworkSSID(deviceSsid)
                .setDeviceToken(deviceToken)
                .setOriginalNetworkSSID(ssid)
                .setOriginalPassword(ssidPass);
    }

    /**
     * Picks one of four server requests: homeId -1 means common area and reasonId -1 means a new
     * device. For example, homeId 12 with reasonId -1 gives the home request, while homeId -1 with
     * reasonId 3 gives the replacement common area request.
     */
    private Single<String> getImpTokenSingle() {
        if (homeId != -1) {
            if (reasonId == -1) {
                return getImpTokenForHomeSingle();
            } else {
                return getImpTokenForReplacementHomeSingle();
            }
        } else {
            if (reasonId == -1) {
                return getImpTokenForCommonAreaSingle();
            } else {
                return getImpTokenForReplacementCommonAreaSingle();
            }
        }
    }

    private Single<String> getImpTokenForHomeSingle() {
        return ImpWebHelper.getImpTokenExistedHomeRx(deviceName, homeId);
    }

    private Single<String> getImpTokenForCommonAreaSingle() {
        return ImpWebHelper.getImpTokenMduCommonAreaRx(deviceName, commonAreaId);
    }

    private Single<String> getImpTokenForReplacementHomeSingle() {
        return ImpWebHelper.getImpTokenReplacementHomeRx(deviceName, homeId, reasonId, defectedDeviceId);
    }

    private Single<String> getImpTokenForReplacementCommonAreaSingle() {
        return ImpWebHelper.getImpTokenReplacementCommonAreaRx(deviceName, commonAreaId, reasonId, defectedDeviceId);
    }

}
