package com.solvedor.com.analytics.event;

/**
 * Each event class returns one fixed constant from getType, so adding an event class usually means
 * adding a constant here.
 */
public enum SftyAnalyticsEventType {
    //Common events
    SCREEN_DISPLAYED,

    //App specific events
    HOME_USER_INVITE,
    ANALYTICS_USER_CHANGED,
}
