/*
 * Opens the home-user adding screen for a home and a new user type, and carries over the
 * alarm-group subscription flag from the current intent.
 */
package com.solvedor.com.navigation.event;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.solvedor.com.home.activities.HomeUserAddingActivity;

public class ShowHomeUserAddScreen implements NavigationEvent<FragmentActivity> {

    private final int homeId;
    private final int type;

    public ShowHomeUserAddScreen(int homeId, int type) {
        this.homeId = homeId;
        this.type = type;
    }

    @Override
    public void navigate(FragmentActivity activity) {
        // Defaults to false when the current intent lacks the flag. Only this extra is forwarded,
        // unlike the events that copy every extra.
        boolean isSubscribed = activity.getIntent().getBooleanExtra("extra_is_alarm_group_subscribed", false);
        Bundle bundle = new Bundle();
        bundle.putInt("extra_home_id", homeId);
        bundle.putInt("extra_new_home_user_type", type);
        bundle.putBoolean("extra_is_alarm_group_subscribed", isSubscribed);
        Intent intent = new Intent(activity, HomeUserAddingActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
