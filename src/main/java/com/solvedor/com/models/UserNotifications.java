package com.solvedor.com.models;

import com.google.gson.JsonObject;
import com.solvedor.com.helper.DbModelsStorageHelper;
import com.solvedor.com.service.retrofit.helper.UserWebHelper;

/**
 * Manages the user notification settings via local storage and server requests
 */
public class UserNotifications {

    /**
     * These keys are the only strings that setValue and getValue recognise. Any other key is
     * ignored by setValue and reads as false from getValue, so renaming one breaks its lookups
     * without an error.
     */
    private static final String GLOBAL_ITEM_KEY_PUSH = "st_notifications_item_push";
    private static final String GLOBAL_ITEM_KEY_SMS = "st_notifications_item_sms";
    private static final String GLOBAL_ITEM_KEY_SOUND = "st_notifications_item_sound";
    private static final String PERSONAL_ITEM_KEY_FOLLOW_ME = "st_notifications_item_follow_me";
    private static final String PERSONAL_ITEM_KEY_HELP_ME = "st_notifications_item_help_me";
    /**
     * These are the field names written into the server request. Only fields whose value changed
     * are included.
     */
    private static final String JSON_PROPERTY_NOTIFY_PUSH = "notify_push";
    private static final String JSON_PROPERTY_NOTIFY_SMS = "notify_sms";
    private static final String JSON_PROPERTY_NOTIFY_SOUND = "notify_sound";
    private static final String JSON_PROPERTY_SHOW_FOLLOW_ME_NOTIFICATIONS = "show_follow_me_notifications";
    private static final String JSON_PROPERTY_SHOW_HELP_ME_NOTIFICATIONS = "show_help_me_notifications";

    /**
     * The baseline for change detection. hasChanged and generateJsonParams read its getters at
     * call time rather than a copy taken at construction.
     */
    private final User user;
    private boolean notifyPush;
    private boolean notifySms;
    private boolean notifySound;
    private boolean showFollowMeNotifications;
    private boolean showHelpMeNotifications;
    /**
     * Stays 0 when the user is null.
     */
    private int id;

    /**
     * Constructs a UserNotification from a {@link User}
     *
     * @param user the user whose notification settings are managed
     */
    public UserNotifications(final User user) {
        this.user = user;
        // Copies the user's current flags, so a fresh instance reports no change until setValue is
        // called.
        initUserNotificationSettings();
    }

    /**
     * Synchronizes the user notification settings of the passed {@link User} with the local one
     */
    private void initUserNotificationSettings() {
        // With a null user every flag stays false and id stays 0. hasChanged dereferences user, so
        // updateUser needs a non-null user.
        if (user != null) {
            notifyPush = user.isNotifyPush();
            notifySms = user.isNotifySms();
            notifySound = user.isNotifySound();
            showFollowMeNotifications = user.isShowFollowMeNotifications();
            showHelpMeNotifications = user.isShowHelpMeNotifications();
            id = user.getId();
        }
    }

    /**
     * Set specific user notification setting value
     *
     * @param itemKey user notification setting key for corresponding value to be set
     * @param value   new notification setting value
     */
    public void setValue(final String itemKey, final boolean value) {
        // A String switch throws NullPointerException for a null key. Unknown keys leave every
        // flag unchanged.
        switch (itemKey) {
            case GLOBAL_ITEM_KEY_PUSH:
                notifyPush = value;
                break;

            case GLOBAL_ITEM_KEY_SMS:
                notifySms = value;
                break;

            case GLOBAL_ITEM_KEY_SOUND:
                notifySound = value;
                break;

            case PERSONAL_ITEM_KEY_FOLLOW_ME:
                showFollowMeNotifications = value;
                break;

            case PERSONAL_ITEM_KEY_HELP_ME:
                showHelpMeNotifications = value;
                break;
        }
    }

    /**
     * Obtains the value for the given user settings key
     *
     * @param itemKey user notification settings key for which the value should be retrieved
     * @return the value matching the specified key
     */
    public boolean getValue(final String itemKey) {
        // A null key throws NullPointerException. Unknown keys fall through to false.
        switch (itemKey) {
            case GLOBAL_ITEM_KEY_PUSH:
                return notifyPush;

            case GLOBAL_ITEM_KEY_SMS:
                return notifySms;

            case GLOBAL_ITEM_KEY_SOUND:
                return notifySound;

            case PERSONAL_ITEM_KEY_FOLLOW_ME:
                return showFollowMeNotifications;

            case PERSONAL_ITEM_KEY_HELP_ME:
                return showHelpMeNotifications;
        }

        return false;
    }

