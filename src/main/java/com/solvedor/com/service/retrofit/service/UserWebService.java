/*
 * Declares the user-account HTTP calls as a Retrofit interface. Each method pairs an HTTP verb
 * with a path constant from Url, and Retrofit generates the code that sends the request and
 * decodes the reply into a SingleResponseWrapper or ArrayResponseWrapper.
 */
package com.solvedor.com.service.retrofit.service;

import com.google.gson.JsonObject;
import com.solvedor.com.models.Contact;
import com.solvedor.com.models.NotificationContactHome;
import com.solvedor.com.models.Sms;
import com.solvedor.com.models.User;
import com.solvedor.com.service.retrofit.response.ArrayResponseWrapper;
import com.solvedor.com.service.retrofit.response.SingleResponseWrapper;
import com.solvedor.com.tutorial.TutorialPage;

import io.reactivex.Observable;
import io.reactivex.Single;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * The caller must execute or enqueue methods that return Call. The Single and Observable variants
 * need an RxJava 2 call adapter registered on the Retrofit instance, and they send the request
 * when subscribed.
 */
public interface UserWebService {
    @POST(Url.USER_INFO)
    Call<SingleResponseWrapper<User>> fetchInfo();

    @POST(Url.CHANGE_PASSWORD)
    Call<SingleResponseWrapper<Void>> changePassword(@Body JsonObject body);

    /**
     * This method hits the same endpoint as changePassword; only the return type differs, so both
     * send the same request.
     */
    @POST(Url.CHANGE_PASSWORD)
    Single<SingleResponseWrapper<Void>> changePasswordRx(@Body JsonObject body);

    @POST(Url.ACCEPT_USER_AGREEMENT)
    Call<SingleResponseWrapper<Void>> acceptUserAgreement(@Body JsonObject body);

    @POST(Url.SKIP_USER_AGREEMENT)
    Call<SingleResponseWrapper<Void>> skipUserAgreement(@Body JsonObject body);

    @POST(Url.TEMPORARY_SESSION)
    Call<SingleResponseWrapper<Sms>> getSftyControlSession();

    @POST(Url.UPDATE_PROFILE)
    Call<SingleResponseWrapper<User>> updateProfile(@Body JsonObject body);

    @POST(Url.UPDATE_PROFILE)
    Single<SingleResponseWrapper<User>> updateProfileRx(@Body JsonObject body);

    @POST(Url.UPDATE_PROFILE_VX)
    Single<SingleResponseWrapper<User>> updateProfileVxRx(@Body JsonObject body);

    @POST(Url.CONFIRM_SMS_CODE)
    Call<SingleResponseWrapper<Void>> confirmSmsCode(@Body JsonObject body);

    /**
     * phoneNumber is appended as the phone query parameter, and a null value makes Retrofit leave
     * the parameter out.
     */
    @GET(Url.TUTORIALS)
    Single<ArrayResponseWrapper<TutorialPage>> getTutorialPages(@Query("phone") String phoneNumber);

    @Multipart
    @POST(Url.UPDATE_PICTURE)
    Call<SingleResponseWrapper<Void>> updatePicture(@Part MultipartBody.Part file);

    @Multipart
    @POST(Url.UPDATE_PICTURE)
    Observable<SingleResponseWrapper<Void>> observeUpdatePicture(@Part MultipartBody.Part file);

    @POST(Url.REMOVE_PICTURE)
    Call<SingleResponseWrapper<Void>> removePicture();

    @POST(Url.UPDATE_LOCATION)
    Call<SingleResponseWrapper<Void>> updateLocation(@Body JsonObject body);

    @GET(Url.CONTACT_MDUS)
    Call<ArrayResponseWrapper<NotificationContactHome>> fetchMduContactList();

    /**
     * The method takes no arguments because the limit is fixed inside Url.RECENT_CONTACTS.
     */
    @GET(Url.RECENT_CONTACTS)
    Single<ArrayResponseWrapper<Contact>> fetchRecentContacts();
}
