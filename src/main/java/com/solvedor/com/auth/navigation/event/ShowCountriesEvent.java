/*
 * Opens a ListSelectionDialogFragment built from the given country and title, shown under the
 * supplied tag in the activity's support fragment manager.
 */
package com.solvedor.com.auth.navigation.event;

import android.support.v4.app.FragmentActivity;

import com.solvedor.com.dialog.ListSelectionDialogFragment;
import com.solvedor.com.models.Country;
import com.solvedor.com.navigation.event.NavigationEvent;

public final class ShowCountriesEvent implements NavigationEvent<FragmentActivity> {

    private final Country country;

    /**
     * Used as the fragment manager tag for the shown dialog.
     */
    private final String dialogTag;
    private final String dialogTitle;

    public ShowCountriesEvent(Country country, String dialogTag, String dialogTitle) {
        this.country = country;
        this.dialogTag = dialogTag;
        this.dialogTitle = dialogTitle;
    }

    @Override
    public void navigate(FragmentActivity activity) {
        ListSelectionDialogFragment.newInstance(country, dialogTitle)
                .show(activity.getSupportFragmentManager(), dialogTag);
    }
}
