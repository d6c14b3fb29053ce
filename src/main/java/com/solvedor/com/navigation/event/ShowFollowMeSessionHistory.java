/*
 * Opens FollowersActivity with no extras and leaves the current activity on the back stack, so
 * Back returns to it.
 */
package com.solvedor.com.navigation.event;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.solvedor.com.activity.followme.FollowersActivity;

public class ShowFollowMeSessionHistory implements NavigationEvent<FragmentActivity> {

    @Override
    public void navigate(FragmentActivity activity) {
        Intent intent = new Intent(activity, FollowersActivity.class);
        activity.startActivity(intent);
    }
}
