/*
 * Keeps an analytics session open only while the displayed screen belongs to a fixed set: the
 * sign-up steps, user agreement and about. Screen-displayed events start or stop the session
 * directly. shouldAutoStart and shouldAutoStop let a lifecycle-driven caller decide what to do.
 * When the app stops on an allowed screen, shouldAutoStop schedules a timed finish on a worker
 * thread, and shouldAutoStart cancels it. The flag is volatile and start/stop are synchronized
 * because the timed stop runs on that handler thread.
 */
package com.solvedor.com.analytics;

import android.os.Handler;
import android.os.HandlerThread;

import com.solvedor.com.activity.settings.AboutActivity;
import com.solvedor.com.activity.settings.UserAgreementActivity;
import com.solvedor.com.analytics.event.ScreenViewEvent;
import com.solvedor.com.analytics.event.SftyAnalyticsEvent;
import com.solvedor.com.analytics.event.SftyAnalyticsEventType;
import com.solvedor.com.auth.activity.SignUpFirstActivity;
import com.solvedor.com.auth.activity.SignUpSecondActivity;
import com.solvedor.com.auth.activity.SignUpThirdActivity;
import com.solvedor.com.helper.ObjectHelper;

import java.util.Arrays;
import java.util.List;

/**
 * {@link AnalyticsSessionManager} for create {@link SftyAnalytics} session for certain screen
 */
public class AppseeAnalyticsSessionManager extends AutoLifecycleSessionManager {

    private final long sessionTimeout;
    private final Handler handler;

    private final List<String> availableScreens;
    private String currentScreenName;
    private volatile boolean isSessionStarted;


    public AppseeAnalyticsSessionManager(SftyAnalytics analytics, long sessionTimeout) {
        super(analytics);
        this.sessionTimeout = sessionTimeout;
        // availableScreens has not been assigned yet when initActivities reads it here.
        availableScreens = initActivities();

        HandlerThread workerThread = new HandlerThread("AppseeAnalyticsThread");
        workerThread.start();
        handler = new Handler(workerThread.getLooper());

    }

    @Override
    public boolean shouldAutoStart() {
        if (isSessionStarted) {
            // Returning while a session is open cancels any timed finish queued by shouldAutoStop,
            // so the same session continues.
            handler.removeCallbacks(timeoutFinishSession);
            return true;
        }

        return availableScreens.contains(currentScreenName);
    }

    @Override
    public boolean shouldAutoStop() {
        if (isSessionStarted) {
            boolean shouldStop = !availableScreens.contains(currentScreenName);
            if (!shouldStop) {
                // On an allowed screen the session is not closed at once. It ends after
                // sessionTimeout ms unless shouldAutoStart cancels the callback first, and false
                // is returned so the caller does not stop it itself.
                handler.postDelayed(timeoutFinishSession, sessionTimeout);
            }

            return shouldStop;
        }

        // With no session open there is nothing to keep alive, so stopping is always allowed.
        return true;
    }

    @Override
    public void onEvent(SftyAnalyticsEvent event) {
        if (event.getType() == SftyAnalyticsEventType.SCREEN_DISPLAYED) {
            // The cast relies on SCREEN_DISPLAYED events being ScreenViewEvent instances whose
            // data is the screen name; the name is kept for later shouldAutoStart/shouldAutoStop
            // checks.
            currentScreenName = ((ScreenViewEvent) event).getData();
            if (availableScreens.contains(currentScreenName)) {
                startAnalyticsSession();
            } else {
                stopAnalyticsSession();
            }
        }
    }

    private synchronized void startAnalyticsSession() {
        if (!isSessionStarted) {
            isSessionStarted = true;
            analytics.startSession();
        }
    }

    private synchronized void stopAnalyticsSession() {
        if (isSessionStarted) {
            isSessionStarted = false;
            analytics.finishSession();
        }
    }

    /**
     * Kept as one field instance so removeCallbacks in shouldAutoStart finds the exact Runnable
     * posted in shouldAutoStop.
     */
    private final Runnable timeoutFinishSession = this::stopAnalyticsSession;

    private List<String> initActivities() {
        if (ObjectHelper.isEmptyCollection(availableScreens)) {
            // Names go through ScreenNameHelper.getForActivity so they compare equal to names
            // built the same way. For example, "SignUpFirstActivity" becomes "SignUpFirst".
            return Arrays.asList(ScreenNameHelper.getForActivity(SignUpFirstActivity.class.getSimpleName()),
                    ScreenNameHelper.getForActivity(SignUpSecondActivity.class.getSimpleName()),
                    ScreenNameHelper.getForActivity(SignUpThirdActivity.class.getSimpleName()),
                    ScreenNameHelper.getForActivity(UserAgreementActivity.class.getSimpleName()),
                    ScreenNameHelper.getForActivity(AboutActivity.class.getSimpleName()));
        }

        return availableScreens;
    }
}
