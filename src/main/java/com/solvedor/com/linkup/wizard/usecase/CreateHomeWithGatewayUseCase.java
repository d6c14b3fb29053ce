/*
 * Runs a step-by-step wizard that installs a gateway, either into a new home (optionally tied to
 * an accepted MDU invitation) or into an existing home the user administers. Every screen's
 * presenter is given this object, and each callback stores the user's choice in a field and
 * replaces the current fragment with the next screen. The usual path is requirements, then
 * invitations or home name or home list, then pin code (new homes only), device name, serial
 * number and finally the linkup screen. The fields collected along the way are read by the gateway
 * controller only when installGateway is called. After finishLinkupWizard nulls the activity and
 * fragment manager, the screen-changing methods guarded by null checks do nothing.
 */
package com.solvedor.com.linkup.wizard.usecase;

import android.support.v4.app.FragmentManager;

import com.google.gson.JsonObject;
import com.solvedor.com.db.dao.HomeDao;
import com.solvedor.com.db.dao.UserDao;
import com.solvedor.com.helper.FragmentUtil;
import com.solvedor.com.helper.GpsChecker;
import com.solvedor.com.linkup.LinkupActivity;
import com.solvedor.com.linkup.wizard.contract.DeviceNameContract;
import com.solvedor.com.linkup.wizard.contract.GatewaySerialNumberContract;
import com.solvedor.com.linkup.wizard.contract.HomeNameContract;
import com.solvedor.com.linkup.wizard.contract.HomePinCodeContract;
import com.solvedor.com.linkup.wizard.contract.HomesListContract;
import com.solvedor.com.linkup.wizard.contract.LinkupDeviceContract;
import com.solvedor.com.linkup.wizard.contract.LinkupIssuesContract;
import com.solvedor.com.linkup.wizard.contract.MduInvitationsContract;
import com.solvedor.com.linkup.wizard.contract.RequirementsContract;
import com.solvedor.com.linkup.wizard.fragment.DeviceNameFragment;
import com.solvedor.com.linkup.wizard.fragment.GatewaySerialNumberFragment;
import com.solvedor.com.linkup.wizard.fragment.HomeNameFragment;
import com.solvedor.com.linkup.wizard.fragment.HomePinCodeFragment;
import com.solvedor.com.linkup.wizard.fragment.HomesListFragment;
import com.solvedor.com.linkup.wizard.fragment.InvitationHolderFragment;
import com.solvedor.com.linkup.wizard.fragment.LinkupFragment;
import com.solvedor.com.linkup.wizard.fragment.RequirementsFragment;
import com.solvedor.com.linkup.wizard.issues.LinkupIssuesHandler;
import com.solvedor.com.linkup.wizard.issues.LinkupIssuesHandlerImpl;
import com.solvedor.com.linkup.wizard.presenter.DeviceNamePresenter;
import com.solvedor.com.linkup.wizard.presenter.GatewaySerialNumberPresenter;
import com.solvedor.com.linkup.wizard.presenter.HomeNamePresenter;
import com.solvedor.com.linkup.wizard.presenter.HomePinCodePresenter;
import com.solvedor.com.linkup.wizard.presenter.HomesListPresenter;
import com.solvedor.com.linkup.wizard.presenter.LinkupGatewayPresenter;
import com.solvedor.com.linkup.wizard.presenter.LinkupWizardPresenter;
import com.solvedor.com.linkup.wizard.presenter.MduInvitationsPresenter;
import com.solvedor.com.linkup.wizard.presenter.ReLinkupPresenter;
import com.solvedor.com.linkup.wizard.presenter.RequirementsPresenter;
import com.solvedor.com.models.Home;
import com.solvedor.com.models.MduInvite;
import com.solvedor.com.models.User;
import com.solvedor.com.service.faye.FayeService;
import com.solvedor.com.service.retrofit.helper.MduWebHelper;
import com.solvedor.com.service.retrofit.helper.SmartHomeWebHelper;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.Subject;

import java.util.Collections;
import java.util.List;

/**
 * One instance implements every screen's UseCase interface, so the same object collects the state
 * of the whole wizard and decides which screen follows which.
 */
