/*
 * Shows its stored message as a long-duration Toast on the AuthActivity passed to onEvent; the
 * message is fixed when the event is built.
 */
package com.solvedor.com.auth.event;

import android.widget.Toast;

import com.solvedor.com.auth.activity.AuthActivity;

/**
 * Represents event that need to show toast
 */

public class ShowToastEvent implements AuthEvent {


    private final String message;

    public ShowToastEvent(String message) {
        this.message = message;
    }

    @Override
    public void onEvent(AuthActivity activity) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

}
