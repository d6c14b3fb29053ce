/*
 * Covers the server calls for IMP devices: linkup check, device info, getting a device token,
 * removal, linkup result reporting, sensor details and updates. Most operations come in two forms.
 * One enqueues a call whose InnerCallback stores the result through DbModelsStorageHelper and
 * calls sendEvent. The other returns an RxJava Single, Completable or Observable that runs the
 * response through the inherited functionCheckErrorsAndExtract mapper. Every token request starts
 * from the JsonObject that getLastLocation builds (GPS status, coordinates, accuracy and optional
 * title). Each variant then adds its own home, MDU or replacement fields and sends the result
 * through getImpToken or getImpTokenRx.
 */
package com.solvedor.com.service.retrofit.helper;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.solvedor.com.SftyApplication;
import com.solvedor.com.helper.DbModelsStorageHelper;
import com.solvedor.com.models.Imp;
import com.solvedor.com.models.ImpDetails;
import com.solvedor.com.service.retrofit.RetrofitServiceGenerator;
import com.solvedor.com.service.retrofit.WebServiceConstants;
import com.solvedor.com.service.retrofit.response.ImpResponse;
import com.solvedor.com.service.retrofit.response.ImpTokenResponse;
import com.solvedor.com.service.retrofit.response.SingleResponseWrapper;
import com.solvedor.com.service.retrofit.service.ImpWebService;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

/**
 * Helper for IMP
 */

public class ImpWebHelper extends BaseRetrofitWebHelper {

    /**
     * Lazily created service shared by all calls below.
     */
    private static ImpWebService sImpWebService;
    private static final String JSON_PROPERTY_IMP = "imp";
    private static final String JSON_PROPERTY_TOKEN = "token";
    private static final String JSON_PROPERTY_HOME = "home";
    private static final String JSON_PROPERTY_HOME_ID = "home_id";
    private static final String JSON_PROPERTY_RESIDENT_ID = "resident_id";
    private static final String JSON_PROPERTY_TITLE = "title";
    private static final String JSON_PROPERTY_IMP_ID = "imp_id";
    private static final String JSON_PROPERTY_PIN_CODE = "pin_code";
    private static final String JSON_PROPERTY_GPS_STATUS = "gps_status";
    private static final String JSON_PROPERTY_LATITUDE = "latitude";
    private static final String JSON_PROPERTY_LONGITUDE = "longitude";
    private static final String JSON_PROPERTY_ACCURACY = "accuracy";
    private static final String JSON_PROPERTY_IS_DEFAULT = "is_default";
    private static final String JSON_PROPERTY_MDU_APARTMENT_ID = "mdu_apartment_id";
    private static final String JSON_PROPERTY_MDU_ACTION_ID = "mdu_action_id";
    private static final String JSON_PROPERTY_MDU_COMMON_AREA_ID = "mdu_common_area_id";
    /**
     * The wire key differs from the constant name: the defection reason is sent as
     * device_category_id.
     */
    private static final String JSON_PROPERTY_DEFECTION_REASON = "device_category_id";
    /**
     * The id of the device being replaced is sent under replace_imp_id.
     */
    private static final String JSON_PROPERTY_DEFECTED_DEVICE_ID = "replace_imp_id";

    /**
     * Value of gps_status written by getLastLocation, depending on whether the GPS provider is
     * enabled.
     */
    private static final String GPS_STATUS_OK = "ok";
    private static final String GPS_STATUS_DENIED = "denied";



    /**
     * Builds the service on first use and reuses it for every later request.
     */
    private static ImpWebService getService() {
        if (sImpWebService == null) {
            sImpWebService = RetrofitServiceGenerator
                    .createService(ImpWebService.class);
        }
        return sImpWebService;
    }

