/*
 * Wraps a user id as an immutable analytics event of type ANALYTICS_USER_CHANGED; getData returns
 * the id boxed as an Integer.
 */
package com.solvedor.com.analytics.event;

public class AnalyticsUserChangedEvent implements SftyAnalyticsEvent<Integer> {

    private final int newUserId;

    public AnalyticsUserChangedEvent(int newUserId) {
        this.newUserId = newUserId;
    }

    @Override
    public SftyAnalyticsEventType getType() {
        return SftyAnalyticsEventType.ANALYTICS_USER_CHANGED;
    }

    @Override
    public Integer getData() {
        return newUserId;
    }
}
