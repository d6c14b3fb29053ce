/*
 * Declares the Retrofit endpoints for MDU groups, their addresses, apartments and common areas,
 * apartment contacts and pre-contacts, and MDU invitations, with Retrofit building the
 * implementation from the annotations. Most endpoints come in pairs on one path: a Call variant
 * that the caller runs with execute or enqueue, and an Rx variant returning Single or Observable,
 * which needs an RxJava 2 call adapter on the Retrofit instance. Every path starts with a slash,
 * so Retrofit resolves it against the host of the base URL and drops any path that URL carries.
 * The vx1 GET methods take ids in the path instead of a JSON body: installerAddressVxRx needs a
 * group id, and the apartment and common area lookups need both a group id and an address id.
 */
package com.solvedor.com.service.retrofit.service;

import com.google.gson.JsonObject;
import com.solvedor.com.models.Contact;
import com.solvedor.com.models.Mdu;
import com.solvedor.com.models.MduAddress;
import com.solvedor.com.models.MduFloor;
import com.solvedor.com.models.MduGroup;
import com.solvedor.com.service.retrofit.response.ApartmentLastNamesResponse;
import com.solvedor.com.service.retrofit.response.ArrayResponseWrapper;
import com.solvedor.com.service.retrofit.response.MduInviteListResponse;
import com.solvedor.com.service.retrofit.response.SingleResponseWrapper;

