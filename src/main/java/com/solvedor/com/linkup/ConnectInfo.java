/*
 * Carries one connection snapshot to listeners: its state code, BSSID, SSID and network type name,
 * held in public fields set by the constructor.
 */
package com.solvedor.com.linkup;

/**
 * Class to provide some information about sense connection
 */
public class ConnectInfo  {

    public String connectionType;
    public String SSID;
    public String BSSID;
    public int connectionState;

    public ConnectInfo(int curConnectionState, String bssid, String ssid, String connectionType)  {
        this.BSSID = bssid;
        this.SSID = ssid;
        this.connectionType = connectionType;
        this.connectionState = curConnectionState;
    }
}
