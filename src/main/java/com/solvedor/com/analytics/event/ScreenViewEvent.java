/*
 * Reports a screen name as an analytics event of type SCREEN_DISPLAYED; getData returns the name
 * exactly as passed in, including null.
 */
package com.solvedor.com.analytics.event;

public class ScreenViewEvent implements SftyAnalyticsEvent<String> {
    private final String screenName;

    public ScreenViewEvent(String screenName) {
        this.screenName = screenName;
    }

    @Override
    public SftyAnalyticsEventType getType() {
        return SftyAnalyticsEventType.SCREEN_DISPLAYED;
    }

    @Override
    public String getData() {
        return screenName;
    }
}
