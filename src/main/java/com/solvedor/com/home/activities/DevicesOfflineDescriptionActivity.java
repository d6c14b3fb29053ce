package com.solvedor.com.home.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.solvedor.com.R;
import com.solvedor.com.activity.BaseAppCompatActivity;

/**
 * Explains one reason why devices go offline. The name and description extras are either
 * localization keys or already localized text; keys are looked up, text is shown as it is.
 */
public class DevicesOfflineDescriptionActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devices_offline_description);
        initToolbar(R.id.toolbar_main_material_layout, getAppString(getIntent().getStringExtra("extra_device_offline_name")));
        displayHomeButtonInActionBar();

        String description = getAppString(getIntent().getStringExtra("extra_device_offline_long_descr"));
        ((TextView) findViewById(R.id.tv_description)).setText(description);
    }

    @Override
    public boolean useCustomFontByDefault() {
        return false;
    }
}
