/*
 * Lists the device-offline issue types from the app configuration and opens a description screen
 * for the one tapped. The configuration array is kept in a field and turned into two parallel
 * string arrays, so a row's position indexes the same entry in all three. The click handler relies
 * on this to look up that entry's name and long description.
 */
package com.solvedor.com.home.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solvedor.com.R;
import com.solvedor.com.activity.BaseAppCompatActivity;
import com.solvedor.com.helper.AppConfigHelper;
import com.solvedor.com.models.DeviceOfflineType;
import com.solvedor.com.view.adapter.SettingsAdapter;

/**
 * Activity for display list of possible issues that may cause devices to go offline.
 */
public class DevicesOfflineIssuesActivity extends BaseAppCompatActivity {

    /**
     * The order must match the adapter's arrays, because handleItemClick looks entries up by row
     * position.
     */
    private DeviceOfflineType[] mDeviceOfflineTypes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devices_offline_issues);
        initToolbar(R.id.toolbar_main_material_layout, getAppString("troubleshooting_list"));
        displayHomeButtonInActionBar();

        mDeviceOfflineTypes = AppConfigHelper.fetchAppConfig().getDeviceOfflineTypes();

        // Each row's title is the entry's offlineType value, and its description is the entry's
        // name resolved through getAppString.
        IssuesAdapter adapter = new IssuesAdapter(getOfflineTypes(mDeviceOfflineTypes), getOfflineNames(mDeviceOfflineTypes));
        adapter.setOnItemClickListener(this::handleItemClick);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
    }

    private void handleItemClick(int position, String option) {
        // The name is passed as stored in the configuration, not as the localized text shown in
        // the row.
        String name = mDeviceOfflineTypes[position].name;
        String descr = mDeviceOfflineTypes[position].longDescription;

        Intent intentActionBarActivity = new Intent(this, DevicesOfflineDescriptionActivity.class);
        intentActionBarActivity.putExtra("extra_device_offline_long_descr", descr);
        intentActionBarActivity.putExtra("extra_device_offline_name", name);
        startActivity(intentActionBarActivity);
    }

    public String[] getOfflineTypes(DeviceOfflineType[] deviceOfflineTypes) {
        String[] offlineTypes = new String[deviceOfflineTypes.length];
        // Copies each entry's offlineType in order; an empty configuration array gives an empty
        // list.
        for (int i = 0; i < offlineTypes.length; i++) {
            offlineTypes[i] = deviceOfflineTypes[i].offlineType;
        }
        return offlineTypes;
    }

    public String[] getOfflineNames(DeviceOfflineType[] deviceOfflineTypes) {
        String[] offlineNames = new String[deviceOfflineTypes.length];
        for (int i = 0; i < offlineNames.length; i++) {
            // Each name is used as a key for getAppString.
            offlineNames[i] = getAppString(deviceOfflineTypes[i].name);
        }
        return offlineNames;
    }

    @Override
    public boolean useCustomFontByDefault() {
        return false;
    }

    private class IssuesAdapter extends SettingsAdapter {

        public IssuesAdapter(String[] titles, String[] descriptions) {
            super(titles, descriptions);
        }

        @Override
        public void onBindViewHolder(SettingHolder holder, int i) {
            super.onBindViewHolder(holder, i);
            // Hides each row's widget frame after the base bind.
            holder.widgetFrame.setVisibility(View.GONE);
        }
    }
}
