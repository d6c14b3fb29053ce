/*
 * Wraps the notification web service. Paged notification loading and marking go through enqueued
 * callbacks, and the unread count, SftyNow cards and card closing go through Rx calls. Bodies are
 * built as Gson objects and sent through one lazily created service instance. Fetching the unread
 * count also updates the app badge as a side effect.
 */
package com.solvedor.com.service.retrofit.helper;

import com.google.gson.JsonObject;
import com.solvedor.com.helper.BadgeCountHelper;
import com.solvedor.com.service.retrofit.RetrofitServiceGenerator;
import com.solvedor.com.service.retrofit.WebServiceConstants;
import com.solvedor.com.service.retrofit.response.NotificationsResponse;
import com.solvedor.com.service.retrofit.response.SingleResponseWrapper;
import com.solvedor.com.service.retrofit.service.NotificationWebService;
import com.solvedor.com.sftynow.cards.SftyNowCard;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.Collection;

public class NotificationWebHelper extends BaseRetrofitWebHelper {
    private static final String JSON_PROPERTY_PAGE = "page";
    private static final String JSON_PROPERTY_TAB = "tab";
    private static final String JSON_PROPERTY_LIMIT = "limit";
    private static final String JSON_PROPERTY_V3 = "v3";
    private static final String JSON_PROPERTY_HOME_ID = "home_id";
    private static final String JSON_PROPERTY_SFTY_NOW_CARD_ID = "appcard_id";

    private static final String NOTIFICATION_TAB_ALL = "all";

    /**
     * Cached Retrofit proxy, created on first use by getService and reused afterwards.
     */
    private static NotificationWebService sNotificationWebService;

    private static NotificationWebService getService() {
        if (sNotificationWebService == null) {
            sNotificationWebService = RetrofitServiceGenerator.createService(NotificationWebService.class);
        }

        return sNotificationWebService;
    }

    /**
     * Loads list of notifications.
     * Sends {@link NotificationsResponse} object on success.
     *
     * @param pageNumber     Notifications list page to load
     * @param itemCount      Items per page
     * @param selectedHomeId Home to filter by, or -1 for no home filter
     */
    public static void fetchNotifications(int pageNumber, int itemCount, int selectedHomeId) {
        JsonObject data = new JsonObject();
        data.addProperty(JSON_PROPERTY_PAGE, pageNumber);
        // The tab is always "all" and v3 is always true, whatever the caller asks for.
        data.addProperty(JSON_PROPERTY_TAB, NOTIFICATION_TAB_ALL);
        data.addProperty(JSON_PROPERTY_LIMIT, itemCount);
        data.addProperty(JSON_PROPERTY_V3, true);

        // A selectedHomeId of -1 leaves home_id out of the body entirely; any other value, 0
        // included, is sent.
        if (selectedHomeId != -1) {
            data.addProperty(JSON_PROPERTY_HOME_ID, selectedHomeId);
        }

        getService().fetchNotifications(data)
                .enqueue(new InnerCallback<NotificationsResponse, SingleResponseWrapper<NotificationsResponse>>(WebServiceConstants.KEY_ON_NOTIFICATIONS) {
                    @Override
                    void onSuccess(SingleResponseWrapper<NotificationsResponse> response) {
                        // Only the unwrapped NotificationsResponse is posted, not the wrapper
                        // around it.
                        sendEvent(response.getResponseResult());
                    }
                });
    }

    /**
     * Marks notification as 'read'.
     */
    public static void markNotification() {
        // No body or notification id is sent with this request.
        getService().markNotification()
                .enqueue(voidInnerCallback(WebServiceConstants.KEY_ON_MARK_NOTIFICATION));
    }

    public static Single<Integer> fetchNewNotificationCountRx() {
        return getService().fetchNewNotificationCountRx()
                .map(functionCheckErrorsAndExtract(response -> {
                    Integer newNotificationCount = response.getResponseResult();
                    BadgeCountHelper.setBadgeCount(newNotificationCount);

                    return newNotificationCount;
                }));
    }

    public static Single<Collection<SftyNowCard>> fetchSftyNowCardsRx() {
        return getService().fetchSftyNowCardsRx()
                .map(functionCheckErrorsAndExtractCollection());
    }

    public static Completable closeSftyNowCardRx(int cardId) {
        JsonObject data = new JsonObject();
        // The card id goes under appcard_id, and the subscriber sees only success or failure.
        data.addProperty(JSON_PROPERTY_SFTY_NOW_CARD_ID, cardId);

        return getService().closeSftyNowCardRx(data)
                .doOnSuccess(consumerCheckErrors())
                .ignoreElement();
    }
}
