/*
 * Declares the alarm endpoints for starting and cancelling an alarm, running an alarm session, and
 * reading alarm info and locations. Every method returns a Call, so no request goes out until the
 * caller executes or enqueues it.
 */
package com.solvedor.com.service.retrofit.service;

import com.google.gson.JsonObject;
import com.solvedor.com.models.Alarm;
import com.solvedor.com.models.Location;
import com.solvedor.com.service.retrofit.response.ArrayResponseWrapper;
import com.solvedor.com.service.retrofit.response.CancelAlarmResponse;
import com.solvedor.com.service.retrofit.response.SendAlarmResponse;
import com.solvedor.com.service.retrofit.response.SingleResponseWrapper;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface HelpMeAlarmWebService {

    @POST("/api/alarm/start")
    Call<SendAlarmResponse> startAlarm(@Body JsonObject body);

    @POST("/api/alarm/cancel")
    Call<CancelAlarmResponse> stopAlarm(@Body JsonObject body);

    @POST("/api/alarm/info")
    Call<SingleResponseWrapper<Alarm>> fetchAlarmInfo(@Body JsonObject body);

    /**
     * start_session and stop_session take no parameters, so each POST carries an empty body.
     */
    @POST("/api/alarm/start_session")
    Call<SingleResponseWrapper<Void>> startAlarmSession();

    @POST("/api/alarm/stop_session")
    Call<SingleResponseWrapper<Void>> stopAlarmSession();

    @POST("/api/alarm/locations")
    Call<ArrayResponseWrapper<Location>> fetchAlarmLocations(@Body JsonObject body);
}
