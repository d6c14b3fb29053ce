/*
 * Handles an expired SMS code by leaving the user-data step: it removes the AuthUserDataFragment
 * found under its simple class name tag with a slide-out animation, then pops the top back-stack
 * entry.
 */
package com.solvedor.com.auth.navigation.event;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.solvedor.com.R;
import com.solvedor.com.auth.fragment.AuthUserDataFragment;
import com.solvedor.com.navigation.event.NavigationEvent;

public class OnSmsExpiredEvent implements NavigationEvent<FragmentActivity> {

    @Override
    public void navigate(final FragmentActivity activity) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(AuthUserDataFragment.class.getSimpleName());
        if (fragment instanceof AuthUserDataFragment) {
            fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right)
                    .remove(fragment)
                    .commit();
        }

        // Runs whether or not the fragment was found.
        fragmentManager.popBackStack();
    }
}