import io.reactivex.Observable;
import io.reactivex.Single;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface MduWebService {

    /**
     * Marked deprecated, as is its Rx twin; both POST with no body, while listGroupVxRx returns
     * the same MduGroup list type through a GET on a vx1 path.
     */
    @Deprecated
    @POST("/api/mdu/installer_groups")
    Call<ArrayResponseWrapper<MduGroup>> listGroup();

    @Deprecated
    @POST("/api/mdu/installer_groups")
    Single<ArrayResponseWrapper<MduGroup>> listGroupRx();

    /**
     * List MDU groups for which User is set as installer.
     *
     * @return Single with ArrayResponseWrapper of MduGroup
     */
    @GET("/api/vx1/agreements/installer/available_agreements")
    Single<ArrayResponseWrapper<MduGroup>> listGroupVxRx();

    @Deprecated
    @POST("/api/mdu/installer_addresses")
    Call<ArrayResponseWrapper<MduAddress>> installerAddress(@Body JsonObject jsonObject);

    @Deprecated
    @POST("/api/mdu/installer_addresses")
    Single<ArrayResponseWrapper<MduAddress>> installerAddressRx(@Body JsonObject jsonObject);

    /**
     * The group id is a long placed into the path; Retrofit URL-encodes path values by default,
     * though a number has nothing to encode.
     */
    @GET("/api/vx1/agreements/{mduGroupId}/installer/addresses")
    Single<ArrayResponseWrapper<MduAddress>> installerAddressVxRx(@Path("mduGroupId") long mduGroupId);

    @Deprecated
    @POST("/api/v4/mdu/installer_apartments")
    Call<ArrayResponseWrapper<MduFloor>> installerApartments(@Body JsonObject jsonObject);

    @Deprecated
    @POST("/api/v4/mdu/installer_apartments")
    Single<ArrayResponseWrapper<MduFloor>> installerApartmentsRx(@Body JsonObject jsonObject);

    /**
     * Both ids go into the path, group first then address; since both are long, swapped arguments
     * compile without error and request a different URL.
     */
    @GET("/api/vx1/agreements/{mduGroupId}/installer/addresses/{mduAddressId}/apartments")
    Single<ArrayResponseWrapper<MduFloor>> installerApartmentsVxRx(@Path("mduGroupId") long mduGroupId,
                                                                   @Path("mduAddressId") long mduAddressId);

    @Deprecated
    @POST("/api/v4/mdu/installer_common_areas")
    Call<ArrayResponseWrapper<MduFloor>> installerCommonAreas(@Body JsonObject jsonObject);

    @Deprecated
    @POST("/api/v4/mdu/installer_common_areas")
    Single<ArrayResponseWrapper<MduFloor>> installerCommonAreasRx(@Body JsonObject jsonObject);

    /**
     * Returns the same MduFloor wrapper type as the apartment lookup, so one response handler fits
     * both lists.
     */
    @GET("/api/vx1/agreements/{mduGroupId}/installer/addresses/{mduAddressId}/common_areas")
    Single<ArrayResponseWrapper<MduFloor>> installerCommonAreasVxRx(@Path("mduGroupId") long mduGroupId,
                                                                     @Path("mduAddressId") long mduAddressId);

    /**
     * The Void type argument means no payload value is expected inside the wrapper; this and
     * refuseAction exist only as Call variants.
     */
    @POST("/api/mdu/accept_firmware")
    Call<SingleResponseWrapper<Void>> acceptFirmware(@Body JsonObject jsonObject);

    @POST("/api/mdu/refuse_action")
    Call<SingleResponseWrapper<Void>> refuseAction(@Body JsonObject jsonObject);

    @POST("/api/mdu/add_contact_to_apartment")
    Call<SingleResponseWrapper<Contact>> addContactToApartment(@Body JsonObject jsonObject);

    @POST("/api/mdu/add_contact_to_apartment")
    Single<SingleResponseWrapper<Contact>> addContactToApartmentRx(@Body JsonObject jsonObject);

    /**
     * Removal goes through the v4 apartment path while adding goes through the mdu path, so the
     * two sides are not symmetric when either path changes.
     */
    @POST("/api/v4/apartment/remove_contact")
    Single<SingleResponseWrapper<Void>> removeContactFromApartmentRx(@Body JsonObject jsonObject);


    @POST("/api/mdu/apartment_contacts")
    Call<ArrayResponseWrapper<Contact>> apartmentContacts(@Body JsonObject jsonObject);

    @POST("/api/mdu/apartment_contacts")
    Single<ArrayResponseWrapper<Contact>> apartmentContactsRx(@Body JsonObject jsonObject);

    /**
     * Apartment ids are int here, while the vx1 group and address ids above are long.
     */
    @GET("/api/vx1/mdu/{apartmentId}/apartment_pre_contacts")
    Single<ArrayResponseWrapper<Contact>> fetchPreContactsForApartmentRx(@Path("apartmentId") int apartmentId);

    /**
     * Despite the add prefix, this POSTs to an update_pre_contact path for an existing
     * preContactId and yields the resulting Contact.
     */
    @POST("/api/vx1/mdu/{apartmentId}/apartment_pre_contacts/{preContactId}/update_pre_contact")
    Single<SingleResponseWrapper<Contact>> addPreContactsForApartmentRx(@Path("apartmentId") int apartmentId,
                                                                        @Path("preContactId") int preContactId,
                                                                        @Body JsonObject jsonObject);

    /**
     * DELETE with both ids in the path and no body.
     */
    @DELETE("/api/vx1/mdu/{apartmentId}/apartment_pre_contacts/{preContactId}")
    Single<SingleResponseWrapper<Void>> removePreContactFromApartmentRx(@Path("apartmentId") int apartmentId,
                                                                        @Path("preContactId") int preContactId);

    /**
     * Returns MduInviteListResponse directly rather than an ArrayResponseWrapper, so its shape
     * differs from the other list endpoints here.
     */
    @POST("/api/mdu/invitations")
    Call<MduInviteListResponse> listInvitations();

    @POST("/api/mdu/invitations")
    Single<MduInviteListResponse> listInvitationsRx();

    /**
     * POST with the id only in the path and no body.
     */
    @POST("/api/mdu/{mduId}/app_mdu_info")
    Call<SingleResponseWrapper<Mdu>> mduInfo(@Path("mduId") int mduId);

    @POST("/api/mdu/{mduId}/app_mdu_info")
    Single<SingleResponseWrapper<Mdu>> mduInfoRx(@Path("mduId") int mduId);

    @POST("/api/v4/mdu/accept_mdu_invitation")
    Call<SingleResponseWrapper<Void>> acceptInvitation(@Body JsonObject jsonObject);

    @POST("/api/v4/mdu/accept_mdu_invitation")
    Single<SingleResponseWrapper<Void>> acceptInvitationRx(@Body JsonObject jsonObject);

    /**
     * Sits under the v4 home path, unlike acceptInvitation under v4 mdu, and has no Rx variant.
     */
    @POST("/api/v4/home/reject_mdu_invite")
    Call<SingleResponseWrapper<Void>> rejectInvite(@Body JsonObject jsonObject);

    /**
     * The only Observable in this interface; with the RxJava 2 adapter one HTTP call emits a
     * single item and completes, or emits an error.
     */
    @GET("/api/v4/apartment/{apartmentId}/lnames")
    Observable<SingleResponseWrapper<ApartmentLastNamesResponse>> fetchApartmentLastNames(@Path("apartmentId") int apartmentId);
}
