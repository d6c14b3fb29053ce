/*
 * Debounces analytics session boundaries coming from lifecycle events. ON_START opens a session,
 * or, if one is still open, cancels the pending finish. ON_STOP schedules the finish two minutes
 * later. The start work and the delayed finish both run on one dedicated handler thread, so
 * isFinished is only touched there and the two never race.
 */
package com.solvedor.com.analytics;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;
import android.os.Handler;
import android.os.HandlerThread;

/**
 * Class for {@link SftyAnalytics} start/finish session control.
 */
public class AmazonAnalyticsLifecycleHandler implements AnalyticsLifecycleHandler {

    /**
     * 2 * 60 * 1000 = 120000 ms, so a stop followed by a start within two minutes keeps the same
     * session.
     */
    private static final long SESSION_ENDING_DELAY = 2 * 60 * 1000; // ms

    private final SftyAnalytics analytics;

    private final Handler handler;
    private final Runnable finishSession;
    private boolean isFinished = true;

    public AmazonAnalyticsLifecycleHandler(SftyAnalytics analyticsSender) {
        this.analytics = analyticsSender;
        HandlerThread workerThread = new HandlerThread("AmazonAnalyticsLifecycle");
        workerThread.start();
        handler = new Handler(workerThread.getLooper());
        // A single Runnable instance is kept so that removeCallbacks can match and cancel exactly
        // the callback that postDelayed queued.
        finishSession = this::finishSession;
    }

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void startAnalyticsSession() {
        handler.post(() -> {
            if (isFinished) {
                analytics.startSession();
                isFinished = false;
            } else {
                // The session is still open and a finish may be pending, so cancelling it
                // continues the current session instead of ending and restarting it.
                handler.removeCallbacks(finishSession);
            }
        });
    }

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void finishAnalyticsSession() {
        handler.postDelayed(finishSession, SESSION_ENDING_DELAY);
    }

    private void finishSession() {
        isFinished = true;
        analytics.finishSession();
    }
}
