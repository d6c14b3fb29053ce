/*
 * Opens the alarm screen only after GpsChecker reports that GPS is enabled. It passes the start
 * mode and, if asked, finishes the caller.
 */
package com.solvedor.com.navigation.event;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.solvedor.com.activity.helpme.AlarmActivity;
import com.solvedor.com.helper.GpsChecker;

public class ShowAlarmScreenEvent implements NavigationEvent<FragmentActivity> {

    private final boolean isStartMode;
    private final boolean shouldFinish;

    /**
     * By default the event uses no start mode and leaves the calling activity open.
     */
    public ShowAlarmScreenEvent() {
        this(false, false);
    }

    public ShowAlarmScreenEvent(boolean isStartMode, boolean shouldFinish) {
        this.isStartMode = isStartMode;
        this.shouldFinish = shouldFinish;
    }

    @Override
    public void navigate(FragmentActivity activity) {
        // Navigation is deferred to the callback, so if GpsChecker does not invoke it, no screen
        // opens.
        GpsChecker.isGpsEnabled(activity, () -> onGpsEnabled(activity));
    }

    private void onGpsEnabled(FragmentActivity activity) {
        Intent intent = new Intent(activity, AlarmActivity.class);
        intent.putExtra("extra_alarm_start_mode", isStartMode);
        activity.startActivity(intent);
        if(shouldFinish) {
            activity.finish();
        }
    }
}
