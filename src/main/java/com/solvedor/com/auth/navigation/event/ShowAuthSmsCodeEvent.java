/*
 * Replaces whatever fragment is in the auth container with a new AuthSmsCodeTimerFragment, sliding
 * it in from the right, and records the change on the back stack.
 */
package com.solvedor.com.auth.navigation.event;

import android.support.v4.app.FragmentActivity;

import com.solvedor.com.R;
import com.solvedor.com.auth.fragment.AuthSmsCodeTimerFragment;
import com.solvedor.com.navigation.event.NavigationEvent;

/**
 * Has no fields, so one instance can navigate any number of activities.
 */
public class ShowAuthSmsCodeEvent implements NavigationEvent<FragmentActivity> {

    /**
     * The four animations are enter, exit, pop enter and pop exit, so going Back slides the
     * screens the opposite way.
     */
    @Override
    public void navigate(final FragmentActivity activity) {
        // Tagged with the simple class name; Back returns to the previous auth step.
        activity.getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                .replace(R.id.activity_auth_container, new AuthSmsCodeTimerFragment(), AuthSmsCodeTimerFragment.class.getSimpleName())
                .addToBackStack(AuthSmsCodeTimerFragment.class.getSimpleName())
                .commit();
    }
}
