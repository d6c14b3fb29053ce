/*
 * Shows the SSID from the intent extra under a localized title with a back button; without the
 * extra the text stays empty.
 */
package com.solvedor.com.home.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.solvedor.com.R;
import com.solvedor.com.activity.BaseAppCompatActivity;

/**
 * Shows the Wi-Fi network a device is connected to ("extra_device_ssid") and how to change it.
 */
public class DeviceNetworkActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_network);
        initToolbar(R.id.toolbar_main_material_layout, getAppString("dn_device_network_title"));
        displayHomeButtonInActionBar();

        ((TextView) findViewById(R.id.tv_network_name)).setText(getIntent().getStringExtra("extra_device_ssid"));
    }

    @Override
    public boolean useCustomFontByDefault() {
        // Keeps the device font instead of the app's custom one.
        return false;
    }
}
