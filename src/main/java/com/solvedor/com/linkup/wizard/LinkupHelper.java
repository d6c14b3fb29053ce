/*
 * Static Wi-Fi and GPS helpers built on the application context from SftyApplication. They read
 * the current connection's SSID and BSSID with surrounding quotes removed, guess from scan results
 * whether that network is on the 5 GHz band, and check Wi-Fi connectivity. They also read a
 * Samsung poor-network setting and turn scan results into SsidTextDialog objects filtered by SSID
 * prefix.
 */
package com.solvedor.com.linkup.wizard;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.solvedor.com.SftyApplication;
import com.solvedor.com.db.dao.LocalizedStringDao;
import com.solvedor.com.helper.GpsChecker;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LinkupHelper {
    private static Context getAppContext() {
        return SftyApplication.getAppContext();
    }

    @SuppressLint("WifiManagerLeak")
    public static WifiManager getWifiManager() {
        return (WifiManager) getAppContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static NetworkInfo getNetworkInfo() {
        return ((ConnectivityManager) getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE))
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    }

    /**
     * Checks every scan result whose SSID matches the current one. Any match between 2300 and 2600
     * MHz returns false at once; otherwise true needs at least one match above 4500 MHz. Example:
     * matches at 5180 and 2437 give false, a single match at 5180 gives true, and no match gives
     * false.
     */
    public static boolean is5GHz() {
        List<ScanResult> scans = getWifiManager().getScanResults();

        boolean _5GHz = false;

        if (scans != null && !scans.isEmpty()) {
            String currentSsid = getSsid();

            for (ScanResult scan : scans) {
                if (scan.SSID.equals(currentSsid)) {
                    if (scan.frequency > 2300 && scan.frequency < 2600) {
                        return false; // is 2.4GHz?
                    }
                    if (scan.frequency > 4500) {
                        _5GHz = true;
                    }
                }
            }
        }

        return _5GHz;
    }

    /**
     * Returns null unless the Wi-Fi network is connected and reports a non-empty SSID. The
     * platform wraps readable SSIDs in double quotes, which are stripped, so "Home" becomes Home.
     */
    public static String getSsid() {
        NetworkInfo wifiInfo = getNetworkInfo();

        if (wifiInfo.isConnected()) {
            WifiInfo wifi = getWifiManager().getConnectionInfo();
            if (wifi != null && !TextUtils.isEmpty(wifi.getSSID())) {
                String ssid = wifi.getSSID();
                if (ssid.charAt(0) == '"' && ssid.charAt(ssid.length() - 1) == '"') {
                    return ssid.substring(1, ssid.length() - 1);
                }
                return ssid;
            }
        }

        return null;
    }

    /**
     * Same steps as getSsid, applied to the BSSID.
     */
    public static String getBSSID() {
        NetworkInfo wifiInfo = getNetworkInfo();

        if (wifiInfo.isConnected()) {
            WifiManager wifiManager = (WifiManager) getAppContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifi = wifiManager.getConnectionInfo();
            if (wifi != null && !TextUtils.isEmpty(wifi.getBSSID())) {
                String bssid = wifi.getBSSID();
                if (bssid.charAt(0) == '"' && bssid.charAt(bssid.length() - 1) == '"') {
                    return bssid.substring(1, bssid.length() - 1);
                }
                return bssid;
            }
        }
        return null;
    }

    /**
     * Returns false without a message when the Wi-Fi radio is off. When the radio is on but the
     * Wi-Fi network is not both available and connected, it shows a long toast before returning
     * false.
     */
    public static boolean isWifiEnabled() {
        WifiManager wifiManager = getWifiManager();

        if (!wifiManager.isWifiEnabled()) {
            return false;
        }

        NetworkInfo networkInfo = getNetworkInfo();

        if (networkInfo.isAvailable() && networkInfo.isConnected()) {
            return true;
        }

        Toast.makeText(getAppContext(), new LocalizedStringDao().getMessage("you_are_not_connected_to_any_wifi_network"), Toast.LENGTH_LONG).show();

        return false;
    }

    /**
     * Non-Samsung devices always give false.
     */
    public static boolean isSmartSwitchEnabled() {
        boolean isSamsung = Build.MANUFACTURER.equalsIgnoreCase("samsung");
        if (!isSamsung) {
            return false;
        }
        ContentResolver resolver = getAppContext().getContentResolver();
        // -1 marks the setting as absent. The key is read from Settings.Global above API 16 and
        // from Settings.Secure on API 16 exactly; below that it is not read.
        int v = -1;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            v = Settings.Global.getInt(resolver, "wifi_watchdog_poor_network_test_enabled", -1);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN) {
            v = Settings.Secure.getInt(resolver, "wifi_watchdog_poor_network_test_enabled", -1);
        }
        // A stored value decides directly: 1 gives true, anything else false.
        if(v != -1) {
            return v == 1;
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            try {
                // With no stored value above API 16, the default comes from a static field of a
                // hidden platform class read by reflection; any failure to find or read it gives
                // false.
                Class wifiWatchdogStateMachineClass = Class.forName("android.net.wifi.WifiWatchdogStateMachine"); // get hold of the hidden class
                Field wifiWatchdogEnabled = wifiWatchdogStateMachineClass.getField("DEFAULT_POOR_NETWORK_AVOIDANCE_ENABLED"); // find the field so we can return its value
                boolean accessible = wifiWatchdogEnabled.isAccessible();
                if(!accessible) {
                    wifiWatchdogEnabled.setAccessible(true);
                }
                return wifiWatchdogEnabled.getBoolean(null); // pass null because this is a static field
            } catch (IllegalAccessException | NoSuchFieldException | ClassNotFoundException | IllegalArgumentException e) {
                return false;
            }
        }
        // Reached on API 16 or below when no value was stored.
        return true;
    }

    public static boolean isGpsEnabled() {
        return GpsChecker.isGpsEnabled(getAppContext());
    }

    @NonNull
    public static List<ScanResult> getScanResults() {
        WifiManager manager = getWifiManager();
        // Returns an empty list unless the Wi-Fi state is exactly enabled, so the enabling and
        // disabling states also give none.
        return manager.getWifiState() == WifiManager.WIFI_STATE_ENABLED ? manager.getScanResults() : Collections.emptyList();
    }

    @NonNull
    public static List<SsidTextDialog> scanResultToSsidTextDialog(@NonNull String startSymbol, @Nullable List<ScanResult> scanResults) {
        if (scanResults == null || scanResults.isEmpty()) {
            return Collections.emptyList();
        }

        List<SsidTextDialog> ssidTextDialogs = new ArrayList<>(scanResults.size());
        for (ScanResult scanResult : scanResults) {
            if (scanResult.SSID.startsWith(startSymbol)) {
                ssidTextDialogs.add(new SsidTextDialog(scanResult));
            }
        }
        return ssidTextDialogs;
    }

    public static void startScanWifi() {
        // Only asks the manager to start a scan; the results are read later through
        // getScanResults.
        getWifiManager().startScan();
    }
}
