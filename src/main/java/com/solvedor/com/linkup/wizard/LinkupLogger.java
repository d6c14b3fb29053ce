/*
 * Collects a step-by-step log of a device link-up attempt as JSON and uploads it at the end.
 * Identifying properties (token, home, imp, common area) go on one top-level object. Each addData
 * variant appends an entry with the command, its result, a timestamp, the attempt number and the
 * current Wi-Fi SSID and BSSID. addCreateCommand is typically the first entry and also sets that
 * Wi-Fi snapshot. sendResult appends a closing entry, attaches the entry array under "data" and
 * passes the whole object to ImpWebHelper.
 */
package com.solvedor.com.linkup.wizard;

import android.net.wifi.ScanResult;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvedor.com.factory.DateFormatterFactory;
import com.solvedor.com.models.Imp;
import com.solvedor.com.service.retrofit.helper.ImpWebHelper;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;

public class LinkupLogger {

    public static final String RESULT_IMP_INFO_TIMEOUT = "timeout";
    /**
     * Format template for the token, e.g. String.format(COMMAND_IMP_INFO, "abc") gives
     * "imp_info?token=abc".
     */
    public static final String COMMAND_IMP_INFO = "imp_info?token=%s";

    private static final String PROPERTY_TOKEN = "token";
    private static final String PROPERTY_IMP_ID = "imp_id";
    private static final String PROPERTY_HOME_ID = "home_id";
    private static final String PROPERTY_MDU_COMMON_AREA_ID = "mdu_common_area_id";
    private static final String PROPERTY_COMMAND = "command";
    private static final String PROPERTY_RESULT = "result";
    private static final String PROPERTY_DATE = "date";
    private static final String PROPERTY_ATTEMPT = "attempt";
    private static final String PROPERTY_APP_VERSION = "app_version";
    private static final String PROPERTY_APP_NAME = "app_name";
    private static final String PROPERTY_BUILD_VERSION = "build_version";
    private static final String PROPERTY_ANDROID_VERSION = "android_version";
    private static final String PROPERTY_IMP_TITLE = "imp_title";
    private static final String PROPERTY_CURRENT_BSSID = "current_bssid";
    private static final String PROPERTY_CURRENT_SSID = "current_ssid";
    private static final String PROPERTY_PHONE_MANUFACTURER = "phone_manufacturer";
    private static final String PROPERTY_PHONE_MODEL = "phone_model";
    private static final String PROPERTY_SENSE_SSID = "sense_ssid";
    private static final String PROPERTY_FREQUENCY = "frequency";
    private static final String PROPERTY_RSSI = "RSSI";
    private static final String PROPERTY_BSSID = "BSSID";
    private static final String PROPERTY_SSID = "SSID";
    private static final String PROPERTY_ORIGINAL_BSSID = "original_bssid";
    private static final String PROPERTY_ORIGINAL_SSID = "original_ssid";
    private static final String PROPERTY_ERROR = "error";
    private static final String PROPERTY_DATA = "data";
    private static final String PROPERTY_DEVICE_TYPE = "device_type";

    private static final String COMMAND_RESULT_OF_SCAN_WIFI = "result_of_scan_wifi";
    private static final String COMMAND_CREATE_LOG = "create_log";
    private static final String FINISH_COMMAND = "send_linkup_log";
    private static final String RESULT_FAIL = "fail";
    private static final String RESULT_SUCCESSFUL = "successful";
    private static final String DEVICE_TYPE = "ANDROID";

    /**
     * Top-level payload: device_type from construction plus whatever identifiers were added, and
     * the entry array once sendResult runs.
     */
    private JsonObject mLoggerResult;
    /**
     * Entries in the order they were logged; attached to mLoggerResult under "data" only inside
     * sendResult.
     */
    private JsonArray mLoggerData;

