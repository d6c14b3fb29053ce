/*
 * Opens the rights screen for one contact of one home, passing both ids as extras, and leaves the
 * current activity open.
 */
package com.solvedor.com.navigation.event;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.solvedor.com.home.activities.HomeUserRightsActivity;

public class ShowHomeUserRightsScreen implements NavigationEvent<FragmentActivity> {

    private final int homeId;
    /**
     * Both ids are passed as given; no check is made here that the contact belongs to the home.
     */
    private final int contactId;

    public ShowHomeUserRightsScreen(int homeId, int contactId) {
        this.homeId = homeId;
        this.contactId = contactId;
    }

    @Override
    public void navigate(FragmentActivity activity) {
        Intent intent = new Intent(activity, HomeUserRightsActivity.class);
        intent.putExtra("extra_home_id", homeId);
        intent.putExtra("extra_home_contact_id", contactId);
        activity.startActivity(intent);
    }
}
