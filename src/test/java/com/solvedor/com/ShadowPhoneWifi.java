/*
 * Replaces WifiManager's reconnect and disconnect in Robolectric tests so that they change the
 * reported Wi-Fi state. reconnect schedules join for the last enabled network, disconnect drops
 * the connection at once, and join, which a test may call directly, fills in a connected WifiInfo.
 * Each change goes through tell.
 */
package com.solvedor.com;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * The phone's Wi-Fi, as the phone runs it: it joins the network that an app enables and reconnects to, leaves it when
 * told to disconnect, and tells the apps of each change (CONNECTIVITY_ACTION).
 */
@Implements(WifiManager.class)
public class ShadowPhoneWifi extends ShadowWifiManager {

    /**
     * Delay on the main looper's clock before a reconnect's join runs, so a test must advance that
     * looper by at least this much.
     */
    private static final long JOIN_MILLIS = 1000;

    @Implementation
    protected boolean reconnect() {
        Pair<Integer, Boolean> enabled = getLastEnabledNetwork();
        for (WifiConfiguration network : getConfiguredNetworks()) {
            // The pair holds the id and boolean from the last enableNetwork call; only a
            // configured network with that id and a true flag is joined, with quotes stripped from
            // its SSID, and true is returned either way.
            if (enabled != null && enabled.second && network.networkId == enabled.first) {
                // Joining a network takes the phone a moment.
                new Handler(Looper.getMainLooper()).postDelayed(() -> join(network.SSID.replace("\"", ""), network.networkId), JOIN_MILLIS);
            }
        }
        return true;
    }

    @Implementation
    protected boolean disconnect() {
        WifiInfo none = ShadowWifiInfo.newInstance();
        shadowOf(none).setSupplicantState(SupplicantState.DISCONNECTED);
        setConnectionInfo(none);
        tell(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.DISCONNECTED));
        return true;
    }

    /** The phone on the Wi-Fi network: connected, with an address on it, and the apps told. */
    public static void join(String ssid, int networkId) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        // The BSSID comes from the SSID's hash code, so one SSID always gets the same one: "ab"
        // hashes to 3105, 0x0c21, giving 02:00:00:00:0c:21.
        shadowOf(info).setBSSID(String.format("02:00:00:00:%02x:%02x", (ssid.hashCode() >> 8) & 0xff, ssid.hashCode() & 0xff));
        shadowOf(info).setNetworkId(networkId);
        shadowOf(info).setFrequency(2437);
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        try {
            // Four bytes are a valid length for getByAddress; the catch only answers its checked
            // exception.
            shadowOf(info).setInetAddress(InetAddress.getByAddress(new byte[]{(byte) 192, (byte) 168, 1, 23}));
        } catch (UnknownHostException e) {
            throw new IllegalStateException(e);
        }
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(info);
        tell(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED));
    }

    private static void tell(NetworkInfo wifi) {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The broadcast intent carries no extras, so ConnectivityManager gets the Wi-Fi entry and
        // the active network first, holding the state a receiver can query.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
