/*
 * Drives a step-by-step setup wizard that either picks an existing home or creates a new one,
 * names a device, collects home Wi-Fi credentials, gets a device token and then hands off to the
 * linkup screen. Each presenter callback stores its input in a field and replaces the current
 * fragment with the next screen, so values gathered early (home id, name, PIN, invite, device
 * name, SSID) feed the token request and linkup settings later. The public constructor starts the
 * resident flow through MDU invitations or the home list, while createHomeInMdu starts installer
 * mode, which skips invitations and creates the home for an apartment. All Rx requests are owned
 * by one CompositeDisposable, and finishLinkupWizard disposes it and nulls activity and
 * fragmentManager, after which every screen helper that checks fragmentManager does nothing.
 */
package com.solvedor.com.linkup.wizard.usecase;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.solvedor.com.db.dao.HomeDao;
import com.solvedor.com.helper.FragmentUtil;
import com.solvedor.com.home.activities.HomeDetailsActivity;
import com.solvedor.com.linkup.LinkupActivity;
import com.solvedor.com.linkup.LinkupSettings;
import com.solvedor.com.linkup.installer.fragment.MduAddressDetailsFragment;
import com.solvedor.com.linkup.wizard.LinkupHelper;
import com.solvedor.com.linkup.wizard.LinkupLogger;
import com.solvedor.com.linkup.wizard.contract.DeviceNameContract;
import com.solvedor.com.linkup.wizard.contract.DeviceNetworkSelectContract;
import com.solvedor.com.linkup.wizard.contract.HomeNameContract;
import com.solvedor.com.linkup.wizard.contract.HomePinCodeContract;
import com.solvedor.com.linkup.wizard.contract.HomesListContract;
import com.solvedor.com.linkup.wizard.contract.LinkupDeviceContract;
import com.solvedor.com.linkup.wizard.contract.LinkupIssuesContract;
import com.solvedor.com.linkup.wizard.contract.MduInvitationsContract;
import com.solvedor.com.linkup.wizard.contract.RequirementsContract;
import com.solvedor.com.linkup.wizard.contract.WifiPassContract;
import com.solvedor.com.linkup.wizard.fragment.DeviceNameFragment;
import com.solvedor.com.linkup.wizard.fragment.DeviceNetworkSelectFragment;
import com.solvedor.com.linkup.wizard.fragment.HomeNameFragment;
import com.solvedor.com.linkup.wizard.fragment.HomePinCodeFragment;
import com.solvedor.com.linkup.wizard.fragment.HomesListFragment;
import com.solvedor.com.linkup.wizard.fragment.InvitationHolderFragment;
import com.solvedor.com.linkup.wizard.fragment.LinkupFragment;
import com.solvedor.com.linkup.wizard.fragment.LinkupIssuesFragment;
import com.solvedor.com.linkup.wizard.fragment.RequirementsFragment;
import com.solvedor.com.linkup.wizard.fragment.WifiPassFragment;
import com.solvedor.com.linkup.wizard.issues.LinkupIssuesHandler;
import com.solvedor.com.linkup.wizard.issues.LinkupIssuesHandlerImpl;
import com.solvedor.com.linkup.wizard.presenter.DeviceNamePresenter;
import com.solvedor.com.linkup.wizard.presenter.DeviceNetworkSelectPresenter;
import com.solvedor.com.linkup.wizard.presenter.HomeNamePresenter;
import com.solvedor.com.linkup.wizard.presenter.HomePinCodePresenter;
import com.solvedor.com.linkup.wizard.presenter.HomesListPresenter;
import com.solvedor.com.linkup.wizard.presenter.LinkupIssuesPresenter;
import com.solvedor.com.linkup.wizard.presenter.LinkupSensePresenter;
import com.solvedor.com.linkup.wizard.presenter.LinkupWizardPresenter;
import com.solvedor.com.linkup.wizard.presenter.MduInvitationsPresenter;
import com.solvedor.com.linkup.wizard.presenter.ReLinkupPresenter;
import com.solvedor.com.linkup.wizard.presenter.RequirementsPresenter;
import com.solvedor.com.linkup.wizard.presenter.WifiPassPresenter;
import com.solvedor.com.models.Home;
import com.solvedor.com.models.Imp;
import com.solvedor.com.models.MduInvite;
import com.solvedor.com.service.retrofit.helper.HomeWebHelper;
import com.solvedor.com.service.retrofit.helper.ImpWebHelper;
import com.solvedor.com.service.retrofit.helper.MduWebHelper;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.Collections;
import java.util.List;

