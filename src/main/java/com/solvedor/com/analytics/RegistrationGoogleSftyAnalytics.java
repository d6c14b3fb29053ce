/*
 * Google Analytics sink for the registration funnel. Incoming events pass through a
 * RegistrationGoogleAnalyticsSessionManager, which calls back deliverEvent and finishSession.
 * Sessions are marked by explicit start and end event hits. Ending a session also replaces the
 * tracker and the manager, so the next session starts with a fresh tracker with no uid set and
 * fresh funnel state.
 */
package com.solvedor.com.analytics;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.solvedor.com.analytics.event.SftyAnalyticsEvent;
import com.solvedor.com.analytics.event.SftyAnalyticsEventType;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * {@link SftyAnalytics} for Google Analytics implementation.<br/>
 * Send all analytics events. Have support for session start finish and user id sending.
 */
public class RegistrationGoogleSftyAnalytics  implements SftyAnalytics {

    private static final String REGISTRATION_EVENTS_CATEGORY = "registration";
    private static final String EVENT_START_SESSION = "start_session";
    private static final String EVENT_END_SESSION = "end_session";

    private static final String EVENT_ANALYTICS_USER_CHANGED = "analytics_user_changed";

    private final GoogleAnalytics googleAnalytics;
    /**
     * The same holder is handed to every new manager, so user id updates made elsewhere are seen
     * across sessions.
     */
    private final AtomicInteger analyticsUserId;
    /**
     * Kept so a new tracker can be created from the same configuration after each session end.
     */
    private final int trackerXml;

    private AnalyticsSessionManager manager;
    private Tracker tracker;

    public RegistrationGoogleSftyAnalytics(GoogleAnalytics googleAnalytics, AtomicInteger analyticsUserId,
            int trackerXml) {
        this.googleAnalytics = googleAnalytics;
        this.analyticsUserId = analyticsUserId;
        this.trackerXml = trackerXml;
        this.tracker = googleAnalytics.newTracker(trackerXml);
        // The manager sets &uid on this same tracker, which is why the uid reaches the hits sent
        // by deliverEvent.
        this.manager = new RegistrationGoogleAnalyticsSessionManager(this, analyticsUserId, tracker);
    }

    @Override
    public void startSession() {
        // setNewSession makes this hit start a new Google Analytics session.
        tracker.send(new HitBuilders.EventBuilder().setNewSession()
                .setCategory(REGISTRATION_EVENTS_CATEGORY)
                .setAction(EVENT_START_SESSION)
                .build());
    }

    @Override
    public void finishSession() {
        // Setting "&sc" to "end" makes this hit close the Google Analytics session.
        tracker.send(new HitBuilders.EventBuilder().set("&sc", "end")
                .setCategory(REGISTRATION_EVENTS_CATEGORY)
                .setAction(EVENT_END_SESSION)
                .build());
        // finishSession is reached from inside manager.onEvent. The old manager completes its
        // current call, but later events go to the new one, discarding its funnel and invite
        // state.
        tracker = googleAnalytics.newTracker(trackerXml);
        manager = new RegistrationGoogleAnalyticsSessionManager(this, analyticsUserId, tracker);
    }

    @Override
    public void deliverEvent(SftyAnalyticsEvent event) {
        // Types other than these three reach deliverEvent without sending anything.
        switch (event.getType()) {
            case SCREEN_DISPLAYED:
                deliverScreenView((String) event.getData());
                break;
            case HOME_USER_INVITE:
                deliverHomeUserInvite();
                break;
            case ANALYTICS_USER_CHANGED:
                deliverAnalyticsUserChanged();
                break;
        }
    }

    private void deliverAnalyticsUserChanged() {
        tracker.send(new HitBuilders.EventBuilder().setCategory(REGISTRATION_EVENTS_CATEGORY)
                .setAction(EVENT_ANALYTICS_USER_CHANGED)
                .build());
    }

    @Override
    public void onEvent(SftyAnalyticsEvent event) {
        manager.onEvent(event);
    }

    /**
     * The screen name is set on the tracker before sending, so the screen view hit carries it.
     */
    private void deliverScreenView(String screenView) {
        tracker.setScreenName(screenView);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * The action text is the enum constant's toString value, sent under the registration category.
     */
    private void deliverHomeUserInvite() {
        tracker.send(new HitBuilders.EventBuilder().setCategory(REGISTRATION_EVENTS_CATEGORY)
                .setAction(SftyAnalyticsEventType.HOME_USER_INVITE.toString())
                .build());
    }
}
