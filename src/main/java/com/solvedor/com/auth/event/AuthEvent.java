package com.solvedor.com.auth.event;

import com.solvedor.com.auth.activity.AuthActivity;

/**
 * Represents common authorization event
 */

public interface AuthEvent {

    /**
     * Applies the event's effect to the given authorization activity.
     */
    void onEvent(AuthActivity activity);

}
