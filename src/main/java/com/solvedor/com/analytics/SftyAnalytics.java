package com.solvedor.com.analytics;

import com.solvedor.com.analytics.event.SftyAnalyticsEvent;

/**
 * Base analytics interface.<br/>
 * Describe behavior for {@link SftyAnalyticsEvent} handling.
 */
public interface SftyAnalytics extends EventAnalytics {

    /**
     * Session starts. Implementation should use this method for setup start analytics server session
     *
     * @see #onEvent(SftyAnalyticsEvent)
     */
    void startSession();

    /**
     * Call session ending. Use this method for finish screenView analytics session
     *
     * @see #onEvent(SftyAnalyticsEvent)
     */
    void finishSession();

    /**
     * Base analytics send method
     *
     * @param event {@link SftyAnalyticsEvent} for send
     * @see #onEvent(SftyAnalyticsEvent)
     */
    void deliverEvent(SftyAnalyticsEvent event);
}
