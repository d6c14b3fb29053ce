package com.solvedor.com.auth.navigation.event;

import android.support.v4.app.FragmentActivity;

import com.solvedor.com.R;
import com.solvedor.com.auth.fragment.AuthPhoneNumberFragment;
import com.solvedor.com.navigation.event.NavigationEvent;

public class ShowAuthPhoneNumberEvent implements NavigationEvent<FragmentActivity> {

    @Override
    public void navigate(final FragmentActivity activity) {
        // The first auth step: not on the back stack, so Back from it leaves the activity.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_auth_container, new AuthPhoneNumberFragment(), AuthPhoneNumberFragment.class.getSimpleName())
                .commit();
    }
}