    /**
     * Wi-Fi snapshot copied into each entry as it is logged; null until setCurrentSSID or
     * addCreateCommand sets it, which Gson writes as JSON null.
     */
    private String mCurrentSSID;
    private String mCurrentBSSID;

    public LinkupLogger() {
        mLoggerResult = new JsonObject();
        mLoggerData = new JsonArray();
        mLoggerResult.addProperty(PROPERTY_DEVICE_TYPE, DEVICE_TYPE);
    }

    /**
     * A homeId of -1 leaves home_id out entirely; any other value is stored as a string, e.g. 42
     * becomes "42".
     */
    public static LinkupLogger create(String token, int homeId) {
        final LinkupLogger linkupLogger = new LinkupLogger();
        linkupLogger.addToken(token);
        if (homeId != -1) {
            linkupLogger.addHomeId(String.valueOf(homeId));
        }
        return linkupLogger;
    }

    public void addToken(String token) {
        mLoggerResult.addProperty(PROPERTY_TOKEN, token);
    }

    public void addImpId(String impId) {
        mLoggerResult.addProperty(PROPERTY_IMP_ID, impId);
    }

    public void addHomeId(String homeId) {
        mLoggerResult.addProperty(PROPERTY_HOME_ID, homeId);
    }

    public void addMduCommonAreaId(String mduCommonAreaId) {
        mLoggerResult.addProperty(PROPERTY_MDU_COMMON_AREA_ID, mduCommonAreaId);
    }

    /**
     * JsonObject.add replaces any earlier "data" property, so repeated sends keep one key pointing
     * at the same array.
     */
    private void addData() {
        mLoggerResult.add(PROPERTY_DATA, mLoggerData);
    }

    /**
     * The closing entry is appended before the array is attached and sent, so the payload ends
     * with send_linkup_log marked successful or fail. Each call appends one more closing entry and
     * sends again.
     */
    public void sendResult(boolean successful) {
        addFinishData(successful);
        addData();
        ImpWebHelper.sendLinkupResult(mLoggerResult);
    }

    public void addDataError(String command, String error, int attempt) {
        final JsonObject jsonError = new JsonObject();
        jsonError.addProperty(PROPERTY_ERROR, error);
        addData(command, jsonError, attempt);
    }

    public void addData(String command, Imp result, int attempt) {
        final JsonObject jsonResult = convertImpToJsonResult(result);
        addData(command, jsonResult, attempt);
    }

    /**
     * The string must hold a JSON object: Gson throws JsonSyntaxException on malformed text and
     * IllegalStateException for an array or primitive, and no entry is logged in either case.
     */
    public void addData(String command, String result, int attempt) {
        final JsonObject jsonResult = new JsonParser().parse(result).getAsJsonObject();
        addData(command, jsonResult, attempt);
    }

    /**
     * Common sink for the other overloads. The date is formatted at the moment of the call, so
     * entry dates follow logging order, not send time.
     */
    public void addData(String command, JsonObject result, int attempt) {
        final DateTimeFormatter formatter = DateFormatterFactory.getInstance().getDefaultFormatter();
        JsonObject data = new JsonObject();
        data.addProperty(PROPERTY_COMMAND, command);
        data.add(PROPERTY_RESULT, result);
        data.addProperty(PROPERTY_DATE, formatter.print(new DateTime()));
        data.addProperty(PROPERTY_ATTEMPT, attempt);
        data.addProperty(PROPERTY_CURRENT_SSID, mCurrentSSID);
        data.addProperty(PROPERTY_CURRENT_BSSID, mCurrentBSSID);

        mLoggerData.add(data);
    }

