/*
 * Carries NotificationContactHome items in a field named contacts beside the BaseResponse fields.
 * The field is reached through getHomeContacts and setHomeContacts.
 */
package com.solvedor.com.service.retrofit.response;

import com.solvedor.com.models.NotificationContactHome;

import java.util.List;

public class NotificationContactHomeResponse extends BaseResponse {

    private List<NotificationContactHome> contacts;

    public List<NotificationContactHome> getHomeContacts() {
        return contacts;
    }

    public void setHomeContacts(List<NotificationContactHome> contacts) {
        this.contacts = contacts;
    }

}
