package com.solvedor.com.analytics;

import com.solvedor.com.analytics.event.SftyAnalyticsEvent;

/**
 * Class for manage sessions based on {@link SftyAnalyticsEvent} screen display event.
 */
public abstract class AnalyticsSessionManager {

    /**
     * Backend on which subclasses start, finish or deliver.
     */
    protected final SftyAnalytics analytics;

    public AnalyticsSessionManager(SftyAnalytics analytics) {
        this.analytics = analytics;
    }

    /**
     * Gets every event routed to the owning analytics; each subclass picks which ones matter.
     */
    public abstract void onEvent(SftyAnalyticsEvent event);
}
