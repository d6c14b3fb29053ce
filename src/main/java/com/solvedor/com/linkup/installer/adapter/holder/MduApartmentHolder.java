/*
 * Shows one apartment: its name, an optional line of last names, and online and offline device
 * indicators. onBind counts devices from the apartment's imps with MduItemUtils. It shows numbers
 * beside both indicators only if either count exceeds one. It also sets the click handler that
 * onViewRecycled clears.
 */
package com.solvedor.com.linkup.installer.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.solvedor.com.R;
import com.solvedor.com.linkup.installer.MduItemUtils;
import com.solvedor.com.models.MduApartment;

import java.util.concurrent.atomic.AtomicInteger;

public class MduApartmentHolder extends RecyclerView.ViewHolder {
    private TextView label;
    private TextView lastNames;
    private TextView offlineAmount;
    private TextView onlineAmount;
    private View offlineDote;
    private View onlineDote;

    public MduApartmentHolder(View itemView) {
        super(itemView);
        this.label = itemView.findViewById(R.id.cell_mdu_apartment_name);
        this.lastNames = itemView.findViewById(R.id.cell_last_names);
        this.offlineAmount = itemView.findViewById(R.id.offline_devices_amount);
        this.onlineAmount = itemView.findViewById(R.id.online_devices_amount);
        // The dot fields here are looked up by container ids, and visibility is toggled on them,
        // not on the count text.
        this.offlineDote = itemView.findViewById(R.id.container_offline_devices);
        this.onlineDote = itemView.findViewById(R.id.container_online_devices);
    }

    public void onBind(MduApartment apt, View.OnClickListener clickListener) {
        this.label.setText(apt.getText());
        String lastnames = apt.getLastNames();
        // The last-names line is hidden when null or empty.
        if (TextUtils.isEmpty(lastnames)) {
            this.lastNames.setVisibility(View.GONE);
        } else {
            this.lastNames.setVisibility(View.VISIBLE);
        }
        // Text is set even when the view is hidden, so a null or empty value also clears the
        // previous apartment's names.
        this.lastNames.setText(lastnames);
        AtomicInteger onlineDevices = new AtomicInteger();
        AtomicInteger offlineDevices = new AtomicInteger();
        MduItemUtils.calculateDeviceByConnection(onlineDevices, offlineDevices, apt.getImps());
        // Example: 3 offline and 0 online shows the offline indicator with 3 and hides the online
        // one; 1 and 1 shows both indicators with no numbers.
        boolean showAmount = offlineDevices.get() > 1 || onlineDevices.get() > 1;
        displayAmount(offlineDevices.get(), showAmount, this.offlineDote, this.offlineAmount);
        displayAmount(onlineDevices.get(), showAmount, this.onlineDote, this.onlineAmount);
        this.itemView.setOnClickListener(clickListener);
    }

    public void onViewRecycled() {
        this.itemView.setOnClickListener(null);
    }

    /**
     * Only the indicator's visibility changes here; the count text keeps the visibility the layout
     * gives it. For a zero count, or when numbers are off, the text is emptied with null.
     */
    private void displayAmount(int amount, boolean showAmount, View dote, TextView textView) {
        if (amount > 0) {
            textView.setText(showAmount ? String.valueOf(amount) : null);
            dote.setVisibility(View.VISIBLE);
            return;
        }
        dote.setVisibility(View.GONE);
        textView.setText(null);
    }
}
