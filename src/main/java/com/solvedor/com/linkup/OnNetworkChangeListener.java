package com.solvedor.com.linkup;

/**
 * Interface for network change listening
 */

public interface OnNetworkChangeListener {

    /**
     * Method that should be called when dedicated network has appeared and we can execute
     *
     * @param ssid - expected SSID of device network
     * @param ip   - IP network address if connected to hardware device network
     */
    public void onNetworkChanged(String ssid, String ip);
}
