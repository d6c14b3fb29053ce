/*
 * Drives Appsee screen-recording sessions and lets an AutoLifecycleSessionManager decide whether
 * Appsee's own automatic session starts and ends go ahead. startSession calls Appsee.start with
 * the API key on its first call and forces a new session on later calls, and it always sets the
 * same fixed user id. Every analytics event passed to onEvent goes to the session manager. The
 * listener registered in the constructor asks the manager on each session start and end. It shares
 * the isStarted flag with startSession, so that a session that ends while isStarted is still true
 * is started again right away.
 */
package com.solvedor.com.analytics;

import android.util.Log;

import com.appsee.Appsee;
import com.appsee.AppseeListener;
import com.appsee.AppseeScreenDetectedInfo;
import com.appsee.AppseeSessionEndedInfo;
import com.appsee.AppseeSessionEndingInfo;
import com.appsee.AppseeSessionStartedInfo;
import com.appsee.AppseeSessionStartingInfo;
import com.solvedor.com.analytics.event.ScreenViewEvent;
import com.solvedor.com.analytics.event.SftyAnalyticsEvent;

import java.util.concurrent.atomic.AtomicBoolean;

public class AppseeAnalytics implements SftyAnalytics {

    public static final String TAG = "TEST_SESSION_MANAGER";
    private static final String ANALYTICS_FLOW_ID = "OnlyRegFlow";

    private final AtomicBoolean isFirstStart;
    private final AutoLifecycleSessionManager sessionManager;
    private final String apiKey;
    private boolean isStarted;

    public AppseeAnalytics(long sessionTimeout, String apiKey) {
        this.isFirstStart = new AtomicBoolean(true);
        // The session manager gets this instance and the timeout, so it can call back into
        // startSession and finishSession.
        this.sessionManager = new AppseeAnalyticsSessionManager(this, sessionTimeout);
        this.apiKey = apiKey;
        // The listener field is declared below but is set by its initializer before the
        // constructor body runs, so it is not null here.
        Appsee.addAppseeListener(appseeListener);
    }

    @Override
    public void startSession() {
        isStarted = true;
        // compareAndSet lets only one caller, the first, do the initial Appsee.start, even if
        // calls overlap; every later call forces a new session instead.
        if (isFirstStart.compareAndSet(true, false)) {
            Appsee.start(apiKey);
        } else {
            Appsee.forceNewSession();
        }
        // The user id is the fixed flow id, not a per-user value.
        Appsee.setUserId(ANALYTICS_FLOW_ID);
    }

    @Override
    public void finishSession() {
        Appsee.finishSession(true, true);
    }

    @Override
    public void onEvent(SftyAnalyticsEvent event) {
        if (event instanceof ScreenViewEvent) {
            // The cast only builds the log text; a screen view event is expected to carry its
            // screen name as a String.
            Log.d(TAG, "onEvent: new event SCREEN_VIEW_EVENT, screen name is " + (String) event.getData());
        }
        sessionManager.onEvent(event);
    }

    @Override
    public void deliverEvent(SftyAnalyticsEvent event) {
        // Do nothing
    }

    private final AppseeListener appseeListener = new AppseeListener() {
        @Override
        public void onAppseeSessionStarting(AppseeSessionStartingInfo sessionStartingInfo) {
            Log.d(TAG, "onAppseeSessionStarting: should session BE STARTED -> " +
                    sessionManager.shouldAutoStart());
            // The manager's answer alone decides whether Appsee's automatic start goes ahead.
            sessionStartingInfo.setShouldStartSession(sessionManager.shouldAutoStart());
        }

        @Override
        public void onAppseeSessionStarted(AppseeSessionStartedInfo sessionStartedInfo) {
            Log.d(TAG, "onAppseeSessionStarted: session IS STARTED, session id is -> " +
                    sessionStartedInfo.getSessionId());
        }

        @Override
        public void onAppseeSessionEnding(AppseeSessionEndingInfo sessionEndingInfo) {
            boolean shouldStop = sessionManager.shouldAutoStop();
            // isStarted stays true only when the manager refuses the stop, and
            // onAppseeSessionEnded reads it to start a replacement session.
            isStarted = !shouldStop;
            Log.d(TAG, "onAppseeSessionEnding: should session BE FINISHED -> " + shouldStop);
            sessionEndingInfo.setShouldEndSession(shouldStop);
        }

        @Override
        public void onAppseeSessionEnded(AppseeSessionEndedInfo sessionEndedInfo) {
            // The session was not meant to stop, so start a new one
            if (isStarted) {
                Appsee.forceNewSession();
            }
            Log.d(TAG, "onAppseeSessionEnded: session IS FINISHED, session id is -> " +
                    sessionEndedInfo.getSessionId());
        }

        @Override
        public void onAppseeScreenDetected(AppseeScreenDetectedInfo screenDetectedInfo) {
            Log.d(TAG, "onAppseeScreenDetected: screen is displayed, screen name is " +
                    screenDetectedInfo.getScreenName());
        }
    };
}
