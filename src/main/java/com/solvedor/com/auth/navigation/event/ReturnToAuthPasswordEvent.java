package com.solvedor.com.auth.navigation.event;

import android.support.v4.app.FragmentActivity;

import com.solvedor.com.navigation.event.NavigationEvent;

/**
 * Sent on Back from the user data screen, before the activity pops that screen itself. The SMS
 * code under it is already used, so it is popped too: Back returns to the step before the code.
 */
public class ReturnToAuthPasswordEvent implements NavigationEvent<FragmentActivity> {

    @Override
    public void navigate(final FragmentActivity activity) {
        activity.getSupportFragmentManager().popBackStack();
    }
}
