/*
 * Wraps the trustee endpoints of a Retrofit service in static methods that build Gson JsonObject
 * request bodies, issue the call and, on success, update local storage through
 * DbModelsStorageHelper. Most operations come in two forms: a callback form that enqueues the call
 * and, in onSuccess, writes storage and then calls sendEvent, and an Rx form that returns a
 * Single, Observable or Completable, maps the response through base-class helpers and writes
 * storage in doOnSuccess. The Rx forms do nothing until subscribed. Every method reaches the
 * network through one lazily created service instance. The trustee list fetches tag entries as
 * MY_TRUSTEE or PENDING, drop pending entries whose user id is the current user's, and set the
 * pending badge count to the number of pending entries kept.
 */
package com.solvedor.com.service.retrofit.helper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.solvedor.com.db.dao.UserDao;
import com.solvedor.com.helper.BadgeCountHelper;
import com.solvedor.com.helper.DbModelsStorageHelper;
import com.solvedor.com.helper.ObjectHelper;
import com.solvedor.com.models.Contact;
import com.solvedor.com.models.HomelessTrustee;
import com.solvedor.com.models.Trustee;
import com.solvedor.com.models.enums.TrusteeType;
import com.solvedor.com.models.enums.UserRequestType;
import com.solvedor.com.service.retrofit.RetrofitServiceGenerator;
import com.solvedor.com.service.retrofit.WebServiceConstants;
import com.solvedor.com.service.retrofit.response.ArrayResponseWrapper;
import com.solvedor.com.service.retrofit.response.ContactsResponse;
import com.solvedor.com.service.retrofit.response.NewTrusteeResponse;
import com.solvedor.com.service.retrofit.response.SingleResponseWrapper;
import com.solvedor.com.service.retrofit.response.TrusteeResponse;
import com.solvedor.com.service.retrofit.response.TrusteesResponse;
import com.solvedor.com.service.retrofit.service.TrusteeWebService;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class TrusteeWebHelper extends BaseRetrofitWebHelper {
    private static final String JSON_PROPERTY_TRUSTEE = "trustee";
    private static final String JSON_PROPERTY_NOTIFY_BY_SMS = "notify_by_sms";
    private static final String JSON_PROPERTY_LAST_NAME = "l_name";
    private static final String JSON_PROPERTY_TRUSTEE_ID = "trustee_id";
    private static final String JSON_PROPERTY_FIRST_NAME = "f_name";
    private static final String JSON_PROPERTY_PHONE = "phone";
    private static final String JSON_PROPERTY_USER_LIST = "user_list";
    private static final String JSON_PROPERTY_TYPE = "type";
    private static final String JSON_PROPERTY_LIST = "list";
    private static final String JSON_PROPERTY_FOLLOW_ME = "follow_me";
    private static final String JSON_PROPERTY_HOME_ID = "home_id";
    /**
     * Null until the first getService call; from then on the same instance serves every request in
     * this helper.
     */
    private static TrusteeWebService sTrusteeWebService;

    /**
     * Creates the Retrofit service on first use and returns the cached instance afterwards.
     */
    private static TrusteeWebService getService() {
        if (sTrusteeWebService == null) {
            sTrusteeWebService = RetrofitServiceGenerator.createService(TrusteeWebService.class);
        }
        return sTrusteeWebService;
    }

    /**
     * Example: 2 own trustees and 3 pending, one of which has the current user's id, give a stored
     * list of 4 and a badge count of 2.
     */
    public static void fetchTrusteeList() {
        getService()
                .fetchTrusteeList()
                .enqueue(new InnerCallback<TrusteesResponse, TrusteesResponse>(WebServiceConstants.KEY_ON_TRUSTEES) {

                    @Override
                    void onSuccess(TrusteesResponse response) {
                        final List<Trustee> myTrustees = response.getMyTrustees();
                        final List<Trustee> pendingTrustees = response.getPendingTrustees();
                        // Initial capacity is only a starting size; the list grows as both loops
                        // add to it.
                        final List<Trustee> result = new ArrayList<>(0);
                        if (myTrustees != null) {
                            for (Trustee trustee : myTrustees) {
                                trustee.setType(TrusteeType.MY_TRUSTEE);
                                result.add(trustee);
                            }
                        }
                        if (pendingTrustees != null) {
                            // Reads the current user only when a pending list exists, so the
                            // own-trustee path needs no user lookup.
                            final int currentId = new UserDao().getCurrent().getId();
                            int pendingTrusteeCount = 0;
                            // Pending entries belonging to the current user are neither stored nor counted
                            for (Trustee trustee : pendingTrustees) {
                                if (currentId != trustee.getUserId()) {
                                    ++pendingTrusteeCount;
                                    trustee.setType(TrusteeType.PENDING);
                                    result.add(trustee);
                                }
                            }
                            // Runs only for a non-null pending list, so a non-null empty list
                            // resets the badge to 0 and a null list leaves it as it was.
                            BadgeCountHelper.setPendingTrusteeCount(pendingTrusteeCount);
                        }
                        // Stores the combined list even when it is empty. The event then carries
                        // the raw response, whose Trustee objects now have the types set above,
                        // except the current user's own pending entries, which stay untyped.
                        DbModelsStorageHelper.insertTrustee(result);
                        sendEvent(response);
                    }
                });
    }

    /**
     * Rx form of fetchTrusteeList: the same tagging and filtering run inside map, and the filtered
     * list, not the raw response, is emitted and passed to insertTrustee.
     */
    public static Single<List<Trustee>> fetchTrusteeListRx() {
        return getService()
                .fetchTrusteeListRx()
                .map(trusteesResponse -> {
                    final List<Trustee> myTrustees = trusteesResponse.getMyTrustees();
                    final List<Trustee> pendingTrustees = trusteesResponse.getPendingTrustees();
                    final int myTrusteeCount = ObjectHelper.collectionSize(myTrustees);
                    final int pendingTrusteeCount = ObjectHelper.collectionSize(pendingTrustees);
                    // Sized for all entries; the real count can be smaller because own pending
                    // entries are dropped.
                    final List<Trustee> result = new ArrayList<>(myTrusteeCount + pendingTrusteeCount);
                    // Each loop runs only when its count is positive, so an empty list is skipped
                    // before it is iterated.
                    if (myTrusteeCount > 0) {
                        for (Trustee trustee : myTrustees) {
                            trustee.setType(TrusteeType.MY_TRUSTEE);
                            result.add(trustee);
                        }
                    }
                    if (pendingTrusteeCount > 0) {
                        final int currentId = new UserDao().getCurrent().getId();
                        int pendingCount = 0;
                        // Pending entries belonging to the current user are neither stored nor counted
                        for (Trustee trustee : pendingTrustees) {
                            if (currentId != trustee.getUserId()) {
                                ++pendingCount;
                                trustee.setType(TrusteeType.PENDING);
                                result.add(trustee);
                            }
                        }
                        // Set only when the server sent at least one pending entry, so an empty
                        // pending list leaves the badge unchanged here, while the callback form
                        // would set it to 0.
                        BadgeCountHelper.setPendingTrusteeCount(pendingCount);
                    }
                    // The list is returned before storage is touched; doOnSuccess below inserts it
                    // only after map succeeds.
                    return result;
                })
                .doOnSuccess(DbModelsStorageHelper::insertTrustee);
    }

    /**
     * Request body is just {"home_id": homeId}. The result is written to storage and the event
     * carries no payload, so listeners read the data back from storage.
     */
    public static void fetchHomelessTrusteeList(final int homeId) {
        final JsonObject jsonRequest = new JsonObject();
        jsonRequest.addProperty(JSON_PROPERTY_HOME_ID, homeId);
        getService()
                .fetchHomelessTrusteeList(jsonRequest)
                .enqueue(new InnerCallback<Collection<HomelessTrustee>, ArrayResponseWrapper<HomelessTrustee>>(WebServiceConstants.KEY_ON_HOMELESS_TRUSTEES) {

                    @Override
                    void onSuccess(ArrayResponseWrapper<HomelessTrustee> response) {
                        DbModelsStorageHelper.updateHomelessTrustee(response.getResponseResult());
                        sendEvent();
                    }
                });
    }

    /**
     * Observable form: the base-class mapper hands the wrapper to the lambda, which stores the
     * result and then returns the same collection downstream.
     */
    public static Observable<Collection<HomelessTrustee>> obtainHomelessTrusteeList(final int homeId) {
        final JsonObject jsonRequest = new JsonObject();
        jsonRequest.addProperty(JSON_PROPERTY_HOME_ID, homeId);
        return getService()
                .obtainHomelessTrusteeList(jsonRequest)
                .map(functionCheckErrorsAndExtract(response -> {
                    DbModelsStorageHelper.updateHomelessTrustee(response.getResponseResult());
                    return response.getResponseResult();
                }));
    }

    /**
     * Trustees in trouble are only passed on in the event, not stored locally.
     */
    public static void fetchTrusteeInTroubleList() {
        getService()
                .fetchTrusteeInTroubleList()
                .enqueue(new InnerCallback<Collection<Contact>, ArrayResponseWrapper<Contact>>(WebServiceConstants.KEY_ON_TRUSTEES_IN_TROUBLE) {

                    @Override
                    void onSuccess(ArrayResponseWrapper<Contact> response) {
                        final ContactsResponse contactsResponse = new ContactsResponse();
                        // Copies the collection into an ArrayList for ContactsResponse; new
                        // ArrayList throws NullPointerException on a null collection, so this
                        // relies on a non-null result.
                        contactsResponse.setContacts(new ArrayList<>(response.getResponseResult()));
                        sendEvent(contactsResponse);
                    }
                });
    }

    /**
     * Rx form with no storage side effect; the base-class mapper yields the collection itself.
     */
    public static Single<Collection<Contact>> fetchTrusteeInTroubleListRx() {
        return getService()
                .fetchTrusteeInTroubleListRx()
                .map(functionCheckErrorsAndExtractCollection());
    }

    /**
     * The caller supplies the whole notifications object, which is nested under "trustee" beside
     * "trustee_id".
     */
    public static void updateTrusteeNotifications(int trusteeId, JsonObject notifications) {
        final JsonObject request = new JsonObject();
        request.add(JSON_PROPERTY_TRUSTEE, notifications);
        request.addProperty(JSON_PROPERTY_TRUSTEE_ID, trusteeId);
        getService()
                .updateTrusteeNotifications(request)
                .enqueue(new InnerCallback<Trustee, SingleResponseWrapper<Trustee>>(WebServiceConstants.KEY_ON_UPDATE_TRUSTEE) {

                    @Override
                    void onSuccess(SingleResponseWrapper<Trustee> response) {
                        // Storage is updated from the server's returned Trustee, not from the
                        // values that were sent.
                        DbModelsStorageHelper.updateTrusteeNotifications(response.getResponseResult());
                        sendEvent();
                    }
                });
    }

    /**
     * Builds {"trustee_id": id, "trustee": {"notify_by_sms": bool}}, the same shape the callback
     * form expects its caller to supply.
     */
    public static Single<Trustee> updateTrusteeNotificationsRx(int trusteeId, boolean notifyBySMS) {
        final JsonObject jsonNotifications = new JsonObject();
        jsonNotifications.addProperty(JSON_PROPERTY_NOTIFY_BY_SMS, notifyBySMS);
        final JsonObject request = new JsonObject();
        request.addProperty(JSON_PROPERTY_TRUSTEE_ID, trusteeId);
        request.add(JSON_PROPERTY_TRUSTEE, jsonNotifications);
        return getService()
                .updateTrusteeNotificationsRx(request)
                .map(functionCheckErrorsAndExtract())
                .doOnSuccess(DbModelsStorageHelper::updateTrusteeNotifications);
    }

    /**
     * The trustee id travels as a separate argument to updateFollowerRx, not in the body; the body
     * carries only "follow_me".
     */
    public static Completable updateTrusteeFollowerRx(final int trusteeId, final boolean isFollower) {
        final JsonObject request = new JsonObject();
        request.addProperty(JSON_PROPERTY_FOLLOW_ME, isFollower);
        return getService()
                .updateFollowerRx(trusteeId, request)
                .doOnSuccess(consumerCheckErrors())
                .doOnSuccess(result -> DbModelsStorageHelper.updateTrusteeFollower(trusteeId, isFollower))
                .ignoreElement();
    }

    /**
     * Serializes the whole contact collection with Gson under "user_list" and tags the request
     * with the SMS request type. The returned contacts are only passed on in the event.
     */
    public static void registerNewTrustee(final Collection<Contact> trusteeContacts) {
        final JsonObject jsonRequest = new JsonObject();
        jsonRequest.add(JSON_PROPERTY_USER_LIST, new Gson().toJsonTree(trusteeContacts));
        jsonRequest.addProperty(JSON_PROPERTY_TYPE, UserRequestType.SMS.getType());
        getService()
                .registerNewTrustee(jsonRequest)
                .enqueue(new InnerCallback<Collection<Contact>, ArrayResponseWrapper<Contact>>(WebServiceConstants.KEY_ON_REGISTERED_USERS) {

                    @Override
                    void onSuccess(ArrayResponseWrapper<Contact> response) {
                        final ContactsResponse contactsResponse = new ContactsResponse();
                        contactsResponse.setContacts(new ArrayList<>(response.getResponseResult()));
                        sendEvent(contactsResponse);
                    }
                });
    }

    /**
     * Rx form of registerNewTrustee with the same body; nothing is stored.
     */
    public static Observable<Collection<Contact>> registerNewTrusteeRx(final Collection<Contact> trusteeContacts) {
        final JsonObject jsonRequest = new JsonObject();
        jsonRequest.add(JSON_PROPERTY_USER_LIST, new Gson().toJsonTree(trusteeContacts));
        jsonRequest.addProperty(JSON_PROPERTY_TYPE, UserRequestType.SMS.getType());
        return getService()
                .registerNewTrusteeRx(jsonRequest)
                .map(functionCheckErrorsAndExtract());
    }

    /**
     * Wraps the single contact in a one-element list under "list" (not "user_list"). home_id is
     * added only when non-null, so a null homeId omits the key instead of sending null.
     */
    public static void addNewTrustee(final Contact trusteeContacts, final Integer homeId) {
        final JsonObject jsonRequest = new JsonObject();
        jsonRequest.add(JSON_PROPERTY_LIST, new Gson().toJsonTree(Collections.singletonList(trusteeContacts)));
        jsonRequest.addProperty(JSON_PROPERTY_TYPE, UserRequestType.SMS.getType());
        if (homeId != null) {
            jsonRequest.addProperty(JSON_PROPERTY_HOME_ID, homeId);
        }
        getService()
                .addNewTrustee(jsonRequest)
                .enqueue(new InnerCallback<Collection<Trustee>, ArrayResponseWrapper<Trustee>>(WebServiceConstants.KEY_ON_NEW_TRUSTEE) {

                    @Override
                    void onSuccess(ArrayResponseWrapper<Trustee> response) {
                        final NewTrusteeResponse newTrusteeResponse = new NewTrusteeResponse();
                        final Collection<Trustee> trustees = response.getResponseResult();
                        // A null or empty result leaves the response without trustees, but the
                        // event below is still sent.
                        if (trustees != null && !trustees.isEmpty()) {
                            newTrusteeResponse.setTrustees(new ArrayList<>(trustees));
                            // Stores only when exactly one trustee came back; a result of two or
                            // more reaches the event but is not stored.
                            if (trustees.size() == 1) {
                                DbModelsStorageHelper.insertTrustee(trustees.iterator().next(), null, null);
                            }
                        }
                        sendEvent(newTrusteeResponse);
                    }
                });
    }

    /**
     * Rx form without a home_id. The collection is flattened and only its first element is emitted
     * and stored; for a result [A, B], A is emitted and B is dropped, and an empty result ends in
     * a NoSuchElementException error with nothing stored.
     */
    public static Single<Trustee> addNewTrusteeRx(final Contact trusteeContacts) {
        final JsonObject jsonRequest = new JsonObject();
        jsonRequest.add(JSON_PROPERTY_LIST, new Gson().toJsonTree(Collections.singletonList(trusteeContacts)));
        jsonRequest.addProperty(JSON_PROPERTY_TYPE, UserRequestType.SMS.getType());
        return getService()
                .addNewTrusteeRx(jsonRequest)
                .map(functionCheckErrorsAndExtractCollection())
                .flattenAsObservable(t -> t)
                .firstOrError()
                .doOnSuccess(trustee -> DbModelsStorageHelper.insertTrustee(trustee, null, null));
    }

    /**
     * Sends f_name, l_name and phone; both public overloads build this same body and share the
     * private call below.
     */
    public static Completable addHelpMeContactRx(final Contact contact) {
        final JsonObject request = new JsonObject();
        request.addProperty(JSON_PROPERTY_FIRST_NAME, contact.getFirstName());
        request.addProperty(JSON_PROPERTY_LAST_NAME, contact.getLastName());
        request.addProperty(JSON_PROPERTY_PHONE, contact.getPhone());
        return addHelpMeContactRx(request);
    }

    /**
     * Gson's addProperty records a null string as JSON null, so null arguments still produce all
     * three keys.
     */
    public static Completable addHelpMeContactRx(String firstName, String lastName, String phone) {
        final JsonObject request = new JsonObject();
        request.addProperty(JSON_PROPERTY_FIRST_NAME, firstName);
        request.addProperty(JSON_PROPERTY_LAST_NAME, lastName);
        request.addProperty(JSON_PROPERTY_PHONE, phone);
        return addHelpMeContactRx(request);
    }

    /**
     * Completes only after the base-class error check passes on the response; the response value
     * itself is discarded.
     */
    private static Completable addHelpMeContactRx(final JsonObject request) {
        return getService()
                .addHelpMeContactRx(request)
                .doOnSuccess(consumerCheckErrors())
                .ignoreElement();
    }

    /**
     * Same body as the help-me request, but the call returns the created Contact extracted from
     * the response.
     */
    public static Single<Contact> addFollowerRx(final Contact contact) {
        final JsonObject request = new JsonObject();
        request.addProperty(JSON_PROPERTY_FIRST_NAME, contact.getFirstName());
        request.addProperty(JSON_PROPERTY_LAST_NAME, contact.getLastName());
        request.addProperty(JSON_PROPERTY_PHONE, contact.getPhone());
        return addFollowerRx(request);
    }

    /**
     * Overload for callers that hold the separate fields instead of a Contact.
     */
    public static Single<Contact> addFollowerRx(String firstName, String lastName, String phone) {
        final JsonObject request = new JsonObject();
        request.addProperty(JSON_PROPERTY_FIRST_NAME, firstName);
        request.addProperty(JSON_PROPERTY_LAST_NAME, lastName);
        request.addProperty(JSON_PROPERTY_PHONE, phone);
        return addFollowerRx(request);
    }

    /**
     * Nothing is stored locally; the extracted Contact is only emitted to the subscriber.
     */
    private static Single<Contact> addFollowerRx(final JsonObject request) {
        return getService()
                .addFollowerRx(request)
                .map(functionCheckErrorsAndExtract());
    }

    /**
     * Body is {"trustee_id": trusteeId}; storage is updated by id only after the server reports
     * success.
     */
    public static void acceptInvite(final int trusteeId) {
        final JsonObject request = new JsonObject();
        request.addProperty(JSON_PROPERTY_TRUSTEE_ID, trusteeId);
        getService()
                .acceptInvite(request)
                .enqueue(new InnerCallback<Void, SingleResponseWrapper<Void>>(WebServiceConstants.KEY_ON_ACCEPT_TRUSTEE) {

                    @Override
                    void onSuccess(SingleResponseWrapper<Void> response) {
                        // The Void response has no data, so the local change is keyed by the
                        // captured trusteeId.
                        DbModelsStorageHelper.onAcceptTrusteeInvite(trusteeId);
                        sendEvent();
                    }
                });
    }

    /**
     * Same request shape as acceptInvite; on success the invite is marked rejected locally by id.
     */
    public static void rejectInvite(final int trusteeId) {
        final JsonObject request = new JsonObject();
        request.addProperty(JSON_PROPERTY_TRUSTEE_ID, trusteeId);
        getService()
                .rejectInvite(request)
                .enqueue(new InnerCallback<Void, SingleResponseWrapper<Void>>(WebServiceConstants.KEY_ON_REJECT_TRUSTEE) {

                    @Override
                    void onSuccess(SingleResponseWrapper<Void> response) {
                        DbModelsStorageHelper.onRejectTrusteeInvite(trusteeId);
                        sendEvent();
                    }
                });
    }

    /**
     * After the server deletes the trustee, the local row is removed by id.
     */
    public static void deleteTrustee(final int trusteeId) {
        final JsonObject request = new JsonObject();
        request.addProperty(JSON_PROPERTY_TRUSTEE_ID, trusteeId);
        getService()
                .deleteTrustee(request)
                .enqueue(new InnerCallback<Void, SingleResponseWrapper<Void>>(WebServiceConstants.KEY_ON_DELETE_TRUSTEE) {

                    @Override
                    void onSuccess(SingleResponseWrapper<Void> response) {
                        DbModelsStorageHelper.deleteTrustee(trusteeId);
                        // The event carries a new Trustee with only its id set, so listeners can
                        // tell which trustee was removed after the row is gone.
                        final Trustee trustee = new Trustee();
                        trustee.setId(trusteeId);
                        final TrusteeResponse trusteeResponse = new TrusteeResponse();
                        trusteeResponse.setTrustee(trustee);
                        sendEvent(trusteeResponse);
                    }
                });
    }
}
