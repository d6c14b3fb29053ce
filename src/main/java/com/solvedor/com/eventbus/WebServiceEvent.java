package com.solvedor.com.eventbus;

import android.os.Bundle;

/**
 * Sticky event posted when a web service call succeeds; mExtras holds the response type and
 * response.
 */
public abstract class WebServiceEvent {

    public final Bundle mExtras;

    protected WebServiceEvent(Bundle extras) {
        mExtras = extras;
    }
}
