/*
 * Carries a user id as an immutable analytics event of type HOME_USER_INVITE, returned boxed as an
 * Integer from getData.
 */
package com.solvedor.com.analytics.event;

public class InviteHomeUserEvent implements SftyAnalyticsEvent<Integer> {

    private final int userId;

    public InviteHomeUserEvent(int userId) {
        this.userId = userId;
    }

    @Override
    public SftyAnalyticsEventType getType() {
        return SftyAnalyticsEventType.HOME_USER_INVITE;
    }

    @Override
    public Integer getData() {
        return userId;
    }
}
