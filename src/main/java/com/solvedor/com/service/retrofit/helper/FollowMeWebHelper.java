/*
 * Builds request bodies for the follow-me endpoints and sends them through a lazily created
 * Retrofit service, in two styles. Callback methods enqueue a call with an InnerCallback subclass.
 * Where needed it updates the local database, then posts a sticky event tagged with a
 * WebServiceConstants key. Rx methods return a Single or Completable whose error checking comes
 * from the base class's functionCheckErrors and consumerCheckErrors helpers. JSON bodies use the
 * property-name constants at the top of the class, and dates are sent as yyyy-MM-dd'T'HH:mm:ssZ
 * strings. Throughout, a session is identified by its follow-me id.
 */
package com.solvedor.com.service.retrofit.helper;

import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solvedor.com.builder.CustomGsonBuilder;
import com.solvedor.com.db.dao.FollowMeDao;
import com.solvedor.com.helper.DbModelsStorageHelper;
import com.solvedor.com.models.Contact;
import com.solvedor.com.models.FollowMe;
import com.solvedor.com.models.FollowMeLocation;
import com.solvedor.com.models.Location;
import com.solvedor.com.models.enums.FollowMeType;
import com.solvedor.com.service.retrofit.RetrofitServiceGenerator;
import com.solvedor.com.service.retrofit.WebServiceConstants;
import com.solvedor.com.service.retrofit.response.ArrayResponseWrapper;
import com.solvedor.com.service.retrofit.response.ContactsResponse;
import com.solvedor.com.service.retrofit.response.FollowMeLocationResponse;
import com.solvedor.com.service.retrofit.response.FollowMeResponse;
import com.solvedor.com.service.retrofit.response.FollowersResponse;
import com.solvedor.com.service.retrofit.response.SingleResponseWrapper;
import com.solvedor.com.service.retrofit.service.FollowMeWebService;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

/**
 * Follow me web helper, implements retrofit callbacks that returns either success response or error,
 * handles and normalizes responses, wraps results into EventBus events.
 */

public class FollowMeWebHelper extends BaseRetrofitWebHelper{

    /**
     * Property names written into the JSON request bodies built below.
     */
    private static final String JSON_PROPERTY_FOLLOW_ME = "follow_me";
    private static final String JSON_PROPERTY_LATITUDE = "latitude";
    private static final String JSON_PROPERTY_LONGITUDE = "longitude";
    private static final String JSON_PROPERTY_ACCURACY = "accuracy";

    private static final String JSON_PROPERTY_FOLLOWERS = "followers";
    private static final String JSON_PROPERTY_FOLLOW_ME_ID = "follow_me_id";

    private static final String JSON_PROPERTY_FOLLOW_ME_IDS = "follow_me_ids";

    private static final String JSON_PROPERTY_DATE = "date";
    private static final String JSON_PROPERTY_LIMIT = "limit";


    private static FollowMeWebService sFollowMeWebService;

    /**
     * Created on first use and kept in sFollowMeWebService for every later call.
     */
    private static FollowMeWebService getService() {
        if (sFollowMeWebService == null) {
            sFollowMeWebService = RetrofitServiceGenerator.createService(FollowMeWebService.class);
        }
        return sFollowMeWebService;
    }

    /**
     * Creates new Follow Me session on server.
     *
     * @param latLng current location of the user.
     */
    public static Single<FollowMe> startFollowMeSessionRx(LatLng latLng) {
        // Body shape: a follow_me object holding latitude, longitude and a fixed accuracy of 1.
        JsonObject object = new JsonObject();

        JsonObject location = new JsonObject();
        // A null latLng sends 0 for both coordinates instead of failing.
        location.addProperty(JSON_PROPERTY_LATITUDE, latLng != null ? latLng.latitude : 0);
        location.addProperty(JSON_PROPERTY_LONGITUDE, latLng != null ? latLng.longitude : 0);
        location.addProperty(JSON_PROPERTY_ACCURACY, 1);

        object.add(JSON_PROPERTY_FOLLOW_ME, location);

        // The map step turns a failing body code into an error of the Single and otherwise emits
        // the FollowMe payload.
        return getService().startFollowMeSessionRx(object).map(functionCheckErrorsAndExtract());
    }

