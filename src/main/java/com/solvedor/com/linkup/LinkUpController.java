/*
 * Drives a phone through configuring a Wi-Fi device. It joins the device's access point and sends
 * HTTPS commands that clear the device's configuration, pass it the home network's SSID, password,
 * token and product key, poll its connection status and switch its access point off, then returns
 * the phone to the original Wi-Fi network. Progress is a state machine in mState: each HTTP reply
 * arrives in onSuccess, onTimeout or onError and, with the current state, picks the next command
 * or a bounded retry. A bound LinkUpConnectionService reports network changes to
 * onConnectionChange, which starts the command sequence once the device network is reached and
 * tries to reconnect when it is lost. Three java.util.Timer watchdogs, startLinkup, cancelLinkup,
 * onServiceConnected and the HTTP and connection callbacks synchronize on the controller, and
 * finish runs once to stop timers, release the network binding, unbind the service and report
 * mState and mResultCode.
 */
package com.solvedor.com.linkup;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

import com.solvedor.com.Config;

/**
 * LinkUp functionality - connect and send configuration to Sense device
 */
public class LinkUpController implements IAsyncResponse, LinkUpConnectionService.ConnectionChangeListener {

    private static final String TAG = LinkUpController.class.getSimpleName();

    /** The currently set LinkUpSettings. */
    private LinkupSettings linkupSettings;

    /** Should notify the linkup callback */
    private boolean shouldNotifyLinkupCallback = false;

    /** Helper members for connecting to devices. */
    private LinkUpConnectionService mService;
    /** Is service bonded? */
    private boolean mBound = false;

    /** Results. */
    public static final int RESULT_OK = 1;
    /**
     * These are the values left in mResultCode and passed by finish to the linkup callback.
     * RESULT_TIMEOUT is set by the overall linkup timer whenever getLinkupTimeout elapses,
     * whatever progress was made.
     */
    public static final int RESULT_TIMEOUT = 2;
    /**
     * Set when a status reply reports WRONG_PASSWORD.
     */
    public static final int RESULT_WRONG_PASSWORD = 3;
    /**
     * Set when a status reply reports NO_AP_FOUND.
     */
    public static final int RESULT_NO_AP = 4;
    /**
     * Set by cancelLinkup; finish then ends in STATE_CANCELED_BY_APPLICATION and skips the linkup
     * callback.
     */
    public static final int RESULT_CANCELED = 5;
    /**
     * Set by reconnectToSense after five failed reconnect attempts, unless the run was sending
     * init or polling status.
     */
    public static final int RESULT_LOST_CONNECTION_WITH_SENSE = 6;
    /**
     * Set when the 30 s watchdog fires while returning to the original network, unless the run was
     * canceled.
     */
    public static final int RESULT_CAN_NOT_CONNECT_TO_ROUTER = 7;
    /**
     * Set by sendInit when the SSID or password cannot be URL-encoded.
     */
    public static final int RESULT_UNSUPPORTED_SSID_OR_PASSWORD = 8;
    /** The phone lost connection with Sense during configuration */
    public static final int RESULT_LOST_CONNECTION_WITH_SENSE_TRY_GET_ID = 9;
    /** The phone gets status after 10 attempts but nothing usable */
    public static final int RESULT_CAN_NOT_GET_STATUS = 10;
    /** The phone was not able to connect to Sense access point */
    public static final int ERROR_ADD_NETWORK_FAILURE = -1;
    /** The phone was not able to send command to sense because of parser exception */
    public static final int ERROR_PARSER_EXCEPTION = -2;
    /** The phone did not get an update from wifi manager with Sense network or maybe did not found sense network  */
    public static final int ERROR_SENSE_AP_IS_UNREACHABLE = -3;
    /** The connection timeout time to Sense. */
    private static final long CONNECTION_TIMEOUT = 10000;
    /** The connection timeout time to Sense after it was rebooted. */
    private static final long CONNECTION_TO_SENSE_TIMEOUT = 30000;
    /** The result code of the linkup process. */
    private int mResultCode;
    /** Identifier strings. */
    public static final String COMMAND_IDENTIFIER_AP_OFF = "config?command=ap_off";
    public static final String COMMAND_IDENTIFIER_INIT = "init?ssid";
    public static final String COMMAND_IDENTIFIER_CLEAR = "config?command=clear";
    public static final String COMMAND_IDENTIFIER_STATUS = "client?command=status";
    public static final String COMMAND_IDENTIFIER_RECONNECT_TO_SENSE = "reconnect_to_sense";
    public static final String COMMAND_IDENTIFIER_CONNECTION_CHANGED = "connection_changed";
    /**
     * Charset used by URLEncoder for the SSID and password in the init command.
     */
    private static final String URL_CHAR_SET_NAME = "UTF-8";
    /** Access point connection url values. */
    private static final String ACCESS_POINT_IP = Config.DEVICE_ADDRESS;
    /** Device url values. */
    private static final String DEVICE_COMMAND_PREFIX = "https://%s/";
    private static final String DEVICE_COMMAND_AP_OFF = DEVICE_COMMAND_PREFIX + COMMAND_IDENTIFIER_AP_OFF;
    /**
     * Filled by sendInit with the address, the encoded SSID and password, the device token and the
     * product key, in that order; for example an SSID of My Net is sent as My+Net.
     */
    private static final String DEVICE_COMMAND_INIT = DEVICE_COMMAND_PREFIX + COMMAND_IDENTIFIER_INIT + "=%s&pwd=%s&token=%s&product_key=%s";
    private static final String DEVICE_COMMAND_STATUS = DEVICE_COMMAND_PREFIX + COMMAND_IDENTIFIER_STATUS;
    private static final String DEVICE_COMMAND_CLEAR = DEVICE_COMMAND_PREFIX + COMMAND_IDENTIFIER_CLEAR;
    private static final String DEVICE_COMMAND_CONNECTION_CHANGED = "connection_changed";
    private static final String DEVICE_COMMAND_RECONNECT_TO_SENSE = "reconnect_to_sense";
    /** Device result values. */
    private static final String DEVICE_RESULT_OK = "OK";
    /**
     * Status values read from StatusJSON while waiting for an IP; any other status only triggers
     * another status poll.
     */
    private static final String DEVICE_RESULT_GOT_IP = "GOT_IP";
    /**
     * Reported to the command listener as a JSON object under "result"; %1$s is the connection
     * type and %2$s the SSID from ConnectInfo.
     */
    private static final String COMMAND_RESULT_CONNECTED_TO_NETWORK = "The phone connected to %1$s, current SSID is %2$s";
    /**
     * Formatted with Locale.US so the attempt number is written with ASCII digits.
     */
    private static final String COMMAND_RESULT_RECONNECTED_TO_SENSE = "Trying to reconnect to %1$s, current attempt is %2$d";
    private static final String DEVICE_RESULT_NO_AP = "NO_AP_FOUND";
    private static final String DEVICE_RESULT_WRONG_PASSWORD = "WRONG_PASSWORD";
    private static final String DEVICE_RESULT_CONNECTION_FAILED = "CONNECTION_FAILED";
    private static final String ERROR_DESC_TIMEOUT = "Http request timed out";
    private static final String JSON_PARAMETER_RESULT = "result";
    private static final String ERROR_DESC_RECONNECTED_TO_SENSE = "The phone was reconnected with the \"sense\"";
    /**
     * Delays in milliseconds handed to LinkUpCommunication as the second execute argument with
     * each command.
     */
    private static final long SLEEP_BETWEEN_CLEAR = 3000;
    private static final long SLEEP_BETWEEN_INIT = 2000;
    private static final long SLEEP_BETWEEN_STATUS = 1000;
    private static final long SLEEP_BEFORE_INIT = 2000;
    private static final long SLEEP_BEFORE_STATUS = 4000;
    private static final long NO_SLEEP_TIME = 0;
    /**
     * Retry limits counted by the mCurrent...Attempt fields: clear and init allow 6 sends, status
     * 10, AP off 3, and rejoining the device network 5 before falling back.
     */
    private static final int COMMAND_STATUS_ATTEMPTS = 10;
    private static final int COMMAND_INIT_ATTEMPTS = 6;
    private static final int COMMAND_CLEAR_ATTEMPTS = 6;
    private static final int COMMAND_AP_OF_ATTEMPTS = 3;
    private static final int RECONNECT_TO_SENSE_ATTEMPTS = 5;
    /** State identifier. */
    private static final int STATE_CREATED = 0;
    private static final int STATE_INITIATING = 1;
    private static final int STATE_CONNECTING_TO_DEVICE = 2;
    private static final int STATE_CONNECTED_TO_DEVICE = 3;
    private static final int STATE_WAITING_FOR_IP = 4;
    private static final int STATE_SEND_INIT_INFO = 5;
    private static final int STATE_TURNING_OF_AP = 6;
    private static final int STATE_RECONNECTING_TO_WIFI = 7;
    private static final int STATE_FINISHED = 8;
    private static final int STATE_CANCELED_BY_APPLICATION = 9;
    private static final long DEFAULT_LINKUP_TIMEOUT = 90000;