/**
 * <p/>
 * Implements create home logic according to linkup algorithm scheme.
 * <p/>
 */
public class CreateHomeWithSenseUseCase implements RequirementsContract.UseCase,
        LinkupIssuesContract.UseCase, MduInvitationsContract.UseCase, HomeNameContract.UseCase,
        HomePinCodeContract.UseCase, DeviceNameContract.UseCase, HomesListContract.UseCase,
        WifiPassContract.UseCase, DeviceNetworkSelectContract.UseCase, LinkupDeviceContract.UseCase {

    private LinkupActivity activity;
    private FragmentManager fragmentManager;
    /**
     * Passed to HomePinCodePresenter as the PIN length the PIN screen works with.
     */
    private final int pinCodeLength = 4;
    /**
     * -1 means no existing home was chosen; fetchDeviceToken uses this to pick the existing-home
     * token request over create-home, and onFinish uses it to decide whether to open home details.
     */
    private int homeId = -1;
    private String deviceName;
    private MduInvite mduInvite;
    private String homeName;
    private String homePinCode;
    private String ssid;
    private String ssidPass;
    private String bssid;
    /**
     * Empty until fetchDeviceToken succeeds; once set, a later Wi-Fi password submit checks the
     * device by this token instead of requesting a new one.
     */
    private String deviceToken;
    private String deviceSsid;

    /**
     * Single owner of every subscription made here, so disposing it in finishLinkupWizard cancels
     * all pending requests at once.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Each of these holds the latest subscription of its kind, so a repeated request removes the
     * previous one from the composite before subscribing again.
     */
    private Disposable checkDeviceTokenDisposable;
    private Disposable fetchInvitationsDisposable;
    private Disposable getImpTokenDisposable;
    private Disposable confirmResidentDisposable;

    private LinkupLogger linkupLogger;
    /**
     * Set only when a confirmed new resident's home has offline devices; it is sent to the
     * re-linkup launch and takes precedence over homeId in onFinish.
     */
    private int newResidentHomeId = -1;
    /**
     * Set only by createHomeInMdu; it switches the requirements and issues branches, the token
     * request and how the wizard finishes.
     */
    private boolean isInstallerMode = false;
    private int mduApartmentId;
    private int apartmentContactId;
    private String apartmentNumber;
    private String apartmentContactLastName;

    /**
     * Create home and link sense use case in Mdu
     *
     * @param mduApartmentId - mdu apartment id
     * @param apartmentNumber - mdu apartment number
     * @param apartmentContactLastName - mdu apartment contact lastname
     */
    public static CreateHomeWithSenseUseCase createHomeInMdu(LinkupActivity activity, int mduApartmentId,
                                                             int apartmentContactId,
                                                             String apartmentNumber,
                                                             String apartmentContactLastName) {
        // The apartment fields stored here are used later to prefill the home name screen and to
        // build the MDU create-home token request.
        CreateHomeWithSenseUseCase uc = new CreateHomeWithSenseUseCase(activity);
        uc.mduApartmentId = mduApartmentId;
        uc.apartmentContactId = apartmentContactId;
        uc.apartmentNumber = apartmentNumber;
        uc.apartmentContactLastName = apartmentContactLastName;
        uc.isInstallerMode = true;
        return uc;
    }

    public CreateHomeWithSenseUseCase(LinkupActivity activity) {
        this.activity = activity;
        // Captured once; finishLinkupWizard nulls it, and that null is what stops the screen
        // helpers from showing further fragments.
        this.fragmentManager = activity.getSupportFragmentManager();
    }

    @Override
    public void startLinkupWizard() {
        // The requirements screen is always the first step, in both resident and installer mode.
        if (fragmentManager != null) {
            RequirementsFragment fragment = new RequirementsFragment();
            fragment.setPresenter(new RequirementsPresenter(this,
                    LinkupUseCase.senseRequirements(activity)));
            FragmentUtil.replaceFragment(fragmentManager, fragment);
        }
    }

    @Override
    public void finishLinkupWizard() {
        if (isInstallerMode) {
            // Installer mode returns to the back stack entry named after
            // MduAddressDetailsFragment; flag 0 pops the entries above it but keeps that entry
            // itself.
            fragmentManager.popBackStack(MduAddressDetailsFragment.class.getSimpleName(), 0);
        } else {
            onFinish();
        }
        // Nulled only after onFinish, because onFinish needs the activity to start home details
        // and finish.
        activity = null;
        fragmentManager = null;
        // A disposed CompositeDisposable also disposes anything added to it later, so requests
        // started after this point are cancelled right away.
        disposables.dispose();
    }

    // --- Requirements use case ---

    @Override
    public void onRequirementsNextButtonClick(LinkupWizardPresenter presenter) {
        // If the handler reports zero issues the wizard goes straight on; otherwise the issues
        // screen is shown and onAllIssuesSolved continues the flow later.
        LinkupIssuesHandler handler = LinkupIssuesHandlerImpl.create(false);
        if (handler.issuesAmount() == 0) {
            if (isInstallerMode) {
                // Installer mode skips invitations and prefills the home name screen with the
                // apartment number and contact last name.
                displayHomeNameScreen(true, apartmentNumber, apartmentContactLastName);
            } else {
                fetchMduInvitations(true, presenter);
            }
        } else {
            onLinkupIssuesExist(handler);
        }
    }

    // --- Linkup Issues use case ---

    @Override
    public void onAllIssuesSolved(LinkupWizardPresenter presenter) {
        if (isInstallerMode) {
            // Same branching as onRequirementsNextButtonClick, but passes false for addToBackStack
            // where the direct path passes true.
            displayHomeNameScreen(false, apartmentNumber, apartmentContactLastName);
        } else {
            fetchMduInvitations(false, presenter);
        }
    }

    // --- MDU Invitations use case ---

    @Override
    public void clearMduInvitation() {
        mduInvite = null;
    }

    @Override
    public void onAllInvitationsIgnored() {
        // Same rule as the empty-invitations case: with no admin homes the user must create one,
        // otherwise they may choose from the list.
        if (new HomeDao().getAdminHomeCount() <= 0) {
            displayHomeNameScreen(true);
        } else {
            displayHomeListScreen(true);
        }
    }

    @Override
    public void onInvitationAccepted(MduInvite mduInvite) {
        // Kept so fetchDeviceToken can pass the invite id into the create-home token request.
        this.mduInvite = mduInvite;
        displayHomeNameScreen(mduInvite);
    }

    // --- Homes List use case ---

    @Override
    public void clearHomeId() {
        homeId = -1;
    }

    @Override
    public void onNewHomeButtonClick() {
        displayHomeNameScreen(true);
    }

    @Override
    public void onHomeSelected(int homeId) {
        // Choosing an existing home skips the name and PIN screens; homeId no longer being -1
        // later selects the existing-home token request.
        this.homeId = homeId;
        displayDeviceNameScreen();
    }

    // --- Home name use case ---

    @Override
    public void onHomeNameSelected(String name) {
        // Stored for the create-home token requests; the PIN screen opens next.
        homeName = name;
        if (fragmentManager != null) {
            HomePinCodeFragment fragment = new HomePinCodeFragment();
            fragment.setPresenter(new HomePinCodePresenter(this, pinCodeLength));
            FragmentUtil.replaceFragment(fragmentManager, fragment);
        }
    }

    // --- Home PIN code use case ---

    @Override
    public void onHomePinCodeSelected(String pinCode) {
        this.homePinCode = pinCode;
        displayDeviceNameScreen();
    }

    // --- Device name use case ---

    @Override
    public void onDeviceNameSelected(String name) {
        this.deviceName = name;
        if (fragmentManager != null) {
            WifiPassFragment fragment = new WifiPassFragment();
            fragment.setPresenter(new WifiPassPresenter(this));
            FragmentUtil.replaceFragment(fragmentManager, fragment);
        }
    }

    // --- Wifi password use case ---

    @Override
    public void onWifiPasswordSet(String ssid, String bssid, String password,
                                  WifiPassContract.Presenter presenter) {
        this.ssid = ssid;
        this.bssid = bssid;
        this.ssidPass = password;
        // First submit requests a token; on a later submit the token is known, so the device is
        // checked instead: a non-null result means it is already registered, while a null result
        // or NullPointerException means it is not yet, and the network select screen opens.
        if (TextUtils.isEmpty(deviceToken)) {
            fetchDeviceToken(presenter);
        } else {
            removeDisposable(checkDeviceTokenDisposable);
            checkDeviceTokenDisposable =
                    LinkupUseCase.checkDeviceToken(deviceToken, presenter)
                            .subscribe(impResponse -> {
                                if (impResponse != null) {
                                    onDeviceExists(impResponse, presenter);
                                } else {
                                    displayDeviceNetworkSelectScreen();
                                }
                            }, error -> {
                                if (error instanceof NullPointerException) {
                                    displayDeviceNetworkSelectScreen();
                                } else {
                                    // Any other failure is passed to the activity's server error
                                    // handling and the wizard stays on the current screen.
                                    activity.onServerResponseError(error);
                                }
                            });
            addDisposable(checkDeviceTokenDisposable);
        }
    }

    // --- Device Network Select use case ---

    @Override
    public void storeScanResultList(List<ScanResult> scanResults) {
        // Kept on the activity so onLinkupStarted can pass the scan list to the logger.
        activity.setScanResultList(scanResults);
    }

    @Override
    public void onDeviceNetworkSelect(String deviceSsid) {
        this.deviceSsid = deviceSsid;
        if (fragmentManager != null) {
            // A fresh logger for each linkup attempt, keyed by token and homeId; onLinkupStarted
            // relies on this field having been set here or in onDeviceExists.
            linkupLogger = LinkupLogger.create(deviceToken, homeId);
            LinkupSensePresenter presenter = new LinkupSensePresenter(this, deviceToken, deviceName,
                    activity, linkupLogger, createLinkupSettingsBuilder());
            LinkupFragment fragment = new LinkupFragment();
            fragment.setPresenter(presenter);
            FragmentUtil.replaceFragment(fragmentManager, fragment);
        }
    }

    @Override
    public void onDisplayNetworksButtonClick(DeviceNetworkSelectContract.Presenter presenter) {
        // Only null is checked here, unlike the empty check in onWifiPasswordSet; without a token
        // the networks list opens directly.
        if (deviceToken != null) {
            removeDisposable(checkDeviceTokenDisposable);
            checkDeviceTokenDisposable =
                    LinkupUseCase.checkDeviceToken(deviceToken, presenter)
                            .subscribe(impResponse -> {
                                if (impResponse != null) {
                                    onDeviceExists(impResponse, presenter);
                                } else {
                                    presenter.displayNetworksListDialog();
                                }
                            }, error -> {
                                if (error instanceof NullPointerException) {
                                    presenter.displayNetworksListDialog();
                                } else {
                                    activity.onServerResponseError(error);
                                }
                            });
            addDisposable(checkDeviceTokenDisposable);
        } else {
            presenter.displayNetworksListDialog();
        }
    }

    // --- Linkup device use case ---

    @Override
    public void setDeviceHome(int newHomeId) {
        // Lets the linkup flow report the home the device ended up in, so onFinish opens that
        // home's details.
        this.homeId = newHomeId;
    }

    // --- Helpers ---

    private void onLinkupIssuesExist(LinkupIssuesHandler handler) {
        // Like the other screen helpers, this does nothing once the wizard has finished and
        // fragmentManager is null.
        if (fragmentManager != null) {
            LinkupIssuesFragment fragment = new LinkupIssuesFragment();
            fragment.setPresenter(new LinkupIssuesPresenter(this, activity,
                    handler));
            FragmentUtil.replaceFragment(fragmentManager, fragment);
        }
    }

    /**
     * Fetch failures are mapped to an empty list, so a failed request falls back to the home name
     * or home list screen instead of showing an error; the progress indicator is shown on
     * subscribe and hidden by doOnEvent.
     */
    private void fetchMduInvitations(boolean addToBackStack, LinkupWizardPresenter presenter) {
        removeDisposable(fetchInvitationsDisposable);
        Single<List<MduInvite>> fetchInvites = MduWebHelper.fetchInvitationsRx()
                .doOnSubscribe(disposable -> presenter.displayProgressIndicator())
                .onErrorReturn(error -> Collections.emptyList())
                .doOnEvent((mduInvites, throwable) -> presenter.hideProgressIndicator());
        // Results are observed on the main thread before any fragment transaction is made.
        fetchInvitationsDisposable = fetchInvites
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mduInvites -> {
                    if (mduInvites.isEmpty()) {
                        if (new HomeDao().getAdminHomeCount() <= 0) {
                            displayHomeNameScreen(addToBackStack);
                        } else {
                            displayHomeListScreen(addToBackStack);
                        }
                    } else {
                        // Any invitations found are shown first; accepting one leads to
                        // onInvitationAccepted and ignoring all leads to onAllInvitationsIgnored.
                        displayMduInvitationsScreen(addToBackStack, mduInvites);
                    }
                }, Throwable::printStackTrace);
        addDisposable(fetchInvitationsDisposable);
    }

    private void displayMduInvitationsScreen(boolean addToBackStack, List<MduInvite> invitations) {
        if (fragmentManager != null) {
            InvitationHolderFragment fragment = new InvitationHolderFragment();
            fragment.setPresenter(new MduInvitationsPresenter(this, invitations));
            FragmentUtil.replaceFragment(fragmentManager, fragment, addToBackStack);
        }
    }

    private void displayHomeNameScreen(boolean addToBackStack) {
        // Every home name overload funnels into the presenter-taking version and differs only in
        // how the presenter is built: blank, from an invite, or prefilled with apartment data.
        displayHomeNameScreen(addToBackStack, new HomeNamePresenter(this, activity));
    }

    private void displayHomeNameScreen(MduInvite mduInvite) {
        displayHomeNameScreen(true, new HomeNamePresenter(this, activity, mduInvite));
    }

    private void displayHomeNameScreen(boolean addToBackStack, String homeName, String lastName) {
        displayHomeNameScreen(addToBackStack, new HomeNamePresenter(this, activity, homeName, lastName));
    }

    private void displayHomeNameScreen(boolean addToBackStack, HomeNameContract.Presenter presenter) {
        if (fragmentManager != null) {
            HomeNameFragment fragment = new HomeNameFragment();
            fragment.setPresenter(presenter);
            FragmentUtil.replaceFragment(fragmentManager, fragment, addToBackStack);
        }
    }

    private void displayHomeListScreen(boolean addToBackStack) {
        if (fragmentManager != null) {
            HomesListFragment fragment = new HomesListFragment();
            fragment.setPresenter(new HomesListPresenter(this));
            FragmentUtil.replaceFragment(fragmentManager, fragment, addToBackStack);
        }
    }

    private void displayDeviceNameScreen() {
        if (fragmentManager != null) {
            DeviceNameFragment fragment = new DeviceNameFragment();
            // The device name list comes from the activity's provider, which the presenter
            // receives.
            fragment.setPresenter(new DeviceNamePresenter(this, activity.getDeviceNamesProvider()));
            FragmentUtil.replaceFragment(fragmentManager, fragment);
        }
    }

    private void displayDeviceNetworkSelectScreen() {
        if (fragmentManager != null) {
            DeviceNetworkSelectFragment fragment = new DeviceNetworkSelectFragment();
            fragment.setPresenter(new DeviceNetworkSelectPresenter(this, activity));
            FragmentUtil.replaceFragment(fragmentManager, fragment);
        }
    }

    private void fetchDeviceToken(WifiPassContract.Presenter presenter) {
        // Without Wi-Fi no request is made and the presenter is told there is no connection.
        if (LinkupHelper.isWifiEnabled()) {
            Single<String> tokenRx;
            // Three token requests: installer mode creates the home in the apartment; a chosen
            // home (e.g. homeId 12) uses getImpTokenExistedHomeRx(deviceName, 12); otherwise a new
            // home is created with the invite id, or -1 when there is no invite.
            if (isInstallerMode) {
                tokenRx = ImpWebHelper.getImpTokenCreateHomeInMduRx(deviceName, homeName, homePinCode, mduApartmentId, apartmentContactId);
            } else if (homeId != -1) {
                tokenRx = ImpWebHelper.getImpTokenExistedHomeRx(deviceName, homeId);
            } else {
                tokenRx = ImpWebHelper.getImpTokenCreateHomeRx(deviceName, homeName, homePinCode,
                        mduInvite != null ? mduInvite.getId() : -1);
            }
            removeDisposable(getImpTokenDisposable);
            getImpTokenDisposable = tokenRx
                    .doOnSubscribe(d -> presenter.displayProgressIndicator())
                    .doOnEvent((token, throwable) -> presenter.hideProgressIndicator())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(token -> {
                        // Storing the token is what makes later Wi-Fi submits and network list
                        // requests check the device instead of fetching a new token.
                        deviceToken = token;
                        displayDeviceNetworkSelectScreen();
                    }, activity::onServerResponseError);
            addDisposable(getImpTokenDisposable);
        } else {
            presenter.onNoWifiConnection();
        }
    }

    /**
     * Handles a device that is already registered: the check result is logged and sent as a
     * success, then either the wizard ends or the resident message is shown for confirmation.
     */
    private void onDeviceExists(Imp imp, ReLinkupPresenter presenter) {
        String msgForResident = imp.getMessageForResident();
        linkupLogger = LinkupLogger.create(deviceToken, homeId);
        // The imp info result is logged under a key built from the device token.
        linkupLogger.addData(String.format("imp_info?token=%s", deviceToken), imp, 1);
        linkupLogger.sendResult(true);
        if (TextUtils.isEmpty(msgForResident)) {
            finishLinkupWizard();
        } else {
            presenter.showNewResidentDialog(msgForResident);
        }
    }

    /**
     * Combines the device network SSID from the selection screen with the home Wi-Fi SSID and
     * password from the password screen, so it must run after both are set.
     */
    private LinkupSettings.Builder createLinkupSettingsBuilder() {
        return new LinkupSettings.Builder()
                .setContext(activity)
                .setDeviceNetworkSSID(deviceSsid)
                .setDeviceToken(deviceToken)
                .setOriginalNetworkSSID(ssid)
                .setOriginalPassword(ssidPass);
    }

    // --- Shared methods ---

    @Override
    public void onConfirmNewResident(boolean isConfirmed, ReLinkupPresenter presenter) {
        // Sends the resident decision with the device token; the returned home decides whether to
        // offer re-linkup of offline devices or just finish.
        removeDisposable(confirmResidentDisposable);
        confirmResidentDisposable =
                HomeWebHelper.confirmResidentRx(deviceToken, isConfirmed)
                        .doOnSubscribe(disposable -> presenter.displayProgressIndicator())
                        .doOnEvent((home, throwable) -> presenter.hideProgressIndicator())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(currentHome -> {
                            if (shouldReLinkup(currentHome)) {
                                if (isConfirmed) {
                                    // Remembered so onConfirmReLinkup and onFinish target the
                                    // resident's home.
                                    newResidentHomeId = currentHome.getId();
                                    presenter.showReLinkupOfflineDevicesDialog();
                                } else {
                                    finishLinkupWizard();
                                }
                            } else {
                                finishLinkupWizard();
                            }
                        }, error -> {
                            // A NullPointerException or a declined confirmation ends the wizard
                            // quietly; only other errors on a confirmed request are reported.
                            if (error instanceof NullPointerException || !isConfirmed) {
                                finishLinkupWizard();
                            } else {
                                activity.onServerResponseError(error);
                            }
                        });
        addDisposable(confirmResidentDisposable);
    }

    @Override
    public void onConfirmReLinkup(boolean confirm) {
        // Accepting re-linkup restarts LinkupActivity for the resident's existing home and
        // finishes this one, instead of going through finishLinkupWizard.
        if (confirm) {
            Bundle bundle = new Bundle();
            bundle.putInt("extra_home_id", newResidentHomeId);
            bundle.putBoolean("extra_is_home_exists", true);
            activity.navigateTo(LinkupActivity.class, bundle);
            activity.finish();
        } else {
            finishLinkupWizard();
        }
    }

    /**
     * True only when the home and its imps list are non-null and at least one imp is not
     * connected; e.g. imps [connected, disconnected] give true, while an empty list gives false.
     */
    private boolean shouldReLinkup(Home home) {
        if (home != null && home.getImps() != null) {
            for (Imp imp : home.getImps()) {
                if (!imp.isConnected()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onLinkupStarted() {
        // Logs the create command with both SSIDs, the BSSID, the app label and the stored scan
        // list; linkupLogger must already be set by onDeviceNetworkSelect.
        linkupLogger.addCreateCommand(ssid, bssid, deviceSsid, activity.getString(activity.getApplicationInfo().labelRes),
                activity.getScanResultList());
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
        // Pops back to the entry named after DeviceNetworkSelectFragment, inclusive, so the user
        // lands on the screen that was shown before network selection.
        activity.getSupportFragmentManager().popBackStack(DeviceNetworkSelectFragment.class.getSimpleName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    // --- Disposables logic ---

    private void addDisposable(Disposable disposable) {
        // Guards against the disposable fields, which start null before their first request.
        if (disposable != null) {
            disposables.add(disposable);
        }
    }

    /**
     * In RxJava 2, remove also disposes the removed disposable, so this cancels the previous
     * request of that kind.
     */
    private void removeDisposable(Disposable disposable) {
        if (disposable != null) {
            disposables.remove(disposable);
        }
    }

    private void onFinish() {
        if (activity != null) {
            // The resident's home wins when set; e.g. newResidentHomeId 7 and homeId 3 give 7,
            // while both -1 skip home details and only finish.
            int finalHomeId = newResidentHomeId != -1 ? newResidentHomeId : homeId;
            if (finalHomeId != -1) {
                Intent bundle = new Intent(activity, HomeDetailsActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses an existing HomeDetailsActivity in the task and
                // clears the activities above it rather than stacking a new copy.
                bundle.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                bundle.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                bundle.putExtra("extra_home_id", finalHomeId);
                activity.startActivity(bundle);
            }
            activity.finish();
        }
    }
}