    /**
     * Creates new Follow Me session on server.
     *
     * @param latLng current location of the user.
     */
    public static Single<FollowMe> startFollowMeSessionVxRx(LatLng latLng) {
        JsonObject object = new JsonObject();

        JsonObject location = new JsonObject();
        location.addProperty(JSON_PROPERTY_LATITUDE, latLng != null ? latLng.latitude : 0);
        location.addProperty(JSON_PROPERTY_LONGITUDE, latLng != null ? latLng.longitude : 0);
        location.addProperty(JSON_PROPERTY_ACCURACY, 1);

        object.add(JSON_PROPERTY_FOLLOW_ME, location);

        // Same body as startFollowMeSessionRx, sent to the VxRx endpoint.
        return getService().startFollowMeSessionVxRx(object).map(functionCheckErrorsAndExtract());
    }

    /**
     * Stops Follow Me session.
     */
    public static Completable stopFollowMeSessionRx(int followMeId) {
        // The check runs in doOnSuccess, so a failing body code errors the stream before
        // ignoreElement drops the value and completes.
        return getService().stopFollowMeSessionRx(followMeId).doOnSuccess(consumerCheckErrors()).ignoreElement();
    }

    /**
     * Fetches info of the Follow Me session, stores it and posts it as an event.
     */
    public static void followMeSessionInfo(int followMeId) {
        // KEY_ON_FOLLOW_ME_INFO tags both the success event and any response-error event.
        getService().followMeSessionInfo(followMeId).enqueue(new InnerCallback<FollowMe, SingleResponseWrapper<FollowMe>>(WebServiceConstants.KEY_ON_FOLLOW_ME_INFO) {
            @Override
            void onSuccess(SingleResponseWrapper<FollowMe> body) {
                // A null payload stores nothing and posts a null-response error, which has no
                // event key, instead of the success event.
                FollowMe followMe = body.getResponseResult();
                if (followMe != null) {
                    // The session is stored before its event is posted.
                    DbModelsStorageHelper.updateFollowMe(followMe);
                    FollowMeResponse followMeResponse = new FollowMeResponse();
                    followMeResponse.setFollowMe(followMe);
                    sendEvent(followMeResponse);
                } else {
                    onNullResponseError();
                }
            }
        });
    }

    /**
     * Fetches info of the Follow Me session.
     */
    public static Single<FollowMe> followMeSessionInfoRx(int followMeId) {
        // Rx version with neither a database write nor an event.
        return getService().followMeSessionInfoRx(followMeId).map(functionCheckErrorsAndExtract());
    }

    /**
     * Fetches followers.
     */
    public static Single<FollowersResponse> fetchFollowersRx() {
        return getService().fetchFollowersRx().map(functionCheckErrorsAndExtract());
    }

    /**
     * Invites followers to the Follow Me session.
     */
    @Deprecated
    public static void inviteFollowers(Integer followMeId, List<Contact> contacts) {
        JsonObject object = new JsonObject();
        // The followers list is serialized with the app's custom Gson into a JSON tree, next to
        // the follow_me_id.
        object.add(JSON_PROPERTY_FOLLOWERS, CustomGsonBuilder.create().toJsonTree(contacts));
        object.addProperty(JSON_PROPERTY_FOLLOW_ME_ID, followMeId);
        getService().inviteFollowers(object).enqueue(new InnerCallback<Collection<Contact>, ArrayResponseWrapper<Contact>>(WebServiceConstants.KEY_ON_INVITE_FOLLOWERS) {
            @Override
            void onSuccess(ArrayResponseWrapper<Contact> body) {
                ContactsResponse contactsResponse = new ContactsResponse();
                // Copies the returned collection into the ArrayList handed to setContacts.
                contactsResponse.setContacts(new ArrayList<>(body.getResponseResult()));
                sendEvent(contactsResponse);
            }
        });
    }

    /**
     * Invites followers to the Follow Me session.
     */
    @Deprecated
    public static Single<Collection<Contact>> inviteFollowersRx(Integer followMeId, List<Contact> contacts) {
        JsonObject object = new JsonObject();
        object.add(JSON_PROPERTY_FOLLOWERS, CustomGsonBuilder.create().toJsonTree(contacts));
        object.addProperty(JSON_PROPERTY_FOLLOW_ME_ID, followMeId);
        // The collection variant of the check, so the Single emits the invited contacts as a
        // Collection.
        return getService().inviteFollowersRx(object).map(functionCheckErrorsAndExtractCollection());
    }

    /**
     * Checks SMS status of the followers.
     */
    public static Single<List<Contact>> checkFollowMeSmsVxRx(int followMeId) {
        return getService().checkFollowMeSmsVxRx(followMeId)
                .map(functionCheckErrorsAndExtractCollection()).map(ArrayList::new);
    }

    public static void fetchLocations(Integer followMeId, Integer limit) {
        // Limit-only request; the null date means no date property is sent.
        fetchLocations(followMeId, limit, null);
    }