    public static void checkImpAfterLinkup(String token) {
        JsonObject jsonRequest = new JsonObject();
        jsonRequest.addProperty(JSON_PROPERTY_TOKEN, token);
        getService().checkImpAfterLinkup(jsonRequest)
                .enqueue(new InnerCallback<Imp, SingleResponseWrapper<Imp>>(WebServiceConstants.KEY_ON_LINKUP_CHECK_IMP) {

                    @Override
                    void onSuccess(SingleResponseWrapper<Imp> response) {
                        Imp imp = response.getResponseResult();
                        // The checked IMP is saved before the event is sent, so listeners that
                        // read the database already see it.
                        DbModelsStorageHelper.insertImp(imp, true);
                        ImpResponse impResponse = new ImpResponse();
                        impResponse.setImp(imp);
                        sendEvent(impResponse);
                    }

                });
    }

    public static Single<Imp> checkImpAfterLinkupRx(String token) {
        JsonObject jsonRequest = new JsonObject();
        jsonRequest.addProperty(JSON_PROPERTY_TOKEN, token);

        // doOnSuccess stores the extracted IMP before the subscriber's onSuccess receives it.
        return getService().checkImpAfterLinkupRx(jsonRequest)
                .map(functionCheckErrorsAndExtract())
                .doOnSuccess(imp -> DbModelsStorageHelper.insertImp(imp, true));
    }

    public static void fetchImpInfo(int impId) {
        JsonObject jsonRequest = new JsonObject();
        jsonRequest.addProperty(JSON_PROPERTY_IMP_ID, impId);
        getService().fetchImpInfo(jsonRequest)
                .enqueue(new InnerCallback<Imp, SingleResponseWrapper<Imp>>(WebServiceConstants.KEY_ON_NEW_IMP) {

                    @Override
                    void onSuccess(SingleResponseWrapper<Imp> response) {
                        // Same store-then-event sequence as the linkup check. It uses the
                        // KEY_ON_NEW_IMP key, which updateImp also uses.
                        DbModelsStorageHelper.insertImp(response.getResponseResult(), true);
                        ImpResponse impResponse = new ImpResponse();
                        impResponse.setImp(response.getResponseResult());
                        sendEvent(impResponse);
                    }

                });
    }

    public static Single<Imp> fetchImpInfoRx(int impId) {
        JsonObject jsonRequest = new JsonObject();
        jsonRequest.addProperty(JSON_PROPERTY_IMP_ID, impId);

        // Unlike the callback form, this variant does not write the IMP to the database.
        return getService().fetchImpInfoRx(jsonRequest)
                .map(functionCheckErrorsAndExtract());
    }

    //<editor-fold desc="Get Token For Device">

    public static void getImpTokenCreateHome(String impName, String homeName, String homePin, int mduActionId) {
        // The request is the location object from getLastLocation with a nested home object (title
        // and PIN) added.
        JsonObject jsonRequest;

        JsonObject jsonHome = new JsonObject();
        jsonHome.addProperty(JSON_PROPERTY_TITLE, homeName);
        jsonHome.addProperty(JSON_PROPERTY_PIN_CODE, homePin);

        jsonRequest = getLastLocation(impName);
        jsonRequest.add(JSON_PROPERTY_HOME, jsonHome);
        // -1 means no MDU action, so the key is left out. For example, 7 adds "mdu_action_id":7
        // and -1 adds nothing.
        if (mduActionId != -1) {
            jsonRequest.addProperty(JSON_PROPERTY_MDU_ACTION_ID, mduActionId);
        }

        getImpToken(jsonRequest);
    }

    /**
     * Rx form of getImpTokenCreateHome. The JSON, including the location snapshot, is built when
     * this method is called, not when the returned Single is subscribed.
     */
    public static Single<String> getImpTokenCreateHomeRx(String impName, String homeName, String homePin, int mduActionId) {
        JsonObject jsonRequest;

        JsonObject jsonHome = new JsonObject();
        jsonHome.addProperty(JSON_PROPERTY_TITLE, homeName);
        jsonHome.addProperty(JSON_PROPERTY_PIN_CODE, homePin);

        jsonRequest = getLastLocation(impName);
        jsonRequest.add(JSON_PROPERTY_HOME, jsonHome);
        if (mduActionId != -1) {
            jsonRequest.addProperty(JSON_PROPERTY_MDU_ACTION_ID, mduActionId);
        }

        return getImpTokenRx(jsonRequest);
    }

