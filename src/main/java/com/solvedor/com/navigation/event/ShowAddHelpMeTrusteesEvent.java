/*
 * Opens a screen for adding help-me trustees with list item type 2. Direct navigation targets
 * HomeUserAddingActivity; any other case opens ContactsListActivity with the add-contact option
 * turned on.
 */
package com.solvedor.com.navigation.event;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.solvedor.com.home.activities.ContactsListActivity;
import com.solvedor.com.home.activities.HomeUserAddingActivity;

public class ShowAddHelpMeTrusteesEvent implements NavigationEvent<FragmentActivity> {

    private final boolean isDirectlyNavigation;

    public ShowAddHelpMeTrusteesEvent(boolean isDirectlyNavigation) {
        this.isDirectlyNavigation = isDirectlyNavigation;
    }

    @Override
    public void navigate(FragmentActivity activity) {
        Intent intent = getIntent(activity);
        intent.putExtra("extra_contacts_list_item_type", 2);
        // Because this is the negation of isDirectlyNavigation, only ContactsListActivity receives
        // true.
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
