/*
 * Declares Retrofit endpoints for fetching notifications, reading a notification counter, marking
 * notifications as read, and fetching and closing SftyNowCard items.
 */
package com.solvedor.com.service.retrofit.service;

import com.google.gson.JsonObject;
import com.solvedor.com.service.retrofit.response.ArrayResponseWrapper;
import com.solvedor.com.service.retrofit.response.NotificationsResponse;
import com.solvedor.com.service.retrofit.response.SingleResponseWrapper;
import com.solvedor.com.sftynow.cards.SftyNowCard;

import io.reactivex.Single;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface NotificationWebService {

    @POST("/api/notification/all")
    Call<SingleResponseWrapper<NotificationsResponse>> fetchNotifications(@Body JsonObject jsonObject);

    /**
     * The payload is a boxed Integer, which Gson leaves null when the response has no value, so
     * unboxing without a check can throw.
     */
    @POST("/api/notification/counter")
    Single<SingleResponseWrapper<Integer>> fetchNewNotificationCountRx();

    /**
     * POSTs with no body, so no notification ids are sent.
     */
    @POST("/api/notification/mark_as_read")
    Call<SingleResponseWrapper<Void>> markNotification();

    @GET("/api/v1/appcards")
    Single<ArrayResponseWrapper<SftyNowCard>> fetchSftyNowCardsRx();

    @POST("/api/v1/appcards/close")
    Single<SingleResponseWrapper<Void>> closeSftyNowCardRx(@Body JsonObject requestBody);
}
