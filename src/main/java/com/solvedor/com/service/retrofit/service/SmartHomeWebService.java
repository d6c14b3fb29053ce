/*
 * Declares Retrofit endpoints, all returning Single, for creating a home, sending smart device
 * commands, reading, updating and removing a device, and scanning, updating, pinging and detaching
 * a gateway. installGatewayRx posts to create_home and yields the created Home. Device calls
 * address a device by the home external id and the device serial number, both Strings placed in
 * the path; Retrofit URL-encodes them, so a character such as a slash does not split the path. The
 * gateway calls and the command call carry their targets only in the JSON body.
 */
package com.solvedor.com.service.retrofit.service;

import com.google.gson.JsonObject;
import com.solvedor.com.models.Home;
import com.solvedor.com.models.SmartDevice;
import com.solvedor.com.service.retrofit.response.SingleResponseWrapper;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface SmartHomeWebService {

    @POST("/api/v5/smart/create_home")
    Single<SingleResponseWrapper<Home>> installGatewayRx(@Body JsonObject jsonObject);

    @POST("/api/v5/smart/home/smart/device/cmd")
    Single<SingleResponseWrapper<Void>> sendSmartDeviceCommand(@Body JsonObject jsonObject);

    /**
     * Path order is home external id, then serial number; both are Strings, so swapped arguments
     * compile and hit the wrong URL.
     */
    @GET("/api/v5/smart/home/{homeExternalId}/device/{smartDeviceSerialNumber}/details")
    Single<SingleResponseWrapper<SmartDevice>> fetchSmartDeviceDetails(@Path("homeExternalId") String homeExternalId,
                                                                       @Path("smartDeviceSerialNumber") String smartDeviceSerialNumber);

    /**
     * POST and DELETE share this devices path and differ only by HTTP method; the details path
     * above uses the singular device segment instead.
     */
    @POST("/api/v5/smart/home/{homeExternalId}/devices/{smartDeviceSerialNumber}")
    Single<SingleResponseWrapper<Void>> updateSmartDevice(@Path("homeExternalId") String homeExternalId,
                                                          @Path("smartDeviceSerialNumber") String smartDeviceSerialNumber,
                                                          @Body JsonObject jsonObject);

    @DELETE("/api/v5/smart/home/{homeExternalId}/devices/{smartDeviceSerialNumber}")
    Single<SingleResponseWrapper<Void>> removeSmartDevice(@Path("homeExternalId") String homeExternalId,
                                                          @Path("smartDeviceSerialNumber") String smartDeviceSerialNumber);

    /**
     * Posts to permit_join; the Void payload means this call returns no discovered devices.
     */
    @POST("/api/v5/smart/gateway/permit_join")
    Single<SingleResponseWrapper<Void>> scanSmartDevices(@Body JsonObject jsonObject);

    @POST("/api/v5/smart/home/gateway/update")
    Single<SingleResponseWrapper<Void>> updateGateway(@Body JsonObject jsonObject);

    @POST("/api/v5/smart/gateway/ping")
    Single<SingleResponseWrapper<Void>> pingGatewayRx(@Body JsonObject jsonObject);

    @POST("/api/v5/smart/gateway/detach")
    Single<SingleResponseWrapper<Void>> detachGateway(@Body JsonObject jsonObject);
}