    /**
     * Updates the user notifications settings both locally and on the server if there's any
     * notification setting which was changed by the user.
     */
    public void updateUser() {
        // Local storage is updated before the server request, and nothing is written or sent when
        // every flag still equals the user's.
        if (hasChanged()) {
            DbModelsStorageHelper.updateUserNotificationsSettings(this);
            UserWebHelper.updateNotificationsSettings(generateJsonParams());
        }
    }

    /**
     * Checks if at least one of the user notification settings has been changed
     *
     * @return {@code true} if at least one notification setting has been changed,
     * {@code false} otherwise
     */
    private boolean hasChanged() {
        // Short-circuits on the first differing flag. Its checks must list the same five pairs as
        // generateJsonParams.
        return notifyPush != user.isNotifyPush()
                || notifySms != user.isNotifySms()
                || notifySound != user.isNotifySound()
                || showFollowMeNotifications != user.isShowFollowMeNotifications()
                || showHelpMeNotifications != user.isShowHelpMeNotifications();
    }

    /**
     * Generates a {@link JsonObject} with the user notification settings. These settings will be
     * incorporated into a server request.
     *
     * @return the generated {@link JsonObject}
     */
    private JsonObject generateJsonParams() {
        // Only flags that differ from the user are added, so the request is a partial update. For
        // example, toggling only sms from false to true gives {"notify_sms": true}.
        JsonObject params = new JsonObject();
        if (notifyPush != user.isNotifyPush()) {
            params.addProperty(JSON_PROPERTY_NOTIFY_PUSH, notifyPush);
        }
        if (notifySms != user.isNotifySms()) {
            params.addProperty(JSON_PROPERTY_NOTIFY_SMS, notifySms);
        }
        if (notifySound != user.isNotifySound()) {
            params.addProperty(JSON_PROPERTY_NOTIFY_SOUND, notifySound);
        }
        if (showFollowMeNotifications != user.isShowFollowMeNotifications()) {
            params.addProperty(JSON_PROPERTY_SHOW_FOLLOW_ME_NOTIFICATIONS, showFollowMeNotifications);
        }
        if (showHelpMeNotifications != user.isShowHelpMeNotifications()) {
            params.addProperty(JSON_PROPERTY_SHOW_HELP_ME_NOTIFICATIONS, showHelpMeNotifications);
        }

        return params;
    }

    /**
     * Checks whether the notification setting for push notifications is enabled for the user
     *
     * @return {@code true} if the notification setting for push notifications is enabled for the
     * user, {@code false} otherwise
     */
    public boolean isNotifyPush() {
        return notifyPush;
    }

    /**
     * Checks whether the notification setting for sms notifications is enabled for the user
     *
     * @return {@code true} if the notification setting for sms notifications is enabled for the
     * user, {@code false} otherwise
     */
    public boolean isNotifySms() {
        return notifySms;
    }

    /**
     * Checks whether the notification setting for sound notifications is enabled for the user
     *
     * @return {@code true} if the notification setting for sound notifications is enabled for the
     * user, {@code false} otherwise
     */
    public boolean isNotifySound() {
        return notifySound;
    }

    /**
     * Checks whether the notification setting for follow me notifications is enabled for the user
     *
     * @return {@code true} if the notification setting for follow me notifications is enabled for
     * the user, {@code false} otherwise
     */
    public boolean isShowFollowMeNotifications() {
        return showFollowMeNotifications;
    }

    /**
     * Checks whether the notification setting for help me notifications is enabled for the user
     *
     * @return {@code true} if the notification setting for help me notifications is enabled for
     * the user, {@code false} otherwise
     */
    public boolean isShowHelpMeNotifications() {
        return showHelpMeNotifications;
    }

    /**
     * Gets the id of the user associated with this {@link UserNotifications}
     *
     * @return the id of the user associated with this {@link UserNotifications}
     */
    public int getId() {
        // Copied once in the constructor from user.getId(). It is 0 if the user was null.
        return id;
    }
}