    public static void getImpTokenCreateHomeInMdu(String impName, String homeName, String homePin
            , int apartmentId, int residentId) {
        JsonObject jsonRequest;

        JsonObject jsonHome = new JsonObject();
        jsonHome.addProperty(JSON_PROPERTY_TITLE, homeName);
        jsonHome.addProperty(JSON_PROPERTY_PIN_CODE, homePin);
        // For an MDU home the apartment id goes inside the nested home object, while resident_id
        // goes at the top level of the request.
        jsonHome.addProperty(JSON_PROPERTY_MDU_APARTMENT_ID, apartmentId);

        jsonRequest = getLastLocation(impName);
        jsonRequest.addProperty(JSON_PROPERTY_RESIDENT_ID, residentId);
        jsonRequest.add(JSON_PROPERTY_HOME, jsonHome);

        getImpToken(jsonRequest);
    }

    public static Single<String> getImpTokenCreateHomeInMduRx(String impName, String homeName, String homePin
            , int apartmentId, int residentId) {
        JsonObject jsonRequest;

        JsonObject jsonHome = new JsonObject();
        jsonHome.addProperty(JSON_PROPERTY_TITLE, homeName);
        jsonHome.addProperty(JSON_PROPERTY_PIN_CODE, homePin);
        jsonHome.addProperty(JSON_PROPERTY_MDU_APARTMENT_ID, apartmentId);

        jsonRequest = getLastLocation(impName);
        jsonRequest.addProperty(JSON_PROPERTY_RESIDENT_ID, residentId);
        jsonRequest.add(JSON_PROPERTY_HOME, jsonHome);

        return getImpTokenRx(jsonRequest);
    }

    /**
     * Links the device to a home that already exists by adding home_id to the location body. No
     * home object is sent.
     */
    public static void getImpTokenExistedHome(String impName, int selectedHomeId) {
        JsonObject jsonRequest;

        jsonRequest = getLastLocation(impName);
        jsonRequest.addProperty(JSON_PROPERTY_HOME_ID, selectedHomeId);

        getImpToken(jsonRequest);
    }

    public static Single<String> getImpTokenExistedHomeRx(String impName, int selectedHomeId) {
        JsonObject jsonRequest;

        jsonRequest = getLastLocation(impName);
        jsonRequest.addProperty(JSON_PROPERTY_HOME_ID, selectedHomeId);

        return getImpTokenRx(jsonRequest);
    }

    /**
     * Targets an MDU common area instead of a home.
     */
    public static Single<String> getImpTokenMduCommonAreaRx(String impName, int commonAreaId) {
        JsonObject jsonRequest;

        jsonRequest = getLastLocation(impName);
        jsonRequest.addProperty(JSON_PROPERTY_MDU_COMMON_AREA_ID, commonAreaId);

        return getImpTokenRx(jsonRequest);
    }

    /**
     * Replacement request: home_id plus the category id and the id of the device being replaced,
     * all at the top level.
     */
    public static Single<String> getImpTokenReplacementHomeRx(String impName, int homeId, int defectionReason, int defectedDeviceId) {
        JsonObject jsonRequest;

        jsonRequest = getLastLocation(impName);
        jsonRequest.addProperty(JSON_PROPERTY_HOME_ID, homeId);
        jsonRequest.addProperty(JSON_PROPERTY_DEFECTION_REASON, defectionReason);
        jsonRequest.addProperty(JSON_PROPERTY_DEFECTED_DEVICE_ID, defectedDeviceId);

        return getImpTokenRx(jsonRequest);
    }

    /**
     * Same as the home replacement, but keyed by common area id.
     */
    public static Single<String> getImpTokenReplacementCommonAreaRx(String impName, int commonAreaId, int defectionReason, int defectedDeviceId) {
        JsonObject jsonRequest;

        jsonRequest = getLastLocation(impName);
        jsonRequest.addProperty(JSON_PROPERTY_MDU_COMMON_AREA_ID, commonAreaId);
        jsonRequest.addProperty(JSON_PROPERTY_DEFECTION_REASON, defectionReason);
        jsonRequest.addProperty(JSON_PROPERTY_DEFECTED_DEVICE_ID, defectedDeviceId);

        return getImpTokenRx(jsonRequest);
    }