    public static void fetchLocations(Integer followMeId, DateTime date) {
        // Date-only request; the null limit means no limit property is sent.
        fetchLocations(followMeId, null, date);
    }

    /**
     * Either filter may be null, and a null one is left out of the body. The follow_me_ids array
     * always holds just this one session id.
     */
    public static void fetchLocations(Integer followMeId, Integer limit, DateTime date) {
        JsonObject object = new JsonObject();
        JsonArray array = new JsonArray();

        array.add(followMeId);
        if (limit != null) {
            object.addProperty(JSON_PROPERTY_LIMIT, limit);
        }
        if (date != null) {
            // In Joda's pattern, Z prints the zone offset without a colon after the seconds.
            object.addProperty(JSON_PROPERTY_DATE, date.toString(DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZ")));
        }
        object.add(JSON_PROPERTY_FOLLOW_ME_IDS, array);
        getService().fetchLocations(object).enqueue(new InnerCallback<Collection<FollowMeLocation>, ArrayResponseWrapper<FollowMeLocation>>(WebServiceConstants.KEY_ON_FOLLOW_ME_LOCATIONS) {
            @Override
            void onSuccess(ArrayResponseWrapper<FollowMeLocation> body) {
                FollowMeLocationResponse locationsResponse = new FollowMeLocationResponse();
                // Only the first FollowMeLocation is reported, which matches the single id sent.
                // get(0) throws IndexOutOfBoundsException if the server returns an empty
                // collection.
                locationsResponse.setFollowMeLocation(new ArrayList<>(body.getResponseResult()).get(0));
                sendEvent(locationsResponse);
            }
        });
    }

    /**
     * Unlike fetchLocations, no limit can be set here. The Single emits the location list of the
     * first returned entry instead of posting an event.
     */
    public static Single<List<Location>> fetchLocationsRx(Integer followMeId, DateTime date) {
        JsonObject object = new JsonObject();
        JsonArray array = new JsonArray();

        array.add(followMeId);
        if (date != null) {
            object.addProperty(JSON_PROPERTY_DATE, date.toString(DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZ")));
        }
        object.add(JSON_PROPERTY_FOLLOW_ME_IDS, array);
        return getService().fetchLocationsRx(object)
                .map(functionCheckErrorsAndExtractCollection())
                .map(list -> {
                    // Same first-entry rule as fetchLocations: an empty result makes get(0) throw,
                    // which errors the Single.
                    FollowMeLocation followMeLocation = new ArrayList<>(list).get(0);
                    return new ArrayList<>(followMeLocation.getLocations());
                });
    }

    /**
     * Sends the id and the optional date as separate arguments instead of a JSON body, and a null
     * date is passed through as null. followMeId must be non-null because intValue() is called on
     * it.
     */
    public static Single<List<Location>> fetchLocationsVxRx(Integer followMeId, DateTime date) {
        String strDate = null;
        if (date != null) {
            strDate = date.toString(DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZ"));
        }
        return getService().fetchLocations(followMeId.intValue(), strDate)
                .map(functionCheckErrorsAndExtractCollection()).map(ArrayList::new);
    }

    /**
     * Accept user follow me invitation.
     */
    @Deprecated
    public static void acceptFollowMeInvitation(Integer followMeId) {
        JsonObject object = new JsonObject();
        object.addProperty(JSON_PROPERTY_FOLLOW_ME_ID, followMeId);
        getService().acceptInvitation(object).enqueue(new InnerCallback<Void, SingleResponseWrapper<Void>>(WebServiceConstants.KEY_ON_ACCEPT_FOLLOW_ME_INVITE) {
            @Override
            void onSuccess(SingleResponseWrapper<Void> body) {
                // The local session is marked FOLLOWING before the acceptance event goes out.
                new FollowMeDao().updateType(followMeId, FollowMeType.FOLLOWING);
                // This posts the accept-invitation event instead of a keyed sendEvent, so
                // KEY_ON_ACCEPT_FOLLOW_ME_INVITE appears only on error events.
                BaseRetrofitWebHelper.sendAcceptInvitationEvent(followMeId);
            }
        });
    }

    /**
     * Accept user follow me invitation.
     */
    public static Completable acceptFollowMeInvitationRx(Integer followMeId) {
        // Unlike acceptFollowMeInvitation, this Rx version does not update the local FollowMe
        // type.
        return getService().acceptInvitationVxRx(followMeId).doOnSuccess(consumerCheckErrors()).ignoreElement();
    }

    /**
     * Cancellation of the user following of the Follow Me event.
     */
    public static void cancelFollowing(Integer followMeId) {
        JsonObject object = new JsonObject();
        object.addProperty(JSON_PROPERTY_FOLLOW_ME_ID, followMeId);
        getService().cancelFollowing(object).enqueue(new InnerCallback<Void, SingleResponseWrapper<Void>>(WebServiceConstants.KEY_ON_CANCEL_FOLLOWING) {
            @Override
            void onSuccess(SingleResponseWrapper<Void> body) {
                // The local session row is deleted before the key-only success event is posted.
                new FollowMeDao().deleteById(followMeId);
                sendEvent();
            }
        });
    }

    /**
     * Cancellation of the user following of the Follow Me event.
     */
    public static Completable cancelFollowingRx(int followMeId) {
        // Unlike cancelFollowing, this Rx version does not delete the local session row.
        return getService().cancelFollowingRx(followMeId).doOnSuccess(consumerCheckErrors()).ignoreElement();
    }

    /**
     * Fetches previously added followers.
     */
    @Deprecated
    public static Single<FollowMe> fetchPreviousFollowersRx() {
        return getService().fetchPreviousFollowersRx().map(functionCheckErrorsAndExtract());
    }

    /**
     * Method allows to update Follow Me Session (description and photo)
     */
    @Deprecated
    public static void updateFollowMeSession(int followMeId, String description, String filePath) {
        // A null filePath takes the description-only branch.
        File photoFile = filePath == null ? null : new File(filePath);
        // The multipart branch runs only when the file exists; a path to a missing file falls back
        // to the description-only request.
        if (photoFile != null && photoFile.exists()) {
            // Multipart parts: the id and the description go as text/plain bodies, and the photo
            // goes as form field "photo" under the file's own name.
            RequestBody id = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(followMeId));
            // In this branch a null or empty description is sent as an empty string, while the
            // other branch passes description as given.
            RequestBody desc = RequestBody.create(MediaType.parse("text/plain"), TextUtils.isEmpty(description) ? "" : description);

            RequestBody imageBody = RequestBody.create(MediaType.parse("multipart/form-data"), photoFile);
            MultipartBody.Part photo = MultipartBody.Part.createFormData("photo", photoFile.getName(), imageBody);

            // Both branches share updateFollowMeCallback, so success and error handling are the
            // same either way.
            getService().updateFollowMeSession(id, desc, photo).enqueue(updateFollowMeCallback());
        } else {
            getService().updateFollowMeSession(followMeId, description).enqueue(updateFollowMeCallback());
        }
    }

    /**
     * Method allows to update Follow Me Session (description and photo)
     */
    public static Single<FollowMe> updateFollowMeSessionVxRx(int followMeId, String description, String filePath) {
        Single<SingleResponseWrapper<FollowMe>> single;
        File photoFile = filePath == null ? null : new File(filePath);
        // Same file-exists test as updateFollowMeSession, but here the id is a plain argument
        // rather than a text part.
        if (photoFile != null && photoFile.exists()) {
            RequestBody desc = RequestBody.create(MediaType.parse("text/plain"), TextUtils.isEmpty(description) ? "" : description);

            RequestBody imageBody = RequestBody.create(MediaType.parse("multipart/form-data"), photoFile);
            MultipartBody.Part photo = MultipartBody.Part.createFormData("photo", photoFile.getName(), imageBody);

            single = getService().updateFollowMeSessionVxRx(followMeId, desc, photo);
        } else {
            single = getService().updateFollowMeSessionVxRx(followMeId, description);
        }
        // doOnSuccess runs after map, so the returned session is stored only once the body check
        // has passed.
        return single.map(functionCheckErrorsAndExtract()).doOnSuccess(DbModelsStorageHelper::updateFollowMeContents);
    }

    public static Completable ignoreFollowOtherSessionRx(int followMeId) {
        // Declines an invitation on the server; no local data is changed here.
        return getService().ignoreInvitationRx(followMeId).doOnSuccess(consumerCheckErrors()).ignoreElement();
    }

    /**
     * Shared by both branches of updateFollowMeSession. Success and errors are tagged with event
     * KEY_ON_UPDATE_FOLLOW_ME.
     */
    private static InnerCallback<FollowMe, SingleResponseWrapper<FollowMe>> updateFollowMeCallback() {
        return new InnerCallback<FollowMe, SingleResponseWrapper<FollowMe>>(WebServiceConstants.KEY_ON_UPDATE_FOLLOW_ME) {
            @Override
            void onSuccess(SingleResponseWrapper<FollowMe> body) {
                // The returned session is passed to storage as it came back, then a key-only event
                // is posted.
                DbModelsStorageHelper.updateFollowMeContents(body.getResponseResult());
                sendEvent();
            }
        };
    }
}
