/*
 * Opens UserAgreementActivity on top of the current activity without finishing it, so Back returns
 * to where the user came from.
 */
package com.solvedor.com.auth.navigation.event;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.solvedor.com.activity.settings.UserAgreementActivity;
import com.solvedor.com.navigation.event.NavigationEvent;

public class ShowUserAgreementEvent implements NavigationEvent<FragmentActivity> {

    @Override
    public void navigate(final FragmentActivity activity) {
        activity.startActivity(new Intent(activity, UserAgreementActivity.class));
    }
}