    /**
     * Overall session timer started by startLinkup with getLinkupTimeout; stopped as soon as
     * returning to the original network begins.
     */
    private Timer mTimer;
    /**
     * Ten second grace timer armed by onDisconnectFromNetwork; any later non-disconnect report
     * cancels it, otherwise it calls reconnectToSense.
     */
    private Timer mConnectionTimer;
    /**
     * Thirty second watchdog for reaching a network, restarted by startConnectionTimer and stopped
     * when the service reports a connection.
     */
    private Timer mConnectionToDeviceTimer;
    private int mState;
    /**
     * Attempt number of the last command sent, copied from that command's own counter and passed
     * to command listeners.
     */
    private int mCurrentAttempt = 0;
    private int mCurrentApOfAttempt = 0;
    private int mCurrentClearAttempt = 0;
    private int mCurrentInitAttempt = 0;
    /**
     * Reset to zero on each arrival on the device network, so the five-attempt limit applies to
     * each loss of connection.
     */
    private int mCurrentReconnectAttempt = 0;
    private int mCurrentStatusAttempt = 0;
    /** The current command that the device is executing. */
    private String mCurrentCommand;
    /** The current wifi ssid and bssid that the device is currently connected to. */
    private String mCurrentSSID;
    /**
     * Last SSID and BSSID reported by the service, forwarded to the network change listener.
     */
    private String mCurrentBSSID;
    /** Is flag for request device for info, on reconnect to Sense if the phone is already connected before don't request for info */
    private boolean mIsProcessSenseResponse;
    /** Time of start of LinkUp. */
    private long mStartTime;
    /** Atomic boolean to indicate that the process is done keep or disconnect from Wifi */
    private final AtomicBoolean isFinished = new AtomicBoolean(false);

