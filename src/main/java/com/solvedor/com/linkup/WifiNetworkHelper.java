/*
 * Static helpers around Android's WifiManager that join an open Wi-Fi network by SSID, leave or
 * forget the current network, and check connection state. connectTo adds a network configuration,
 * or reuses a saved one with the same SSID. It then disconnects, disables the current network and
 * enables the target. disconnect and forgetNetwork undo that work. For the state checks,
 * isConnectedToWifi delegates to isConnectedToSSID, which builds on hasIp and isCurrentNetwork. No
 * state is kept between calls, and every method reads what it needs from the manager passed in.
 */
package com.solvedor.com.linkup;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.util.List;

public class WifiNetworkHelper {
    private static final String TAG = "LinkUpWifiHelper";

    /**
     * Returns the network id that was enabled, or -1 when addNetwork failed and no saved
     * configuration has the same quoted SSID.
     */
    public static int connectTo(String SSID, WifiManager pWifiManager) {
        WifiInfo currentNetworkInfo = pWifiManager.getConnectionInfo();
        // This is the id of the network in use before the switch. It is disabled below so it does
        // not compete with the new network.
        int currentId = currentNetworkInfo.getNetworkId();

        //Create a new wifi configuration to connect to an unsecured network
        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration expects a text SSID wrapped in double quotes, so Cam becomes "Cam".
        // The same quoted form is compared with saved entries in the fallback branch.
        config.SSID = "\"" + SSID + "\"";
        // KeyMgmt.NONE marks the network as open, with no password.
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

        // addNetwork returns -1 on failure, which sends control to the fallback branch.
        int netId = pWifiManager.addNetwork(config);

        Log.i(TAG, "Network added, ID = " + netId);

        boolean apEnabled = false;
        boolean apSaved = false;

        // The order is: disconnect, disable the old id, enable the new one with attemptConnect
        // true so other networks are disabled, persist the change, then reconnect to start
        // association.
        if (netId != -1) {
            pWifiManager.disconnect();
            pWifiManager.disableNetwork(currentId);
            apEnabled = pWifiManager.enableNetwork(netId, true);
            pWifiManager.saveConfiguration();
            pWifiManager.reconnect();
        } else {
            //the network could not be added, so reuse an already configured one with the same SSID
            List<WifiConfiguration> wifiList = pWifiManager.getConfiguredNetworks();
            if (wifiList != null && !wifiList.isEmpty()) {
                for (WifiConfiguration wifiConfig : wifiList) {
                    // Saved SSIDs use the same quoted form, so this comparison is exact and
                    // case-sensitive. The break means the first match wins.
                    if (wifiConfig.SSID != null && wifiConfig.SSID.equals(config.SSID)) {
                        netId = wifiConfig.networkId;
                        Log.i(TAG, "Network added, ID is found in the array = " + netId);
                        pWifiManager.disconnect();
                        pWifiManager.disableNetwork(currentId);
                        apEnabled = pWifiManager.enableNetwork(netId, true);
                        pWifiManager.saveConfiguration();
                        pWifiManager.reconnect();
                        break;
                    }
                }
            }
        }

        Log.i(TAG, "Network enabled: " + apEnabled);
        if (apEnabled) {
            apSaved = pWifiManager.saveConfiguration();
        }
        Log.i(TAG, "Network saved: " + apSaved);
        return netId;
    }

    /**
     * Disconnects from the current network and disables it, and when pNeedForget is true also
     * removes its saved configuration. The && short-circuit runs each step only if the previous
     * one succeeded, so a failed disconnect skips both disabling and forgetting. saveConfiguration
     * runs in every case.
     */
    public static boolean disconnect(boolean pNeedForget, WifiManager pWifiManager) {
        WifiInfo currentNetworkInfo = pWifiManager.getConnectionInfo();
        int currentId = currentNetworkInfo.getNetworkId();
        Log.i(TAG, "Disconnecting from current wifi network id is " + currentId);
        boolean disconnectCurrent = pWifiManager.disconnect();
        Log.i(TAG, "Disconnected from current wifi: " + disconnectCurrent);
        boolean disconnected = disconnectCurrent && pWifiManager.disableNetwork(currentId);
        Log.i(TAG, "Disabled from current wifi: " + disconnected);
        if (pNeedForget) {
            disconnected = disconnected && forgetNetwork(currentId, pWifiManager);
        }
        pWifiManager.saveConfiguration();
        Log.i(TAG, "Network removed/disconnected : " + disconnected);
        return disconnected;
    }