    /**
     * Shared sender for the callback token variants. On success, only the ImpTokenResponse inside
     * the wrapper is passed to sendEvent.
     */
    private static void getImpToken(JsonObject jsonRequest) {
        getService().getImpToken(jsonRequest)
                .enqueue(new InnerCallback<ImpTokenResponse, SingleResponseWrapper<ImpTokenResponse>>(WebServiceConstants.KEY_ON_TOKEN_IMP) {

                    @Override
                    void onSuccess(SingleResponseWrapper<ImpTokenResponse> response) {
                        sendEvent(response.getResponseResult());
                    }

                });
    }

    /**
     * Shared sender for the Rx token variants. After extraction, only the token string reaches the
     * subscriber.
     */
    private static Single<String> getImpTokenRx(JsonObject jsonRequest) {
        return getService().getImpTokenRx(jsonRequest)
                .map(functionCheckErrorsAndExtract())
                .map(ImpTokenResponse::getImpToken);
    }

    /**
     * Builds the base token request from the device location. The caller must hold location
     * permission, because Android's getLastKnownLocation throws SecurityException without it. The
     * method is public, so other classes can also reuse this location body.
     */
    public static JsonObject getLastLocation(String name) {
        Location lastLocation = null;
        LocationManager lm = (LocationManager) SftyApplication.getAppContext().getSystemService(Context.LOCATION_SERVICE);
        // This checks only whether the GPS provider is enabled. That alone decides gps_status and
        // whether any coordinates are read.
        boolean isLocationPermitted = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        String gpsStatus = isLocationPermitted ? GPS_STATUS_OK : GPS_STATUS_DENIED;
        // With GPS disabled, all three values stay 0 and gps_status is "denied".
        double latitude = 0f;
        double longitude = 0f;
        float accuracy = 0f;

        if (isLocationPermitted) {
            lastLocation = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (lastLocation != null) {
                latitude = lastLocation.getLatitude();
                longitude = lastLocation.getLongitude();
                accuracy = lastLocation.getAccuracy();
            } else {
                LatLng location = SftyApplication.fetchLastLocation();
                if (location != null) {
                    latitude = location.latitude;
                    longitude = location.longitude;
                }
            }
        }

        JsonObject jsonLastLocation = new JsonObject();
        jsonLastLocation.addProperty(JSON_PROPERTY_GPS_STATUS, gpsStatus);
        jsonLastLocation.addProperty(JSON_PROPERTY_LATITUDE, latitude);
        jsonLastLocation.addProperty(JSON_PROPERTY_LONGITUDE, longitude);
        jsonLastLocation.addProperty(JSON_PROPERTY_ACCURACY, accuracy);

        // A null name leaves out the title key, so no device name is sent.
        if (name != null) {
            jsonLastLocation.addProperty(JSON_PROPERTY_TITLE, name);
        }

        return jsonLastLocation;
    }

    //</editor-fold>

    //<editor-fold desc="Remove">

    public static void removeImp(int impId, String impPin) {
        // Removal needs both the IMP id and its PIN code.
        JsonObject jsonRequest = new JsonObject();
        jsonRequest.addProperty(JSON_PROPERTY_IMP_ID, impId);
        jsonRequest.addProperty(JSON_PROPERTY_PIN_CODE, impPin);

        getService().removeImp(jsonRequest)
                .enqueue(new InnerCallback<Void, SingleResponseWrapper<Void>>(WebServiceConstants.KEY_ON_REMOVE_IMP) {

                    @Override
                    void onSuccess(SingleResponseWrapper<Void> response) {
                        // The response carries no data, so the event carries a placeholder Imp
                        // holding only the removed id. The local record is deleted first.
                        DbModelsStorageHelper.removeImp(impId);
                        Imp tempImp = new Imp();
                        tempImp.setId(impId);
                        ImpResponse impResponse = new ImpResponse();
                        impResponse.setImp(tempImp);
                        sendEvent(impResponse);
                    }

                });
    }

