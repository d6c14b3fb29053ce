/*
 * Binds one device row from a DeviceStatus, choosing what to show from its issue type. Each branch
 * of the switch sets the visibility of the data block, the issue text, the warning icon and the
 * divider. Because of that, a recycled row never keeps the previous device's layout. Clicks on the
 * device container go to the given ItemClickListener with that view and the row's adapter
 * position. The adapter recognises the click by the device_container id and maps the position to a
 * device.
 */
package com.solvedor.com.view.adapter;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solvedor.com.R;
import com.solvedor.com.linkup.installer.fragment.MduItemDetailsFragment;
import com.solvedor.com.models.DeviceStatus;

/**
 * Used for displaying devices instances within ApartmentDetailsAdapter
 */

public class ApartmentDevicesHolder extends RecyclerView.ViewHolder {

    private AppCompatTextView deviceName;
    private AppCompatTextView deviceUpdateLog;
    private AppCompatTextView wifiValue;
    private AppCompatTextView batteryValue;
    private AppCompatTextView issueDescription;
    private AppCompatImageView wifiIcon;
    private AppCompatImageView batteryIcon;
    private View deviceDivider;
    private AppCompatImageView warningCircle;

    private ConstraintLayout deviceContainer;
    private ConstraintLayout deviceDataContainer;

    public ApartmentDevicesHolder(final View itemView) {
        super(itemView);

        // Views are looked up once here and reused on every bind.
        this.deviceName = itemView.findViewById(R.id.device_name);
        this.deviceUpdateLog = itemView.findViewById(R.id.device_update_log);
        this.wifiValue = itemView.findViewById(R.id.wifi_value);
        this.batteryValue = itemView.findViewById(R.id.battery_value);
        this.issueDescription = itemView.findViewById(R.id.device_issue_descr);
        this.wifiIcon = itemView.findViewById(R.id.icon_wifi);
        this.batteryIcon = itemView.findViewById(R.id.icon_battery);
        this.deviceDivider = itemView.findViewById(R.id.device_divider);
        this.warningCircle = itemView.findViewById(R.id.warning_circle);

        this.deviceContainer = itemView.findViewById(R.id.device_container);
        this.deviceDataContainer = itemView.findViewById(R.id.device_data_container);
    }

    public void onBind(final DeviceStatus deviceStatus, final MduItemDetailsFragment.ItemClickListener listener) {
        // The click listener is replaced on every bind, so a click always reaches the listener
        // passed most recently. The position is read when the click happens.
        deviceContainer.setOnClickListener(view -> listener.onItemClick(view, getAdapterPosition()));

        deviceName.setText(deviceStatus.getName());
        deviceUpdateLog.setText(deviceStatus.getDeviceLastUpdate());

        switch (deviceStatus.getIssueType()) {
            // Battery issue: the readings stay visible next to the issue text and warning icon,
            // and the divider gets the warning colour.
            case DeviceStatus.BATTERY_ISSUE:
                displayDeviceData(deviceStatus);
                displayIssueDescription(deviceStatus);
                displayWarningIcon(deviceStatus);
                deviceDivider.setBackgroundResource(R.color.apartment_device_card_divider_warning);
                deviceDivider.setVisibility(View.VISIBLE);
                break;
            // Connection issue: the readings are hidden while the issue text and warning icon are
            // shown, and the divider gets the critical colour.
            case DeviceStatus.CONNECTION_ISSUE:
                hideDeviceData();
                displayIssueDescription(deviceStatus);
                displayWarningIcon(deviceStatus);
                deviceDivider.setBackgroundResource(R.color.apartment_device_card_divider_critical);
                deviceDivider.setVisibility(View.VISIBLE);
                break;
            // No status: the readings, issue text, warning icon and divider are all hidden,
            // leaving only the name and the update line.
            case DeviceStatus.NO_STATUS_ISSUE:
                hideDeviceData();
                hideIssueDescription();
                hideWarningIcon();
                deviceDivider.setVisibility(View.GONE);
                break;
            // Any other issue type shows the readings with no issue text or warning, and the
            // divider gets the normal colour.
            default:
                displayDeviceData(deviceStatus);
                hideIssueDescription();
                hideWarningIcon();
                deviceDivider.setBackgroundResource(R.color.apartment_device_card_divider_normal);
                deviceDivider.setVisibility(View.VISIBLE);
        }

    }

    private void displayDeviceData(final DeviceStatus deviceStatus) {
        wifiIcon.setImageResource(deviceStatus.getDefaultWifiLevelIcon());
        wifiValue.setText(deviceStatus.getDefaultWifiLevelDescr());

        batteryIcon.setImageResource(deviceStatus.getDefaultBatteryChargeIcon());
        batteryValue.setText(deviceStatus.getDefaultBatteryChargeDescr());

        deviceDataContainer.setVisibility(View.VISIBLE);
    }

    private void hideDeviceData() {
        deviceDataContainer.setVisibility(View.GONE);
    }

    private void displayIssueDescription(final DeviceStatus deviceStatus) {
        issueDescription.setText(deviceStatus.getIssueDescription());
        issueDescription.setVisibility(View.VISIBLE);
    }

    private void hideIssueDescription() {
        issueDescription.setVisibility(View.GONE);
        // The text is cleared as well as hidden, so a recycled row keeps no old description.
        issueDescription.setText("");
    }

    private void displayWarningIcon(final DeviceStatus deviceStatus) {
        warningCircle.setImageResource(deviceStatus.getDefaultIssueIcon());
        warningCircle.setVisibility(View.VISIBLE);
    }

    private void hideWarningIcon() {
        warningCircle.setVisibility(View.GONE);
    }

}
