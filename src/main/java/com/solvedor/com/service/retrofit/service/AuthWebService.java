/*
 * Declares the Retrofit endpoints for sign-up, login, logout, phone registration and SMS steps,
 * password reset and checks, and the latest-version lookup, with each JsonObject argument sent as
 * the request body. Call methods send nothing until they are executed or enqueued, while Single
 * and Observable methods send on each subscription. The login, reset_password and
 * validate_password routes are each declared in two return styles on one path.
 */
package com.solvedor.com.service.retrofit.service;

import com.google.gson.JsonObject;
import com.solvedor.com.auth.AuthUser;
import com.solvedor.com.models.RegistrationUser;
import com.solvedor.com.models.User;
import com.solvedor.com.service.retrofit.response.SingleResponseWrapper;
import com.solvedor.com.service.retrofit.response.VersionUpdateResponse;

import io.reactivex.Observable;
import io.reactivex.Single;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface AuthWebService {

    /**
     * The leading slash makes Retrofit resolve every path here against the host root of the base
     * URL, dropping any path segment the base URL carries.
     */
    @POST("/api/signup")
    Call<SingleResponseWrapper<User>> signUp(@Body JsonObject body);

    @POST("/api/vx1/signup")
    Single<SingleResponseWrapper<User>> signUpVxRx(@Body JsonObject body);

    @POST("/api/login")
    Call<SingleResponseWrapper<User>> login(@Body JsonObject body);

    @POST("/api/vx1/login")
    Single<SingleResponseWrapper<User>> loginVxRx(@Body JsonObject body);

    @POST("/api/login")
    Single<SingleResponseWrapper<User>> loginRx(@Body JsonObject body);

    /**
     * No parameter is declared, so Retrofit sends this POST with an empty body.
     */
    @POST("/api/logout")
    Call<SingleResponseWrapper<Void>> logout();

    @POST("/api/activate_phone")
    Call<SingleResponseWrapper<RegistrationUser>> activatePhone(@Body JsonObject body);

    @POST("/api/vx1/registration/validate_phone")
    Single<SingleResponseWrapper<AuthUser>> validatePhoneNumberRx(@Body JsonObject body);

    @POST("/api/vx1/registration/format_phone")
    Single<SingleResponseWrapper<AuthUser>> validatePhoneNumberExistRx(@Body JsonObject body);

    @POST("/api/vx1/registration/user_invitations")
    Single<SingleResponseWrapper<AuthUser>> validateSmsCodeRx(@Body JsonObject body);

    @POST("/api/check_sms_code")
    Call<SingleResponseWrapper<Void>> checkSmsCode(@Body JsonObject body);

    @POST("/api/forgot_password")
    Call<SingleResponseWrapper<Void>> forgotPassword(@Body JsonObject body);

    @POST("/api/reset_password")
    Call<SingleResponseWrapper<User>> resetPassword(@Body JsonObject body);

    /**
     * Shares its route with resetPassword, but decodes the reply's data as a String instead of a
     * User, since each declaration parses with its own type.
     */
    @POST("/api/reset_password")
    Single<SingleResponseWrapper<String>> resetPasswordRx(@Body JsonObject body);

    @POST("/api/validate_password")
    Call<SingleResponseWrapper<Void>> checkPassword(@Body JsonObject body);

    @POST("/api/validate_password")
    Observable<SingleResponseWrapper<Void>> checkPasswordObservable(@Body JsonObject body);

    /**
     * The reply is read straight into VersionUpdateResponse, with no SingleResponseWrapper around
     * it.
     */
    @GET("/api/latest_version")
    Call<VersionUpdateResponse> checkUpdate();

}
