/*
 * Tracks whether the phone is on mobile data, on some Wi-Fi network, on the Wi-Fi network whose
 * SSID the service was started with, or disconnected, and reports each change to one bound
 * listener. The service must be started with the SSID extra and then bound. The client gets the
 * instance through the binder and calls startListeningConnection, which registers a receiver for
 * connectivity and Wi-Fi state broadcasts. handleReceiverData classifies each broadcast, updates
 * the shared state and connection type, and notifies only when either one changed.
 */
package com.solvedor.com.linkup;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

/**
 * Service for receiving sense connection state
 */
public class LinkUpConnectionService extends Service {

    public static final String EXTRA_KEY_DEVICE_SSID =
            "com.solvedor.com.linkup.LinkUpConnectionService.extra.key.device_SSID";

    // STATES
    public static final int STATE_BEFORE_START_LISTENING = -1;
    public static final int STATE_CONNECTING_TO_NETWORK = 0;
    public static final int STATE_CONNECTED_TO_NETWORK = 1;
    public static final int STATE_CONNECTED_TO_SENSE = 2;
    public static final int STATE_DISCONNECTED_FROM_NETWORK = 3;

    private static final String TAG = "LinkUpConnectionService";
    private String mDeviceSSID;
    private int mCurrentState = STATE_BEFORE_START_LISTENING;
    /**
     * 0 for mobile and 1 for Wi-Fi; it starts at 0 and a disconnect leaves it unchanged.
     */
    private int mCurrentConnectionType;

    private ConnectionChangeListener mConnectionChangeListener;
    private BroadcastReceiver mNetworkConnectionListener;

    private final IBinder mBinder = new LinkUpConnectionBinder();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mDeviceSSID = intent.getExtras().getString(EXTRA_KEY_DEVICE_SSID);

        // START_REDELIVER_INTENT makes the system pass the same intent again if the process is
        // killed, so the device SSID is restored on restart.
        return START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // After unbinding no more callbacks are made, but the receiver stays registered and keeps
        // updating state until onDestroy.
        mConnectionChangeListener = null;
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        mConnectionChangeListener = null;

        try {
            // unregisterReceiver throws if this receiver was never registered, for example when
            // startListeningConnection was never called; the exception is absorbed.
            unregisterReceiver(mNetworkConnectionListener);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        stopSelf();
    }

    /**
     * Subscribes to network state changes
     */
    public void startListeningConnection(ConnectionChangeListener connectionChangeListener) {
        // May be called again after a rebind. A later call unregisters the previous receiver
        // before registering a new one, so onDestroy unregisters the only one left.
        mConnectionChangeListener = connectionChangeListener;
        if (mNetworkConnectionListener != null) {
            try {
                unregisterReceiver(mNetworkConnectionListener);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        mNetworkConnectionListener = getConnectionBroadcastReceiver();

        try {
            // Listens to both the connectivity and the Wi-Fi network-state broadcasts, so one
            // change may arrive twice; the change check in handleReceiverData suppresses the
            // duplicate notification.
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            registerReceiver(mNetworkConnectionListener, filter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    private void setCurrentState(int currentState) {
        this.mCurrentState = currentState;

        Log.w(TAG, getStateString(currentState));
    }

    private BroadcastReceiver getConnectionBroadcastReceiver() {
        return new BroadcastReceiver() {
            @Override
            public synchronized void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)
                        || action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                    handleReceiverData(intent, action);
                }
            }
        };
    }

    private void handleReceiverData(Intent intent, String action) {
        Log.w(TAG, "Action is " + action);

        int oldState = mCurrentState;
        int oldConnectionType = mCurrentConnectionType;
        String ssid = "can't get SSID";

        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Falls back to the NetworkInfo carried in the broadcast when the manager reports no
        // active network.
        NetworkInfo anyNetwork = connManager.getActiveNetworkInfo();
        if (anyNetwork == null) {
            anyNetwork = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        }

        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Captured before classifying, so its BSSID goes into the notification whichever branch is
        // taken.
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        // The checks run in order: the mobile test takes precedence over the Wi-Fi test, and only
        // a Wi-Fi link can reach STATE_CONNECTED_TO_SENSE.
        if (WifiNetworkHelper.isConnectedToMobile(this, wifiManager)) {
            setCurrentState(STATE_CONNECTED_TO_NETWORK);
            mCurrentConnectionType = 0;
            ssid = anyNetwork.getExtraInfo();
        } else if (WifiNetworkHelper.isConnectedToWifi(anyNetwork, wifiManager)) {
            mCurrentConnectionType = 1;
            // The sense state requires the current Wi-Fi network to match the SSID from the start
            // intent; any other Wi-Fi network is STATE_CONNECTED_TO_NETWORK.
            boolean isCurrentNetwork = WifiNetworkHelper.isCurrentNetwork(mDeviceSSID, wifiManager);

            if (isCurrentNetwork) {
                setCurrentState(STATE_CONNECTED_TO_SENSE);
            } else {
                setCurrentState(STATE_CONNECTED_TO_NETWORK);
            }

            ssid = wifiManager.getConnectionInfo().getSSID();
        } else if (anyNetwork.getState() == NetworkInfo.State.DISCONNECTED
                || anyNetwork.getState() == NetworkInfo.State.DISCONNECTING) {
            // A disconnect keeps the placeholder SSID and the previous connection type.
            setCurrentState(STATE_DISCONNECTED_FROM_NETWORK);
        } else {
            // other intermediate states are ignored
            return;
        }

        // Example: from state -1, a Wi-Fi broadcast for the device SSID gives state 2 with type 1
        // and notifies; the same broadcast again changes nothing and stays silent.
        if (mConnectionChangeListener != null && (oldState != mCurrentState ||
                oldConnectionType != mCurrentConnectionType)) {
            ConnectInfo connectInfo = new ConnectInfo(mCurrentState, wifiInfo.getBSSID(), ssid,
                    anyNetwork.getTypeName());
            mConnectionChangeListener.onConnectionChange(connectInfo);
        }
    }

    /**
     * Logger for let know state of connection to sense
     */
    public static String getStateString(int connectionState) {
        String status;

        // Maps a state code to its constant's name for logs; any other value, for example 7, gives
        // STATE_UNKNOWN.
        switch (connectionState) {
            case STATE_CONNECTING_TO_NETWORK:
                status = "STATE_CONNECTING_TO_NETWORK";
                break;
            case STATE_CONNECTED_TO_NETWORK:
                status = "STATE_CONNECTED_TO_NETWORK";
                break;
            case STATE_CONNECTED_TO_SENSE:
                status = "STATE_CONNECTED_TO_SENSE";
                break;
            case STATE_DISCONNECTED_FROM_NETWORK:
                status = "STATE_DISCONNECTED_FROM_NETWORK";
                break;
            case STATE_BEFORE_START_LISTENING:
                status = "STATE_BEFORE_START_LISTENING";
                break;
            default:
                status = "STATE_UNKNOWN";
        }

        return status;
    }

    /**
     * Interface for external listening of sense connection changes {@link LinkUpConnectionService
     * }
     */
    public interface ConnectionChangeListener {
        void onConnectionChange(ConnectInfo connectInfo);
    }

    /**
     * Binder for interaction with service from activities
     */
    public class LinkUpConnectionBinder extends Binder {

        public LinkUpConnectionService getService() {
            // Returns the running service itself, so bound clients in the same process call its
            // public methods directly.
            return LinkUpConnectionService.this;
        }
    }
}
