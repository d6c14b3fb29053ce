/*
 * Carries the parameters of one linkup run: the device network SSID and token, product key, the
 * original network's id, SSID and password, a timeout and the callbacks. LinkupSettings keeps a
 * reference to its Builder instead of copying it, so every getter reads the builder's current
 * fields and setters called after create still show through. onLinkupFinished then drops the
 * Context, WifiManager and listener references, while the strings and numbers stay readable.
 */
package com.solvedor.com.linkup;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 *
 * Linkup settings class.
 *
 */

public class LinkupSettings {

    /**
     * Shared, not copied: two settings created from one builder see each other's changes,
     * including the nulling done by onLinkupFinished.
     */
    private Builder builder;

    private LinkupSettings(Builder builder) {
        this.builder = builder;
    }

    /**
     * When filled by setContext, this is WifiInfo.getNetworkId, which is -1 if the phone was not
     * on a configured network.
     */
    public int getOriginalNetworkId() {
        return builder.originalNetworkId;
    }

    public long getLinkupTimeout() {
        return builder.linkupTimeout;
    }

    public Context getContext() {
        return builder.context;
    }

    public ILinkupCallback getLinkupCallback() {
        return builder.linkupCallback;
    }

    public OnCommandResponseListener getCommandListener() {
        return builder.commandListener;
    }

    public OnNetworkChangeListener getNetworkChangeListener() {
        return builder.networkChangeListener;
    }

    public String getDeviceNetworkSSID() {
        return builder.deviceNetworkSSID;
    }

    public String getDeviceToken() {
        return builder.deviceToken;
    }

    public String getOriginalNetworkSSID() {
        return builder.originalNetworkSSID;
    }

    public String getOriginalPassword() {
        return builder.originalPassword;
    }

    public String getProductKey() {
        return builder.productKey;
    }

    public WifiManager getWifiManager() {
        return builder.wifiManager;
    }

    /**
     * Free resources that were used for linkup.
     */
    public void onLinkupFinished() {
        // After this, getCommandListener, getContext, getLinkupCallback, getNetworkChangeListener
        // and getWifiManager return null, so they must not be used again for this run.
        builder.commandListener = null;
        builder.context = null;
        builder.linkupCallback = null;
        builder.networkChangeListener = null;
        builder.wifiManager = null;
    }

    public static class Builder {

        private OnCommandResponseListener commandListener;
        private Context context;
        private String deviceNetworkSSID;
        private String deviceToken;
        private ILinkupCallback linkupCallback;
        /**
         * Stays 0 when setLinkupTimeout is never called.
         */
        private long linkupTimeout;
        private OnNetworkChangeListener networkChangeListener;
        private int originalNetworkId;
        private String originalNetworkSSID;
        private String originalPassword;
        private String productKey;
        private WifiManager wifiManager;

        public Builder setOriginalNetworkId(int originalNetworkId) {
            this.originalNetworkId = originalNetworkId;
            return this;
        }

        public Builder setLinkupTimeout(long linkupTimeout) {
            this.linkupTimeout = linkupTimeout;
            return this;
        }

        /**
         * Order matters: this sets wifiManager from the application context and overwrites
         * originalNetworkId with the currently connected network's id, so an earlier
         * setOriginalNetworkId is lost, while a later setWifiManager or setOriginalNetworkId
         * replaces these values. A null context throws NullPointerException.
         */
        public Builder setContext(Context context) {
            this.context = context;
            this.wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
            originalNetworkId = wifiManager.getConnectionInfo().getNetworkId();
            return this;
        }

        public Builder setLinkupCallback(ILinkupCallback linkupCallback) {
            this.linkupCallback = linkupCallback;
            return this;
        }

        public Builder setCommandListener(OnCommandResponseListener commandListener) {
            this.commandListener = commandListener;
            return this;
        }

        public Builder setNetworkChangeListener(OnNetworkChangeListener networkChangeListener) {
            this.networkChangeListener = networkChangeListener;
            return this;
        }

        public Builder setDeviceNetworkSSID(String deviceNetworkSSID) {
            this.deviceNetworkSSID = deviceNetworkSSID;
            return this;
        }

        public Builder setDeviceToken(String deviceToken) {
            this.deviceToken = deviceToken;
            return this;
        }

        public Builder setOriginalNetworkSSID(String originalNetworkSSID) {
            this.originalNetworkSSID = originalNetworkSSID;
            return this;
        }

        public Builder setOriginalPassword(String originalPassword) {
            this.originalPassword = originalPassword;
            return this;
        }

        public Builder setProductKey(String productKey) {
            this.productKey = productKey;
            return this;
        }

        public Builder setWifiManager(WifiManager wifiManager) {
            this.wifiManager = wifiManager;
            return this;
        }

        /**
         * No field is checked here; any reference never set stays null.
         */
        public LinkupSettings create() {
            return new LinkupSettings(this);
        }
    }
}
