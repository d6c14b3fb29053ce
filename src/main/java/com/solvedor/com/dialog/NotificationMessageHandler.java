/*
 * Handles push messages for PushMessageHandler through one lazily created instance returned by
 * getInstance(). It acts only on push id 101, whose integer "badge" field becomes the badge count
 * through BadgeCountHelper; every other id is ignored.
 */
package com.solvedor.com.dialog;

import com.google.gson.JsonObject;
import com.solvedor.com.handler.push.PushMessageHandler;
import com.solvedor.com.helper.BadgeCountHelper;

public class NotificationMessageHandler extends PushMessageHandler {
    private static NotificationMessageHandler instance;

    private NotificationMessageHandler() {
    }

    public static NotificationMessageHandler getInstance() {
        if (instance == null) {
            instance = new NotificationMessageHandler();
        }
        return instance;
    }

    @Override
    public void handlePush(int pushId, String pushTitle, JsonObject pushData) {

        switch (pushId) {
            case 101:
                BadgeCountHelper.setBadgeCount(pushData.get("badge").getAsInt());
                break;

        }
    }
}
