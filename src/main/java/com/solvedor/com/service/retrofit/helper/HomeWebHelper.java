/*
 * Builds JSON request bodies for home, home contact, MDU, notification-setting and agreement
 * calls, sends them through one HomeWebService, and writes some of the returned data into the
 * local database through DbModelsStorageHelper. Two calling styles coexist. Callback methods
 * enqueue a request with an InnerCallback tagged by a WebServiceConstants key and publish the
 * result with sendEvent. Rx methods return Single, Observable or Completable streams mapped
 * through the inherited error-checking helpers. Several fetches first delete the CachedUrl row
 * keyed by the hash of the request address, then send the request. Every method reaches the
 * service through getService, which creates the instance on first use and keeps it in a static
 * field.
 */
package com.solvedor.com.service.retrofit.helper;

import android.util.SparseBooleanArray;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.solvedor.com.Config;
import com.solvedor.com.builder.CustomGsonBuilder;
import com.solvedor.com.db.dao.CachedUrlDao;
import com.solvedor.com.db.dao.HomeDao;
import com.solvedor.com.db.dao.RoleDao;
import com.solvedor.com.helper.DbModelsStorageHelper;
import com.solvedor.com.home.models.HomeUpdatingDTO;
import com.solvedor.com.models.CachedUrl;
import com.solvedor.com.models.Home;
import com.solvedor.com.models.HomeAddress;
import com.solvedor.com.models.HomeContact;
import com.solvedor.com.models.HomeFam;
import com.solvedor.com.models.HomeNotificationsSettingsResponse;
import com.solvedor.com.models.HomeWeather;
import com.solvedor.com.models.MduAlarmApartment;
import com.solvedor.com.models.Notification;
import com.solvedor.com.models.NotificationContactHome;
import com.solvedor.com.models.Role;
import com.solvedor.com.models.enums.AgeCategory;
import com.solvedor.com.service.retrofit.HttpHeadersInterceptor;
import com.solvedor.com.service.retrofit.RetrofitServiceGenerator;
import com.solvedor.com.service.retrofit.WebServiceConstants;
import com.solvedor.com.service.retrofit.response.ArrayResponseWrapper;
import com.solvedor.com.service.retrofit.response.FamAgreementResponse;
import com.solvedor.com.service.retrofit.response.FamHomeListResponse;
import com.solvedor.com.service.retrofit.response.HomeContactsResponse;
import com.solvedor.com.service.retrofit.response.HomeMduResponse;
import com.solvedor.com.service.retrofit.response.HomeResponse;
import com.solvedor.com.service.retrofit.response.LastNotificationResponse;
import com.solvedor.com.service.retrofit.response.NotificationContactHomeResponse;
import com.solvedor.com.service.retrofit.response.SingleResponseWrapper;
import com.solvedor.com.service.retrofit.service.HomeWebService;
import com.solvedor.com.sftynow.SftyNowHome;
import com.solvedor.com.storage.repositories.HomesRepository;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.joda.time.DateTime;

/**
 * Helper for home, trustees, home contacts actions
 */
public class HomeWebHelper extends BaseRetrofitWebHelper {
    /**
     * Created on the first getService call and reused for every later request; nothing in this
     * class clears it.
     */
    private static HomeWebService sHomeWebService;

    /**
     * Keys for the request bodies. The string values are what the server receives, so changing one
     * changes the payload of every method that uses that key.
     */
    private static final String JSON_PROPERTY_HOME_ID = "home_id";
    private static final String JSON_PROPERTY_TRUSTEE_ID = "trustee_id";
    private static final String JSON_PROPERTY_HOME_CONTACT_ID = "home_contact_id";
    private static final String JSON_PROPERTY_HOME_CONTACT_IDS = "home_contact_ids";
    private static final String JSON_PROPERTY_ACCEPT = "accept";
    private static final String JSON_PROPERTY_HOME = "home";
    private static final String JSON_PROPERTY_PHONE = "phone";
    private static final String JSON_PROPERTY_FIRST_NAME = "f_name";
    private static final String JSON_PROPERTY_LAST_NAME = "l_name";
    private static final String JSON_PROPERTY_BIRTHDAY = "birthday";
    private static final String JSON_PROPERTY_ID = "id";
    private static final String JSON_PROPERTY_AGE_CATEGORY = "aged";
    private static final String JSON_PROPERTY_ROLE_VALUE = "value";
    private static final String JSON_PROPERTY_PERMISSIONS = "permissions";
    private static final String JSON_PROPERTY_PERMISSION_ID = "permission_id";
    private static final String JSON_PROPERTY_SENSITIVITY_LEVEL = "sensitivity_level";
    private static final String JSON_PROPERTY_TEMPERATURE_LOW_LEVEL = "temperature_low_level";
    private static final String JSON_PROPERTY_TEMPERATURE_HIGH_LEVEL = "temperature_high_level";
    private static final String JSON_PROPERTY_HUMIDITY_LOW_LEVEL = "humidity_low_level";
    private static final String JSON_PROPERTY_HUMIDITY_HIGH_LEVEL = "humidity_high_level";
    private static final String JSON_PROPERTY_ALARM_SOUND = "alarm_sound";
    private static final String JSON_PROPERTY_PRIORITIES = "priorities";
    private static final String JSON_PROPERTY_PRIORITY = "priority";
    private static final String JSON_PROPERTY_ENABLED = "enabled";
    private static final String JSON_PROPERTY_AGREEMENT_ID = "agreement_id";
    private static final String JSON_PROPERTY_TOKEN = "token";
    private static final String JSON_PROPERTY_NEW_RESIDENT = "new_resident";
    private static final String JSON_PROPERTY_HOME_IDS = "home_ids";
    private static final String JSON_PROPERTY_MDU_APARTMENT_ID = "mdu_apartment_id";
    private static final String JSON_PROPERTY_PIN_CODE = "pin_code";
    private static final String JSON_PROPERTY_MDU_USER_SETTING_ID = "mdu_user_setting_id";

