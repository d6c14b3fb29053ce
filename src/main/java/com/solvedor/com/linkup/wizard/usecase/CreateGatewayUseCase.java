/*
 * Drives the wizard that adds a new gateway to an existing home: requirements, then device name,
 * then serial number, then the linkup screen. Each step builds the next fragment and its
 * presenter, passing itself as the use case, and swaps the fragment in through the activity's
 * fragment manager. The chosen name, the serial number, the home id and a socket channel feed the
 * gateway install call. Finishing or cancelling finishes the activity and clears both references,
 * after which the null-guarded screen methods do nothing.
 */
package com.solvedor.com.linkup.wizard.usecase;

import android.support.v4.app.FragmentManager;

import com.google.gson.JsonObject;
import com.solvedor.com.helper.FragmentUtil;
import com.solvedor.com.helper.GpsChecker;
import com.solvedor.com.linkup.LinkupActivity;
import com.solvedor.com.linkup.wizard.contract.DeviceNameContract;
import com.solvedor.com.linkup.wizard.contract.GatewaySerialNumberContract;
import com.solvedor.com.linkup.wizard.contract.LinkupDeviceContract;
import com.solvedor.com.linkup.wizard.contract.LinkupIssuesContract;
import com.solvedor.com.linkup.wizard.contract.RequirementsContract;
import com.solvedor.com.linkup.wizard.fragment.DeviceNameFragment;
import com.solvedor.com.linkup.wizard.fragment.GatewaySerialNumberFragment;
import com.solvedor.com.linkup.wizard.fragment.LinkupFragment;
import com.solvedor.com.linkup.wizard.fragment.RequirementsFragment;
import com.solvedor.com.linkup.wizard.issues.LinkupIssuesHandlerImpl;
import com.solvedor.com.linkup.wizard.presenter.DeviceNamePresenter;
import com.solvedor.com.linkup.wizard.presenter.GatewaySerialNumberPresenter;
import com.solvedor.com.linkup.wizard.presenter.LinkupGatewayPresenter;
import com.solvedor.com.linkup.wizard.presenter.LinkupWizardPresenter;
import com.solvedor.com.linkup.wizard.presenter.ReLinkupPresenter;
import com.solvedor.com.linkup.wizard.presenter.RequirementsPresenter;
import com.solvedor.com.models.Home;
import com.solvedor.com.service.faye.FayeService;
import com.solvedor.com.service.retrofit.helper.SmartHomeWebHelper;
import com.solvedor.com.storage.repositories.HomesRepository;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.subjects.Subject;

/**
 * Use case which handles the flow of linkup for creating new gateway.
 *
 */
