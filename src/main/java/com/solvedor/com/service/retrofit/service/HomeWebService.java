/*
 * Declares the home endpoints across v4, v5 and vx1 routes: listing, reading, updating and
 * removing homes, and managing home contacts, their priorities and notification permissions. It
 * also covers MDU data, invitations, fast-activation agreements, motion-alarm enabling and
 * disabling, address, weather and trustee permissions. Each homeId parameter is substituted into
 * the URL, so homeId 7 gives /api/v4/home/7/contacts, while other inputs travel in a JsonObject
 * body. Many operations exist as both a Call, which sends only when executed or enqueued, and an
 * Rx type, which sends on each subscription.
 */
package com.solvedor.com.service.retrofit.service;

import com.google.gson.JsonObject;
import com.solvedor.com.models.Home;
import com.solvedor.com.models.HomeAddress;
import com.solvedor.com.models.HomeContact;
import com.solvedor.com.models.HomeFam;
import com.solvedor.com.models.HomeNotificationsSettingsResponse;
import com.solvedor.com.models.HomeWeather;
import com.solvedor.com.models.Notification;
import com.solvedor.com.models.NotificationContactHome;
import com.solvedor.com.service.retrofit.response.ArrayResponseWrapper;
import com.solvedor.com.service.retrofit.response.FamAgreementResponse;
import com.solvedor.com.service.retrofit.response.HomeMduResponse;
import com.solvedor.com.service.retrofit.response.SingleResponseWrapper;
import com.solvedor.com.sftynow.SftyNowHome;

