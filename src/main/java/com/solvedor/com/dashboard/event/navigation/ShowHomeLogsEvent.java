/*
 * Navigation event that starts NotificationsActivity, handing it a home id under "extra_home_id".
 */
package com.solvedor.com.dashboard.event.navigation;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.solvedor.com.activity.notifications.NotificationsActivity;
import com.solvedor.com.navigation.event.NavigationEvent;

public class ShowHomeLogsEvent implements NavigationEvent<FragmentActivity> {

    private final int homeId;

    public ShowHomeLogsEvent(int homeId) {
        this.homeId = homeId;
    }

    @Override
    public void navigate(FragmentActivity object) {
        Intent notificationIntent = new Intent(object, NotificationsActivity.class);
        notificationIntent.putExtra("extra_home_id", homeId);
        // Starting from the passed activity launches the new screen from that activity's context.
        object.startActivity(notificationIntent);
    }
}
