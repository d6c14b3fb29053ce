/*
 * Returns to the contacts list screen with the given list item type as an extra, then finishes the
 * current activity.
 */
package com.solvedor.com.navigation.event;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.solvedor.com.home.activities.ContactsListActivity;

public class BackToContactsEvent implements NavigationEvent<FragmentActivity> {

    private final int type;

    public BackToContactsEvent(int type) {
        this.type = type;
    }

    @Override
    public void navigate(FragmentActivity activity) {
        Intent intent = new Intent(activity, ContactsListActivity.class);
        // CLEAR_TOP together with SINGLE_TOP removes the activities above an existing contacts
        // list and hands the intent to that instance instead of creating a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("extra_contacts_list_item_type", type);
        activity.startActivity(intent);
        activity.finish();
    }
}
