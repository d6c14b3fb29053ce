/*
 * Navigation event that opens HomeAddressActivity for one home, carrying the home id and the
 * hasMdu flag as intent extras.
 */
package com.solvedor.com.dashboard.event.navigation;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.solvedor.com.home.activities.HomeAddressActivity;
import com.solvedor.com.navigation.event.NavigationEvent;

public class ShowHomeAddressEvent implements NavigationEvent<FragmentActivity> {

    private final boolean hasMdu;
    private final int homeId;

    public ShowHomeAddressEvent(boolean hasMdu, int homeId) {
        this.hasMdu = hasMdu;
        this.homeId = homeId;
    }

    @Override
    public void navigate(FragmentActivity object) {
        Intent intent = new Intent(object, HomeAddressActivity.class);
        intent.putExtra("extra_home_id", homeId);
        // The flag is sent as a boolean extra, so it must be read back as a boolean under that
        // key.
        intent.putExtra("extra_has_mdu", hasMdu);
        object.startActivity(intent);
    }
}
