/*
 * Navigation event that picks a support screen from a home's offline state. With no offline cause
 * it opens DevicesOfflineIssuesActivity with no extras. Otherwise it opens
 * DevicesOfflineDescriptionActivity with the cause and its long description as extras.
 */
package com.solvedor.com.dashboard.event.navigation;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.solvedor.com.home.activities.DevicesOfflineDescriptionActivity;
import com.solvedor.com.home.activities.DevicesOfflineIssuesActivity;
import com.solvedor.com.models.DashboardHome;
import com.solvedor.com.navigation.event.NavigationEvent;

public class ShowSupportScreenEvent implements NavigationEvent<FragmentActivity> {

    private final DashboardHome home;

    public ShowSupportScreenEvent(DashboardHome home) {
        this.home = home;
    }

    @Override
    public void navigate(FragmentActivity object) {
        Class<?> cls;
        Intent devicesOfflineIntent = null;

        // TextUtils.isEmpty treats both null and "" as empty, so either one opens the issues list.
        if (TextUtils.isEmpty(home.offlineCause)) {
            cls = DevicesOfflineIssuesActivity.class;
        } else {
            cls = DevicesOfflineDescriptionActivity.class;
            devicesOfflineIntent = new Intent(object, cls);
            devicesOfflineIntent.putExtra("extra_device_offline_long_descr", home.offlineLongDescription);
            devicesOfflineIntent.putExtra("extra_device_offline_name", home.offlineCause);
        }

        // Only the issues branch reaches here with no intent yet, so it gets one without extras.
        if (devicesOfflineIntent == null) {
            devicesOfflineIntent = new Intent(object, cls);
        }

        object.startActivity(devicesOfflineIntent);
    }
}
