package com.solvedor.com.eventbus;

/**
 * Asks the dashboard to act on a notification; action type 0 scrolls to the home mHomeId.
 */
public class NotificationActionEvent {

    public final int mActionType;
    public final Integer mHomeId;

    public NotificationActionEvent(int actionType, Integer homeId) {
        mActionType = actionType;
        mHomeId = homeId;
    }
}
