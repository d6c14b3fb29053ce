/*
 * Lifecycle observer contract that ties an analytics session start to ON_START and its finish to
 * ON_STOP of the observed lifecycle owner.
 */
package com.solvedor.com.analytics;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;

/**
 * Lifecycle observer for provide auto session start/finish.
 */
public interface AnalyticsLifecycleHandler extends LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void startAnalyticsSession();

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void finishAnalyticsSession();
}
