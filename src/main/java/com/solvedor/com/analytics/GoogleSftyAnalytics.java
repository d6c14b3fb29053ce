package com.solvedor.com.analytics;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.solvedor.com.analytics.event.SftyAnalyticsEvent;

/**
 * {@link SftyAnalytics} base Google Analytics implementation class.<br/>
 * Send only screen display events.
 */
public class GoogleSftyAnalytics implements SftyAnalytics {

    private final Tracker tracker;
    private final AnalyticsSessionManager manager;

    public GoogleSftyAnalytics(GoogleAnalytics googleAnalytics, int trackerId) {
        // The manager is built from this before the tracker is set; it only calls back when events
        // arrive.
        this.manager = new GoogleAnalyticsSessionManager(this);
        this.tracker = googleAnalytics.newTracker(trackerId);
    }

    @Override
    public void deliverEvent(SftyAnalyticsEvent event) {
        // The data must be the screen name String. The manager forwards only SCREEN_DISPLAYED,
        // which holds one.
        tracker.setScreenName((String) event.getData());
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void startSession() {
        // ignoring session start for base GA
    }

    @Override
    public void finishSession() {
        // ignoring session stop for base GA
    }

    @Override
    public void onEvent(SftyAnalyticsEvent event) {
        // Every event goes through the manager, which decides what is delivered.
        manager.onEvent(event);
    }
}
