/*
 * Navigation event that opens FirstUsageMotionAlarmActivity for one home, passing its id under the
 * "extra_home_id" key also used by the other events here.
 */
package com.solvedor.com.dashboard.event.navigation;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.solvedor.com.activity.settings.FirstUsageMotionAlarmActivity;
import com.solvedor.com.navigation.event.NavigationEvent;

public class ShowFirstUsageMotionAlarmEvent implements NavigationEvent<FragmentActivity> {

    private final int homeId;

    public ShowFirstUsageMotionAlarmEvent(int homeId) {
        this.homeId = homeId;
    }

    @Override
    public void navigate(FragmentActivity object) {
        Intent intent = new Intent(object, FirstUsageMotionAlarmActivity.class);
        intent.putExtra("extra_home_id", homeId);
        // Starts the screen on top of the given activity, and nothing is returned to it.
        object.startActivity(intent);
    }
}