    /**
     * Same shape as an addData entry, but the result is the plain string "successful" or "fail"
     * instead of an object, and attempt is fixed at 1.
     */
    private void addFinishData(boolean successful) {
        final DateTimeFormatter formatter = DateFormatterFactory.getInstance().getDefaultFormatter();
        JsonObject data = new JsonObject();
        data.addProperty(PROPERTY_COMMAND, FINISH_COMMAND);
        if (successful) {
            data.addProperty(PROPERTY_RESULT, RESULT_SUCCESSFUL);
        } else {
            data.addProperty(PROPERTY_RESULT, RESULT_FAIL);
        }
        data.addProperty(PROPERTY_DATE, formatter.print(new DateTime()));
        data.addProperty(PROPERTY_ATTEMPT, 1);
        data.addProperty(PROPERTY_CURRENT_SSID, mCurrentSSID);
        data.addProperty(PROPERTY_CURRENT_BSSID, mCurrentBSSID);
        mLoggerData.add(data);
    }

    public void setCurrentSSID(String currentSSID, String currentBSSID) {
        mCurrentSSID = currentSSID;
        mCurrentBSSID = currentBSSID;
    }

    /**
     * A null Imp still yields an object, {"imp_id": null}, so the entry always has a result.
     */
    private JsonObject convertImpToJsonResult(Imp imp) {
        JsonObject jsonResult = new JsonObject();
        if (imp != null) {
            jsonResult.addProperty(PROPERTY_IMP_ID, imp.getId());
            jsonResult.addProperty(PROPERTY_IMP_TITLE, imp.getTitle());
        } else {
            // The cast selects the String overload of addProperty; a bare null would match several
            // overloads and not compile.
            jsonResult.addProperty(PROPERTY_IMP_ID, (String) null);
        }
        return jsonResult;
    }

    public void addCreateCommand(String currentSSID, String currentBSSID, String senseSSID,
            String appName, List<ScanResult> results) {
        // Set first so the create_log and scan entries below both carry this SSID and BSSID.
        setCurrentSSID(currentSSID, currentBSSID);
        final JsonObject jsonResult = new JsonObject();
        jsonResult.addProperty(PROPERTY_RESULT, "The LinkUp logger created successful");
        jsonResult.addProperty(PROPERTY_APP_NAME, appName);
        jsonResult.addProperty(PROPERTY_APP_VERSION, "4.9.2");
        jsonResult.addProperty(PROPERTY_BUILD_VERSION, 386);
        jsonResult.addProperty(PROPERTY_ANDROID_VERSION, android.os.Build.VERSION.RELEASE);
        jsonResult.addProperty(PROPERTY_PHONE_MANUFACTURER, android.os.Build.MANUFACTURER);
        jsonResult.addProperty(PROPERTY_PHONE_MODEL, android.os.Build.MODEL);
        // Kept apart from current_ssid because later setCurrentSSID calls change the per-entry
        // snapshot but not these starting values.
        jsonResult.addProperty(PROPERTY_ORIGINAL_BSSID, currentBSSID);
        jsonResult.addProperty(PROPERTY_ORIGINAL_SSID, currentSSID);
        jsonResult.addProperty(PROPERTY_SENSE_SSID, senseSSID);

        addData(COMMAND_CREATE_LOG, jsonResult, 1);

        // A null or empty list adds no scan entry. With two results, one result_of_scan_wifi entry
        // is added whose result is an array of two objects; RSSI holds ScanResult.level.
        if (results != null && !results.isEmpty()) {
            final JsonObject jsonScanResults = new JsonObject();
            final JsonArray jsonArray = new JsonArray();
            for (ScanResult result : results) {
                final JsonObject object = new JsonObject();
                object.addProperty(PROPERTY_SSID, result.SSID);
                object.addProperty(PROPERTY_BSSID, result.BSSID);
                object.addProperty(PROPERTY_RSSI, result.level);
                object.addProperty(PROPERTY_FREQUENCY, result.frequency);
                jsonArray.add(object);
            }
            jsonScanResults.add(PROPERTY_RESULT, jsonArray);

            addData(COMMAND_RESULT_OF_SCAN_WIFI, jsonScanResults, 1);
        }
    }
}
