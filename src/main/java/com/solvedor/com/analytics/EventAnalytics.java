package com.solvedor.com.analytics;

import com.solvedor.com.analytics.event.SftyAnalyticsEvent;

/**
 * Layer for send analytics to servers.
 *
 * @see SftyAnalyticsEvent
 */
public interface EventAnalytics {

    /**
     * Event for send to analytics services.
     *
     * @param event events for send to server.
     */
    void onEvent(SftyAnalyticsEvent event);
}
