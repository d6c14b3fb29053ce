package com.solvedor.com.analytics;

/**
 * {@link AnalyticsSessionManager} for auto control {@link SftyAnalytics} session start finish.
 */
public abstract class AutoLifecycleSessionManager extends AnalyticsSessionManager {

    public AutoLifecycleSessionManager(SftyAnalytics analytics) {
        super(analytics);
    }

    /**
     * Return true when the session should start or stop automatically. Implementations may
     * schedule side effects here.
     */
    public abstract boolean shouldAutoStart();

    public abstract boolean shouldAutoStop();
}