    /**
     * Every method calls this instead of reading the field, so the service exists before any
     * request is built.
     */
    private static HomeWebService getService() {
        if (sHomeWebService == null) {
            sHomeWebService = RetrofitServiceGenerator.createService(HomeWebService.class);
        }
        return sHomeWebService;
    }

    /**
     * This method usually send request to server after trustee receives invite.
     * Trustee chooses whether accept or reject invite to home.
     *
     * @param contactId - home contact id.
     * @param accept    - if true then accept else reject home.
     */
    public static void acceptHomeInvitation(int contactId, boolean accept) {
        // Sends {"home_contact_id": contactId, "accept": accept}. The reply goes to
        // singleHomeInnerCallback, which notifies HomesRepository when a home comes back and posts
        // a HomeResponse tagged KEY_ON_HOME_INFO.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(JSON_PROPERTY_HOME_CONTACT_ID, contactId);
        jsonObject.addProperty(JSON_PROPERTY_ACCEPT, accept);
        getService().acceptHomeInvitation(jsonObject).enqueue(singleHomeInnerCallback(WebServiceConstants.KEY_ON_HOME_INFO));
    }

    /**
     * Sends {"home_id", "trustee_id"} and passes the reply to the inherited void callback tagged
     * KEY_ON_ACCEPT_HOME_PERMISSION. rejectPermission sends the same body shape to a different
     * endpoint under its own key.
     */
    public static void acceptPermission(int homeId, int trusteeId) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(JSON_PROPERTY_HOME_ID, homeId);
        jsonObject.addProperty(JSON_PROPERTY_TRUSTEE_ID, trusteeId);
        getService().acceptPermission(jsonObject).enqueue(voidInnerCallback(WebServiceConstants.KEY_ON_ACCEPT_HOME_PERMISSION));
    }

    public static Single<Collection<Home>> fetchAllHomesRx() {
        JsonObject json = new JsonObject();
        // Collects the ids of the homes stored in HomeDao. If the DAO returns null, an empty array
        // is sent instead, so "home_ids" is always present in the body.
        JsonArray ids = new HomeDao().getAllIdsInJsonArray();
        json.add(JSON_PROPERTY_HOME_IDS, (ids == null) ? new JsonArray() : ids);

        // The inherited mapper turns the wrapped reply into a collection of Home. Nothing is
        // written locally here.
        return getService().fetchAllHomesRx(json).map(functionCheckErrorsAndExtractCollection());
    }

    public static Completable deleteHomeRx(int homeId, String pin) {
        JsonObject json = new JsonObject();
        json.addProperty(JSON_PROPERTY_HOME_ID, homeId);
        // The pin is sent as given; if pin is null, Gson stores a JSON null under "pin_code".
        json.addProperty(JSON_PROPERTY_PIN_CODE, pin);

        // The error check runs on the single reply. ignoreElement then drops the payload, so
        // callers only see completion or the error.
        return getService().deleteHomeRx(json).doOnSuccess(consumerCheckErrors()).ignoreElement();
    }

    public static Completable dropHomeContact(int homeContactId) {
        JsonObject json = new JsonObject();
        json.addProperty(JSON_PROPERTY_HOME_CONTACT_ID, homeContactId);

        // The local delete is passed into consumerCheckErrors, so it runs when the reply reaches
        // that check and not before the request is sent. The stream is an Observable here, so
        // doOnNext and ignoreElements are used instead of their Single counterparts.
        return getService().dropHomeContact(json)
                .doOnNext(consumerCheckErrors(o -> DbModelsStorageHelper.deleteHomeContact(homeContactId))).ignoreElements();
    }

    public static Completable dropHomeContacts(Set<Integer> ids, int homeId) {
        // The TypeToken gives Gson the full Set<Integer> type so the set becomes a JSON array. For
        // example, {3, 7} becomes {"home_contact_ids":[3,7]}, with elements in the set's iteration
        // order.
        Type idSetType = new TypeToken<Set<Integer>>() {}.getType();
        JsonElement idsJsonArray = new Gson().toJsonTree(ids, idSetType);
        JsonObject json = new JsonObject();
        json.add(JSON_PROPERTY_HOME_CONTACT_IDS, idsJsonArray);

        // homeId is passed as a separate service argument and is not part of the body. On success,
        // the same id set is removed from local storage.
        return getService().dropHomeContacts(homeId, json)
                .doOnSuccess(consumerCheckErrors(o -> DbModelsStorageHelper.deleteHomeContact(ids))).ignoreElement();
    }

    public static void fetchHomeContactsWithoutCache(final int homeId) {
        // Method calls bind tighter than +, so replace works on the path literal before BASE_URL
        // is prepended; homeId 42 gives BASE_URL + "/api/v4/home/42/contacts". The string has to
        // match the address the request really uses, or a different cache key is hashed and
        // deleted.
        String url = Config.BASE_URL + "/api/v4/home/{homeId}/contacts".replace("{homeId}", String.valueOf(homeId));
        final CachedUrlDao cachedUrlDaoInstance = new CachedUrlDao();
        CachedUrl cachedUrl = cachedUrlDaoInstance.getOne(HttpHeadersInterceptor.hashKeyFromUrl(url));
        // The cache row is deleted before the request is enqueued. After that the method does the
        // same work as fetchHomeContacts.
        cachedUrlDaoInstance.delete(cachedUrl);
        getService().fetchHomeContacts(homeId).enqueue(new InnerCallback<Collection<HomeContact>, ArrayResponseWrapper<HomeContact>>(WebServiceConstants.KEY_ON_HOME_CONTACTS) {
            @Override
            void onSuccess(ArrayResponseWrapper<HomeContact> arrayResponseWrapper) {
                // Stores the returned contacts under homeId together with the wrapper's link
                // result, then posts a copy of the same list as a HomeContactsResponse.
                DbModelsStorageHelper.insertHomeContact(arrayResponseWrapper.getResponseResult(), homeId, arrayResponseWrapper.getLinkResult());
                HomeContactsResponse homeContactsResponse = new HomeContactsResponse();
                homeContactsResponse.setHomeContacts(new ArrayList<>(arrayResponseWrapper.getResponseResult()));
                sendEvent(homeContactsResponse);
            }
        });
    }

    public static Single<List<HomeContact>> fetchHomeContactsWithoutCacheRx(int homeId) {
        // Same cache removal as fetchHomeContactsWithoutCache, done synchronously on the calling
        // thread before the Rx chain is built.
        String url = Config.BASE_URL + "/api/v4/home/{homeId}/contacts".replace("{homeId}", String.valueOf(homeId));
        final CachedUrlDao cachedUrlDaoInstance = new CachedUrlDao();
        CachedUrl cachedUrl = cachedUrlDaoInstance.getOne(HttpHeadersInterceptor.hashKeyFromUrl(url));
        cachedUrlDaoInstance.delete(cachedUrl);
        // Deleting the row happens when this method is called, not when the returned Single is
        // subscribed.
        return fetchHomeContactsRx(homeId);
    }

    public static void fetchHomeContacts(final int homeId) {
        // Callback form of fetchHomeContactsRx: the contacts are stored under homeId and then
        // announced with KEY_ON_HOME_CONTACTS through a HomeContactsResponse event.
        getService().fetchHomeContacts(homeId).enqueue(new InnerCallback<Collection<HomeContact>, ArrayResponseWrapper<HomeContact>>(WebServiceConstants.KEY_ON_HOME_CONTACTS) {
            @Override
            void onSuccess(ArrayResponseWrapper<HomeContact> arrayResponseWrapper) {
                DbModelsStorageHelper.insertHomeContact(arrayResponseWrapper.getResponseResult(), homeId, arrayResponseWrapper.getLinkResult());
                HomeContactsResponse homeContactsResponse = new HomeContactsResponse();
                homeContactsResponse.setHomeContacts(new ArrayList<>(arrayResponseWrapper.getResponseResult()));
                sendEvent(homeContactsResponse);
            }
        });
    }

    public static Single<List<HomeContact>> fetchHomeContactsRx(int homeId) {
        return getService().fetchHomeContactsRx(homeId).map(responseWrapper -> {
            // A wrapper that fails isSuccessfulWrapper is turned into the parsed exception, so
            // subscribers get onError and nothing is stored.
            if (!isSuccessfulWrapper(responseWrapper)) throw parseExceptionFromResponse(responseWrapper);

            Collection<HomeContact> contacts = responseWrapper.getResponseResult();
            // Two separate ArrayList copies are made: one goes into the database and one is
            // returned. Changing the returned list does not change what was stored.
            DbModelsStorageHelper.insertHomeContact(new ArrayList<>(contacts), homeId, responseWrapper.getLinkResult());
            return new ArrayList<>(contacts);
        });
    }

    public static Single<Home> fetchHomeDetailsWithoutCacheRx(int homeId) {
        // Clears the v5 details cache row for this home, then makes the same request as
        // fetchHomeDetailsRx. homeId 7 hashes BASE_URL + "/api/v5/home/7/details".
        String url = Config.BASE_URL + "/api/v5/home/{homeId}/details".replace("{homeId}", String.valueOf(homeId));
        final CachedUrlDao cachedUrlDaoInstance = new CachedUrlDao();
        CachedUrl cachedUrl = cachedUrlDaoInstance.getOne(HttpHeadersInterceptor.hashKeyFromUrl(url));
        cachedUrlDaoInstance.delete(cachedUrl);
        return getService().fetchHomeDetailsRx(homeId).map(functionCheckErrorsAndExtract());
    }

    public static Single<Home> fetchHomeDetailsRx(int homeId) {
        // Same request and mapping as the method above, but it leaves the cache row in place.
        return getService().fetchHomeDetailsRx(homeId).map(functionCheckErrorsAndExtract());
    }

    public static void fetchHomeLastNotification(final int homeId) {
        getService().fetchHomeLastNotification(homeId).enqueue(new InnerCallback<Notification, SingleResponseWrapper<Notification>>(WebServiceConstants.KEY_ON_HOME_LAST_NOTIFICATION) {
            @Override
            void onSuccess(SingleResponseWrapper<Notification> notificationSingleResponseWrapper) {
                // The notification is stored against homeId before the LastNotificationResponse
                // event is posted, so listeners that read the database after the event see the new
                // value.
                Notification notification = notificationSingleResponseWrapper.getResponseResult();
                DbModelsStorageHelper.insertHomeLastNotification(notification, homeId);
                LastNotificationResponse lastNotificationResponse = new LastNotificationResponse();
                lastNotificationResponse.setNotification(notification);
                sendEvent(lastNotificationResponse);
            }
        });
    }

    public static void fetchHomeMdus(final int homeId) {
        getService().fetchHomeMdus(homeId).enqueue(new InnerCallback<HomeMduResponse, HomeMduResponse>(WebServiceConstants.KEY_ON_HOME_MDU) {
            @Override
            void onSuccess(final HomeMduResponse homeMduResponse) {
                // Exactly one branch runs. An MDU takes precedence over invitations; invitations
                // are stored only when there is no MDU; and when neither is present the home is
                // marked as having no MDU and no invites. The response is posted as an event in
                // all three cases.
                if (homeMduResponse.hasMdu()) {
                    DbModelsStorageHelper.updateHomeMdu(homeMduResponse.getMdu(), homeId);
                } else if (homeMduResponse.hasMduInvitations()) {
                    DbModelsStorageHelper.updateHomeMduInvites(Arrays.asList(homeMduResponse.getMduInvites()), homeId);
                } else {
                    DbModelsStorageHelper.updateHomeNoMduNoInvites(homeId);
                }
                sendEvent(homeMduResponse);
            }
        });
    }

    public static Observable<HomeMduResponse> fetchHomeMdusRx(final int homeId) {
        return getService().fetchHomeMdusRx(homeId).map(functionCheckErrorsAndExtract(response -> {
            HomeMduResponse mduResponse = response.getResponseResult();
            // The apartment gets homeId before it is stored, so the stored row is linked to this
            // home. It is passed to insertMduAlarmApartment with null as the second argument.
            if (mduResponse.hasApartment()) {
                MduAlarmApartment apartment = mduResponse.getMduAlarmApartment();
                apartment.setHomeId(homeId);
                DbModelsStorageHelper.insertMduAlarmApartment(apartment, null);
            }

            // Unlike the callback variant, the MDU and the invitations are both written on every
            // reply. The MDU is written even when getMdu returns nothing, and invites are cleared
            // with null when the reply has none.
            DbModelsStorageHelper.updateHomeMdu(mduResponse.getMdu(), homeId);
            if (mduResponse.hasMduInvitations()) {
                DbModelsStorageHelper.updateHomeMduInvites(Arrays.asList(mduResponse.getMduInvites()), homeId);
            } else {
                DbModelsStorageHelper.updateHomeMduInvites(null, homeId);
            }

            // The whole response is returned, so callers can check hasApartment, hasMdu and the
            // invites themselves.
            return mduResponse;
        }));
    }

    public static void rejectPermission(int homeId, int trusteeId) {
        JsonObject jsonObject = new JsonObject();
        // Same body as acceptPermission; only the endpoint and the KEY_ON_REJECT_HOME_PERMISSION
        // tag differ.
        jsonObject.addProperty(JSON_PROPERTY_HOME_ID, homeId);
        jsonObject.addProperty(JSON_PROPERTY_TRUSTEE_ID, trusteeId);
        getService().rejectPermission(jsonObject).enqueue(voidInnerCallback(WebServiceConstants.KEY_ON_REJECT_HOME_PERMISSION));
    }

    public static void updateHome(int homeId, JsonObject home) {
        // Wraps the caller's partial home object as {"home_id": homeId, "home": {...}}.
        // updateHomeV4 builds the same shape for the Rx path.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(JSON_PROPERTY_HOME_ID, homeId);
        jsonObject.add(JSON_PROPERTY_HOME, home);
        getService().updateHome(jsonObject).enqueue(singleHomeInnerCallback(WebServiceConstants.KEY_ON_UPDATE_HOME));
    }

    /**
     * Updates the address of the home with the id provided in it
     */
    public static Observable<Home> updateHomeAddress(HomeAddress address) {
        // A null address or a homeId of -1 is reported as an error in the returned Observable
        // rather than thrown. Subscribers receive an IllegalArgumentException and no request is
        // made.
        if (address == null || -1 == address.homeId) {
            return Observable.error(new IllegalArgumentException("Invalid parameters HomeAddress or HomeId!"));
        } else {
            Gson gson = new Gson();
            // A default Gson serializes the address fields into the "home" object sent by
            // updateHomeV4. The cast relies on the address serializing to a JSON object.
            JsonObject json = (JsonObject) gson.toJsonTree(address);

            return updateHomeV4(address.homeId, json);
        }

    }

    /**
     * Updates home from the data provided
     */
    public static Single<Home> updateHomeV5(HomeUpdatingDTO data) {
        Gson gson = new Gson();
        // The DTO is sent as the whole body, with no home_id wrapper.
        JsonObject json = (JsonObject) gson.toJsonTree(data);

        // The service returns an Observable. singleOrError makes it a Single that fails if the
        // stream ends without an item or emits more than one.
        return getService().updateHomeV5(json).map(functionCheckErrorsAndExtract()).singleOrError();
    }

    /**
     * Updates home by id provided
     */
    public static Observable<Home> updateHomeV4(int homeId, JsonObject homeJSON) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(JSON_PROPERTY_HOME_ID, homeId);
        // Same {"home_id", "home"} envelope as updateHome, but the reply comes back as a stream of
        // Home instead of an event.
        jsonObject.add(JSON_PROPERTY_HOME, homeJSON);

        return getService().updateHomeV4(jsonObject).map(functionCheckErrorsAndExtract());
    }

    /**
     * Fetches home address by id
     */
    public static Observable<HomeAddress> fetchHomeAddress(int homeId) {
        // Deletes the cached row for the v5 address path of this home on every call, so each call
        // sends a fresh request.
        String url = Config.BASE_URL + "/api/v5/home/{homeId}/address".replace("{homeId}", String.valueOf(homeId));
        final CachedUrlDao cachedUrlDaoInstance = new CachedUrlDao();
        CachedUrl cachedUrl = cachedUrlDaoInstance.getOne(HttpHeadersInterceptor.hashKeyFromUrl(url));
        cachedUrlDaoInstance.delete(cachedUrl);
        return getService().fetchHomeAddress(homeId).map(functionCheckErrorsAndExtract());
    }

    /**
     * Updates home contact user
     */
    public static Observable<HomeContact> updateHomeUser(HomeContact contact, int homeId, Collection<Integer> newPermissionIds) {
        JsonObject json = new JsonObject();
        // The "home_contact_id" key is what separates this update payload from the create payload
        // built in createHomeUser; both go to the same endpoint.
        json.addProperty(JSON_PROPERTY_HOME_CONTACT_ID, contact.getId());
        json.addProperty(JSON_PROPERTY_HOME_ID, homeId);

        // create permissions array
        List<Role> roles = new RoleDao().getAll();
        // Sends an entry for every role stored in RoleDao, not just the granted ones. With roles
        // 1, 2, 3 and newPermissionIds {2}, the array is
        // [{"id":1,"value":false},{"id":2,"value":true},{"id":3,"value":false}]. Roles missing
        // from the local table are not sent, and an empty table gives an empty array.
        JsonArray permissionJsonArray = new JsonArray();
        for (Role role : roles) {
            int roleId = role.getId();
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty(JSON_PROPERTY_ID, roleId);
            jsonObject.addProperty(JSON_PROPERTY_ROLE_VALUE, newPermissionIds.contains(roleId));
            permissionJsonArray.add(jsonObject);
        }
        json.add(JSON_PROPERTY_PERMISSIONS, permissionJsonArray);

        return createOrUpdateHomeUser(json);
    }

    public static Observable<HomeContact> updateUserAge(HomeContact contact, int homeId, AgeCategory age, DateTime dateOfBirth) {
        // CustomGsonBuilder decides how the DateTime is written. createHomeUser instead sends
        // birthday.toString(), so the two paths can produce different birthday strings.
        Gson gson = CustomGsonBuilder.create();

        JsonObject json = new JsonObject();
        json.addProperty(JSON_PROPERTY_HOME_CONTACT_ID, contact.getId());
        json.addProperty(JSON_PROPERTY_HOME_ID, homeId);
        // age must not be null, because getCategoryName is called on it directly. The birthday key
        // is left out when dateOfBirth is null.
        json.addProperty(JSON_PROPERTY_AGE_CATEGORY, age.getCategoryName());

        if (dateOfBirth != null) {
            json.add(JSON_PROPERTY_BIRTHDAY, gson.toJsonTree(dateOfBirth, DateTime.class));
        }
        return createOrUpdateHomeUser(json);
    }

    /**
     * Creates home user
     */
    public static Observable<HomeContact> createHomeUser(String phoneNumber, String name, String familyName, DateTime birthday,
                                                         AgeCategory ageCategory, int homeId, Collection<Integer> newPermissionIds) {
        JsonObject json = new JsonObject();
        // Create payloads carry phone, first and last name and no home_contact_id. The birthday is
        // added only when it is present, as Joda's default ISO-8601 string.
        json.addProperty(JSON_PROPERTY_PHONE, phoneNumber);
        json.addProperty(JSON_PROPERTY_FIRST_NAME, name);
        json.addProperty(JSON_PROPERTY_LAST_NAME, familyName);
        if (birthday != null) {
            json.addProperty(JSON_PROPERTY_BIRTHDAY, birthday.toString());
        }
        // ageCategory must be non-null for the same reason as in updateUserAge.
        json.addProperty(JSON_PROPERTY_AGE_CATEGORY, ageCategory.getCategoryName());

        json.addProperty(JSON_PROPERTY_HOME_ID, homeId);

        // create permissions array
        List<Role> roles = new RoleDao().getAll();
        // Same all-roles permissions array as updateHomeUser: each locally stored role is sent
        // with value true only if its id is in newPermissionIds.
        JsonArray permissionJsonArray = new JsonArray();
        for (Role role : roles) {
            int roleId = role.getId();
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty(JSON_PROPERTY_ID, roleId);
            jsonObject.addProperty(JSON_PROPERTY_ROLE_VALUE, newPermissionIds.contains(roleId));
            permissionJsonArray.add(jsonObject);
        }
        json.add(JSON_PROPERTY_PERMISSIONS, permissionJsonArray);

        return createOrUpdateHomeUser(json);
    }

    public static Observable<HomeContact> createOrUpdateHomeUser(JsonObject json) {
        // Create and update share the updateHomeTrustee endpoint. After the inherited error check,
        // the returned contact is stored with its link result and then emitted.
        return getService().updateHomeTrustee(json).map(functionCheckErrorsAndExtract(wrapper -> {
            HomeContact homeContact = wrapper.getResponseResult();
            DbModelsStorageHelper.insertHomeContact(homeContact, wrapper.getLinkResult());
            return homeContact;
        }));
    }

    public static void fetchNotificationContactHomes() {
        getService().fetchNotificationContactHomes()
            .enqueue(new InnerCallback<Collection<NotificationContactHome>, ArrayResponseWrapper<NotificationContactHome>>(WebServiceConstants.KEY_ON_NOTIFICATION_CONTACT_HOMES) {
                @Override
                void onSuccess(ArrayResponseWrapper<NotificationContactHome> arrayResponseWrapper) {
                    // Copies the server collection into a list for the event. Nothing is written
                    // to the database on this path.
                    List<NotificationContactHome> notificationContactHomes = new ArrayList<>(1);
                    notificationContactHomes.addAll(arrayResponseWrapper.getResponseResult());

                    NotificationContactHomeResponse event = new NotificationContactHomeResponse();
                    event.setHomeContacts(notificationContactHomes);

                    sendEvent(event);
                }
            });
    }

    public static Single<NotificationContactHome> fetchNotificationContactHome(int homeId) {
        // Clears the cached mdu_details row for the home before requesting it. Serving the result
        // is left to the inherited extractor.
        String url = Config.BASE_URL + "/api/v5/home/{homeId}/mdu_details".replace("{homeId}", String.valueOf(homeId));
        final CachedUrlDao cachedUrlDaoInstance = new CachedUrlDao();
        CachedUrl cachedUrl = cachedUrlDaoInstance.getOne(HttpHeadersInterceptor.hashKeyFromUrl(url));
        cachedUrlDaoInstance.delete(cachedUrl);
        return getService().fetchNotificationContactHome(homeId).map(functionCheckErrorsAndExtract());
    }

    public static void fetchHomeNotificationsSettings(Integer homeContactId, Integer mduApartmentId) {
        JsonObject jsonObject = new JsonObject();
        // Both ids are boxed, and Gson's addProperty stores a null Number as JSON null. Either id
        // can therefore be sent as null instead of being left out.
        jsonObject.addProperty(JSON_PROPERTY_HOME_CONTACT_ID, homeContactId);
        jsonObject.addProperty(JSON_PROPERTY_MDU_APARTMENT_ID, mduApartmentId);
        getService().fetchHomeNotificationsSettings(jsonObject)
            .enqueue(new InnerCallback<HomeNotificationsSettingsResponse, HomeNotificationsSettingsResponse>(WebServiceConstants.KEY_ON_HOME_NOTIFICATIONS_SETTINGS) {
                @Override
                void onSuccess(HomeNotificationsSettingsResponse homeNotificationsSettingsResponses) {
                    // The response object is posted unchanged under
                    // KEY_ON_HOME_NOTIFICATIONS_SETTINGS.
                    sendEvent(homeNotificationsSettingsResponses);
                }
            });
    }

    public static void fetchFamHomeList() {
        getService().fetchFamHomeList()
            .enqueue(new InnerCallback<Collection<HomeFam>, ArrayResponseWrapper<HomeFam>>(WebServiceConstants.KEY_ON_FAM_HOME_LIST) {
                @Override
                void onSuccess(ArrayResponseWrapper<HomeFam> arrayResponseWrapper) {
                    // Same copy-then-post pattern as fetchNotificationContactHomes, producing a
                    // FamHomeListResponse; nothing is stored locally.
                    List<HomeFam> homeFamList = new ArrayList<>(1);
                    homeFamList.addAll(arrayResponseWrapper.getResponseResult());

                    FamHomeListResponse event = new FamHomeListResponse();
                    event.setHomeFamList(homeFamList);

                    sendEvent(event);
                }
            });
    }

    public static void setFastActivationMode(int homeId, boolean enabled) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(JSON_PROPERTY_HOME_ID, homeId);
        jsonObject.addProperty(JSON_PROPERTY_ENABLED, enabled);
        getService().setFastActivationMode(jsonObject)
            .enqueue(new InnerCallback<FamAgreementResponse, FamAgreementResponse>(WebServiceConstants.KEY_ON_FAM_UPDATED) {
                @Override
                void onSuccess(FamAgreementResponse homeNotificationsSettingsResponses) {
                    sendEvent(homeNotificationsSettingsResponses);
                }
            });
    }

    public static void updateNotificationsSetting(SparseBooleanArray notificationSettingsArray) {
        // A null or empty array returns at once, so no request is sent and no event is posted.
        if (notificationSettingsArray == null || notificationSettingsArray.size() <= 0) {
            return;
        }
        JsonArray notificationSettingsJsonArray = new JsonArray();

        int size = notificationSettingsArray.size();
        // Index-based iteration follows SparseBooleanArray's ascending key order. {5:true,
        // 9:false} becomes
        // [{"permission_id":5,"enabled":true},{"permission_id":9,"enabled":false}].
        for (int i = 0; i < size; i++) {
            JsonObject settingJsonObject = new JsonObject();
            int keyAt = notificationSettingsArray.keyAt(i);
            settingJsonObject.addProperty(JSON_PROPERTY_PERMISSION_ID, keyAt);
            boolean enabled = notificationSettingsArray.valueAt(i);
            settingJsonObject.addProperty(JSON_PROPERTY_ENABLED, enabled);
            notificationSettingsJsonArray.add(settingJsonObject);
        }

        JsonObject json = new JsonObject();
        json.add(JSON_PROPERTY_PERMISSIONS, notificationSettingsJsonArray);
        getService().updateNotificationsSetting(json).enqueue(voidInnerCallback(WebServiceConstants.KEY_ON_UPDATE_HOME_NOTIFICATIONS_SETTINGS));
    }

    public static void updateMduNotificationsSetting(int mduUserSettingId, boolean alarmSound) {
        JsonObject json = new JsonObject();
        json.addProperty(JSON_PROPERTY_MDU_USER_SETTING_ID, mduUserSettingId);
        json.addProperty(JSON_PROPERTY_ALARM_SOUND, alarmSound);
        // Uses the same event key as updateNotificationsSetting, so listeners cannot tell the two
        // replies apart by key.
        getService().updateMduNotificationsSetting(json).enqueue(voidInnerCallback(WebServiceConstants.KEY_ON_UPDATE_HOME_NOTIFICATIONS_SETTINGS));
    }

    public static void acceptFamAgreement(int homeId, int agreementId) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(JSON_PROPERTY_HOME_ID, homeId);
        jsonObject.addProperty(JSON_PROPERTY_AGREEMENT_ID, agreementId);
        // Sends {"home_id", "agreement_id"}; the outcome is reported under
        // KEY_ON_ACCEPT_FAM_AGREEMENT.
        getService().acceptFamAgreement(jsonObject).enqueue(voidInnerCallback(WebServiceConstants.KEY_ON_ACCEPT_FAM_AGREEMENT));
    }

    public static void enableMotionAlarm(int homeId) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(JSON_PROPERTY_HOME_ID, homeId);
        // The returned home goes through singleHomeInnerCallback, which refreshes the repository
        // and posts a HomeResponse under KEY_ON_ENABLE_MOTION_ALARM.
        getService().enableMotionAlarm(jsonObject).enqueue(singleHomeInnerCallback(WebServiceConstants.KEY_ON_ENABLE_MOTION_ALARM));
    }

    public static Single<Home> enableMotionAlarmRx(int homeId) {
        JsonObject json = new JsonObject();
        json.addProperty(JSON_PROPERTY_HOME_ID, homeId);

        // The Rx variant maps the reply to a Home but does not notify HomesRepository, unlike the
        // callback form.
        return getService().enableMotionAlarmRx(json).map(functionCheckErrorsAndExtract());
    }

    public static Single<Home> disableMotionAlarmRx(int homeId) {
        JsonObject json = new JsonObject();
        json.addProperty(JSON_PROPERTY_HOME_ID, homeId);

        // Same {"home_id"} body as enableMotionAlarmRx, sent to the disable endpoint.
        return getService().disableMotionAlarmRx(json).map(functionCheckErrorsAndExtract());
    }

    public static void changeHomeContactsPriority(final int homeId, List<HomeContact> homeContacts) {
        JsonArray contactsArray = new JsonArray();

        // Each contact's current getPriority value is sent as it is, so callers must set the new
        // order on the objects before calling. The list's own order does not matter, only the
        // priority fields.
        for (HomeContact homeContact : homeContacts) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty(JSON_PROPERTY_ID, homeContact.getId());
            jsonObject.addProperty(JSON_PROPERTY_PRIORITY, homeContact.getPriority());
            contactsArray.add(jsonObject);
        }

        JsonObject json = new JsonObject();
        json.addProperty(JSON_PROPERTY_HOME_ID, homeId);
        json.add(JSON_PROPERTY_PRIORITIES, contactsArray);

        getService().changeHomeContactsPriority(json)
            .enqueue(new InnerCallback<Collection<HomeContact>, ArrayResponseWrapper<HomeContact>>(WebServiceConstants.KEY_ON_CHANGE_HOME_CONTACT_PRIORITY) {
                @Override
                void onSuccess(ArrayResponseWrapper<HomeContact> arrayResponseWrapper) {
                    // The server's reordered list replaces the stored contacts for homeId and is
                    // then posted under KEY_ON_CHANGE_HOME_CONTACT_PRIORITY.
                    DbModelsStorageHelper.insertHomeContact(arrayResponseWrapper.getResponseResult(), homeId, arrayResponseWrapper.getLinkResult());

                    HomeContactsResponse homeContactsResponse = new HomeContactsResponse();
                    homeContactsResponse.setHomeContacts(new ArrayList<>(arrayResponseWrapper.getResponseResult()));
                    sendEvent(homeContactsResponse);
                }
            });
    }

    public static void confirmResident(String token, boolean newResident) {
        JsonObject json = new JsonObject();
        json.addProperty(JSON_PROPERTY_TOKEN, token);
        json.addProperty(JSON_PROPERTY_NEW_RESIDENT, newResident);

        // Callback form; the reply is handled by singleHomeInnerCallback under
        // KEY_ON_CONFIRM_RESIDENT.
        getService().confirmResident(json).enqueue(singleHomeInnerCallback(WebServiceConstants.KEY_ON_CONFIRM_RESIDENT));
    }

    public static Single<Home> confirmResidentRx(String token, boolean newResident) {
        JsonObject json = new JsonObject();
        json.addProperty(JSON_PROPERTY_TOKEN, token);
        json.addProperty(JSON_PROPERTY_NEW_RESIDENT, newResident);

        return getService().confirmResidentRx(json).map(functionCheckErrorsAndExtract())
            .doOnSuccess(home -> {
                // Mirrors singleHomeInnerCallback: the repository is told about an external update
                // only when a home was returned.
                if (home != null) HomesRepository.getInstance().onExternalUpdateHome();
            });
    }

    public static Single<HomeWeather> fetchHomeWeather(int homeId) {
        // Maps the wrapped weather reply through the inherited extractor; nothing is cached
        // locally.
        return getService().fetchHomeWeather(homeId).map(functionCheckErrorsAndExtract());
    }

    public static Single<Collection<SftyNowHome>> fetchHomeInvitations() {
        return getService().fetchHomeInvitations().map(functionCheckErrorsAndExtractCollection());
    }

    public static Completable setLiveAlone(int homeId) {
        // Only the error check is kept. Callers get completion or an error, never a payload.
        return getService().setLiveAlone(homeId).doOnSuccess(consumerCheckErrors()).ignoreElement();
    }

    private static InnerCallback<Home, SingleResponseWrapper<Home>> singleHomeInnerCallback(final int requestCode) {
        // Shared by acceptHomeInvitation, updateHome, enableMotionAlarm and confirmResident. Only
        // the request code differs between them.
        return new InnerCallback<Home, SingleResponseWrapper<Home>>(requestCode) {
            @Override
            void onSuccess(SingleResponseWrapper<Home> homeSingleResponseWrapper) {
                Home home = homeSingleResponseWrapper.getResponseResult();
                // A HomeResponse is posted even when the home is null; the repository is notified
                // only when a home is present.
                if (home != null) HomesRepository.getInstance().onExternalUpdateHome();
                HomeResponse homeResponse = new HomeResponse();
                homeResponse.setHome(home);
                sendEvent(homeResponse);
            }
        };
    }
}
