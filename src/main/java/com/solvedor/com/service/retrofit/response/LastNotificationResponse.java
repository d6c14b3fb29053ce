package com.solvedor.com.service.retrofit.response;

import com.solvedor.com.models.Notification;

/**
 * Wraps the notification a request returned. The getter may return null.
 */
public class LastNotificationResponse extends BaseResponse {

    private Notification notification;

    public Notification getNotification() {
        return notification;
    }

    public void setNotification(Notification notification) {
        this.notification = notification;
    }
}
