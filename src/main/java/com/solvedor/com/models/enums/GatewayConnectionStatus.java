/*
 * Lists the gateway link states that Gson reads from lowercase names, each with a connected flag
 * that is false only for OFFLINE.
 */
package com.solvedor.com.models.enums;

import com.google.gson.annotations.SerializedName;

public enum GatewayConnectionStatus {

    @SerializedName("primary")
    PRIMARY(true),
    @SerializedName("backup")
    BACKUP(true),
    @SerializedName("offline")
    OFFLINE(false),
    @SerializedName("unknown")
    UNKNOWN(true);

    private boolean isConnected;

    GatewayConnectionStatus(boolean isConnected) {
        this.isConnected = isConnected;
    }

    public boolean isConnected() {
        return isConnected;
    }

    /**
     * Gives a display label for each state and null for OFFLINE; the final return satisfies the
     * compiler, since the switch has no default.
     */
    @Override
    public String toString() {
        switch (this) {
            case PRIMARY:
                return "wi-fi";
            case BACKUP:
                return "cellular";
            case OFFLINE:
                return null;
            case UNKNOWN:
                return "ethernet";
        }
        return null;
    }

}