import io.reactivex.Observable;
import io.reactivex.Single;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface HomeWebService {

    @POST("/api/v5/home/all")
    Single<ArrayResponseWrapper<Home>> fetchAllHomesRx(@Body JsonObject body);

    @POST("/api/v4/home/remove")
    Call<SingleResponseWrapper<Void>> deleteHome(@Body JsonObject body);

    @POST("/api/v4/home/remove")
    Single<SingleResponseWrapper<Void>> deleteHomeRx(@Body JsonObject body);

    @POST("/api/v4/home/update")
    Call<SingleResponseWrapper<Home>> updateHome(@Body JsonObject body);

    /**
     * updateHomeV5 and updateHomeV4 take the same kind of body but post to different route
     * versions, and both emit through an Observable. updateHome is the Call form of the v4 route.
     */
    @POST("/api/v5/home/update")
    Observable<SingleResponseWrapper<Home>> updateHomeV5(@Body JsonObject body);

    @POST("/api/v4/home/update")
    Observable<SingleResponseWrapper<Home>> updateHomeV4(@Body JsonObject body);

    @POST("/api/v4/home/delete_home_contact")
    Observable<SingleResponseWrapper<Object>> dropHomeContact(@Body JsonObject body);

    /**
     * Unlike dropHomeContact, this vx1 form takes the home id from the URL and still sends a
     * JsonObject body alongside it.
     */
    @POST("/api/vx1/home/{homeId}/delete_home_contact")
    Single<SingleResponseWrapper<Object>> dropHomeContacts(@Path("homeId") int homeId, @Body JsonObject body);

    @POST("/api/v5/home/update_contact_in_home")
    Observable<SingleResponseWrapper<HomeContact>> updateHomeTrustee(@Body JsonObject body);

    @POST("/api/v4/home/update_contact_mdu_apartment")
    Call<SingleResponseWrapper<Void>> updateMduNotificationsSetting(@Body JsonObject body);

    @POST("/api/v4/home/update_home_contact_permission")
    Call<SingleResponseWrapper<Void>> updateNotificationsSetting(@Body JsonObject body);

    @POST("/api/v4/home/update_priorities")
    Call<ArrayResponseWrapper<HomeContact>> changeHomeContactsPriority(@Body JsonObject body);

    /**
     * Posts with only a path id and no body parameter, so Retrofit sends an empty body. The reply
     * is read directly into HomeMduResponse rather than a wrapper.
     */
    @POST("/api/v4/home/{homeId}/mdu")
    Call<HomeMduResponse> fetchHomeMdus(@Path("homeId") int homeId);

    @POST("/api/v4/home/{homeId}/mdu")
    Observable<HomeMduResponse> fetchHomeMdusRx(@Path("homeId") int homeId);

    @POST("/api/v4/home/accept_fam_agreement")
    Call<SingleResponseWrapper<Void>> acceptFamAgreement(@Body JsonObject body);

    /**
     * The reply is decoded directly as HomeNotificationsSettingsResponse, not inside a wrapper.
     */
    @POST("/api/v4/home/home_contact_notification_permissions")
    Call<HomeNotificationsSettingsResponse> fetchHomeNotificationsSettings(@Body JsonObject body);

    @POST("/api/v4/home/{homeId}/contacts")
    Call<ArrayResponseWrapper<HomeContact>> fetchHomeContacts(@Path("homeId") int homeId);

    @POST("/api/v4/home/{homeId}/contacts")
    Single<ArrayResponseWrapper<HomeContact>> fetchHomeContactsRx(@Path("homeId") int homeId);

    @POST("/api/v4/home/{homeId}/details")
    Call<SingleResponseWrapper<Home>> fetchHomeDetails(@Path("homeId") int homeId);

    /**
     * The Rx form of home details reads the v5 route with GET, while fetchHomeDetails posts to the
     * v4 route.
     */
    @GET("/api/v5/home/{homeId}/details")
    Single<SingleResponseWrapper<Home>> fetchHomeDetailsRx(@Path("homeId") int homeId);

    @POST("/api/v4/home/accept_home_invitation")
    Call<SingleResponseWrapper<Home>> acceptHomeInvitation(@Body JsonObject body);

    /**
     * The reply is parsed straight into FamAgreementResponse rather than a wrapper.
     */
    @POST("/api/v4/home/set_fast_activation_mode")
    Call<FamAgreementResponse> setFastActivationMode(@Body JsonObject body);

    @POST("/api/v4/home/{homeId}/last_notification")
    Call<SingleResponseWrapper<Notification>> fetchHomeLastNotification(@Path("homeId") int homeId);

    @POST("/api/v5/home/confirm_resident")
    Call<SingleResponseWrapper<Home>> confirmResident(@Body JsonObject body);

    /**
     * Disabling exists only in Rx form, while enabling has both a Call and a Single.
     */
    @POST("/api/v5/home/disable")
    Single<SingleResponseWrapper<Home>> disableMotionAlarmRx(@Body JsonObject body);

    @POST("/api/v5/home/enable")
    Call<SingleResponseWrapper<Home>> enableMotionAlarm(@Body JsonObject body);

    @POST("/api/v5/home/enable")
    Single<SingleResponseWrapper<Home>> enableMotionAlarmRx(@Body JsonObject body);

    @POST("/api/v5/home/confirm_resident")
    Single<SingleResponseWrapper<Home>> confirmResidentRx(@Body JsonObject body);

    @POST("/api/trustee/accept_home_permission")
    Call<SingleResponseWrapper<Void>> acceptPermission(@Body JsonObject body);

    @POST("/api/trustee/reject_home_permission")
    Call<SingleResponseWrapper<Void>> rejectPermission(@Body JsonObject body);

    /**
     * Invitations are decoded as SftyNowHome items rather than Home.
     */
    @GET("/api/v5/home/invitations")
    Single<ArrayResponseWrapper<SftyNowHome>> fetchHomeInvitations();

    /**
     * An Observable over one HTTP call emits a single value and then completes, or it errors.
     */
    @GET("/api/v5/home/{homeId}/address")
    Observable<SingleResponseWrapper<HomeAddress>> fetchHomeAddress(@Path("homeId") int homeId);

    @GET("/api/v5/home/{homeId}/weather_conditions")
    Single<SingleResponseWrapper<HomeWeather>> fetchHomeWeather(@Path("homeId") int homeId);

    @GET("/api/v4/home/contact_homes")
    Call<ArrayResponseWrapper<NotificationContactHome>> fetchNotificationContactHomes();

    @GET("/api/v5/home/{homeId}/mdu_details")
    Single<SingleResponseWrapper<NotificationContactHome>> fetchNotificationContactHome(@Path("homeId") int homeId);

    @GET("/api/v4/home/fam_homes_list")
    Call<ArrayResponseWrapper<HomeFam>> fetchFamHomeList();

    /**
     * Posts with only the path id, so the body is empty, and the reply is parsed as an
     * ArrayResponseWrapper.
     */
    @POST("/api/vx1/home/{homeId}/update_lives_alone")
    Single<ArrayResponseWrapper<Void>> setLiveAlone(@Path("homeId") int homeId);
}
