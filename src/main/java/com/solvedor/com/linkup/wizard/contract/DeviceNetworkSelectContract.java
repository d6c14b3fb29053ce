/*
 * Ties together the step where the user picks the device's Wi-Fi network from a scan. The use case
 * stores the scan list and receives the chosen SSID. The view shows the networks as SsidTextDialog
 * items in a list or dialog. The contract builds on the ReLinkup base types rather than the
 * LinkupWizard ones.
 */
package com.solvedor.com.linkup.wizard.contract;

import android.net.wifi.ScanResult;

import com.solvedor.com.linkup.wizard.SsidTextDialog;
import com.solvedor.com.linkup.wizard.fragment.ReLinkupView;
import com.solvedor.com.linkup.wizard.presenter.ReLinkupPresenter;
import com.solvedor.com.linkup.wizard.usecase.ReLinkupUseCase;

import java.util.List;

public interface DeviceNetworkSelectContract {

    interface Presenter extends ReLinkupPresenter<DeviceNetworkSelectContract.View> {

        void onDeviceNetworkSelect(String wifiSsid);

        void onNextButtonClick();

        void onDismissNetworksListDialog();

        void displayNetworksListDialog();

        void onStopListeningScanResult();
    }

    interface View extends ReLinkupView<DeviceNetworkSelectContract.Presenter> {

        void displayNetworksList(List<SsidTextDialog> networks);

        void displayNetworksListDialog();
    }

    interface UseCase extends ReLinkupUseCase {

        void storeScanResultList(List<ScanResult> scanList);

        void onDeviceNetworkSelect(String wifiSsid);

        /**
         * Receives the presenter as an argument rather than holding one, so the use case can call
         * back into it, e.g. displayNetworksListDialog.
         */
        void onDisplayNetworksButtonClick(DeviceNetworkSelectContract.Presenter presenter);
    }
}