    /**
     * Instantiates a new linkup controller with the given settings.
     *
     * @param linkupSettings the linkup settings.
     */
    public LinkUpController(LinkupSettings linkupSettings) {
        // The trust manager is initialised here, before any HTTPS request; a false return is only
        // logged and construction continues.
        this.linkupSettings = linkupSettings;
        // Init trustManager
        if(!DeviceDriveTrustManager.init()) {
            writeToLog(Log.ERROR,"Could not create a TrustManager..");
        }
    }

    /**
     * Every state change goes through here so it is logged by name.
     */
    private void setState(int newState) {
        mState = newState;
        writeToLog(Log.INFO, "STATE = " + getStateString(newState));
    }

    public synchronized void startLinkup() {
        writeToLog(Log.WARN, "Setting up QuickLinkUp");

        Context context = linkupSettings.getContext();

        setState(STATE_INITIATING);
        // This code stays the result until a later step sets another one.
        mResultCode = ERROR_ADD_NETWORK_FAILURE;

        // The service is both started and bound with the device SSID as an extra;
        // onServiceConnected then registers the controller as its listener.
        Intent serviceIntent = new Intent(context, LinkUpConnectionService.class);
        serviceIntent.putExtra("com.solvedor.com.linkup.LinkUpConnectionService.extra.key.device_SSID", linkupSettings.getDeviceNetworkSSID());

        context.startService(serviceIntent);
        context.bindService(serviceIntent, mConnection, Context.BIND_AUTO_CREATE);

        // The overall timer starts before the connection attempt so its timeout covers the whole
        // session.
        startLinkupTimer();
        startCommunicationLinkUp();
    }

    /**
     * Sends nothing itself: it marks the state as turning off the access point, so while replies
     * are processed the next reply moves on to the original network and the next error retries the
     * AP off command. It has no effect unless isWorking.
     */
    public synchronized void cancelLinkup() {
        if (isWorking()) {
            setState(STATE_TURNING_OF_AP);
            mResultCode = RESULT_CANCELED;
        }
    }

    private void startCommunicationLinkUp() {
        try {
            WifiManager wifiManager = linkupSettings.getWifiManager();

            setState(STATE_CONNECTING_TO_DEVICE);
            // Disable the original network so the phone does not switch back to it while linking up.
            wifiManager.disableNetwork(linkupSettings.getOriginalNetworkId());
            // Only enables the final linkup callback in finish.
            registerReceiver();
            // connect to the device access point
            WifiNetworkHelper.connectTo(linkupSettings.getDeviceNetworkSSID(), wifiManager);
            // If the service does not report the device network within 30 s, the watchdog sets
            // ERROR_SENSE_AP_IS_UNREACHABLE and returns to the original network. Any exception
            // above skips this and restores the original network with ERROR_ADD_NETWORK_FAILURE.
            startConnectionTimer();
        } catch (Exception e) {
            mResultCode = ERROR_ADD_NETWORK_FAILURE;
            reconnectToOriginalWifi();
        }
    }

