/*
 * Navigation event that opens HomeDetailsActivity for the home whose id it holds, passed as the
 * "extra_home_id" intent extra.
 */
package com.solvedor.com.dashboard.event.navigation;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.solvedor.com.home.activities.HomeDetailsActivity;
import com.solvedor.com.navigation.event.NavigationEvent;

public class ShowHomeDetailsEvent implements NavigationEvent<FragmentActivity> {

    private final int homeId;

    public ShowHomeDetailsEvent(int homeId) {
        this.homeId = homeId;
    }

    @Override
    public void navigate(FragmentActivity object) {
        // An explicit intent names the target class, so no intent filter is involved.
        Intent homeDetailsIntent = new Intent(object, HomeDetailsActivity.class);
        homeDetailsIntent.putExtra("extra_home_id", homeId);
        object.startActivity(homeDetailsIntent);
    }
}
