/*
 * Declares the endpoints for reading, updating and removing an Imp, reporting a linkup result, and
 * obtaining an Imp token. Every body-taking operation except sendLinkupResult is offered as both a
 * Call and a Single on the same v5 route. Only the sense-info read uses GET; it takes the id in
 * the URL and emits through an Observable.
 */
package com.solvedor.com.service.retrofit.service;

import com.google.gson.JsonObject;
import com.solvedor.com.models.Imp;
import com.solvedor.com.models.ImpDetails;
import com.solvedor.com.service.retrofit.response.ImpTokenResponse;
import com.solvedor.com.service.retrofit.response.SingleResponseWrapper;

import io.reactivex.Observable;
import io.reactivex.Single;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface ImpWebService {

    /**
     * Posts to imp_info, a different route from the info route used by fetchImpInfo, though both
     * decode an Imp.
     */
    @POST("/api/v5/imp/imp_info")
    Call<SingleResponseWrapper<Imp>> checkImpAfterLinkup(@Body JsonObject body);

    @POST("/api/v5/imp/imp_info")
    Single<SingleResponseWrapper<Imp>> checkImpAfterLinkupRx(@Body JsonObject body);

    @POST("/api/v5/imp/info")
    Call<SingleResponseWrapper<Imp>> fetchImpInfo(@Body JsonObject body);

    @POST("/api/v5/imp/info")
    Single<SingleResponseWrapper<Imp>> fetchImpInfoRx(@Body JsonObject body);

    @POST("/api/v5/imp/remove")
    Call<SingleResponseWrapper<Void>> removeImp(@Body JsonObject body);

    @POST("/api/v5/imp/remove")
    Single<SingleResponseWrapper<Void>> removeImpRx(@Body JsonObject body);

    /**
     * Offered only as a Call, and the wrapper's data type is Void.
     */
    @POST("/api/v5/imp/linkup_result")
    Call<SingleResponseWrapper<Void>> sendLinkupResult(@Body JsonObject body);

    @POST("/api/v5/imp/update")
    Call<SingleResponseWrapper<Imp>> updateImp(@Body JsonObject body);

    @POST("/api/v5/imp/update")
    Single<SingleResponseWrapper<Imp>> updateImpRx(@Body JsonObject body);

    @POST("/api/v5/imp/token")
    Call<SingleResponseWrapper<ImpTokenResponse>> getImpToken(@Body JsonObject body);

    @POST("/api/v5/imp/token")
    Single<SingleResponseWrapper<ImpTokenResponse>> getImpTokenRx(@Body JsonObject body);

    @GET("/api/v5/imp/{impId}/sense_info")
    Observable<SingleResponseWrapper<ImpDetails>> fetchSensInfo(@Path("impId") int impId);
}