    /**
     * Removes the saved configuration for id and persists the change. It returns whether the
     * removal succeeded; the save result is ignored.
     */
    public static boolean forgetNetwork(int id, WifiManager pWifiManager) {
        boolean removed = pWifiManager.removeNetwork(id);
        pWifiManager.saveConfiguration();
        Log.i(TAG, "Forgot  wifi id = " + id + " is " + removed);
        return removed;
    }

    /**
     * Checks if device is connected to the expected network and has an IP
     *
     * @param pSSID name which will be checked
     * @return true if device is connected to the expected network and has an IP
     */
    public static boolean isCurrentNetwork(String pSSID, WifiManager pWifiManager) {
        String SSID = "\"" + pSSID + "\"";
        String connectedSSID = pWifiManager.getConnectionInfo().getSSID();
        // getSSID reports the name in quotes when it can be decoded as text, so the quoted form is
        // tried first, and the unquoted fallback covers names reported without quotes. Both
        // comparisons ignore case, so cam matches Cam.
        boolean areEquals = connectedSSID.equalsIgnoreCase(SSID);
        if (!areEquals) {
            areEquals = connectedSSID.equalsIgnoreCase(SSID.replace("\"", ""));
        }
        return areEquals && hasIp(pWifiManager);
    }

    /**
     * getIpAddress returns 0 when no IPv4 address is assigned, so any non-zero value counts as
     * having an IP.
     */
    public static boolean hasIp(WifiManager pWifiManager) {
        int ipAddress = pWifiManager.getConnectionInfo().getIpAddress();
        return (ipAddress != 0);
    }

    public static boolean isConnectedToWifi(NetworkInfo pNetworkInfo, WifiManager pWifiManager) {
        // A null SSID tells isConnectedToSSID to accept any Wi-Fi network that has an IP.
        return isConnectedToSSID(null, pNetworkInfo, pWifiManager);
    }

    /**
     * Runs three checks in order, each reached only if the previous one passed. First, the
     * detailed state must be CONNECTED. Second, the supplicant must have COMPLETED association.
     * Third, either an IP must exist when pSSID is null, or the current network must match pSSID
     * and have an IP.
     */
    public static boolean isConnectedToSSID(String pSSID, NetworkInfo pNetworkInfo, WifiManager pWifiManager) {
        boolean isConnected = pNetworkInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED;
        if (isConnected) {
            isConnected = pWifiManager.getConnectionInfo().getSupplicantState() == SupplicantState.COMPLETED;
        }
        if (isConnected) {
            if (pSSID == null) {
                isConnected = WifiNetworkHelper.hasIp(pWifiManager);
            } else {
                isConnected = WifiNetworkHelper.isCurrentNetwork(pSSID, pWifiManager);
            }
        }
        return isConnected;
    }

    /**
     * Returns true when the active network is a connected mobile network and Wi-Fi has no IP
     * address. getActiveNetworkInfo gives null when there is no active network, which yields
     * false.
     */
    public static boolean isConnectedToMobile(Context context, WifiManager pWifiManager) {
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        Log.d(TAG, "isConnectedToMobile" + (networkInfo == null ? "networkInfo is null" : networkInfo.toString()));
        Log.d(TAG, "isConnectedToMobile" + (networkInfo == null ? "networkInfo is null" : "is connected = " + networkInfo.isConnected()));
        Log.d(TAG, "isConnectedToMobile" + (networkInfo == null ? "networkInfo is null" : "connection type = " + networkInfo.getType()));
        Log.d(TAG, "isConnectedToMobile" + (networkInfo == null ? "networkInfo is null" : "IP = " + pWifiManager.getConnectionInfo().getIpAddress()));
        return networkInfo != null && networkInfo.isConnected()
                && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE
                && !WifiNetworkHelper.hasIp(pWifiManager);
    }
}
