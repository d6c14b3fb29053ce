/*
 * Starts DashboardActivity and finishes the current activity, so Back from the dashboard does not
 * return to the auth screens.
 */
package com.solvedor.com.auth.navigation.event;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.solvedor.com.dashboard.DashboardActivity;
import com.solvedor.com.navigation.event.NavigationEvent;

public class ShowDashboardEvent implements NavigationEvent<FragmentActivity> {

    @Override
    public void navigate(final FragmentActivity activity) {
        activity.startActivity(new Intent(activity, DashboardActivity.class));
        activity.finish();
    }
}
