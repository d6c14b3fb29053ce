/*
 * Wraps the MDU web service for firmware acceptance, invitations, apartment contacts and
 * pre-contacts, groups, addresses and floors, building Gson JsonObject bodies or passing ids as
 * call arguments. Each public method gets the service from getService and issues one call, except
 * installerAddressDetails, which issues two. Rx variants return a Single or Completable whose
 * response goes through the base helper's functionCheckErrors or consumerCheckErrors routines,
 * with collections copied into ArrayLists. Callback variants enqueue an InnerCallback under a
 * WebServiceConstants key and post a response object with sendEvent. The cached service instance
 * is the only shared state.
 */
package com.solvedor.com.service.retrofit.helper;

import android.support.annotation.Nullable;

import com.google.gson.JsonObject;
import com.solvedor.com.models.Contact;
import com.solvedor.com.models.Mdu;
import com.solvedor.com.models.MduAddress;
import com.solvedor.com.models.MduFloor;
import com.solvedor.com.models.MduGroup;
import com.solvedor.com.models.MduInvite;
import com.solvedor.com.service.retrofit.RetrofitServiceGenerator;
import com.solvedor.com.service.retrofit.WebServiceConstants;
import com.solvedor.com.service.retrofit.response.ArrayResponseWrapper;
import com.solvedor.com.service.retrofit.response.ContactResponse;
import com.solvedor.com.service.retrofit.response.MduAddressDetailsResponse;
import com.solvedor.com.service.retrofit.response.MduAddressListResponse;
import com.solvedor.com.service.retrofit.response.MduGroupListResponse;
import com.solvedor.com.service.retrofit.response.MduInviteListResponse;
import com.solvedor.com.service.retrofit.response.SingleResponseWrapper;
import com.solvedor.com.service.retrofit.service.MduWebService;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MduWebHelper extends BaseRetrofitWebHelper {

    /**
     * Keys of the JSON request bodies; f_name, l_name and phone sit inside a nested contact object
     * for apartment contacts, but at the top level for pre-contacts.
     */
    private static final String JSON_VALUE_LAST_NAME = "l_name";
    private static final String JSON_VALUE_MDU_APARTMENT_ID = "mdu_apartment_id";
    private static final String JSON_VALUE_HOME_ID = "home_id";
    private static final String JSON_VALUE_MDU_ACTION_ID = "mdu_action_id";
    private static final String JSON_VALUE_FIRMWARE_ACCEPTANCE_ID = "firmware_acceptance_id";
    private static final String JSON_VALUE_MDU_ADDRESS_ID = "mdu_address_id";
    private static final String JSON_VALUE_MDU_GROUP_ID = "mdu_group_id";
    private static final String JSON_VALUE_FIRST_NAME = "f_name";
    private static final String JSON_VALUE_PHONE = "phone";
    private static final String JSON_VALUE_CONTACT = "contact";
    private static final String JSON_VALUE_CONTACT_ID = "contact_id";

    /**
     * One cached Retrofit proxy, built on first use by getService and reused by every call in this
     * class.
     */
    private static MduWebService sMduWebService;

    /**
     * Creates the service on the first call only; later calls return the same instance.
     */
    private static MduWebService getService() {
        if (sMduWebService == null) {
            sMduWebService = RetrofitServiceGenerator.createService(MduWebService.class);
        }

        return sMduWebService;
    }

    /**
     * Returns nothing to the caller; the outcome is reported only through the callback registered
     * under KEY_ON_ACCEPT_FIRMWARE.
     */
    public static void acceptFirmware(int firmwareId) {
        JsonObject data = new JsonObject();
        data.addProperty(JSON_VALUE_FIRMWARE_ACCEPTANCE_ID, firmwareId);

        getService().acceptFirmware(data)
                .enqueue(voidInnerCallback(WebServiceConstants.KEY_ON_ACCEPT_FIRMWARE));
    }

    /**
     * Sends invitationId as home_id and groupId as mdu_action_id; Gson writes a null apartmentId
     * or groupId as a JSON null rather than leaving the key out. If consumerCheckErrors throws
     * inside doOnSuccess, the Completable fails; otherwise ignoreElement drops the body, so the
     * subscriber sees only completion or error.
     */
    public static Completable acceptInvitationRx(int invitationId, @Nullable Integer apartmentId, @Nullable Integer groupId) {
        JsonObject data = new JsonObject();
        data.addProperty(JSON_VALUE_HOME_ID, invitationId);
        data.addProperty(JSON_VALUE_MDU_ACTION_ID, groupId);
        data.addProperty(JSON_VALUE_MDU_APARTMENT_ID, apartmentId);

        return getService().acceptInvitationRx(data)
                .doOnSuccess(consumerCheckErrors())
                .ignoreElement();
    }

    /**
     * The id travels as a call argument, not in a body, and the mapper unwraps the response into
     * the Mdu.
     */
    public static Single<Mdu> mduInfoRx(int mduId) {
        return getService().mduInfoRx(mduId)
                .map(functionCheckErrorsAndExtract());
    }

    /**
     * Builds {mdu_apartment_id, contact: {f_name, l_name, phone}} from the Contact's getters; the
     * created contact comes back as a ContactResponse event, not as a return value.
     */
    public static void addContactToApartment(long apartmentId, Contact contact) {
        JsonObject contactData = new JsonObject();
        contactData.addProperty(JSON_VALUE_FIRST_NAME, contact.getFirstName());
        contactData.addProperty(JSON_VALUE_LAST_NAME, contact.getLastName());
        contactData.addProperty(JSON_VALUE_PHONE, contact.getPhone());

        JsonObject data = new JsonObject();
        data.addProperty(JSON_VALUE_MDU_APARTMENT_ID, apartmentId);
        data.add(JSON_VALUE_CONTACT, contactData);

        MduWebHelper.getService().addContactToApartment(data)
                .enqueue(new InnerCallback<Contact, SingleResponseWrapper<Contact>>(WebServiceConstants.KEY_ON_MDU_ADD_APARTMENT_CONTACT) {

                    @Override
                    void onSuccess(SingleResponseWrapper<Contact> response) {
                        ContactResponse responseEvent = new ContactResponse();
                        responseEvent.setContact(response.getResponseResult());

                        sendEvent(responseEvent);
                    }
                });
    }

    /**
     * Same body shape as addContactToApartment, built from separate fields, with the created
     * Contact delivered through the Single.
     */
    public static Single<Contact> addContactToApartmentRx(long apartmentId, String firstName, String lastName, String phone) {
        JsonObject contactData = new JsonObject();
        contactData.addProperty(JSON_VALUE_FIRST_NAME, firstName);
        contactData.addProperty(JSON_VALUE_LAST_NAME, lastName);
        contactData.addProperty(JSON_VALUE_PHONE, phone);

        JsonObject data = new JsonObject();
        data.addProperty(JSON_VALUE_MDU_APARTMENT_ID, apartmentId);
        data.add(JSON_VALUE_CONTACT, contactData);

        return getService().addContactToApartmentRx(data)
                .map(functionCheckErrorsAndExtract());
    }

    public static Single<List<Contact>> apartmentContactsRx(int apartmentId) {
        JsonObject data = new JsonObject();
        data.addProperty(JSON_VALUE_MDU_APARTMENT_ID, apartmentId);

        // The extracted collection is copied into a new ArrayList to meet the declared List type;
        // an empty result gives an empty list.
        return getService().apartmentContactsRx(data)
                .map(functionCheckErrorsAndExtractCollection())
                .map(ArrayList::new);
    }

    /**
     * Retrieves list of addresses of the given MDU group.
     * Sends {@link MduAddressListResponse} with list of addresses on success.
     */
    @Deprecated
    public static void installerAddress(long mduGroupId) {
        JsonObject data = new JsonObject();
        data.addProperty(JSON_VALUE_MDU_GROUP_ID, mduGroupId);

        getService().installerAddress(data)
                .enqueue(new InnerCallback<Collection<MduAddress>, ArrayResponseWrapper<MduAddress>>(WebServiceConstants.KEY_ON_MDU_ADDRESSES) {

                    @Override
                    void onSuccess(ArrayResponseWrapper<MduAddress> response) {
                        MduAddressListResponse responseEvent = new MduAddressListResponse();
                        // The result collection is copied into an ArrayList before it is set on
                        // the event.
                        responseEvent.setMduAddressList(new ArrayList<MduAddress>(response.getResponseResult()));

                        sendEvent(responseEvent);
                    }
                });
    }

    public static Single<ArrayList<MduAddress>> installerAddressRx(long mduGroupId) {
        // This endpoint takes the group id as a call argument instead of a JSON body.
        return getService().installerAddressVxRx(mduGroupId)
                .map(functionCheckErrorsAndExtractCollection())
                .map(ArrayList::new);
    }

    /**
     * Retrieves list of floors along with its content list of apartments and common areas.
     * Sends a {@link MduAddressDetailsResponse} with the non-empty floors for each of the two requests.
     */
    @Deprecated
    public static void installerAddressDetails(long mduAddressId) {
        // The same body goes to two endpoints, so two separate MduAddressDetailsResponse events
        // are sent, one for apartments and one for common areas, each under its own callback key
        // and in whichever order the calls finish.
        JsonObject data = new JsonObject();
        data.addProperty(JSON_VALUE_MDU_ADDRESS_ID, mduAddressId);

        getService().installerApartments(data)
                .enqueue(new InnerCallback<Collection<MduFloor>, ArrayResponseWrapper<MduFloor>>(WebServiceConstants.KEY_ON_MDU_ADDRESS_DETAILS_APARTMENT) {

                    @Override
                    void onSuccess(ArrayResponseWrapper<MduFloor> response) {
                        MduAddressDetailsResponse responseEvent = new MduAddressDetailsResponse();
                        responseEvent.setMduAddressDetails(getFilledFloorList(response.getResponseResult()));

                        sendEvent(responseEvent);
                    }
                });

        getService().installerCommonAreas(data)
                .enqueue(new InnerCallback<Collection<MduFloor>, ArrayResponseWrapper<MduFloor>>(WebServiceConstants.KEY_ON_MDU_ADDRESS_DETAILS_COMMON_AREA) {

                    @Override
                    void onSuccess(ArrayResponseWrapper<MduFloor> response) {
                        MduAddressDetailsResponse responseEvent = new MduAddressDetailsResponse();
                        responseEvent.setMduAddressDetails(getFilledFloorList(response.getResponseResult()));

                        sendEvent(responseEvent);
                    }
                });
    }

    public static Single<List<MduFloor>> installerApartmentsRx(long mduAddressId, long mduGroupId) {
        // Unlike the callback variant, these Rx calls return all floors without filtering them
        // through getFilledFloorList.
        return getService().installerApartmentsVxRx(mduAddressId, mduGroupId)
                .map(functionCheckErrorsAndExtractCollection())
                .map(ArrayList::new);
    }

    public static Single<List<MduFloor>> installerCommonAreasRx(long mduAddressId, long mduGroupId) {
        return getService().installerCommonAreasVxRx(mduAddressId, mduGroupId)
                .map(functionCheckErrorsAndExtractCollection())
                .map(ArrayList::new);
    }

    /**
     * Keeps floors whose isEmptyFloor is false, in input order; for [A (empty), B, C (empty)] the
     * result is [B]. An empty input gives an empty list.
     */
    private static List<MduFloor> getFilledFloorList(Collection<MduFloor> mduFloorList) {
        List<MduFloor> filledList = new ArrayList<>(0);

        for (MduFloor mduFloor : mduFloorList) {
            if (mduFloor.isEmptyFloor()) {
                continue;
            }

            filledList.add(mduFloor);
        }

        return filledList;
    }

    /**
     * Retrieves list of MDU groups for current user.
     * Sends {@link MduGroupListResponse} object with successful response.
     */
    @Deprecated
    public static void listGroup() {
        getService().listGroup()
                .enqueue(new InnerCallback<Collection<MduGroup>, ArrayResponseWrapper<MduGroup>>(WebServiceConstants.KEY_ON_MDU_GROUPS) {

                    @Override
                    void onSuccess(ArrayResponseWrapper<MduGroup> response) {
                        MduGroupListResponse responseEvent = new MduGroupListResponse();
                        // The group collection is copied into an ArrayList for the event.
                        responseEvent.setMduGroupList(new ArrayList<MduGroup>(response.getResponseResult()));

                        sendEvent(responseEvent);
                    }
                });
    }

    public static Single<List<MduGroup>> listGroupRx() {
        return getService().listGroupVxRx()
                .map(functionCheckErrorsAndExtractCollection())
                .map(ArrayList::new);
    }

    /**
     * Retrieves list of MDU invitations for current user.
     * Sends {@link MduInviteListResponse} object with successful response.
     */
    public static void listInvitations() {
        // The whole MduInviteListResponse is posted as the event, without any unwrapping.
        getService().listInvitations()
                .enqueue(new InnerCallback<MduInviteListResponse, MduInviteListResponse>(WebServiceConstants.KEY_ON_MDU_INVITATION_LIST) {

                    @Override
                    void onSuccess(MduInviteListResponse response) {
                        sendEvent(response);
                    }
                });
    }

    public static Single<List<MduInvite>> fetchInvitationsRx() {
        // First unwraps to an MduInviteListResponse, then returns only its invitation list.
        return getService().listInvitationsRx()
                .map(functionCheckErrorsAndExtract())
                .map(MduInviteListResponse::getMduInviteList);
    }

    /**
     * Joins the apartment's distinct, trimmed last names into one comma-separated string.
     */
    public static Single<String> fetchApartmentLastNamesRx(int apartmentId) {
        return getService().fetchApartmentLastNames(apartmentId)
                .map(response -> {
                    // A non-zero code result fails the chain with a RuntimeException carrying the
                    // server message, and a missing result fails it with a NullPointerException
                    // naming the endpoint.
                    if (response.getCodeResult() != 0) {
                        throw new RuntimeException(response.getMessage());
                    }

                    if (response.getResponseResult() == null) {
                        throw new NullPointerException("API /api/v4/apartment/" + apartmentId + "/lnames didn't return a list of last names");
                    }

                    List<String> lastNames = response.getResponseResult().contacts;
                    // A null or empty contacts list is replaced by a list holding one empty name,
                    // which the final step turns into an empty string.
                    if (lastNames == null || lastNames.isEmpty()) {
                        lastNames = new ArrayList<>(1);
                        lastNames.add("");
                    }

                    return lastNames;
                })
                .flatMap(Observable::fromIterable)
                .filter(lastName -> lastName != null)
                .map(String::trim)
                .distinct()
                .collect(StringBuilder::new, (stringBuilder, lastName) -> {
                    // Nulls are dropped before this step, and trimming runs before distinct, so "
                    // Smith" and "Smith" merge; for [" Smith", "Jones ", "Smith", null] the
                    // builder ends up holding "Smith, Jones, ".
                    stringBuilder.append(lastName);
                    stringBuilder.append(", ");
                })
                .map(stringBuilder -> {
                    // drop the trailing ", " separator
                    int length = stringBuilder.length();
                    // A length of 2 or less means nothing was appended or only one empty name (",
                    // "), so the result is ""; otherwise "Smith, Jones, " loses its last two
                    // characters and becomes "Smith, Jones".
                    if (length > 2) {
                        stringBuilder.delete(length - 2, length);
                        return stringBuilder.toString();
                    } else {
                        return "";
                    }
                });
    }

    public static Single<List<Contact>> fetchPreContactsForApartmentRx(int apartmentId) {
        return getService().fetchPreContactsForApartmentRx(apartmentId)
                .map(functionCheckErrorsAndExtractCollection())
                .map(ArrayList::new);
    }

    /**
     * The apartment and floor ids go as call arguments; the body holds only f_name, l_name and
     * phone at the top level, with no nested contact object.
     */
    public static Single<Contact> addPreContactsForApartmentRx(int apartmentId, int floorId, String firstName, String lastName, String phone) {
        JsonObject data = new JsonObject();
        data.addProperty(JSON_VALUE_FIRST_NAME, firstName);
        data.addProperty(JSON_VALUE_LAST_NAME, lastName);
        data.addProperty(JSON_VALUE_PHONE, phone);

        return getService().addPreContactsForApartmentRx(apartmentId, floorId, data)
                .map(functionCheckErrorsAndExtract());
    }

    public static Completable removeContactFromApartmentRx(int apartmentId, int contactId) {
        // Both ids go in the body here, whereas removePreContactFromApartmentRx passes them as
        // call arguments.
        JsonObject data = new JsonObject();
        data.addProperty(JSON_VALUE_CONTACT_ID, contactId);
        data.addProperty(JSON_VALUE_MDU_APARTMENT_ID, apartmentId);

        return getService().removeContactFromApartmentRx(data)
                .doOnSuccess(consumerCheckErrors())
                .ignoreElement();
    }

    public static Completable removePreContactFromApartmentRx(int apartmentId, int contactId) {
        // toCompletable, like ignoreElement elsewhere, discards the checked response and keeps
        // only success or error.
        return getService().removePreContactFromApartmentRx(apartmentId, contactId)
                .doOnSuccess(consumerCheckErrors())
                .toCompletable();
    }

}
