/*
 * Drives the step where the user picks the device's Wi-Fi network from scan results. onViewCreated
 * registers a receiver for scan-results broadcasts; displayNetworksListDialog starts a timer that
 * requests a scan at once and then every three seconds, and each broadcast stores the results in
 * the use case and refreshes the list in the view. Picking a network, dismissing the dialog or
 * destroying the view stops the timer, while onStopListeningScanResult unregisters the receiver.
 */
package com.solvedor.com.linkup.wizard.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.support.annotation.NonNull;

import com.solvedor.com.linkup.wizard.LinkupHelper;
import com.solvedor.com.linkup.wizard.SsidTextDialog;
import com.solvedor.com.linkup.wizard.contract.DeviceNetworkSelectContract;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DeviceNetworkSelectPresenter
        extends BaseReLinkupPresenter<DeviceNetworkSelectContract.View,
        DeviceNetworkSelectContract.UseCase> implements DeviceNetworkSelectContract.Presenter {

    private static final String SSID_PREFIX = "Sense";
    private static final long SCAN_WIFI_DELAY = 0L;
    private static final long SCAN_WIFI_PERIOD = 3000L;

    /**
     * Null until the first displayNetworksListDialog, which replaces it with a new Timer each time
     * the dialog opens.
     */
    private Timer refreshTimer;

    private final BroadcastReceiver scanResultListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Results are handled only while a view is attached; after onViewDestroyed the
            // broadcast is ignored.
            if (action != null && action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION) && view != null) {
                List<ScanResult> scanResults = LinkupHelper.getScanResults();
                // The use case keeps the raw results, while the view gets them converted with
                // SSID_PREFIX.
                useCase.storeScanResultList(scanResults);

                List<SsidTextDialog> ssidTextDialogs =
                        LinkupHelper.scanResultToSsidTextDialog(SSID_PREFIX, scanResults);

                view.displayNetworksList(ssidTextDialogs);
            }
        }
    };

    private Context context;

    public DeviceNetworkSelectPresenter(@NonNull DeviceNetworkSelectContract.UseCase useCase,
                                        Context context) {
        super(useCase);

        this.context = context;
    }

    @Override
    public void onViewCreated(DeviceNetworkSelectContract.View view) {
        this.view = view;

        // A failed registration is only logged, so the screen stays up without list updates.
        try {
            IntentFilter filter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            context.registerReceiver(scanResultListener, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewDestroyed() {
        super.onViewDestroyed();

        stopRefreshTimer();

        context = null;
    }

    @Override
    public void onNextButtonClick() {
        useCase.onDisplayNetworksButtonClick(this);
    }

    @Override
    public void displayNetworksListDialog() {
        // Cancelling the previous timer first keeps a single timer requesting scans when the
        // dialog is opened again.
        stopRefreshTimer();
        refreshTimer = new Timer();
        // java.util.Timer runs the task on its own background thread, first after a delay of 0 and
        // then every 3000 ms.
        refreshTimer.schedule(new TimerTask() {
                                  @Override
                                  public void run() {
                                      LinkupHelper.startScanWifi();
                                  }
                              },
                SCAN_WIFI_DELAY, SCAN_WIFI_PERIOD);

        if (view != null) {
            view.displayNetworksListDialog();
        }
    }

    @Override
    public void onStopListeningScanResult() {
        try {
            context.unregisterReceiver(scanResultListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDeviceNetworkSelect(String pickedSsid) {
        stopRefreshTimer();

        useCase.onDeviceNetworkSelect(pickedSsid);
    }

    @Override
    public void onDismissNetworksListDialog() {
        stopRefreshTimer();
    }

    private void stopRefreshTimer() {
        try {
            // purge removes cancelled tasks from the timer's queue; the catch also covers
            // refreshTimer still being null when no dialog was ever opened.
            refreshTimer.cancel();
            refreshTimer.purge();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
