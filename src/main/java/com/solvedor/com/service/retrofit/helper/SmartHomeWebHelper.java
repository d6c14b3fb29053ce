/*
 * Builds JSON requests for installing gateways, managing gateways and smart devices, and sending
 * device commands, all through one lazily created SmartHomeWebService. Install requests start from
 * the object returned by getLastLocation, which reads the GPS state and position, and then add
 * home and gateway fields to it. A device command is a command name and an integer state; dimmer
 * and color commands also carry a hex data string built from the requested level or color. Calls
 * return an Rx Single or Completable, with responses passed through the base helper's check
 * routines.
 */
package com.solvedor.com.service.retrofit.helper;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.solvedor.com.SftyApplication;
import com.solvedor.com.models.Gateway;
import com.solvedor.com.models.Home;
import com.solvedor.com.models.SmartDevice;
import com.solvedor.com.service.retrofit.RetrofitServiceGenerator;
import com.solvedor.com.service.retrofit.service.SmartHomeWebService;

import io.reactivex.Completable;
import io.reactivex.Single;

public class SmartHomeWebHelper extends BaseRetrofitWebHelper {

    private static final String JSON_PROPERTY_DEVICE = "device";
    /**
     * Keys for request bodies; channel carries the serial number suffix and serialNo carries the
     * installation key.
     */
    private static final String JSON_PROPERTY_HOME = "home",
            JSON_PROPERTY_RESIDENT_ID = "resident_id",
            JSON_PROPERTY_PIN_CODE = "pin_code",
            JSON_PROPERTY_COMMAND = "command",
            JSON_PROPERTY_COMMAND_STATE = "state",

    JSON_PROPERTY_TITLE = "title",
            JSON_PROPERTY_CHANNEL = "channel",
            JSON_PROPERTY_SERIAL_NUMBER = "serialNo",
            JSON_PROPERTY_HOME_ID = "home_id",
            JSON_PROPERTY_DATA = "data",
            JSON_PROPERTY_GATEWAY = "gateway",
            JSON_PROPERTY_HOME_EXTERNAL_ID = "home_external_id",
            JSON_PROPERTY_GATEWAY_EXTERNAL_ID = "gateway_external_id",
            JSON_PROPERTY_MDU_ACTION_ID = "mdu_action_id",
            JSON_PROPERTY_SMART_DEVICE_ID = "smart_device_id",
            JSON_PROPERTY_NAME = "name",
            JSON_PROPERTY_GATEWAY_NAME = "gateway_name";

    private static final String JSON_PROPERTY_GPS_STATUS = "gps_status";
    private static final String JSON_PROPERTY_LATITUDE = "latitude";
    private static final String JSON_PROPERTY_LONGITUDE = "longitude";
    private static final String JSON_PROPERTY_ACCURACY = "accuracy";

    /**
     * gps_status is ok when the GPS provider is enabled and denied otherwise.
     */
    private static final String GPS_STATUS_OK = "ok",
            GPS_STATUS_DENIED = "denied";

    /**
     * Fixed tails appended to the hex data of dimmer and color commands, each sent with its paired
     * state value.
     */
    private static final String DIMMER_COMMAND_VALUE_SUFFIX = "FFFF";
    private static final int DIMMER_COMMAND_STATE_VALUE = 0;

    private static final String COLOR_COMMAND_VALUE_SUFFIX = "0000";
    private static final int COLOR_COMMAND_STATE_VALUE = 6;

    private static SmartHomeWebService sSmartHomeWebService;

    /**
     * Creates the service on first use only and returns the cached instance afterwards.
     */
    private static SmartHomeWebService getService() {
        if (sSmartHomeWebService == null) {
            sSmartHomeWebService = RetrofitServiceGenerator.createService(SmartHomeWebService.class);
        }

        return sSmartHomeWebService;
    }

    public static Single<Home> installGatewayCreateHomeRx(String serialNumberSuffix, String installationKey, String gatewayName, String homeName, String pinCode) {
        // Delegates with mduActionId -1, which leaves mdu_action_id out of the request.
        return installGatewayCreateHomeRx(serialNumberSuffix, installationKey, gatewayName, homeName, pinCode, -1);
    }

    public static Single<Home> installGatewayCreateHomeRx(String serialNumberSuffix, String installationKey, String gatewayName, String homeName, String pinCode, int mduActionId) {
        JsonObject home = new JsonObject();
        home.addProperty(JSON_PROPERTY_TITLE, homeName);
        home.addProperty(JSON_PROPERTY_PIN_CODE, pinCode);

        // The location object becomes the request body itself, so gps_status, coordinates,
        // accuracy and gateway_name sit at the top level beside the nested home object.
        JsonObject gatewayData = getLastLocation(gatewayName);
        gatewayData.add(JSON_PROPERTY_HOME, home);
        gatewayData.addProperty(JSON_PROPERTY_CHANNEL, serialNumberSuffix);
        gatewayData.addProperty(JSON_PROPERTY_SERIAL_NUMBER, installationKey);

        // -1 means no MDU action; any other value is sent.
        if (mduActionId != -1) {
            gatewayData.addProperty(JSON_PROPERTY_MDU_ACTION_ID, mduActionId);
        }

        return installGatewayRx(gatewayData);
    }

