/*
 * An Android service that keeps one Faye socket client connected and turns each incoming message
 * into a broadcast, repository refreshes, or emissions on per-channel Rx subjects. Callers with a
 * Context use the static helpers, which update the shared static subjectsMap and send an intent
 * that onStartCommand forwards to the client as a subscribe or unsubscribe. onCreate connects, and
 * the listener reconnects after every drop unless onDestroy has already set mDisconnectToDestroy.
 * User-channel messages pass through handleUserChannel and then, like gateway-channel messages,
 * through handleGatewayChannel, which emits only to a subject already registered for that exact
 * channel string.
 */
package com.solvedor.com.service.faye;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.solvedor.com.Config;
import com.solvedor.com.db.dao.HomeDao;
import com.solvedor.com.helper.JsonHelper;
import com.solvedor.com.helper.ObjectHelper;
import com.solvedor.com.service.retrofit.helper.HomeWebHelper;
import com.solvedor.com.service.retrofit.helper.UserWebHelper;
import com.solvedor.com.storage.repositories.DevicesRepository;
import com.solvedor.com.storage.repositories.FollowMeSessionsRepository;
import com.solvedor.com.storage.repositories.HomeUsersRepository;
import com.solvedor.com.storage.repositories.HomesRepository;
import com.solvedor.com.storage.repositories.MdusRepository;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FayeService extends Service {

    private static final String TAG = "FayeService";

    /**
     * Each key is TAG plus a suffix, so EXTRA_CHANNEL is "FayeService.extra_channel".
     */
    public static final String EXTRA_CHANNEL = TAG + ".extra_channel";
    public static final String EXTRA_CHANNEL_TYPE = TAG + ".extra_channel_type";
    public static final String EXTRA_HOME_ID = TAG + ".extra_home_id";
    public static final String EXTRA_MESSAGE = TAG + ".extra_message";
    public static final String EXTRA_MESSAGE_TYPE = TAG + ".extra_message_type";
    public static final String EXTRA_ACTION_TYPE = TAG + ".extra_action_type";

    /**
     * Action of the broadcast sent for every message with a non-empty channel type and body;
     * receivers read EXTRA_CHANNEL_TYPE and EXTRA_MESSAGE, plus EXTRA_HOME_ID and
     * EXTRA_MESSAGE_TYPE when present.
     */
    public static final String BROADCAST_ACTION_FAYE_SERVICE = "broadcast_action_web_sockets_service";

    /**
     * Action codes read by onStartCommand from EXTRA_ACTION_TYPE; any other value, including the
     * -1 default for a missing extra, matches no case and is ignored.
     */
    protected static final int TYPE_SUBSCRIBE = 0x11;
    protected static final int TYPE_UNSUBSCRIBE = 0x22;
    protected static final int TYPE_UNSUBSCRIBE_ALL = 0x33;
    protected static final int TYPE_UNSUBSCRIBE_ALL_EXCEPT_USER = 0x44;

    /**
     * Channel types matched in messageReceived; only user, homes, gateway_installation and
     * smart_home get handling there, and the others only reach the broadcast.
     */
    public static final String CHANNEL_TYPE_USER = "user";
    public static final String CHANNEL_TYPE_HOMES = "homes";
    public static final String CHANNEL_TYPE_FOLLOW_ME = "followme";
    public static final String CHANNEL_TYPE_IMPS = "imps";
    public static final String CHANNEL_TYPE_GATEWAY_INSTALLATION = "gateway_installation";
    public static final String CHANNEL_TYPE_GATEWAY_PERMIT_JOIN = "smart_home";

    public static final String JSON_ELEMENT_TYPE = "type";
    public static final String JSON_ELEMENT_HOME_ID = "home_id";
    public static final String JSON_ELEMENT_MDU_ID = "mdu_id";
    public static final String JSON_ELEMENT_HOME_CONTACT_ID = "home_contact_id";
    public static final String JSON_ELEMENT_IMP_ID = "imp_id";

    public static final String USER_CHANNEL_PREFIX = "/user/";
    public static final String GATEWAY_PERMIT_JOIN_CHANNEL_PREFIX = "/smart_home/";
    public static final String GATEWAY_INSTALLATION_CHANNEL_PREFIX = "/gateway_installation/";

    /**
     * Values of the "type" element in user-channel messages, matched in handleUserChannel. The
     * gateway event types further down are not matched in this class; gateway messages reach
     * subscribers whatever their type.
     */
    public static final String SOCKET_USER_UPDATED = "user_has_been_changed";

    public static final String SOCKET_HOME_UPDATED = "home_updated";
    public static final String SOCKET_HOME_CREATED = "home_created";
    public static final String SOCKET_HOME_DELETED = "home_deleted";
    public static final String SOCKET_HOME_IMP_DESTROYED = "home_imp_destroyed";

    public static final String SOCKET_MDU_DELETED = "mdu_deleted";
    public static final String SOCKET_MDU_UPDATED = "mdu_updated";
    public static final String SOCKET_MDU_INVITES_CHANGED = "mdu_invites_changed";
    public static final String SOCKET_MDU_INFO_UPDATED = "mdu_info_updated";
    public static final String SOCKET_HOME_MDU_CHANGED = "home_mdu_changed";

    public static final String SOCKET_HOME_CONTACT_DELETED = "home_contact_deleted";
    public static final String SOCKET_HOME_CONTACTS_CHANGED = "home_contacts_changed";

    public static final String SOCKET_HOME_LIST_UPDATED = "home_list_updated";

    public static final String SOCKET_IMP_ADDED = "imp_added";
    public static final String SOCKET_IMP_UPDATED = "imp_updated";
    public static final String SOCKET_IMP_CHANGED = "imp_changed";
    public static final String SOCKET_IMP_DELETED = "imp_deleted";

    public static final String SOCKET_LAST_NOTIFICATION_CHANGED = "last_notification_changed";

    public static final String SOCKET_FOLLOW_ME_UPDATE = "follow_me_updated";

    public static final String SOCKET_GATEWAY_ADDING_USER_TO_HOME = "adding_user_to_home";
    public static final String SOCKET_GATEWAY_USER_CREATED = "user.created";
    public static final String SOCKET_GATEWAY_USER_CREATE_FAILED = "user.create.failed";
    public static final String SOCKET_GATEWAY_USER_CREATE_FAILED_PIN_COLLISION = "user.create.failed.pin.collision";
    public static final String SOCKET_GATEWAY_ADDING_TO_HOME = "adding_gateway_to_home";
    public static final String SOCKET_GATEWAY_SCAN_STARTED = "device.commisioning.started";
    public static final String SOCKET_GATEWAY_SMART_DEVICE_CREATED = "device.created";
    public static final String SOCKET_GATEWAY_SCAN_ACTIVATED = "homegate.permit.join.activated";
    public static final String SOCKET_GATEWAY_PING_RECEIVED = "homegate.ping.response.received";
    public static final String SOCKET_GATEWAY_PING_FAILED = "homegate.ping.failed";

    /**
     * Static so the static helpers can reach it without a bound instance; keyed by the full
     * channel string, with each value created by startListenChannel and removed by
     * unsubscribeFromChannel or unsubscribeAll.
     */
    protected static final Map<String, Subject<JsonObject>> subjectsMap = new HashMap<>();

    private final IBinder mBinder = new FayeBinder();
    /**
     * Created by connectToServer and set to null in onDestroy; onStartCommand uses it without a
     * null check and depends on onCreate having run first, which Android does before any
     * onStartCommand.
     */
    protected CustomFayeClient mClient;

    /**
     * Becomes true only in onDestroy, so a disconnect callback during teardown does not start a
     * new connection.
     */
    protected boolean mDisconnectToDestroy = false;
    /**
     * Starts true, goes false once the client reports a connection, and goes true again after a
     * drop that triggers a reconnect.
     */
    protected boolean mIsDisconnected = true;

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");
        // Connecting here ensures mClient exists before the first onStartCommand dereferences it.
        connectToServer();
    }

    @Override
    public void onDestroy() {
        // Set before the client is torn down so that a disconnect reported during teardown is not
        // treated as a drop to recover from.
        mDisconnectToDestroy = true;

        // The listener is detached first so no callbacks reach this service while unsubscribing
        // and disconnecting; one try covers every step, so an exception at any point, including a
        // null client, is printed and destruction still finishes.
        try {
            mClient.setFayeListener(null);
            mClient.unsubscribe();
            mClient.disconnect();
            mClient = null;
            Log.w(TAG, "Faye service stopped!");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        Log.d(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With the default return value of onStartCommand the system may restart the service and
        // pass a null intent; that case only keeps the service running.
        if (intent != null) {
            String channel = intent.getStringExtra(EXTRA_CHANNEL);
            int type = intent.getIntExtra(EXTRA_ACTION_TYPE, -1);
            switch (type) {
                case TYPE_SUBSCRIBE:
                    if (channel != null) {
                        mClient.subscribe(channel);
                    }
                    break;
                case TYPE_UNSUBSCRIBE:
                    if (channel != null) {
                        mClient.unsubscribe(channel);
                    }
                    break;
                case TYPE_UNSUBSCRIBE_ALL:
                    mClient.unsubscribeAll();
                    break;
                case TYPE_UNSUBSCRIBE_ALL_EXCEPT_USER:
                    mClient.unsubscribeAllExceptUser(this);
                    break;
            }
        }
        // The default return keeps the framework's restart behaviour for this service.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Attached to the client in connectToServer on each connect.
     */
    protected FayeClient.FayeListener mListener = new FayeClient.FayeListener() {
        @Override
        public void connectedToServer() {
            // Runs on every connect, including reconnects, so channels subscribed before a drop
            // are restored.
            mClient.reSubscribeAll();
            mIsDisconnected = false;
            Log.d(TAG, "#Connected to server");
        }

        @Override
        public void disconnectedFromServer() {
            Log.d(TAG, "#Disconnected from server");

            // connectToServer reuses the existing client and attaches this listener again before
            // reconnecting.
            if (!mDisconnectToDestroy) {
                connectToServer();
                mIsDisconnected = true;
            }
        }

        @Override
        public void subscribedToChannel(String channel) {
            Log.d(TAG, String.format("#Subscribed to channel: %s", channel));
        }

        @Override
        public void subscriptionFailedWithError(String error) {
            Log.e(TAG, String.format("#Subscription failed with error: %s", error));
        }

        // Left empty; all message handling is in the string overload below.
        @Override
        public void messageReceived(JSONObject jsonObject) {

        }

        @Override
        public void messageReceived(String channel, String channelType, String message) {
            Log.d(TAG, String.format("#Message received(channel: %s; channel type: %s): %s",
                    channel, channelType, message));

            // A message with an empty channel type or body produces no broadcast at all.
            if (!TextUtils.isEmpty(channelType)
                    && !TextUtils.isEmpty(message)) {

                JsonObject jsonObject = null;
                Integer homeId = null;
                try {
                    // Malformed JSON, or a payload that is not an object such as "[1]", throws one
                    // of the exceptions caught below; jsonObject then stays null and the raw
                    // message is still broadcast, just without a message type.
                    jsonObject = new JsonParser().parse(message).getAsJsonObject();

                    switch (channelType) {
                        // On the homes channel only home_id is read, for the broadcast; no
                        // repository is touched.
                        case CHANNEL_TYPE_HOMES:
                            if (JsonHelper.hasElement(jsonObject, JSON_ELEMENT_HOME_ID)) {
                                homeId = jsonObject.get(JSON_ELEMENT_HOME_ID).getAsInt();
                            }
                            break;
                        case CHANNEL_TYPE_USER:
                            // Runs before the broadcast is built, so its repository calls are made
                            // before receivers see the message.
                            handleUserChannel(jsonObject);
                            // user channel messages are also passed on to gateway listeners
                        case CHANNEL_TYPE_GATEWAY_INSTALLATION:
                        case CHANNEL_TYPE_GATEWAY_PERMIT_JOIN:
                            // The full channel path is the lookup key, so a subscriber must have
                            // passed the identical string to startListenChannel.
                            handleGatewayChannel(channel, jsonObject);
                            break;
                    }
                } catch (JsonSyntaxException | IllegalStateException ex) {
                    ex.printStackTrace();
                }

                // create new Intent and pass info to it
                Intent intent = new Intent();
                intent.setAction(BROADCAST_ACTION_FAYE_SERVICE);
                intent.putExtra(EXTRA_CHANNEL_TYPE, channelType);
                intent.putExtra(EXTRA_MESSAGE, message);

                // homeId is set only in the homes case, so a user message
                // {"type":"home_updated","home_id":5} is broadcast without EXTRA_HOME_ID.
                if (homeId != null) {
                    intent.putExtra(EXTRA_HOME_ID, homeId);
                }

                if (jsonObject != null) {
                    // Added for any channel; for example {"type":"imp_added"} gives
                    // EXTRA_MESSAGE_TYPE "imp_added".
                    if (JsonHelper.hasElement(jsonObject, JSON_ELEMENT_TYPE)) {
                        String msgType = jsonObject.get(JSON_ELEMENT_TYPE).getAsString();
                        intent.putExtra(EXTRA_MESSAGE_TYPE, msgType);
                    }
                }

                // pass new Intent
                sendBroadcast(intent);
            }
        }
    };


    /**
     * Messages without a "type" element are ignored, and types not listed in the switch do
     * nothing. home_id is read once and shared by every case.
     */
    public void handleUserChannel(JsonObject object) {
        if (JsonHelper.hasElement(object, JSON_ELEMENT_TYPE)) {
            Integer homeId = null;
            if (JsonHelper.hasElement(object, JSON_ELEMENT_HOME_ID)) {
                homeId = object.get(JSON_ELEMENT_HOME_ID).getAsInt();
            }

            switch (object.get(JSON_ELEMENT_TYPE).getAsString()) {
                case SOCKET_FOLLOW_ME_UPDATE:
                    FollowMeSessionsRepository.getInstance().fetchAllSessions();
                    break;
                case SOCKET_USER_UPDATED:
                    UserWebHelper.fetchUserInfo();
                    break;
                // Without a home id, this notification change is dropped.
                case SOCKET_LAST_NOTIFICATION_CHANGED:
                    if (homeId != null) {
                        HomeWebHelper.fetchHomeLastNotification(homeId);
                    }
                    break;
                case SOCKET_HOME_CREATED:
                case SOCKET_HOME_UPDATED:
                    // home_id only gates the refresh; it is not passed to the repository.
                    if (homeId != null) {
                        HomesRepository.getInstance().onExternalUpdateHome();
                    }
                    break;
                case SOCKET_MDU_DELETED:
                case SOCKET_HOME_MDU_CHANGED:
                case SOCKET_MDU_INVITES_CHANGED:
                case SOCKET_MDU_UPDATED:
                    MdusRepository.getInstance().onMduUpdatedViaSocket(ObjectHelper.ifNullThenDefault(homeId, -1));
                    break;
                case SOCKET_MDU_INFO_UPDATED:
                    MdusRepository.getInstance().onMduUpdatedViaSocket(ObjectHelper.ifNullThenDefault(homeId, -1));
                    break;
                case SOCKET_HOME_CONTACTS_CHANGED:
                    // Contacts are fetched only when home_id is present and
                    // HomeUsersRepository.onUpdatingViaSocket returns false for that home.
                    if (homeId != null && !HomeUsersRepository.onUpdatingViaSocket(homeId)) {
                        HomeWebHelper.fetchHomeContacts(homeId);
                    }
                    break;
                case SOCKET_HOME_CONTACT_DELETED:
                    if (JsonHelper.hasElement(object, JSON_ELEMENT_HOME_CONTACT_ID)) {
                        int contactId = object.get(JSON_ELEMENT_HOME_CONTACT_ID).getAsInt();
                        HomeUsersRepository.onDeletedViaSocket(contactId);
                    }
                    break;
                case SOCKET_HOME_LIST_UPDATED:
                    // The repository is cleared rather than refetched for this type.
                    HomesRepository.getInstance().removeAll();
                    break;
                case SOCKET_IMP_ADDED:
                case SOCKET_IMP_UPDATED:
                case SOCKET_IMP_CHANGED:
                    // home_id takes precedence: a message carrying both ids refreshes the home
                    // only, while {"type":"imp_updated","imp_id":7} with no home_id calls
                    // onDeviceUpdatedFromSocket(7).
                    if (homeId != null) {
                        HomesRepository.getInstance().onExternalUpdateHome();
                    } else if (JsonHelper.hasElement(object, JSON_ELEMENT_IMP_ID)) {
                        int impId = object.get(JSON_ELEMENT_IMP_ID).getAsInt();
                        DevicesRepository.getInstance().onDeviceUpdatedFromSocket(impId);
                    }
                    break;
                case SOCKET_IMP_DELETED:
                case SOCKET_HOME_IMP_DESTROYED:
                    // Same precedence as the update cases: the device id is used only when no home
                    // id is present.
                    if (homeId != null) {
                        HomesRepository.getInstance().onExternalUpdateHome();
                    } else if (JsonHelper.hasElement(object, JSON_ELEMENT_IMP_ID)) {
                        int impId = object.get(JSON_ELEMENT_IMP_ID).getAsInt();
                        DevicesRepository.getInstance().onDeviceDeletedFromSocket(impId);
                    }
                    break;
                case SOCKET_HOME_DELETED:
                    if (homeId != null) {
                        // If getInstance returns null, the home is deleted directly through
                        // HomeDao instead.
                        if (HomesRepository.getInstance() != null) {
                            HomesRepository.getInstance().onExternalDeleteHome(homeId);
                        } else {
                            new HomeDao().deleteById(homeId, true);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Messages without a "type" element, or on a channel with no subject, are dropped. A subject
     * that has completed or has no observers receives nothing, and since a PublishSubject does not
     * replay, a message arriving before anyone observes is lost.
     */
    public void handleGatewayChannel(final String channel, final JsonObject object) {
        Log.d(TAG, "handleGatewayChannel: " + object);
        if (JsonHelper.hasElement(object, JSON_ELEMENT_TYPE) && subjectsMap.containsKey(channel)) {
            final Subject<JsonObject> subject = subjectsMap.get(channel);
            if (!subject.hasComplete() && subject.hasObservers()) {
                subject.onNext(object);
            }
        }
    }

    public static Subject<JsonObject> startListenChannel(Context context, String channel) {
        // The subscribe intent is sent on every call, even when a subject already exists for the
        // channel.
        subscribeToChannel(context, channel);

        // Repeated calls return the same subject, so all callers for one channel share one stream
        // until it is unsubscribed; a later call then creates a fresh subject.
        if (subjectsMap.containsKey(channel)) {
            return subjectsMap.get(channel);
        } else {
            PublishSubject<JsonObject> subject = PublishSubject.create();
            subjectsMap.put(channel, subject);
            return subject;
        }
    }

    public static void subscribeToChannel(Context context, String channel) {
        // A null context or channel does nothing.
        if (context != null && channel != null) {
            Intent i = new Intent(context, FayeService.class);
            i.putExtra(EXTRA_CHANNEL, channel);
            i.putExtra(EXTRA_ACTION_TYPE, TYPE_SUBSCRIBE);
            context.startService(i);
        }
    }

    public static void unsubscribeFromChannel(Context context, String channel) {
        // The subject is completed and removed before the unsubscribe intent is sent, so observers
        // receive onComplete first; a subject that has already terminated is neither completed
        // again nor removed here.
        if (subjectsMap.containsKey(channel)
                && !subjectsMap.get(channel).hasComplete()
                && !subjectsMap.get(channel).hasThrowable()) {
            subjectsMap.remove(channel).onComplete();
        }

        if (context != null && channel != null) {
            Intent i = new Intent(context, FayeService.class);
            i.putExtra(EXTRA_CHANNEL, channel);
            i.putExtra(EXTRA_ACTION_TYPE, TYPE_UNSUBSCRIBE);
            context.startService(i);
        }
    }

    public static void unsubscribeAll(Context context) {
        // Completes every subject that has not already terminated.
        for (Map.Entry<String, Subject<JsonObject>> subjectEntry : subjectsMap.entrySet()) {
            Subject<JsonObject> subject = subjectEntry.getValue();

            if (!subject.hasComplete() && !subject.hasThrowable()) {
                subject.onComplete();
            }
        }

        // The map is cleared even when context is null, in which case the client is not told to
        // unsubscribe.
        subjectsMap.clear();

        if (context != null) {
            Intent i = new Intent(context, FayeService.class);
            i.putExtra(EXTRA_ACTION_TYPE, TYPE_UNSUBSCRIBE_ALL);
            context.startService(i);
        }
    }

    public static void stopService(Activity activity) {
        if (activity != null) {
            // Stopping the service runs onDestroy, which detaches the listener and disconnects the
            // client.
            activity.stopService(new Intent(activity, FayeService.class));
        }
    }

    private void connectToServer() {
        // An existing client is reused; the listener is attached again on every call before
        // connecting.
        if (mClient == null) {
            mClient = new CustomFayeClient(Config.SOCKET_URL);
        }
        mClient.setFayeListener(mListener);
        mClient.connectToServer();
    }

    public class FayeBinder extends Binder {
        /**
         * Package-private, so only code in this package can reach the service instance through the
         * binder returned by onBind.
         */
        FayeService getService() {
            return FayeService.this;
        }
    }
}
