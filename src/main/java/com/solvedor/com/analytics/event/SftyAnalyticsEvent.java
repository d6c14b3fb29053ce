package com.solvedor.com.analytics.event;

/**
 * Contract for all analytical events used by our app.
 * All analytical events should implement this interface.
 */
public interface SftyAnalyticsEvent<T> {
    /**
     * Return event type.
     * @return type.
     */
    SftyAnalyticsEventType getType();

    /**
     * Data for event.
     * @return event data.
     */
    T getData();
}