    /**
     * Installs into an existing home: home_id takes the place of the nested home object used when
     * a home is created.
     */
    public static Single<Home> installGatewayRx(String serialNumberSuffix, String installationKey, String gatewayName, int homeId) {
        JsonObject gatewayData = getLastLocation(gatewayName);
        gatewayData.addProperty(JSON_PROPERTY_HOME_ID, homeId);
        gatewayData.addProperty(JSON_PROPERTY_CHANNEL, serialNumberSuffix);
        gatewayData.addProperty(JSON_PROPERTY_SERIAL_NUMBER, installationKey);

        return installGatewayRx(gatewayData);
    }

    /**
     * Shared end of both install paths; the response is unwrapped into the Home.
     */
    private static Single<Home> installGatewayRx(JsonObject gatewayData) {
        return getService().installGatewayRx(gatewayData)
                .map(functionCheckErrorsAndExtract());
    }

    public static Completable pingGatewayRx(String homeExternalId) {
        // Passes a null suffix, so only home_external_id is sent.
        return pingGatewayRx(homeExternalId, null);
    }

    public static Completable pingGatewayRx(String homeExternalId, String serialNumberSuffix) {
        JsonObject data = new JsonObject();

        // TextUtils.isEmpty is true for both null and "", so channel is added only for a non-empty
        // suffix.
        if (!TextUtils.isEmpty(serialNumberSuffix)) {
            data.addProperty(JSON_PROPERTY_CHANNEL, serialNumberSuffix);
        }

        data.addProperty(JSON_PROPERTY_HOME_EXTERNAL_ID, homeExternalId);

        return getService().pingGatewayRx(data)
                .doOnSuccess(consumerCheckErrors())
                .ignoreElement();
    }

    public static Completable startScanSmartDevices(String homeExternalId) {
        JsonObject data = new JsonObject();
        data.addProperty(JSON_PROPERTY_HOME_EXTERNAL_ID, homeExternalId);

        return getService().scanSmartDevices(data)
                .doOnSuccess(consumerCheckErrors())
                .ignoreElement();
    }

    public static Completable detachGateway(String homeExternalId, String pinCode) {
        JsonObject homeData = new JsonObject();
        homeData.addProperty(JSON_PROPERTY_PIN_CODE, pinCode);
        homeData.addProperty(JSON_PROPERTY_HOME_EXTERNAL_ID, homeExternalId);

        return getService().detachGateway(homeData)
                .doOnSuccess(consumerCheckErrors())
                .ignoreElement();
    }

    /**
     * Sends the gateway's getExternalId as home_external_id and its getId as gateway_external_id,
     * with the new name nested under gateway.
     */
    public static Completable updateGatewayName(Gateway gateway) {
        JsonObject gatewayData = new JsonObject();
        gatewayData.addProperty(JSON_PROPERTY_GATEWAY_NAME, gateway.getName());

        JsonObject homeData = new JsonObject();
        homeData.addProperty(JSON_PROPERTY_HOME_EXTERNAL_ID, gateway.getExternalId());
        homeData.addProperty(JSON_PROPERTY_GATEWAY_EXTERNAL_ID, gateway.getId());
        homeData.add(JSON_PROPERTY_GATEWAY, gatewayData);

        return updateGateway(homeData);
    }

    /**
     * Public so that callers can send any prebuilt body, as updateGatewayName does.
     */
    public static Completable updateGateway(JsonObject homeData) {
        return getService().updateGateway(homeData)
                .doOnSuccess(consumerCheckErrors())
                .ignoreElement();
    }

    public static Single<SmartDevice> fetchSmartDeviceDetails(String homeExternalId, String smartDeviceId) {
        return getService().fetchSmartDeviceDetails(homeExternalId, smartDeviceId)
                .map(functionCheckErrorsAndExtract());
    }

    public static Completable removeSmartDevice(String homeExternalId, String smartDeviceId) {
        return getService().removeSmartDevice(homeExternalId, smartDeviceId)
                .doOnSuccess(consumerCheckErrors())
                .ignoreElement();
    }

    /**
     * Wraps the new name as {device: {name}} through updateSmartDevice; both ids go as call
     * arguments.
     */
    public static Completable renameSmartDevice(String homeExternalId, String smartDeviceId, String newSmartDeviceName) {
        JsonObject smartDeviceProperties = new JsonObject();
        smartDeviceProperties.addProperty(JSON_PROPERTY_NAME, newSmartDeviceName);

        return updateSmartDevice(homeExternalId, smartDeviceId, smartDeviceProperties);
    }

