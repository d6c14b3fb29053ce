/*
 * Shows one common area: its name and, for online and offline devices, a dot with an optional
 * count. onBind fills both counters with MduItemUtils from the area's imps. It then decides once
 * whether numbers appear, so both counters show them or neither does. It also installs the click
 * handler, which onViewRecycled removes.
 */
package com.solvedor.com.linkup.installer.adapter.holder;

import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solvedor.com.R;
import com.solvedor.com.linkup.installer.MduItemUtils;
import com.solvedor.com.models.CommonArea;

import java.util.concurrent.atomic.AtomicInteger;

public class CommonAreaHolder extends RecyclerView.ViewHolder {
    private final AppCompatTextView name;
    private final AppCompatTextView offlineAmount;
    private final View offlineDote;
    private final AppCompatTextView onlineAmount;
    private final View onlineDote;

    public CommonAreaHolder(View itemView) {
        super(itemView);
        this.name = itemView.findViewById(R.id.common_area_name);
        this.offlineAmount = itemView.findViewById(R.id.offline_devices_amount);
        this.onlineAmount = itemView.findViewById(R.id.online_devices_amount);
        this.offlineDote = itemView.findViewById(R.id.offline_devices_dote);
        this.onlineDote = itemView.findViewById(R.id.online_devices_dote);
    }

    public void onBind(CommonArea commonArea, View.OnClickListener clickListener) {
        this.name.setText(commonArea.getText());
        // The AtomicIntegers start at zero, are handed to calculateDeviceByConnection as counters,
        // and are read after it returns.
        AtomicInteger onlineDevices = new AtomicInteger();
        AtomicInteger offlineDevices = new AtomicInteger();
        MduItemUtils.calculateDeviceByConnection(onlineDevices, offlineDevices, commonArea.getImps());
        // Counts appear only when some category has more than one device. Example: 1 online and 0
        // offline shows just the online dot; 2 online and 1 offline shows 2 and 1 beside both
        // dots.
        boolean showAmount = offlineDevices.get() > 1 || onlineDevices.get() > 1;
        displayAmount(offlineDevices.get(), showAmount, this.offlineDote, this.offlineAmount);
        displayAmount(onlineDevices.get(), showAmount, this.onlineDote, this.onlineAmount);
        this.itemView.setOnClickListener(clickListener);
    }

    public void onViewRecycled() {
        this.itemView.setOnClickListener(null);
    }

    private void displayAmount(int amount, boolean showAmount, View dote, AppCompatTextView textView) {
        // A zero count hides both the dot and the number.
        if (amount > 0) {
            // Null text, when numbers are off, clears any count left from a previous binding.
            textView.setText(showAmount ? String.valueOf(amount) : null);
            textView.setVisibility(View.VISIBLE);
            dote.setVisibility(View.VISIBLE);
            return;
        }
        dote.setVisibility(View.GONE);
        textView.setVisibility(View.GONE);
        textView.setText(null);
    }
}
