/*
 * Sends the Help Me alarm requests through one lazily created Retrofit service: start, stop, alarm
 * details, alarm locations, and alarm-session start or stop. Each public method builds a Gson
 * JsonObject body and enqueues the call. Success is handled in an anonymous InnerCallback built
 * with a WebServiceConstants key. The success handlers write results through DbModelsStorageHelper
 * and then call sendEvent. startAlarm saves the id the server returns as the current user's alarm
 * id, and stopAlarm passes null in its place.
 */
package com.solvedor.com.service.retrofit.helper;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.solvedor.com.helper.DbModelsStorageHelper;
import com.solvedor.com.models.Alarm;
import com.solvedor.com.models.Location;
import com.solvedor.com.service.retrofit.RetrofitServiceGenerator;
import com.solvedor.com.service.retrofit.WebServiceConstants;
import com.solvedor.com.service.retrofit.response.AlarmResponse;
import com.solvedor.com.service.retrofit.response.ArrayResponseWrapper;
import com.solvedor.com.service.retrofit.response.CancelAlarmResponse;
import com.solvedor.com.service.retrofit.response.LocationsResponse;
import com.solvedor.com.service.retrofit.response.SendAlarmResponse;
import com.solvedor.com.service.retrofit.response.SingleResponseWrapper;
import com.solvedor.com.service.retrofit.service.HelpMeAlarmWebService;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Helper for HME (Help Me Alarm)
 */

public class HelpMeAlarmWebHelper extends BaseRetrofitWebHelper {

    /**
     * Shared Retrofit service for every request in this class. It stays null until getService
     * first runs.
     */
    private static HelpMeAlarmWebService sHelpMeAlarmWebService;
    /**
     * JSON body keys sent to the alarm endpoints.
     */
    private static final String JSON_PROPERTY_TYPE = "type";
    private static final String JSON_PROPERTY_ALARM_ID = "alarm_id";
    private static final String JSON_PROPERTY_PUSH_SOUND = "push_sound";
    private static final String JSON_PROPERTY_LATITUDE = "latitude";
    private static final String JSON_PROPERTY_LONGITUDE = "longitude";



    /**
     * Creates the service on the first call and returns that same instance on every later call.
     */
    private static HelpMeAlarmWebService getService() {
        if (sHelpMeAlarmWebService == null) {
            sHelpMeAlarmWebService = RetrofitServiceGenerator
                    .createService(HelpMeAlarmWebService.class);
        }
        return sHelpMeAlarmWebService;
    }

    public static void startAlarm(LatLng location){
        JsonObject jsonRequest = new JsonObject();
        // Every start request names the same push sound file.
        jsonRequest.addProperty(JSON_PROPERTY_PUSH_SOUND, "alarm-clock-01.wav");
        // With no location, both coordinates go out as 0. The int 0 in the ternary is widened to
        // double, so a null location sends latitude 0.0 and longitude 0.0.
        jsonRequest.addProperty(JSON_PROPERTY_LATITUDE, location != null ? location.latitude : 0);
        jsonRequest.addProperty(JSON_PROPERTY_LONGITUDE, location != null ? location.longitude : 0);
        getService().startAlarm(jsonRequest)
                .enqueue(new InnerCallback<Integer, SendAlarmResponse>(WebServiceConstants.KEY_ON_SEND_ALARM) {

                    @Override
                    void onSuccess(SendAlarmResponse response) {
                        // The response result is stored as the current user's alarm id, which is
                        // the value later passed to stopAlarm or fetchAlarmInfo.
                        DbModelsStorageHelper.updateCurrentUserAlarmId(response.getResponseResult());
                        sendEvent();
                    }

                });
    }

    public static void stopAlarm(Integer alarmId){
        JsonObject requestJson = new JsonObject();
        requestJson.addProperty(JSON_PROPERTY_ALARM_ID, alarmId);
        // The type is "cancel" when an id is given. Otherwise it is the string "false", and Gson
        // writes the null alarmId as a JSON null.
        requestJson.addProperty(JSON_PROPERTY_TYPE, alarmId != null ? "cancel" : Boolean.FALSE.toString());
        getService().stopAlarm(requestJson)
                .enqueue(new InnerCallback<CancelAlarmResponse, CancelAlarmResponse>(WebServiceConstants.KEY_ON_CANCEL_ALARM) {

                    @Override
                    void onSuccess(CancelAlarmResponse response) {
                        // On a successful stop, null is passed as the alarm id together with the
                        // remaining SMS count from the response. The whole response is then
                        // forwarded to sendEvent.
                        DbModelsStorageHelper.updateCurrentUserAlarmId(null, response.getRemainingSms());
                        sendEvent(response);
                    }

                });
    }

    public static void fetchAlarmInfo(Integer alarmId){
        JsonObject requestJson = new JsonObject();
        requestJson.addProperty(JSON_PROPERTY_ALARM_ID, alarmId);
        getService().fetchAlarmInfo(requestJson)
                .enqueue(new InnerCallback<Alarm, SingleResponseWrapper<Alarm>>(WebServiceConstants.KEY_ON_ALARM_INFO) {

                    @Override
                    void onSuccess(SingleResponseWrapper<Alarm> response) {
                        // The alarm is saved locally first and then wrapped in an AlarmResponse
                        // for the event, so listeners run after the insert.
                        Alarm alarm = response.getResponseResult();
                        DbModelsStorageHelper.insertAlarm(alarm);
                        AlarmResponse alarmResponse = new AlarmResponse();
                        alarmResponse.setAlarm(alarm);
                        sendEvent(alarmResponse);
                    }

                });
    }

    public static void fetchAlarmLocations(Integer alarmId) {
        JsonObject requestJson = new JsonObject();
        requestJson.addProperty(JSON_PROPERTY_ALARM_ID, alarmId);
        getService().fetchAlarmLocations(requestJson)
                .enqueue(new InnerCallback<Collection<Location>, ArrayResponseWrapper<Location>>(WebServiceConstants.KEY_ON_ALARM_LOCATIONS) {
                    @Override
                    void onSuccess(ArrayResponseWrapper<Location> response) {
                        LocationsResponse locationResponse = new LocationsResponse();
                        // The wrapper's Collection is copied into a new ArrayList before it is set
                        // on the LocationsResponse. The locations are not stored in the database.
                        ArrayList<Location> collection = new ArrayList<>(response.getResponseResult());
                        locationResponse.setLocations(collection);
                        sendEvent(locationResponse);
                    }
                });
    }

    /**
     * Chooses the start or stop session endpoint with no body. Both branches use the same
     * readiness key, so that key alone does not tell a start result from a stop result.
     */
    public static void sendAlarmSessionStatus(boolean startSession) {
        if (startSession) {
            getService().startAlarmSession().enqueue(voidInnerCallback(WebServiceConstants.KEY_ON_ALARM_READINESS));
        } else {
            getService().stopAlarmSession().enqueue(voidInnerCallback(WebServiceConstants.KEY_ON_ALARM_READINESS));
        }
    }
}
