/*
 * Holds one Gson-parsed notifications reply: the page's list and two counts, each read from the
 * JSON key its annotation names, with the getters only handing them on.
 */
package com.solvedor.com.service.retrofit.response;

import com.google.gson.annotations.SerializedName;
import com.solvedor.com.models.Notification;

import java.util.List;

/**
 * One page of notifications with the total and unread counts.
 */
public class NotificationsResponse extends BaseResponse {

    @SerializedName("notifications")
    private List<Notification> notifications;
    @SerializedName("total_entities")
    private int totalEntities;
    @SerializedName("total_new_entities")
    private int totalNewEntities;

    /**
     * Null when the reply has no "notifications" key; a missing count is then 0.
     */
    public List<Notification> getNotifications() {
        return notifications;
    }

    public int getTotalEntities() {
        return totalEntities;
    }

    public int getTotalNewEntities() {
        return totalNewEntities;
    }
}
