/*
 * Handles Firebase data messages whose JSON string sits under the "payload" key. It reads
 * push_type (default 101), badge and alert from that JSON, then builds a bundle with the type,
 * alert and raw body. When the app is visible, the bundle goes to sendMessage, which picks a
 * handler singleton by type and calls it on the main thread. Otherwise it posts a system
 * notification that opens the splash screen or the dashboard, depending on whether the process was
 * closed. Some types also trigger MediaService playback. The static sendMessage(int, String)
 * overload lets other code route a raw payload through the same dispatch.
 */
package com.solvedor.com.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvedor.com.R;
import com.solvedor.com.SftyApplication;
import com.solvedor.com.activity.SplashActivity;
import com.solvedor.com.dashboard.DashboardActivity;
import com.solvedor.com.dialog.NotificationMessageHandler;
import com.solvedor.com.handler.push.AlarmMessageHandler;
import com.solvedor.com.handler.push.FollowMeMessageHandler;
import com.solvedor.com.handler.push.HomeMessageHandler;
import com.solvedor.com.handler.push.ImpMessageHandler;
import com.solvedor.com.handler.push.MduMessageHandler;
import com.solvedor.com.handler.push.TrusteeMessageHandler;
import com.solvedor.com.helper.BadgeCountHelper;
import com.solvedor.com.helper.JsonHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FcmIntentService extends FirebaseMessagingService {

    private static final String TAG = FcmIntentService.class.getSimpleName();
    /**
     * Key in the FCM data map that holds the JSON payload string.
     */
    private static final String REMOTE_KEY_PAYLOAD = "payload";

    public FcmIntentService() {
        super();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();

        // Messages without a payload key, or with an empty payload, are dropped without any
        // handling.
        if (data != null && data.containsKey(REMOTE_KEY_PAYLOAD)) {
            String payload = data.get(REMOTE_KEY_PAYLOAD);
            if (!TextUtils.isEmpty(payload)) {
                handleGcm(payload);
            }
        }
    }

    /**
     * The payload must parse as a JSON object; Gson's parse and getAsJsonObject throw on anything
     * else, and nothing here catches that.
     */
    private void handleGcm(String payload) {
        JsonParser parser = new JsonParser();
        JsonObject json = parser.parse(payload).getAsJsonObject();

        // Without push_type the type stays 101, which sendMessage routes to
        // NotificationMessageHandler and which the background branch treats as a badge-only
        // update.
        int pushType = 101;

        if (JsonHelper.hasElement(json, "push_type")) {
            pushType = json
                    .get("push_type")
                    .getAsInt();
        }

        // The badge is applied before the foreground/background split, so it is updated in both
        // cases.
        if (JsonHelper.hasElement(json, "badge")) {
            int count = json.get("badge").getAsInt();
            BadgeCountHelper.setBadgeCount(count);
        }

        JsonElement elementAlert = json.get("alert");
        // A missing alert leaves the message null, so the notification or handler receives no
        // text.
        String message = elementAlert != null ? elementAlert.getAsString() : null;
        Log.d(TAG, "--->\n push type= " + pushType + "\npush message= " + payload);
        handleMessage(pushType, message, payload);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy:");
    }

    /**
     * Handle incoming GCM messages
     *
     * @param type    type of push
     * @param message text message in push
     * @param rootStr root string of push
     */
    private void handleMessage(int type, String message, String rootStr) {
        // These three keys match the ones sendMessage(int, String) builds, so handlers get the
        // same bundle shape on both paths.
        Bundle bundle = new Bundle();
        bundle.putInt("notif_push_type", type);
        bundle.putString("notif_alert", message);
        bundle.putString("notif_body", rootStr);

        // Only types 10 and 15 copy follow_me_id, under the same extra_follow_me_session_id key
        // that FollowMeService reads from its start intents.
        if (type == 10 || type == 15) {
            JsonParser parser = new JsonParser();
            JsonObject json = parser.parse(rootStr).getAsJsonObject();
            if (JsonHelper.hasElement(json, "follow_me_id")) {
                int id = json.get("follow_me_id").getAsInt();
                bundle.putInt("extra_follow_me_session_id", id);
            }
        }

        // While the app is visible no system notification is posted; the bundle is dispatched
        // straight to an in-app handler.
        if (SftyApplication.isApplicationVisible()) {
            Log.i(TAG, "#Foreground");
            sendMessage(type, bundle);
        } else {
            Log.w(TAG, "#Background");
            // In the background, type 101 only re-reads the badge with org.json and returns
            // without posting a notification. A missing badge makes getInt throw JSONException,
            // which is logged and ignored.
            if (type == 101) {
                try {
                    JSONObject jsonRoot = new JSONObject(rootStr);
                    int badge = jsonRoot.getInt("badge");
                    BadgeCountHelper.setBadgeCount(badge);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return;
            }
            Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.launcher_icon);

            NotificationCompat.Builder builder = null;
            // Android O and later require a channel id for notifications; older versions use the
            // constructor without one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder = new NotificationCompat.Builder(this, "com.solvedor.com.notifications");
            } else {
                builder = new NotificationCompat.Builder(this);
            }

            builder.setSmallIcon(R.drawable.white_notification)
                    .setLargeIcon(largeIcon)
                    .setContentTitle(getString(R.string.app_name))
                    .setAutoCancel(true)
                    .setContentText(message);

            final JsonParser parser = new JsonParser();
            final JsonObject json = parser.parse(rootStr).getAsJsonObject();

            // Types 5 and 70 always play mode 2 and type 71 plays mode 1. Type 20 chooses mode 2
            // or 1 from the payload's enabled flag, so its payloads are expected to carry that
            // boolean. Only the default branch can add the system sound and vibration, and only
            // when the payload has a sound key.
            switch (type) {
                case 5:
                    MediaService.playForPush(getApplicationContext(), 2, json);
                    break;
                case 20:
                    if (json.get("enabled").getAsBoolean()) {
                        MediaService.playForPush(getApplicationContext(), 2, json);
                    } else {
                        MediaService.playForPush(getApplicationContext(), 1, json);
                    }
                    break;
                case 70:
                    MediaService.playForPush(getApplicationContext(), 2, json);
                    break;
                case 71:
                    MediaService.playForPush(getApplicationContext(), 1, json);
                    break;
                default:
                    if (JsonHelper.hasElement(json, "sound")) {
                        builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
                    }
                    break;
            }

            // Whether the process was closed decides both the stored app-closed flag and which
            // activity the notification opens.
            boolean closed = SftyApplication.isProcessClosed(getApplicationContext());
            SftyApplication.setAppClosed(closed);
            Log.d(TAG, "app close = " + closed);
            PendingIntent resultPendingIntent;
            if (closed) {
                Intent splashIntent = new Intent(this, SplashActivity.class);
                splashIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                splashIntent.putExtras(bundle);
                TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(FcmIntentService.this);
                taskStackBuilder.addParentStack(SplashActivity.class);
                taskStackBuilder.addNextIntent(splashIntent);

                long time = System.currentTimeMillis();
                // Masking with 0xFFFFFFF keeps the low 28 bits of the clock, giving a non-negative
                // request code between 0 and 268435455. The code changes from one notification to
                // the next, so each one-shot PendingIntent carries its own bundle.
                int requestCode = (int) (time & 0xFFFFFFF);
                resultPendingIntent = PendingIntent.getActivity(this,
                        requestCode,
                        splashIntent,
                        PendingIntent.FLAG_ONE_SHOT
                );
            } else {
                Intent intent = new Intent(this, DashboardActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtras(bundle);
                // Every dashboard notification shares request code 0, and FLAG_UPDATE_CURRENT
                // replaces that PendingIntent's extras with the latest bundle.
                resultPendingIntent = PendingIntent.getActivity(this,
                        0,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
            }

            builder.setContentIntent(resultPendingIntent);
            // The displayed count is the stored badge count plus one.
            builder.setNumber(BadgeCountHelper.getBadgeCount() + 1);

            NotificationManager mNotifyMgr = (NotificationManager)
                    getSystemService(Context.NOTIFICATION_SERVICE);
            if (mNotifyMgr != null) {
                // A random id between 0 and Integer.MAX_VALUE - 2 makes each push appear as a
                // separate notification instead of replacing the previous one.
                int mNotificationId = ((int) (Math.random() * (Integer.MAX_VALUE - 1)));
                mNotifyMgr.notify(mNotificationId, builder.build());
            }
        }
    }

    /**
     * Send push notification message
     *
     * @param type    type of push
     * @param rootStr root string of push
     */
    public static void sendMessage(int type, String rootStr) {
        JsonParser parser = new JsonParser();
        JsonObject json = parser.parse(rootStr).getAsJsonObject();

        // Payloads without alert dispatch with a null message, just as handleGcm does.
        String message = null;
        if (JsonHelper.hasElement(json, "alert")) {
            message = json
                    .get("alert")
                    .getAsString();
        }
        Bundle bundle = new Bundle();
        bundle.putInt("notif_push_type", type);
        bundle.putString("notif_alert", message);
        bundle.putString("notif_body", rootStr);

        sendMessage(type, bundle);
    }

    /**
     * Send message with bundle
     *
     * @param type    type of push message
     * @param bundle  bundle to send
     */
    public static void sendMessage(final int type, final Bundle bundle) {
        try {
            // The Message never goes through a queue: the posted Runnable passes it straight to
            // the handler's handleMessage on the main thread, so only its data bundle is set.
            final Message msg = new Message();
            msg.setData(bundle);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Each type maps to exactly one handler singleton; types not listed here are
                    // silently ignored.
                    switch (type) {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                            TrusteeMessageHandler.getInstance().handleMessage(msg);
                            break;
                        case 5:
                        case 6:
                        case 7:
                        case 20:
                        case 70:
                        case 71:
                            AlarmMessageHandler.getInstance().handleMessage(msg);
                            break;
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                        case 14:
                        case 15:
                        case 16:
                            FollowMeMessageHandler.getInstance().handleMessage(msg);
                            break;
                        case 21:
                        case 22:
                        case 30:
                        case 31:
                        case 50:
                        case 51:
                        case 52:
                        case 53:
                        case 85:
                        case 87:
                        case 88:
                        case 95:
                        case 96:
                        case 102:
                            HomeMessageHandler.getInstance().handleMessage(msg);
                            break;
                        case 40:
                        case 41:
                        case 42:
                        case 43:
                        case 80:
                            ImpMessageHandler.getInstance().handleMessage(msg);
                            break;
                        case 60:
                        case 75:
                        case 76:
                        case 79:
                        case 86:
                        case 98:
                        case 110:
                            MduMessageHandler.getInstance().handleMessage(msg);
                            break;
                        case 101:
                            NotificationMessageHandler.getInstance().handleMessage(msg);
                            break;
                        default:
                            break;
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
