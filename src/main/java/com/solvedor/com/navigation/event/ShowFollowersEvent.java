/*
 * Opens the contacts list as type 3, the same type the add-followers event uses, and passes
 * whether a follow-me session is running.
 */
package com.solvedor.com.navigation.event;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.solvedor.com.home.activities.ContactsListActivity;

public class ShowFollowersEvent implements NavigationEvent<FragmentActivity> {

    private final boolean isRunning;

    public ShowFollowersEvent(boolean isRunning) {
        this.isRunning = isRunning;
    }

    @Override
    public void navigate(FragmentActivity activity) {
        Intent intent = new Intent(activity, ContactsListActivity.class);
        intent.putExtra("extra_contacts_list_item_type", 3);
        intent.putExtra("extra_is_follow_me_running", isRunning);
        activity.startActivity(intent);
    }
}
