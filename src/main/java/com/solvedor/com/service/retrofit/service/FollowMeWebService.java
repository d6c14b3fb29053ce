/*
 * Declares the follow-me session endpoints: starting, inviting, accepting, ignoring, cancelling,
 * updating and stopping a session, and reading its info, locations, SMS contacts and followers.
 * Older routes take the session id inside a JsonObject body or a form part. The vx1 routes put the
 * id in the URL through @Path, so an id of 42 yields /api/vx1/follow_me/42/stop. Members marked
 * @Deprecated still work, but the compiler warns at each call site.
 */
package com.solvedor.com.service.retrofit.service;

import com.google.gson.JsonObject;
import com.solvedor.com.models.Contact;
import com.solvedor.com.models.FollowMe;
import com.solvedor.com.models.FollowMeLocation;
import com.solvedor.com.models.Location;
import com.solvedor.com.service.retrofit.response.ArrayResponseWrapper;
import com.solvedor.com.service.retrofit.response.FollowersResponse;
import com.solvedor.com.service.retrofit.response.SingleResponseWrapper;

import io.reactivex.Single;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface FollowMeWebService {

    @Deprecated
    @POST("/api/follow_me/accept_invitation")
    Call<SingleResponseWrapper<Void>> acceptInvitation(@Body JsonObject body);

    @Deprecated
    @POST("/api/follow_me/accept_invitation")
    Single<SingleResponseWrapper<Void>> acceptInvitationRx(@Body JsonObject body);

    @POST("/api/vx1/follow_me/{followMeId}/ignore_invitation")
    Single<SingleResponseWrapper<Void>> ignoreInvitationRx(@Path("followMeId") int follow_me_id);

    @POST("/api/vx1/follow_me/{followMeId}/accept_invitation")
    Single<SingleResponseWrapper<Void>> acceptInvitationVxRx(@Path("followMeId") int follow_me_id);

    @POST("/api/follow_me/cancel_following")
    Call<SingleResponseWrapper<Void>> cancelFollowing(@Body JsonObject body);

    @POST("/api/vx1/follow_me/{followMeId}/cancel_following")
    Single<SingleResponseWrapper<Void>> cancelFollowingRx(@Path("followMeId") int followMeId);

    @POST("/api/follow_me/start")
    Single<SingleResponseWrapper<FollowMe>> startFollowMeSessionRx(@Body JsonObject body);

    @POST("/api/vx1/follow_me/start")
    Single<SingleResponseWrapper<FollowMe>> startFollowMeSessionVxRx(@Body JsonObject body);

    @Deprecated
    @Multipart
    @POST("/api/follow_me/update")
    Call<SingleResponseWrapper<FollowMe>> updateFollowMeSession(@Part("follow_me_id") RequestBody followMeId,
                                                                @Part("message") RequestBody message,
                                                                @Part MultipartBody.Part imageHead);

    /**
     * Sends the same multipart message and image as the deprecated update, but with PUT. The id
     * moves into the URL, so no follow_me_id part is sent.
     */
    @Multipart
    @PUT("/api/vx1/follow_me/{followMeId}/update")
    Single<SingleResponseWrapper<FollowMe>> updateFollowMeSessionVxRx(@Path("followMeId") int followMeId,
                                                                    @Part("message") RequestBody message,
                                                                    @Part MultipartBody.Part imageHead);

    /**
     * Overloads updateFollowMeSession with a form-encoded body for updates without an image. Java
     * picks the overload by argument types, and a null message leaves the message field out of the
     * form.
     */
    @Deprecated
    @FormUrlEncoded
    @POST("/api/follow_me/update")
    Call<SingleResponseWrapper<FollowMe>> updateFollowMeSession(@Field("follow_me_id") int followMeId,
                                                                @Field("message") String message);

    @FormUrlEncoded
    @PUT("/api/vx1/follow_me/{followMeId}/update")
    Single<SingleResponseWrapper<FollowMe>> updateFollowMeSessionVxRx(@Path("followMeId") int followMeId,
                                                                     @Field("message") String message);

    /**
     * Shares its route and body with fetchLocationsRx; the two differ only in how the caller runs
     * the request.
     */
    @POST("/api/follow_me/locations")
    Call<ArrayResponseWrapper<FollowMeLocation>> fetchLocations(@Body JsonObject body);

    @POST("/api/follow_me/locations")
    Single<ArrayResponseWrapper<FollowMeLocation>> fetchLocationsRx(@Body JsonObject body);

    @Deprecated
    @POST("/api/follow_me/invite_follower")
    Call<ArrayResponseWrapper<Contact>> inviteFollowers(@Body JsonObject body);

    @Deprecated
    @POST("/api/follow_me/invite_follower")
    Single<ArrayResponseWrapper<Contact>> inviteFollowersRx(@Body JsonObject body);

    @POST("/api/vx1/follow_me/{followMeId}/stop")
    Single<SingleResponseWrapper<Void>> stopFollowMeSessionRx(@Path("followMeId") int follow_me_id);


    @GET("/api/vx1/follow_me/{followMeId}/info")
    Call<SingleResponseWrapper<FollowMe>> followMeSessionInfo(@Path("followMeId") int follow_me_id);

    @GET("/api/vx1/follow_me/{followMeId}/info")
    Single<SingleResponseWrapper<FollowMe>> followMeSessionInfoRx(@Path("followMeId") int follow_me_id);

    /**
     * Overloads fetchLocations with a GET on the vx1 route and decodes Location items instead of
     * FollowMeLocation. A null date drops the query parameter; any other value is appended as
     * ?date=value, unparsed.
     */
    @GET("/api/vx1/follow_me/{followMeId}/locations")
    Single<ArrayResponseWrapper<Location>> fetchLocations(@Path("followMeId") int followMeId,
                                                            @Query("date") String date);

    @GET("/api/vx1/follow_me/{followMeId}/sms")
    Single<ArrayResponseWrapper<Contact>> checkFollowMeSmsVxRx(@Path("followMeId") int followMeId);

    /**
     * Declares no parameters, so the POST carries an empty body.
     */
    @POST("/api/vx1/follow_me/followers")
    Single<SingleResponseWrapper<FollowersResponse>> fetchFollowersRx();

    @Deprecated
    @POST("/api/follow_me/previous_follow_me")
    Single<SingleResponseWrapper<FollowMe>> fetchPreviousFollowersRx();
}