    /**
     * Binds the whole process to the first Wi-Fi network found while the phone's current SSID
     * matches the device SSID, so the process's sockets use that network. finish releases the
     * binding by binding to null. Nothing happens before Lollipop.
     */
    private void stayConnectedToWifi() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ConnectivityManager manager = (ConnectivityManager) linkupSettings.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            for (Network network: manager.getAllNetworks()) {
                writeToLog(Log.WARN, "API 28 -> network = " + network.toString());
                NetworkInfo netInfo = manager.getNetworkInfo(network);
                if (netInfo != null && netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    writeToLog(Log.WARN, "API 28 -> networkInfo extra (SSID) = " + netInfo.getExtraInfo());
                    WifiManager wm = (WifiManager) linkupSettings.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    String ssid = wm.getConnectionInfo().getSSID();
                    // WifiManager reports SSIDs wrapped in quotes, so "\"MyDevice\"" is compared
                    // as MyDevice, ignoring case.
                    if (!TextUtils.isEmpty(ssid) && ssid.replace("\"", "").equalsIgnoreCase(linkupSettings.getDeviceNetworkSSID())) {
                        writeToLog(Log.WARN, "API 28 -> setProcessDefaultNetwork");
                        // setProcessDefaultNetwork serves API levels below 23, and
                        // bindProcessToNetwork serves 23 and above.
                        boolean isBound = Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? ConnectivityManager.setProcessDefaultNetwork(network) : manager.bindProcessToNetwork(network);
                        writeToLog(Log.WARN, "API 28 -> isBound -> " + isBound);
                        break;
                    }
                }
            }
        }
    }

    /**
     * The attempt is counted and reported before the limit check, so calls 1 to 5 rejoin the
     * device network with a fresh 30 s watchdog and the sixth gives up. Giving up while sending
     * init or polling status reports RESULT_LOST_CONNECTION_WITH_SENSE_TRY_GET_ID, otherwise
     * RESULT_LOST_CONNECTION_WITH_SENSE. The method does nothing after finish.
     */
    private void reconnectToSense() {
        if (!isFinished.get()) {
            WifiManager wifiManager = linkupSettings.getWifiManager();

            mCurrentReconnectAttempt++;
            logCommandReconnectToSense(mCurrentReconnectAttempt);
            writeToLog(Log.WARN, "CURRENT ATTEMPTS TO RE-CONNECT TO SENSE IS " + mCurrentReconnectAttempt);
            if (mCurrentReconnectAttempt <= RECONNECT_TO_SENSE_ATTEMPTS) {
                WifiNetworkHelper.disconnect(false, wifiManager);
                WifiNetworkHelper.connectTo(linkupSettings.getDeviceNetworkSSID(), wifiManager);
                startConnectionTimer();
            } else {
                int resultCode = RESULT_LOST_CONNECTION_WITH_SENSE;
                switch (mState) {
                    case STATE_WAITING_FOR_IP:
                    case STATE_SEND_INIT_INFO:
                        resultCode = RESULT_LOST_CONNECTION_WITH_SENSE_TRY_GET_ID;
                        break;
                }

                mResultCode = resultCode;
                reconnectToOriginalWifi();
            }
        }
    }

    /**
     * Stops the overall timer first so it cannot fire during the return. If the phone is already
     * on the original SSID the run finishes at once. Otherwise the state becomes
     * RECONNECTING_TO_WIFI and the 30 s watchdog is armed before switching, so the run ends either
     * when onConnectToNetwork sees a connection or when the watchdog fires.
     */
    private void reconnectToOriginalWifi() {
        if (!isFinished.get()) {
            WifiManager wifiManager = linkupSettings.getWifiManager();

            stopLinkupTimer();
            if (WifiNetworkHelper.isCurrentNetwork(linkupSettings.getOriginalNetworkSSID(), wifiManager)) {
                finish();
            } else {
                setState(STATE_RECONNECTING_TO_WIFI);
                startConnectionTimer();
                if (WifiNetworkHelper.isCurrentNetwork(linkupSettings.getDeviceNetworkSSID(), wifiManager)) {
                    WifiNetworkHelper.disconnect(true, wifiManager);
                }
                // Only re-enable the original network if the phone is not already on it
                if (!WifiNetworkHelper.isCurrentNetwork(linkupSettings.getOriginalNetworkSSID(), wifiManager)) {
                    // Re-enables the network disabled in startCommunicationLinkUp; the true
                    // argument asks to connect to it while disabling the others, then the
                    // configuration is saved and the phone reconnects.
                    wifiManager.disconnect();
                    wifiManager.enableNetwork(linkupSettings.getOriginalNetworkId(), true);
                    wifiManager.saveConfiguration();
                    wifiManager.reconnect();
                }
            }
        }
    }

    /**
     * Every command goes through here. The network listener gets the current SSID and BSSID,
     * mCurrentCommand is set for reporting, and a new LinkUpCommunication runs the URL with the
     * delay as a string, reporting back to onSuccess, onTimeout or onError through its delegate.
     */
    private void sendMessage(String cmd, long sleepTime) {
        writeToLog(Log.WARN, "Send message '" + cmd + "'");
        if (linkupSettings.getNetworkChangeListener() != null) {
            linkupSettings.getNetworkChangeListener().onNetworkChanged(mCurrentSSID, mCurrentBSSID);
        }
        setCurrentCommand(cmd);
        LinkUpCommunication communication = new LinkUpCommunication();
        communication.delegate = this;
        communication.execute(cmd, String.valueOf(sleepTime));
        writeToLog(Log.WARN, "Message sent to func " + cmd);
    }

    /** Send commands to Sense*/
    private void sendClearConfig(String ip, long sleepTime) {
        // Each send raises its own counter and copies it into mCurrentAttempt for listener
        // reports.
        mCurrentClearAttempt++;
        mCurrentAttempt = mCurrentClearAttempt;
        writeToLog(Log.INFO, "Send clear init, attempts is " + String.valueOf(mCurrentClearAttempt));
        sendMessage(String.format(DEVICE_COMMAND_CLEAR, ip), sleepTime);
    }

    /**
     * After six clear attempts the run moves on to init instead of failing.
     */
    private void reSendClearConfig() {
        if (mCurrentClearAttempt < COMMAND_CLEAR_ATTEMPTS) {
            sendClearConfig(ACCESS_POINT_IP, SLEEP_BETWEEN_CLEAR);
        } else {
            sendInit(SLEEP_BETWEEN_INIT);
        }
    }

    /**
     * Sent without delay; any reply moves on to the original network, and errors retry up to three
     * sends in all.
     */
    private void sendTurnOfAP() {
        mCurrentApOfAttempt++;
        mCurrentAttempt = mCurrentApOfAttempt;
        writeToLog(Log.INFO, "Send OFF_AP");
        setState(STATE_TURNING_OF_AP);
        // Last command sent to the device before switching back to the original network.
        sendMessage(String.format(DEVICE_COMMAND_AP_OFF, ACCESS_POINT_IP), NO_SLEEP_TIME);
    }

    private void reSendTurnOfAP() {
        if (mCurrentApOfAttempt < COMMAND_AP_OF_ATTEMPTS) {
            // Send Off_AP
            sendTurnOfAP();
        } else {
            // Can't turn off AP, just move to try to reconnect to original route
            reconnectToOriginalWifi();
        }
    }

    /**
     * mStartTime is taken on the first init attempt only, so getStartTime marks when the
     * credentials were first sent. If encoding fails, nothing is sent and the run returns home
     * with RESULT_UNSUPPORTED_SSID_OR_PASSWORD.
     */
    private void sendInit(long sleepTime) {
        if (mCurrentInitAttempt < 1) {
            mStartTime = System.currentTimeMillis();
        }
        mCurrentInitAttempt++;
        mCurrentAttempt = mCurrentInitAttempt;
        writeToLog(Log.INFO, "Send INIT, attempts is " + String.valueOf(mCurrentInitAttempt));
        setState(STATE_SEND_INIT_INFO);
        // Set message to be send to Sense
        String encodedSSid;
        String encodedPwd;
        try {
            encodedSSid = URLEncoder.encode(linkupSettings.getOriginalNetworkSSID(), URL_CHAR_SET_NAME);
            encodedPwd = URLEncoder.encode(linkupSettings.getOriginalPassword(), URL_CHAR_SET_NAME);
        } catch (UnsupportedEncodingException e) {
            mResultCode = RESULT_UNSUPPORTED_SSID_OR_PASSWORD;
            e.printStackTrace();
            reconnectToOriginalWifi();
            return;
        }
        sendMessage(String.format(
                DEVICE_COMMAND_INIT,
                ACCESS_POINT_IP,
                encodedSSid,
                encodedPwd,
                linkupSettings.getDeviceToken(),
                linkupSettings.getProductKey()
        ), sleepTime);
    }

    /**
     * After six init attempts the status is polled anyway, after the longer 4 s delay, to find out
     * whether the device connected.
     */
    private void reSendInit() {
        if (mCurrentInitAttempt < COMMAND_INIT_ATTEMPTS) {
            // Send init again
            sendInit(SLEEP_BETWEEN_INIT);
        } else {
            // Can't send the initialization information, we need to check if we are connected
            sendStatusRequest(ACCESS_POINT_IP, SLEEP_BEFORE_STATUS);
        }
    }

    private void sendStatusRequest(String ip, long sleepTime) {
        mCurrentStatusAttempt++;
        mCurrentAttempt = mCurrentStatusAttempt;
        writeToLog(Log.INFO, "Send status request, attempts is " + String.valueOf(mCurrentStatusAttempt));
        setState(STATE_WAITING_FOR_IP);
        sendMessage(String.format(DEVICE_COMMAND_STATUS, ip), sleepTime);
    }

    /**
     * When ten status sends have not produced a result, polling ends with
     * RESULT_CAN_NOT_GET_STATUS and the run moves on to switching the AP off.
     */
    private void reSendStatusRequest() {
        if (mCurrentStatusAttempt < COMMAND_STATUS_ATTEMPTS) {
            // Send to status again, check for connection.
            sendStatusRequest(ACCESS_POINT_IP, SLEEP_BETWEEN_STATUS);
        } else {
            // Can't get status, just move to Turn Off AP.
            mResultCode = RESULT_CAN_NOT_GET_STATUS;
            sendTurnOfAP();
        }
    }
    /* END Send commands to Sense */

    /* Communication handlers for resultCode */
    @Override
    public synchronized void onSuccess(String output) {
        // try to parse the message for example get info ex. MAC etc
        writeToLog(Log.INFO, "Response =======> " + output);
        // The command listener hears every reply, even those that are not processed below.
        if (linkupSettings.getCommandListener() != null) {
            linkupSettings.getCommandListener().onCommandSuccess(mCurrentCommand, output, mCurrentAttempt);
        }
        // This is false while the phone is off the device network, so late replies are reported
        // but cannot advance the state.
        if (!mIsProcessSenseResponse) {
            return;
        }
        switch (mState) {
            case STATE_CONNECTED_TO_DEVICE:
                // We got successful connection to Sense, now we send the clear command.

                try {
                    // In the clear step only a result of exactly OK moves on to init; any other
                    // result or a parse failure retries clear until the limit.
                    ResultJSON result = new ResultJSON(output);
                    String resultDeviceResult = result.getResult();
                    // If the device supports this command, ensure the result is a successful result.
                    boolean isSuccessResult = resultDeviceResult.equals(DEVICE_RESULT_OK);
                    if (isSuccessResult) {
                        sendInit(SLEEP_BETWEEN_INIT);
                    } else {
                        reSendClearConfig();
                    }
                } catch (Exception e) {
                    // keep trying until approaching to max attempts
                    reSendClearConfig();
                }
                break;
            case STATE_SEND_INIT_INFO:
                // Create a ResultJSON from the response
                try {
                    // In the init step a reply that carries a MAC counts as accepted and starts
                    // status polling after 4 s; otherwise init is sent again.
                    ResultJSON result = new ResultJSON(output);
                    if (result.getMac() != null) {
                        // Send initialization information return successfully and get Mac Address
                        sendStatusRequest(ACCESS_POINT_IP, SLEEP_BEFORE_STATUS);
                    } else {
                        // in case result is OK but device did not get MAC Address
                        reSendInit();
                    }
                } catch (Exception e) {
                    reSendInit();
                }
                break;
            // Any reply to AP off, whatever its content, moves on to the original network.
            case STATE_TURNING_OF_AP:
                // Disconnect from Sense, reconnecting to original wifi.
                reconnectToOriginalWifi();
                break;
            case STATE_WAITING_FOR_IP:
                try {
                    // In the status step GOT_IP with a non-empty IP is success. GOT_IP with an
                    // empty IP, and any unknown status, poll again. NO_AP_FOUND and WRONG_PASSWORD
                    // end polling with their own code and switch the AP off.
                    StatusJSON status = new StatusJSON(output);
                    String connectionStatus = status.getConnection_status();
                    switch (connectionStatus) {
                        // Check connection result
                        case DEVICE_RESULT_GOT_IP:
                            String connectionIP = status.getConnection_ip();
                            if (!connectionIP.equals("")) {
                                mResultCode = RESULT_OK;
                                sendTurnOfAP();
                            } else {
                                reSendStatusRequest();
                            }
                            break;
                        case DEVICE_RESULT_NO_AP:
                            mResultCode = RESULT_NO_AP;
                            sendTurnOfAP();
                            break;
                        case DEVICE_RESULT_WRONG_PASSWORD:
                            mResultCode = RESULT_WRONG_PASSWORD;
                            sendTurnOfAP();
                            break;
                        default:
                            reSendStatusRequest();
                    }
                } catch (Exception e) {
                    // Need to return Parser exception as result code
                    writeToLog(Log.ERROR, e.getMessage());
                    // This remains the result only if no later reply sets another; on the tenth
                    // attempt reSendStatusRequest replaces it with RESULT_CAN_NOT_GET_STATUS.
                    mResultCode = ERROR_PARSER_EXCEPTION;
                    reSendStatusRequest();
                }
                break;
        }
    }

    /**
     * Timeouts and errors take the same path: the listener is told, then resendCommandOnError
     * retries the command of the current state.
     */
    @Override
    public synchronized void onTimeout() {
        writeToLog(Log.INFO, "Http request timed out");
        onErrorResponse(ERROR_DESC_TIMEOUT);
    }

    @Override
    public synchronized void onError(Exception e) {
        // getMessage may be null, and that null is passed on as the error text.
        String error = e.getMessage();
        writeToLog(Log.INFO, "Http request error - " + error);
        onErrorResponse(error);
    }

    private void onErrorResponse(String error) {
        if (linkupSettings.getCommandListener() != null) {
            linkupSettings.getCommandListener().onCommandError(mCurrentCommand, error, mCurrentAttempt);
        }
        resendCommandOnError();
    }
    /* END Communication handlers for resultCode */

    private void onErrorConnection(String commandIdentifier, String error, int attempts) {
        // Used when the phone rejoins the device network mid-run: the listener gets the reconnect
        // notice, then the command of the current state is resent, so the sequence resumes where
        // it stopped.
        if (linkupSettings.getCommandListener() != null) {
            linkupSettings.getCommandListener().onCommandError(commandIdentifier, error, attempts);
        }
        resendCommandOnError();
    }

    /** Resending command if errors occurred*/
    private void resendCommandOnError() {
        // Nothing is retried while off the device network; states without a command in flight,
        // such as CONNECTING_TO_DEVICE, fall through the switch.
        if (!mIsProcessSenseResponse) {
            return;
        }
        switch (mState) {
            case STATE_CONNECTED_TO_DEVICE:
                reSendClearConfig();
                break;

            case STATE_WAITING_FOR_IP:
                reSendStatusRequest();
                break;

            case STATE_SEND_INIT_INFO:
                reSendInit();
                break;

            case STATE_TURNING_OF_AP:
                reSendTurnOfAP();
                break;
        }
    }

    /**
     * Should be called when the hosting activity has been stopped
     * so the linkup callback is no longer notified.
     */
    public void unregisterReceiver() {
        // Only clears the flag; finish still cleans up but then skips the linkup callback.
        shouldNotifyLinkupCallback = false;
        writeToLog(Log.INFO, "Register receiver - mWifiReconnectedCallback");
    }

    public void registerReceiver() {
        shouldNotifyLinkupCallback = true;
        writeToLog(Log.INFO, "Register receiver - mWifiReconnectedCallback");
    }

    /**
     * STATE_CREATED is 0, the default int value, so a new controller reads as idle until
     * startLinkup.
     */
    public boolean isWorking() {
        switch (mState) {
            case STATE_CREATED:
            case STATE_CANCELED_BY_APPLICATION:
            case STATE_FINISHED:
                return false;
            default:
                return true;
        }
    }

    public long getStartTime() {
        return mStartTime;
    }

    /**
     * Cancels and purges, then returns null so callers write it back to their field; a null timer
     * is returned unchanged.
     */
    private Timer stopTimer(Timer timer) {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        return timer;
    }

    /**
     * On expiry this sets RESULT_TIMEOUT whatever the progress, stops the 30 s watchdog and heads
     * back to the original network, where a new watchdog is armed.
     */
    private void startLinkupTimer() {
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (LinkUpController.this) {
                    writeToLog(Log.INFO, "LinkUp session timed out, current state is " + getStateString(mState));
                    mResultCode = RESULT_TIMEOUT;
                    // The time out timer task triggered.
                    stopConnectionTimer();
                    reconnectToOriginalWifi();
                }
            }
        }, linkupSettings.getLinkupTimeout());
    }

    private void stopLinkupTimer() {
        mTimer = stopTimer(mTimer);
    }

    /**
     * Replaces any running watchdog, so at most one is pending.
     */
    private void startConnectionTimer() {
        if (mConnectionToDeviceTimer != null) {
            stopConnectionTimer();
        }

        mConnectionToDeviceTimer = new Timer();
        mConnectionToDeviceTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (LinkUpController.this) {
                    writeToLog(Log.INFO, "Connection timeout, current state is " + getStateString(mState));
                    // The meaning of a timeout depends on the state. In RECONNECTING_TO_WIFI the
                    // run ends. In CONNECTING_TO_DEVICE the device network was never reached.
                    // Elsewhere contact with the device was lost mid-run. A canceled run keeps
                    // RESULT_CANCELED in the first and last cases.
                    switch (mState) {
                        case STATE_RECONNECTING_TO_WIFI:
                            // Could not reconnect to origin SSID, report it.
                            if (mResultCode != RESULT_CANCELED) {
                                mResultCode = RESULT_CAN_NOT_CONNECT_TO_ROUTER;
                            }
                            finish();
                            break;
                        case STATE_CONNECTING_TO_DEVICE:
                            // Failed to connect to Sense in time, so not to freeze the app we
                            // start to reconnect to the user wifi
                            mResultCode = ERROR_SENSE_AP_IS_UNREACHABLE;
                            reconnectToOriginalWifi();
                            break;
                        default:
                            if (mResultCode != RESULT_CANCELED) {
                                mResultCode = RESULT_LOST_CONNECTION_WITH_SENSE_TRY_GET_ID;
                            }
                            reconnectToOriginalWifi();
                            break;
                    }
                }
            }
        }, CONNECTION_TO_SENSE_TIMEOUT);
    }

    private void stopConnectionTimer() {
        mConnectionToDeviceTimer = stopTimer(mConnectionToDeviceTimer);
    }

    @SuppressLint("NewApi")
    private void finish() {
        // compareAndSet lets only the first call run; reconnectToSense, reconnectToOriginalWifi
        // and onServiceConnected also check isFinished, so nothing starts again afterwards.
        if (isFinished.compareAndSet(false, true)) {
            Context context = linkupSettings.getContext();

            mTimer = stopTimer(mTimer);
            stopConnectionTimer();
            mConnectionTimer = stopTimer(mConnectionTimer);
            // A canceled run ends in STATE_CANCELED_BY_APPLICATION, which also suppresses the
            // callback below.
            if (mResultCode == RESULT_CANCELED) {
                setState(STATE_CANCELED_BY_APPLICATION);
            } else {
                setState(STATE_FINISHED);
            }
            // Release the process binding to the device network
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

                writeToLog(Log.INFO, "unregisterNetworkCallback");

                if( Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
                    ConnectivityManager.setProcessDefaultNetwork(null);
                }else{
                    manager.bindProcessToNetwork(null);
                }
            }

            // Unbind the connection service.
            if (mBound) {
                // mBound is cleared before unbinding; a binding that completes after this point is
                // undone in onServiceConnected, which checks isFinished.
                mBound = false;
                context.unbindService(mConnection);
                Intent serviceIntent = new Intent(context, LinkUpConnectionService.class);
                context.stopService(serviceIntent);
            }

            // onLinkupFinished runs on every finish, and the linkup callback only when registered
            // and not canceled.
            if (shouldNotifyLinkupCallback && (mState != STATE_CANCELED_BY_APPLICATION)) {
                linkupSettings.getLinkupCallback().onFinished(mState, mResultCode);
            }
            linkupSettings.onLinkupFinished();
        }
    }

    private void setCurrentCommand(String cmd) {
        mCurrentCommand = cmd.replace(String.format(DEVICE_COMMAND_PREFIX,ACCESS_POINT_IP), "");
    }

    /**
     * Reports the joined network as a success entry under the connection_changed identifier with
     * the current reconnect count; JSON errors are only printed.
     */
    private void logCommandConnected(ConnectInfo info) {

        if (linkupSettings.getNetworkChangeListener() != null) {
            linkupSettings.getNetworkChangeListener().onNetworkChanged(mCurrentSSID, mCurrentBSSID);
        }
        writeToLog(Log.WARN, "sendCommandConnected Command Listener is null " + String.valueOf(linkupSettings.getCommandListener() == null));
        if (linkupSettings.getCommandListener() != null) {
            JSONObject commandResultJSON = new JSONObject();
            try {
                commandResultJSON.put(
                        JSON_PARAMETER_RESULT,
                        String.format(COMMAND_RESULT_CONNECTED_TO_NETWORK, info.connectionType, info.SSID)
                );
                linkupSettings.getCommandListener().onCommandSuccess(
                        COMMAND_IDENTIFIER_CONNECTION_CHANGED,
                        commandResultJSON.toString(),
                        mCurrentReconnectAttempt
                );
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called before each reconnect try, including the call that gives up.
     */
    private void logCommandReconnectToSense(int attempt) {
        if (linkupSettings.getCommandListener() != null) {
            JSONObject commandResultJSON = new JSONObject();
            try {
                commandResultJSON.put(
                        JSON_PARAMETER_RESULT,
                        String.format(Locale.US, COMMAND_RESULT_RECONNECTED_TO_SENSE, linkupSettings.getDeviceNetworkSSID(), attempt)
                );
                linkupSettings.getCommandListener().onCommandSuccess(
                        COMMAND_IDENTIFIER_RECONNECT_TO_SENSE,
                        commandResultJSON.toString(),
                        attempt
                );
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public int getResultCode() {
        return mResultCode;
    }

    // Used by the service to notify the connection status
    @Override
    public synchronized void onConnectionChange(ConnectInfo connectInfo) {
        // SSID and BSSID are stored first so every handler below reports the new network.
        mCurrentBSSID = connectInfo.BSSID;
        mCurrentSSID = connectInfo.SSID;
        // A disconnect arms the 10 s grace timer, and any other report cancels it, so a quick
        // connection stops the delayed reconnect.
        if (connectInfo.connectionState == LinkUpConnectionService.STATE_DISCONNECTED_FROM_NETWORK) {
            onDisconnectFromNetwork();
        } else {
            // We need to stop the disconnected timer task only one time.
            mConnectionTimer = stopTimer(mConnectionTimer);
        }
        switch (connectInfo.connectionState) {
            case LinkUpConnectionService.STATE_CONNECTED_TO_NETWORK:
                onConnectToNetwork(connectInfo);
                break;
            case LinkUpConnectionService.STATE_CONNECTED_TO_SENSE:
                onConnectToSense();
                break;
        }
    }

    /**
     * Reaching the device network stops the watchdog, turns reply handling on, resets the
     * reconnect counter and binds the process to the network. The first arrival, in
     * CONNECTING_TO_DEVICE, starts the sequence with clear. A later arrival reports a reconnect
     * and resends the current state's command through onErrorConnection.
     */
    private void onConnectToSense() {
        stopConnectionTimer();
        mIsProcessSenseResponse = true;
        mCurrentReconnectAttempt = 0;
        stayConnectedToWifi();

        if (mState != STATE_CONNECTING_TO_DEVICE) {
            String commandIdentifier;
            if (linkupSettings.getNetworkChangeListener() != null) {
                linkupSettings.getNetworkChangeListener().onNetworkChanged(mCurrentSSID, mCurrentBSSID);
            }
            commandIdentifier = COMMAND_IDENTIFIER_RECONNECT_TO_SENSE;
            mCurrentCommand = commandIdentifier;
            onErrorConnection(commandIdentifier, ERROR_DESC_RECONNECTED_TO_SENSE, mCurrentReconnectAttempt);
        } else {
            setState(STATE_CONNECTED_TO_DEVICE);
            sendClearConfig(ACCESS_POINT_IP, NO_SLEEP_TIME);
        }
    }

    /**
     * A STATE_CONNECTED_TO_NETWORK report turns reply handling off. While returning home any such
     * report ends the run. Otherwise the phone has moved away from the device mid-run, so
     * reconnectToSense is tried, and each such report uses one of the five attempts.
     */
    private void onConnectToNetwork(final ConnectInfo connectInfo) {
        stopConnectionTimer();
        mIsProcessSenseResponse = false;

        if (mState == STATE_RECONNECTING_TO_WIFI) {
            if (linkupSettings.getNetworkChangeListener() != null) {
                linkupSettings.getNetworkChangeListener().onNetworkChanged(mCurrentSSID, mCurrentBSSID);
            }
            // We managed to get the phone back to the original wifi.
            finish();
        } else {
            if (mState != STATE_CONNECTING_TO_DEVICE) {
                // if the screen is not in connecting to sense, notify the activity about the connection
                logCommandConnected(connectInfo);
            }

            // The phone is on another network while the linkup still needs the device,
            // so try to get back to Sense.
            reconnectToSense();
        }
    }

    /**
     * While switching the AP off or returning home a disconnect is expected, so replies stay
     * processed and no grace timer starts. Otherwise replies are ignored, and reconnectToSense
     * runs after 10 s unless another report arrives first.
     */
    private void onDisconnectFromNetwork() {
        if (mState == STATE_TURNING_OF_AP || mState == STATE_RECONNECTING_TO_WIFI) {
            mIsProcessSenseResponse = true;
        } else {
            mIsProcessSenseResponse = false;

            mConnectionTimer = stopTimer(mConnectionTimer);
            mConnectionTimer = new Timer();
            mConnectionTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    synchronized (LinkUpController.this) {
                        reconnectToSense();
                    }
                }
            }, CONNECTION_TIMEOUT);
        }
    }

    /**
     * If finish ran before binding completed, the service is unbound and stopped here; otherwise
     * the controller registers as the service's connection listener.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            synchronized (LinkUpController.this) {
                if (isFinished.get()) {
                    Context context = linkupSettings.getContext();
                    context.unbindService(mConnection);
                    context.stopService(new Intent(context, LinkUpConnectionService.class));
                    return;
                }
                // We've bound to LocalService, cast the IBinder and get LocalService instance
                LinkUpConnectionService.LinkUpConnectionBinder binder = (LinkUpConnectionService.LinkUpConnectionBinder) service;
                mService = binder.getService();
                mBound = true;
                mService.startListeningConnection(LinkUpController.this);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            mBound = false;
        }
    };

    /**
     * Used in log lines; STATE_CREATED has no case and maps to "Unknown state".
     */
    public static String getStateString(int state) {
        switch (state) {
            case STATE_CONNECTED_TO_DEVICE:
                return "STATE_CONNECTED_TO_DEVICE";
            case STATE_FINISHED:
                return "STATE_FINISHED";
            case STATE_CANCELED_BY_APPLICATION:
                return "STATE_CANCELED_BY_APPLICATION";
            case STATE_CONNECTING_TO_DEVICE:
                return "STATE_CONNECTING_TO_DEVICE";
            case STATE_INITIATING:
                return "STATE_INITIATING";
            case STATE_RECONNECTING_TO_WIFI:
                return "STATE_RECONNECTING_TO_WIFI";
            case STATE_SEND_INIT_INFO:
                return "STATE_SEND_INIT_INFO";
            case STATE_TURNING_OF_AP:
                return "STATE_TURNING_OF_AP";
            case STATE_WAITING_FOR_IP:
                return "STATE_WAITING_FOR_IP";
            default:
                return "Unknown state";
        }
    }

    private void writeToLog(final int level, final String log) {
    }
}