    public static Completable removeImpRx(int impId, String impPin) {
        JsonObject jsonRequest = new JsonObject();
        jsonRequest.addProperty(JSON_PROPERTY_IMP_ID, impId);
        jsonRequest.addProperty(JSON_PROPERTY_PIN_CODE, impPin);

        // Runs consumerCheckErrors on the response and then drops the value, so the Completable
        // only signals completion or an error. The local database is not touched here.
        return getService().removeImpRx(jsonRequest)
                .doOnSuccess(consumerCheckErrors())
                .ignoreElement();
    }

    //</editor-fold>

    //<editor-fold desc="Linkup result">
    public static void sendLinkupResult(JsonObject jsonObject) {
        // The caller's JsonObject is sent unchanged. The callback only reports the outcome under
        // the linkup-result key.
        getService().sendLinkupResult(jsonObject).enqueue(voidInnerCallback(WebServiceConstants.KEY_ON_LINKUP_RESULT));
    }
    //</editor-fold>

    //<editor-fold desc="Update">

    public static Observable<ImpDetails> fetchSensInfo(int impId) {
        // Takes the id directly rather than a JSON body, and returns an Observable instead of a
        // Single.
        return getService().fetchSensInfo(impId)
                .map(functionCheckErrorsAndExtract());
    }

    /**
     * Wraps the caller's partial imp object under "imp" next to imp_id, in the same shape that
     * updateImpRx builds.
     */
    public static void updateImp(int impId, JsonObject jsonImp) {
        JsonObject jsonRequest = new JsonObject();
        jsonRequest.addProperty(JSON_PROPERTY_IMP_ID, impId);
        jsonRequest.add(JSON_PROPERTY_IMP, jsonImp);
        updateImp(jsonRequest);
    }

    /**
     * Renaming sends an imp object containing only the new title.
     */
    public static Single<Imp> setImpNameRx(int impId, String newImpName) {
        JsonObject jsonImp = new JsonObject();
        jsonImp.addProperty(JSON_PROPERTY_TITLE, newImpName);
        return updateImpRx(impId, jsonImp);
    }

    /**
     * Sends an imp object containing only is_default.
     */
    public static Single<Imp> setDefaultImp(int impId, boolean isDefault) {
        JsonObject jsonImp = new JsonObject();
        jsonImp.addProperty(JSON_PROPERTY_IS_DEFAULT, isDefault);
        return updateImpRx(impId, jsonImp);
    }

    /**
     * Identifies the device by token instead of id. The title goes at the top level rather than
     * inside an imp object.
     */
    public static void updateImp(String impToken, String deviceName) {
        JsonObject jsonRequest = new JsonObject();
        jsonRequest.addProperty(JSON_PROPERTY_TITLE, deviceName);
        jsonRequest.addProperty(JSON_PROPERTY_TOKEN, impToken);
        updateImp(jsonRequest);
    }

    /**
     * Common callback path for both updateImp overloads: the returned IMP is saved and then sent
     * as an ImpResponse event.
     */
    private static void updateImp(JsonObject jsonRequest) {
        getService().updateImp(jsonRequest)
                .enqueue(new InnerCallback<Imp, SingleResponseWrapper<Imp>>(WebServiceConstants.KEY_ON_NEW_IMP) {

                    @Override
                    void onSuccess(SingleResponseWrapper<Imp> response) {
                        Imp imp = response.getResponseResult();
                        DbModelsStorageHelper.insertImp(imp, true);
                        ImpResponse impResponse = new ImpResponse();
                        impResponse.setImp(imp);
                        sendEvent(impResponse);
                    }

                });
    }

    private static Single<Imp> updateImpRx(int impId, JsonObject jsonImp) {
        JsonObject jsonRequest = new JsonObject();
        jsonRequest.addProperty(JSON_PROPERTY_IMP_ID, impId);
        jsonRequest.add(JSON_PROPERTY_IMP, jsonImp);

        // The updated IMP returned by the server is saved before it reaches the subscriber.
        return getService().updateImpRx(jsonRequest)
                .map(functionCheckErrorsAndExtract())
                .doOnSuccess(imp -> DbModelsStorageHelper.insertImp(imp, true));
    }

    //</editor-fold>

}
