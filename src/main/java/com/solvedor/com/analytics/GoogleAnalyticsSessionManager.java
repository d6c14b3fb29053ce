/*
 * Forwards only screen-displayed events to the analytics for delivery and ignores every other
 * type. It never starts or finishes a session.
 */
package com.solvedor.com.analytics;

import com.solvedor.com.analytics.event.SftyAnalyticsEvent;
import com.solvedor.com.analytics.event.SftyAnalyticsEventType;

/**
 * {@link AnalyticsSessionManager} for {@link GoogleSftyAnalytics}
 */
public class GoogleAnalyticsSessionManager extends AnalyticsSessionManager {

    public GoogleAnalyticsSessionManager(SftyAnalytics analytics) {
        super(analytics);
    }

    @Override
    public void onEvent(SftyAnalyticsEvent event) {
        if (event.getType() == SftyAnalyticsEventType.SCREEN_DISPLAYED) {
            analytics.deliverEvent(event);
        }
    }
}
