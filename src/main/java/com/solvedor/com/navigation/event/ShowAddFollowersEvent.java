/*
 * Opens a screen for adding followers with list item type 3. Direct navigation goes to
 * HomeUserAddingActivity; otherwise ContactsListActivity opens with its add-contact option
 * enabled.
 */
package com.solvedor.com.navigation.event;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.solvedor.com.home.activities.ContactsListActivity;
import com.solvedor.com.home.activities.HomeUserAddingActivity;

public class ShowAddFollowersEvent implements NavigationEvent<FragmentActivity> {

    private final boolean isDirectlyNavigation;

    public ShowAddFollowersEvent(boolean isDirectlyNavigation) {
        this.isDirectlyNavigation = isDirectlyNavigation;
    }

    @Override
    public void navigate(FragmentActivity activity) {
        Intent intent = getIntent(activity);
        intent.putExtra("extra_contacts_list_item_type", 3);
        // The flag is the inverse of direct navigation, so it is true only on the
        // ContactsListActivity route.
        intent.putExtra("extra_show_add_contact", !isDirectlyNavigation);
        activity.startActivity(intent);
    }

    private Intent getIntent(FragmentActivity activity) {
        if(isDirectlyNavigation)
            return new Intent(activity, HomeUserAddingActivity.class);
        else
            return new Intent(activity, ContactsListActivity.class);
    }
}
