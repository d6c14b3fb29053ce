/*
 * Declares Retrofit endpoints for the trustee list and changes to it (adding, updating, deleting,
 * accepting and rejecting invites), a registered_users query, follow-me contacts, trustees without
 * home permissions, trustees in trouble and help-me contacts. Most operations come as a Call and
 * Rx pair on one path. The Rx side mixes Single and Observable, so code combining several of them
 * has to convert between the two types.
 */
package com.solvedor.com.service.retrofit.service;

import com.google.gson.JsonObject;
import com.solvedor.com.models.Contact;
import com.solvedor.com.models.HomelessTrustee;
import com.solvedor.com.models.Trustee;
import com.solvedor.com.service.retrofit.response.ArrayResponseWrapper;
import com.solvedor.com.service.retrofit.response.SingleResponseWrapper;
import com.solvedor.com.service.retrofit.response.TrusteesResponse;

import io.reactivex.Observable;
import io.reactivex.Single;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface TrusteeWebService {

    /**
     * Returns TrusteesResponse directly rather than one of the generic wrappers used elsewhere
     * here.
     */
    @POST("/api/trustee/list")
    Call<TrusteesResponse> fetchTrusteeList();

    @POST("/api/trustee/list")
    Single<TrusteesResponse> fetchTrusteeListRx();

    /**
     * Adding a trustee yields an array wrapper of Trustee, not a single Trustee.
     */
    @POST("/api/trustee/new")
    Call<ArrayResponseWrapper<Trustee>> addNewTrustee(@Body JsonObject jsonObject);

    @POST("/api/trustee/new")
    Single<ArrayResponseWrapper<Trustee>> addNewTrusteeRx(@Body JsonObject jsonObject);

    /**
     * Named as registering, but it posts to registered_users and yields Contact items; its Rx twin
     * returns Observable rather than Single.
     */
    @POST("/api/registered_users")
    Call<ArrayResponseWrapper<Contact>> registerNewTrustee(@Body JsonObject jsonObject);

    @POST("/api/registered_users")
    Observable<ArrayResponseWrapper<Contact>> registerNewTrusteeRx(@Body JsonObject jsonObject);

    @POST("/api/trustee/update")
    Call<SingleResponseWrapper<Trustee>> updateTrusteeNotifications(@Body JsonObject jsonObject);

    @POST("/api/trustee/update")
    Single<SingleResponseWrapper<Trustee>> updateTrusteeNotificationsRx(@Body JsonObject jsonObject);

    @POST("/api/trustee/delete")
    Call<SingleResponseWrapper<Void>> deleteTrustee(@Body JsonObject jsonObject);

    @POST("/api/trustee/accept")
    Call<SingleResponseWrapper<Void>> acceptInvite(@Body JsonObject jsonObject);

    @POST("/api/trustee/reject")
    Call<SingleResponseWrapper<Void>> rejectInvite(@Body JsonObject jsonObject);

    @POST("/api/vx1/follow_me/add_contact")
    Single<SingleResponseWrapper<Contact>> addFollowerRx(@Body JsonObject jsonObject);

    /**
     * The trustee id goes into the path as trustee_id and the changes go in the JSON body.
     */
    @POST("/api/vx1/follow_me/update_follow_me_trustee/{trustee_id}")
    Single<SingleResponseWrapper<Void>> updateFollowerRx(@Path("trustee_id") int trusteeId, @Body JsonObject jsonObject);

    @POST("/api/v4/home/trustees_without_home_permissions")
    Call<ArrayResponseWrapper<HomelessTrustee>> fetchHomelessTrusteeList(@Body JsonObject jsonObject);

    /**
     * Same path as fetchHomelessTrusteeList, exposed under another name and returned as an
     * Observable.
     */
    @POST("/api/v4/home/trustees_without_home_permissions")
    Observable<ArrayResponseWrapper<HomelessTrustee>> obtainHomelessTrusteeList(@Body JsonObject jsonObject);

    @POST("/api/alarm/trustees_in_trouble")
    Call<ArrayResponseWrapper<Contact>> fetchTrusteeInTroubleList();

    /**
     * Rx twin of fetchTrusteeInTroubleList; both POST with no body and yield Contact items.
     */
    @POST("/api/alarm/trustees_in_trouble")
    Single<ArrayResponseWrapper<Contact>> fetchTrusteeInTroubleListRx();

    @POST("/api/vx1/alarm/add_contact")
    Single<SingleResponseWrapper<Void>> addHelpMeContactRx(@Body JsonObject jsonObject);
}
