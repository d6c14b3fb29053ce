/*
 * Navigation event that opens AlarmActivity with the boolean extra extra_alarm_start_mode set to
 * true and then finishes the calling activity, so that activity does not stay under the alarm
 * screen.
 */
package com.solvedor.com.auth.navigation.event;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.solvedor.com.activity.helpme.AlarmActivity;
import com.solvedor.com.navigation.event.NavigationEvent;

public class StartAlarmEvent implements NavigationEvent<FragmentActivity> {

    @Override
    public void navigate(FragmentActivity activity) {
        Intent intent = new Intent(activity, AlarmActivity.class);
        intent.putExtra("extra_alarm_start_mode", true);
        activity.startActivity(intent);
        activity.finish();
    }

}
