/*
 * Presents a Wi-Fi scan result as a TextDialog item whose text is the network SSID.
 */
package com.solvedor.com.linkup.wizard;

import android.net.wifi.ScanResult;

import com.solvedor.com.models.interfaces.TextDialog;

public class SsidTextDialog implements TextDialog {

    public ScanResult scanResult;

    public SsidTextDialog(ScanResult scanResult) {
        this.scanResult = scanResult;
    }

    @Override
    public String getText() {
        return scanResult.SSID;
    }

    @Override
    public Integer getId() {
        // A scan result has no numeric id, so callers always get null here.
        return null;
    }
}