public class CreateGatewayUseCase implements RequirementsContract.UseCase, LinkupIssuesContract.UseCase,
        DeviceNameContract.UseCase, GatewaySerialNumberContract.UseCase, LinkupDeviceContract.UseCase {

    private final int serialNumberLength = 12;
    private LinkupActivity activity;
    private FragmentManager fragmentManager;
    private final int homeId;
    private String gatewayName;

    public CreateGatewayUseCase(LinkupActivity activity, int homeId) {
        this.homeId = homeId;
        this.activity = activity;
        this.fragmentManager = activity.getSupportFragmentManager();
    }

    /**
     * Starts new linkup wizard.
     */
    @Override
    public void startLinkupWizard() {
        if (fragmentManager != null) {
            RequirementsFragment fragment = new RequirementsFragment();

            fragment.setPresenter(new RequirementsPresenter(this, LinkupUseCase.gatewayRequirements(activity)));
            FragmentUtil.replaceFragmentWithoutBackStack(fragmentManager, fragment);
        }
    }

    /**
     * Finishes linkup wizard for gateway creation.
     */
    @Override
    public void finishLinkupWizard() {
        // The homes repository is notified first; the activity null check then keeps a second
        // finish call from finishing it again.
        HomesRepository.getInstance().onExternalUpdateHome();

        if (activity != null) {
            activity.finish();
            activity = null;
        }
        fragmentManager = null;
    }

    @Override
    public void setDeviceHome(int homeId) {
        // empty
    }

    @Override
    public void onLinkupStarted() {
        // empty
    }

    @Override
    public void onRequirementsNextButtonClick(LinkupWizardPresenter presenter) {
        // With no linkup issues the name screen opens at once; otherwise the GpsChecker alert is
        // shown and the same screen opens from its callback. Both paths add a back stack entry.
        if (LinkupIssuesHandlerImpl.create(true).issuesAmount() == 0) {
            displayDeviceNameScreen(true);
        } else {
            GpsChecker.buildAlertMessageNoGps(activity, () -> displayDeviceNameScreen(true));
        }
    }

    @Override
    public void onAllIssuesSolved(LinkupWizardPresenter presenter) {
        // Unlike the requirements path, this path opens the name screen without a back stack
        // entry.
        displayDeviceNameScreen(false);
    }

    @Override
    public void onDeviceNameSelected(String deviceName) {
        gatewayName = deviceName;

        if (fragmentManager != null) {
            GatewaySerialNumberFragment fragment = new GatewaySerialNumberFragment();

            fragment.setPresenter(new GatewaySerialNumberPresenter(this, serialNumberLength));
            FragmentUtil.replaceFragment(fragmentManager, fragment);
        }
    }

    @Override
    public void onGatewaySerialNumberSelected(String serialNumber) {
        if (fragmentManager != null) {
            // The channel is fetched once and shared by the socket provider and the gateway
            // controller, so listening, ping and install all use the same channel.
            final String channel = CreateHomeWithGatewayUseCase.getSocketChannel();

            LinkupFragment fragment = new LinkupFragment();

            fragment.setPresenter(new LinkupGatewayPresenter(this, getSocketProvider(channel),
                    getGatewayController(channel, serialNumber)));
            FragmentUtil.replaceFragment(fragmentManager, fragment);
        }
    }

    @Override
    public void onConfirmReLinkup(boolean isReset) {
        // empty
    }

    @Override
    public void onConfirmNewResident(boolean isAccepted, ReLinkupPresenter presenter) {
        // empty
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
        // With flag 0, popBackStack removes the states above the entry named with
        // GatewaySerialNumberFragment's simple name and keeps that entry itself.
        fragmentManager.popBackStack(GatewaySerialNumberFragment.class.getSimpleName(), 0);
    }

    private void displayDeviceNameScreen(boolean addToBackStack) {
        if (fragmentManager != null) {
            DeviceNameFragment fragment = new DeviceNameFragment();

            fragment.setPresenter(new DeviceNamePresenter(this, activity.getDeviceNamesProvider()));
            if (addToBackStack) {
                FragmentUtil.replaceFragment(fragmentManager, fragment);
            } else {
                FragmentUtil.replaceFragmentWithoutBackStack(fragmentManager, fragment);
            }
        }
    }

    /**
     * Both callbacks use the activity field as it is at the time of the call, not at the time of
     * creation.
     */
    private LinkupGatewayPresenter.SocketProvider getSocketProvider(String channel) {
        return new LinkupGatewayPresenter.SocketProvider() {
            @Override
            public Subject<JsonObject> subscribeGatewayChannel() {
                return FayeService.startListenChannel(activity, channel);
            }

            @Override
            public void unSubscribeGatewayChannel() {
                FayeService.unsubscribeFromChannel(activity, channel);
            }
        };
    }

    /**
     * installGateway reads gatewayName when it is called, so a name chosen again after going back
     * is the one sent.
     */
    private LinkupGatewayPresenter.RemoteGatewayController getGatewayController(String channel, String serialNumber) {
        return new LinkupGatewayPresenter.RemoteGatewayController() {
            @Override
            public Completable pingGateway(String id) {
                return SmartHomeWebHelper.pingGatewayRx(id, channel);
            }

            @Override
            public Single<Home> installGateway() {
                return SmartHomeWebHelper.installGatewayRx(channel, serialNumber, gatewayName, homeId);
            }
        };
    }
}