public class CreateHomeWithGatewayUseCase implements RequirementsContract.UseCase,
        LinkupIssuesContract.UseCase, HomeNameContract.UseCase, MduInvitationsContract.UseCase,
        HomesListContract.UseCase, HomePinCodeContract.UseCase, DeviceNameContract.UseCase,
        GatewaySerialNumberContract.UseCase, LinkupDeviceContract.UseCase {

    /**
     * Passed to HomePinCodePresenter as the pin code length the screen expects.
     */
    private final int pinCodeLength = 4;
    /**
     * Passed to GatewaySerialNumberPresenter as the serial number length the screen expects.
     */
    private final int serialNumberLength = 12;

    private LinkupActivity activity;
    private FragmentManager fragmentManager;

    private Disposable fetchInvitationsDisposable;

    private MduInvite mduInvite;

    /**
     * The value -1 means no existing home was chosen; installGateway uses this to pick between
     * creating a new home and installing into homeId.
     */
    private int homeId = -1;
    private String homeName;
    private String gatewayName;
    private String homePinCode;

    /**
     * The fragment manager is taken once here, and every screen change goes through it until
     * finishLinkupWizard clears it.
     */
    public CreateHomeWithGatewayUseCase(LinkupActivity activity) {
        this.activity = activity;
        fragmentManager = activity.getSupportFragmentManager();
    }

    @Override
    public void startLinkupWizard() {
        // Guards against being called after finishLinkupWizard has nulled the fragment manager.
        if (fragmentManager != null) {
            RequirementsFragment requirementsFragment = new RequirementsFragment();
            requirementsFragment.setPresenter(new RequirementsPresenter(this, LinkupUseCase.gatewayRequirements(activity)));
            FragmentUtil.replaceFragment(fragmentManager, requirementsFragment);
        }
    }

    @Override
    public void finishLinkupWizard() {
        if (activity != null) {
            activity.finish();
        }
        // Dropping both references turns later null-guarded navigation calls into no-ops, so a
        // late callback cannot open a screen on a finished activity.
        activity = null;
        fragmentManager = null;

        // Disposing the pending invitation request stops its subscriber from running and
        // navigating after the wizard has closed.
        if (fetchInvitationsDisposable != null) {
            fetchInvitationsDisposable.dispose();
        }
    }

    /*
     * Interface onLinkupStarted method implementation
     */

    @Override
    public void onLinkupStarted() {
        //Not need for create home with gateway
    }

    /*
     * Interface onRequirementsNextButtonClick method implementation
     */

    @Override
    public void onRequirementsNextButtonClick(LinkupWizardPresenter presenter) {
        // When the handler reports any issue, a GPS alert is shown whose yes action continues
        // through onAllIssuesSolved. With no issues, invitations are fetched at once and the next
        // screen is added to the back stack.
        LinkupIssuesHandler linkupIssues = LinkupIssuesHandlerImpl.create(true);
        if (linkupIssues.issuesAmount() != 0) {
            Runnable yesAction = () -> onAllIssuesSolved(presenter);
            GpsChecker.buildAlertMessageNoGps(activity, yesAction);
        } else {
            fetchMduInvitations(true, presenter);
        }
    }

    /*
     * Interface onAllIssuesSolved method implementation
     */

    @Override
    public void onAllIssuesSolved(LinkupWizardPresenter presenter) {
        // Passes false, so the screen shown after the issues were solved is not added to the back
        // stack.
        fetchMduInvitations(false, presenter);
    }

    /*
     * Interface MduInvitationsContract.UseCase implementation
     */

    @Override
    public void clearMduInvitation() {
        mduInvite = null;
    }

    @Override
    public void onAllInvitationsIgnored() {
        // Example: an admin home count of 0 opens the home name screen to create a home, while a
        // count of 1 or more opens the list of homes to choose from.
        if (new HomeDao().getAdminHomeCount() <= 0) {
            displayHomeNameScreen(true);
        } else {
            displayHomeListScreen(true);
        }
    }

    @Override
    public void onInvitationAccepted(MduInvite mduInvite) {
        // The invite is kept so that installGateway later passes its id along with the new home's
        // details.
        this.mduInvite = mduInvite;
        displayHomeNameScreen(true, mduInvite);
    }

    /*
     * Interface HomesListContract.UseCase implementation
     */

    @Override
    public void clearHomeId() {
        // Resetting to -1 makes a later installGateway create a new home rather than install into
        // the previously selected one.
        homeId = -1;

    }

    @Override
    public void onNewHomeButtonClick() {
        displayHomeNameScreen(true);
    }

    @Override
    public void onHomeSelected(int homeId) {
        // Choosing an existing home skips the home name and pin code screens, since homeName and
        // homePinCode are only used when homeId is -1.
        this.homeId = homeId;
        displayDeviceNameScreen();
    }

    @Override
    public void setDeviceHome(int deviceHomeId) {
        // Not need for create home with gateway
    }

    /*
     * Interface HomeNameContract.UseCase implementation
     */

    @Override
    public void onHomeNameSelected(String homeName) {
        this.homeName = homeName;

        if (fragmentManager != null) {
            HomePinCodeFragment homePinCodeFragment = new HomePinCodeFragment();
            homePinCodeFragment.setPresenter(new HomePinCodePresenter(this, pinCodeLength));
            FragmentUtil.replaceFragment(fragmentManager, homePinCodeFragment);
        }
    }

    /*
     * Interface HomePinCodeContract.UseCase implementation
     */

    @Override
    public void onHomePinCodeSelected(String pinCode) {
        // After the pin code, the flow rejoins the existing-home path at the device name screen.
        this.homePinCode = pinCode;
        displayDeviceNameScreen();
    }

    /*
     * Interface DeviceNameContract.UseCase implementation
     */

    @Override
    public void onDeviceNameSelected(String deviceName) {
        // Stored as the gateway's name, which both install calls send.
        gatewayName = deviceName;

        if (fragmentManager != null) {
            GatewaySerialNumberFragment gatewaySerialNumberFragment = new GatewaySerialNumberFragment();
            gatewaySerialNumberFragment.setPresenter(new GatewaySerialNumberPresenter(this, serialNumberLength));
            FragmentUtil.replaceFragment(fragmentManager, gatewaySerialNumberFragment);
        }
    }

    /*
     * Interface GatewaySerialNumberContract.UseCase implementation
     */

    @Override
    public void onGatewaySerialNumberSelected(String serialNumber) {
        if (fragmentManager != null) {
            // The channel is computed once and shared by the socket provider and the gateway
            // controller, so the listener and the server requests use the same channel.
            String socketChannel = getSocketChannel();

            LinkupFragment linkupFragment = new LinkupFragment();
            linkupFragment.setPresenter(new LinkupGatewayPresenter(this,
                    getSocketProvider(socketChannel),
                    getGatewayController(socketChannel, serialNumber)));

            FragmentUtil.replaceFragment(fragmentManager, linkupFragment);
        }
    }

    /*
    * Interface LinkupDeviceContract.UseCase implementation
    */

    @Override
    public void onConfirmNewResident(boolean isAssign, ReLinkupPresenter presenter) {
        // Re-linkup here only asks the presenter to show its offline-devices dialog; isAssign is
        // not used.
        presenter.showReLinkupOfflineDevicesDialog();
    }

    @Override
    public void onConfirmReLinkup(boolean isAssign) {
        finishLinkupWizard();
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
        // With flags 0, the fragment manager pops the entries added after the one named by
        // GatewaySerialNumberFragment's simple class name and keeps that entry, so the user can
        // re-enter the serial number.
        fragmentManager.popBackStack(GatewaySerialNumberFragment.class.getSimpleName(), 0);
    }

    /*
     * Private methods
     */

    private void fetchMduInvitations(boolean addToBackStack, LinkupWizardPresenter presenter) {
        // The progress indicator is shown on subscribe and hidden on success or error. Any error
        // becomes an empty list, so a failed fetch continues exactly as if there were no
        // invitations. Results are observed on the main thread because they drive fragment
        // transactions. The Disposable is kept so finishLinkupWizard can cancel it.
        fetchInvitationsDisposable = MduWebHelper.fetchInvitationsRx()
                .doOnSubscribe(disposable -> presenter.displayProgressIndicator())
                .onErrorReturn(throwable -> Collections.emptyList())
                .doOnEvent((strings, throwable) -> presenter.hideProgressIndicator())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(invites -> {
                    // With no invitations, the same admin-home-count rule as
                    // onAllInvitationsIgnored picks between the home name and home list screens;
                    // otherwise the invitations are listed first.
                    if (invites.isEmpty()) {
                        if (new HomeDao().getAdminHomeCount() <= 0) {
                            displayHomeNameScreen(addToBackStack);
                        } else {
                            displayHomeListScreen(addToBackStack);
                        }
                    } else {
                        displayMduInvitationsScreen(addToBackStack, invites);
                    }
                }, Throwable::printStackTrace);
    }

    private void displayHomeNameScreen(boolean addToBackStack) {
        // A null invite selects the plain HomeNamePresenter constructor in the overload below.
        displayHomeNameScreen(addToBackStack, null);
    }

    private void displayHomeNameScreen(boolean addToBackStack, MduInvite invite) {
        if (fragmentManager != null) {
            HomeNameFragment homeNameFragment = new HomeNameFragment();

            // Only the invitation path hands the invite to the presenter.
            if (invite == null) {
                homeNameFragment.setPresenter(new HomeNamePresenter(this, activity));
            } else {
                homeNameFragment.setPresenter(new HomeNamePresenter(this, activity, invite));
            }

            FragmentUtil.replaceFragment(fragmentManager, homeNameFragment, addToBackStack);
        }
    }

    private void displayHomeListScreen(boolean addToBackStack) {
        if (fragmentManager != null) {
            HomesListFragment homesListFragment = new HomesListFragment();
            homesListFragment.setPresenter(new HomesListPresenter(this));
            FragmentUtil.replaceFragment(fragmentManager, homesListFragment, addToBackStack);
        }
    }

    private void displayMduInvitationsScreen(boolean addToBackStack, List<MduInvite> invites) {
        if (fragmentManager != null) {
            InvitationHolderFragment invitationHolderFragment = new InvitationHolderFragment();
            invitationHolderFragment.setPresenter(new MduInvitationsPresenter(this, invites));
            FragmentUtil.replaceFragment(fragmentManager, invitationHolderFragment, addToBackStack);
        }
    }

    private void displayDeviceNameScreen() {
        if (fragmentManager != null) {
            DeviceNameFragment deviceNameFragment = new DeviceNameFragment();
            deviceNameFragment.setPresenter(new DeviceNamePresenter(this, activity.getDeviceNamesProvider()));
            FragmentUtil.replaceFragment(fragmentManager, deviceNameFragment);
        }
    }

    /**
     * Example: a current user with id 42 gives "/gateway_installation/42". With no stored user,
     * the current time in milliseconds is used as the suffix instead.
     */
    public static String getSocketChannel() {
        User user = new UserDao().getCurrent();
        String prefix = "/gateway_installation/";
        return user != null ? prefix + user.getId() : prefix + String.valueOf(System.currentTimeMillis());
    }

    /**
     * Adapts FayeService to the presenter's interface, binding the activity and this wizard's
     * channel so the presenter handles only the stream.
     */
    private LinkupGatewayPresenter.SocketProvider getSocketProvider(String socketChannel) {
        return new LinkupGatewayPresenter.SocketProvider() {
            @Override
            public Subject<JsonObject> subscribeGatewayChannel() {
                return FayeService.startListenChannel(activity, socketChannel);
            }

            @Override
            public void unSubscribeGatewayChannel() {
                FayeService.unsubscribeFromChannel(activity, socketChannel);
            }
        };
    }

    /**
     * The anonymous controller reads homeId, mduInvite, gatewayName, homeName and homePinCode when
     * its methods run, not when it is created, so it uses the values held at install time.
     */
    private LinkupGatewayPresenter.RemoteGatewayController getGatewayController(String socketChannel, String serialNumber) {
        return new LinkupGatewayPresenter.RemoteGatewayController() {

            @Override
            public Completable pingGateway(String gatewaySerialNumber) {
                return SmartHomeWebHelper.pingGatewayRx(gatewaySerialNumber, socketChannel);
            }

            @Override
            public Single<Home> installGateway() {
                // There are three cases. If homeId is -1 and there is no invite, a new home is
                // created from the name and pin code. If homeId is -1 and an invite exists, the
                // same call is made with the invite id added. Otherwise the gateway is installed
                // into the selected homeId.
                if (homeId == -1) {
                    return mduInvite == null
                            ? SmartHomeWebHelper.installGatewayCreateHomeRx(socketChannel, serialNumber, gatewayName, homeName, homePinCode)
                            : SmartHomeWebHelper.installGatewayCreateHomeRx(socketChannel, serialNumber, gatewayName, homeName, homePinCode, mduInvite.getId());
                } else {
                    return SmartHomeWebHelper.installGatewayRx(socketChannel, serialNumber, gatewayName, homeId);
                }
            }
        };
    }
}
