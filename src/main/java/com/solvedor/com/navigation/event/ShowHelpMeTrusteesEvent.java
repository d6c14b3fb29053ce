/*
 * Opens the contacts list with item type 2, the same type the add-trustees event uses, without the
 * add-contact flag and without finishing the caller.
 */
package com.solvedor.com.navigation.event;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.solvedor.com.home.activities.ContactsListActivity;

public class ShowHelpMeTrusteesEvent implements NavigationEvent<FragmentActivity> {

    @Override
    public void navigate(FragmentActivity activity) {
        Intent intent = new Intent(activity, ContactsListActivity.class);
        intent.putExtra("extra_contacts_list_item_type", 2);
        activity.startActivity(intent);
    }
}