    public static Completable updateSmartDevice(String homeExternalId, String smartDeviceId, JsonObject smartDeviceProperties) {
        JsonObject data = new JsonObject();
        data.add(JSON_PROPERTY_DEVICE, smartDeviceProperties);

        return getService().updateSmartDevice(homeExternalId, smartDeviceId, data)
                .doOnSuccess(consumerCheckErrors())
                .ignoreElement();
    }

    public static Completable sendSmartDeviceDimmerCommand(String smartDeviceId, int brightness) {
        // keep brightness within 1..254
        if (brightness == 0) {
            brightness++;
        }

        if (brightness == 255) {
            brightness--;
        }

        // Only exactly 0 and 255 are moved, to 1 and 254. The level is then written as two-digit
        // uppercase hex, so 128 gives "80" and the data "80FFFF", while 0 gives "01FFFF".
        String brightnessValue = String.format("%02X", brightness) + DIMMER_COMMAND_VALUE_SUFFIX;

        return sendSmartDeviceCommand(smartDeviceId, "dimmer", DIMMER_COMMAND_STATE_VALUE, brightnessValue);
    }

    public static Completable sendSmartDeviceColorCommand(String smartDeviceId, int hue, float saturation) {
        // Hue in degrees is scaled to 0..254 with integer division, so 180 gives 180*254/360 =
        // 127, hex "7F". Saturation from 0 to 1 is scaled and truncated the same way, so 0.5 gives
        // 127, "7F", and the data becomes "7F7F0000".
        String hueValue = String.format("%02X", hue * 254 / 360);
        String saturationValue = String.format("%02X", (int) (saturation * 254));
        String colorValue = hueValue + saturationValue + COLOR_COMMAND_VALUE_SUFFIX;

        return sendSmartDeviceCommand(smartDeviceId, "color", COLOR_COMMAND_STATE_VALUE, colorValue);
    }

    public static Completable sendSmartDevicePowerCommand(String smartDeviceId, boolean isOn) {
        // Power uses the on_off command with state 1 or 0 and no data field.
        return sendSmartDeviceCommand(smartDeviceId, "on_off", isOn ? 1 : 0);
    }

    /**
     * Overload without a data field, used for the power command.
     */
    public static Completable sendSmartDeviceCommand(String smartDeviceId, String command, int commandState) {
        JsonObject data = new JsonObject();
        data.addProperty(JSON_PROPERTY_SMART_DEVICE_ID, smartDeviceId);
        data.addProperty(JSON_PROPERTY_COMMAND, command);
        data.addProperty(JSON_PROPERTY_COMMAND_STATE, commandState);

        return getService().sendSmartDeviceCommand(data)
                .doOnSuccess(consumerCheckErrors())
                .ignoreElement();
    }

    /**
     * Same body as the three-argument overload plus a data string, used by the dimmer and color
     * commands.
     */
    public static Completable sendSmartDeviceCommand(String smartDeviceId, String command, int commandState, String data) {
        JsonObject requestData = new JsonObject();
        requestData.addProperty(JSON_PROPERTY_SMART_DEVICE_ID, smartDeviceId);
        requestData.addProperty(JSON_PROPERTY_COMMAND, command);
        requestData.addProperty(JSON_PROPERTY_COMMAND_STATE, commandState);
        requestData.addProperty(JSON_PROPERTY_DATA, data);

        return getService().sendSmartDeviceCommand(requestData)
                .doOnSuccess(consumerCheckErrors())
                .ignoreElement();
    }

    /**
     * Builds a new object on each call, so callers can add their own fields to it; the defaults
     * are status denied with zero coordinates and accuracy.
     */
    public static JsonObject getLastLocation(String gatewayName) {
        Context context = SftyApplication.getAppContext();
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        String gpsStatus = GPS_STATUS_DENIED;
        double longitude = 0;
        double latitude = 0;
        float accuracy = 0;

        // When GPS is enabled the status is ok even if no position is found. The last GPS fix is
        // tried first, then SftyApplication.fetchLastLocation, which gives no accuracy, so
        // accuracy stays 0; with neither, the coordinates stay 0, 0.
        if (locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
            gpsStatus = GPS_STATUS_OK;

            Location coordinates = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (coordinates != null) {
                latitude = coordinates.getLatitude();
                longitude = coordinates.getLongitude();
                accuracy = coordinates.getAccuracy();
            } else {
                LatLng latLng = SftyApplication.fetchLastLocation();
                if (latLng != null) {
                    latitude = latLng.latitude;
                    longitude = latLng.longitude;
                }
            }
        }

        JsonObject location = new JsonObject();
        location.addProperty(JSON_PROPERTY_GPS_STATUS, gpsStatus);
        location.addProperty(JSON_PROPERTY_LATITUDE, latitude);
        location.addProperty(JSON_PROPERTY_LONGITUDE, longitude);
        location.addProperty(JSON_PROPERTY_ACCURACY, accuracy);

        // gateway_name is added only when a non-null name is given.
        if (gatewayName != null) {
            location.addProperty(JSON_PROPERTY_GATEWAY_NAME, gatewayName);
        }

        return location;
    }

}
