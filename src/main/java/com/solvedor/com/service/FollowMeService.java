/*
 * Runs a follow-me session as a foreground service with a live elapsed-time notification. Start
 * intents and bound clients both reach the service: onStartCommand handles the intent commands,
 * and a Messenger on a private HandlerThread handles client messages. Starting a session calls the
 * server, stores the returned session and calls startTimer. startTimer starts SessionTimerHelper,
 * whose ticks reach FollowMeTimerHandler, which refreshes the notification and forwards the text
 * to the registered client Messengers. Stopping calls the server and then stopTimer, which undoes
 * everything startTimer did and stops the service. The isStarted flag makes startTimer and
 * stopTimer act at most once per session.
 */
package com.solvedor.com.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.google.android.gms.maps.model.LatLng;
import com.solvedor.com.R;
import com.solvedor.com.constants.Constants;
import com.solvedor.com.db.dao.LocalizedStringDao;
import com.solvedor.com.following.FollowMeActivity;
import com.solvedor.com.helper.AppConfigHelper;
import com.solvedor.com.helper.DbModelsStorageHelper;
import com.solvedor.com.helper.LocationHelper;
import com.solvedor.com.helper.SessionTimerHelper;
import com.solvedor.com.models.AppConfig;
import com.solvedor.com.models.FollowMe;
import com.solvedor.com.service.retrofit.helper.FollowMeWebHelper;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class FollowMeService extends Service {

    /**
     * Values 1 to 4 of the extra_follow_me_service_start_command intent extra, read in
     * onStartCommand.
     */
    public static final int COMMAND_START_FOLLOW_ME_SESSION = 1;
    public static final int COMMAND_START_TIMER = COMMAND_START_FOLLOW_ME_SESSION + 1;
    public static final int COMMAND_STOP_FOLLOW_ME_SESSION = COMMAND_START_FOLLOW_ME_SESSION + 2;
    public static final int COMMAND_STOP_TIMER = COMMAND_START_FOLLOW_ME_SESSION + 3;

    /**
     * Messenger protocol values 2 to 8. Clients send add and remove, onStartCommand sends START,
     * and the service sends the rest to clients. These values overlap the command numbers, but the
     * two travel on separate channels.
     */
    public static final int MSG_ADD_LISTENER = 2;
    public static final int MSG_REMOVE_LISTENER = MSG_ADD_LISTENER + 1;
    public static final int MSG_FOLLOW_ME_ON_STARTED = MSG_ADD_LISTENER + 2;
    public static final int MSG_FOLLOW_ME_ON_STOPPED = MSG_ADD_LISTENER + 3;
    public static final int MSG_FOLLOW_ME_START = MSG_ADD_LISTENER + 4;
    public static final int MSG_FOLLOW_ME_UPDATE_TIMER = MSG_ADD_LISTENER + 5;
    public static final int MSG_SERVER_RESPONSE_ERROR = MSG_ADD_LISTENER + 6;

    /**
     * True from startTimer until stopTimer; guards against a double start, a double stop and a
     * second server start request.
     */
    private boolean isStarted = false;
    /**
     * -1 means no known session; stop requests fall back to this value when their intent has no
     * id.
     */
    private int followMeSessionId = -1;
    /**
     * Client Messengers added through MSG_ADD_LISTENER; a client is dropped when sending to it
     * throws RemoteException.
     */
    private final List<Messenger> listenerList = new ArrayList<>(1);
    private volatile HandlerThread handlerThread;
    private volatile Handler timerHandler;
    private Messenger messenger;
    private SessionTimerHelper sessionTimerHelper;
    private LocationHelper locationHelper;
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManagerCompat notificationManager;
    private Disposable startSessionDisposable;
    private Disposable finishSessionDisposable;

    /**
     * Field initializers run when the service object is built, before onCreate, so the localized
     * day suffixes are read once, each with a trailing space.
     */
    private final LocalizedStringDao localizedString = new LocalizedStringDao(this);
    private final String day = localizedString.getMessage("day") + " ";
    private final String days = localizedString.getMessage("days") + " ";

    @Override
    public void onCreate() {
        // A single HandlerThread hosts both handlers, so client messages and timer ticks are
        // processed one at a time on that thread; onDestroy quits it.
        handlerThread = new HandlerThread(FollowMeService.class.getSimpleName());
        handlerThread.start();

        timerHandler = new FollowMeTimerHandler(handlerThread.getLooper());
        FollowMeServiceHandler serviceHandler = new FollowMeServiceHandler(handlerThread.getLooper());

        messenger = new Messenger(serviceHandler);

        // SessionTimerHelper is given timerHandler, and FollowMeTimerHandler handles its
        // MESSAGE_TIME ticks.
        sessionTimerHelper = new SessionTimerHelper(timerHandler);
        locationHelper = new LocationHelper(this, null);

        // Channel id used for the ongoing follow-me notification.
        notificationBuilder = new NotificationCompat.Builder(this, "com.solvedor.com.follow_me");
        notificationManager = NotificationManagerCompat.from(this);

        String title = localizedString.getMessage("follow_me_service_notification_title");
        String ticker = localizedString.getMessage("follow_me_service_notification_ticker");
        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.launcher_icon);

        // Tapping the notification opens FollowMeActivity. The stop button added below opens the
        // same activity with the stop action set on the intent from the next lines.
        PendingIntent contentIntent = PendingIntent.getActivity(this,
                0,
                new Intent(this, FollowMeActivity.class),
                0);

        Intent intent = new Intent(this, FollowMeActivity.class);
        intent.setAction("com.solvedor.com.constants.Constants.IntentAction.stop_follow_me");
        PendingIntent deleteIntent = PendingIntent.getActivity(this,
                0,
                intent,
                0);

        notificationBuilder.setContentTitle(title)
                .setContentText("00:00:00")
                .setSmallIcon(R.drawable.ic_location_on_white_24dp)
                .setLargeIcon(largeIcon)
                .setContentIntent(contentIntent)
                .setSound(null)
                .setTicker(ticker);

        // The accent colour and the stop action button are added only on Lollipop and later;
        // colorizing needs Android O.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setColor(getResources().getColor(R.color.new_linkup_color_primary))
                    .addAction(R.drawable.ic_stop_white_24dp, localizedString.getMessage("end_follow_me_button"), deleteIntent);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder.setColorized(true);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        if (intent != null) {
            // An intent without a command extra is treated as a request to start a session.
            final int command = intent.getIntExtra("extra_follow_me_service_start_command", COMMAND_START_FOLLOW_ME_SESSION);

            switch (command) {
                case COMMAND_START_FOLLOW_ME_SESSION:
                    LatLng position = intent.getParcelableExtra("extra_location");
                    // The start request goes through the Messenger, so it runs on the handler
                    // thread, where MSG_FOLLOW_ME_START skips it while a session is already
                    // running.
                    Message msg = Message.obtain(null, MSG_FOLLOW_ME_START, position);
                    try {
                        messenger.send(msg);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    break;

                case COMMAND_START_TIMER:
                    // Resumes the timer for a session that already exists, counting from the given
                    // epoch milliseconds; a missing timestamp counts from epoch 0.
                    followMeSessionId = intent.getIntExtra("extra_follow_me_session_id", -1);
                    long timestamp = intent.getLongExtra("extra_follow_me_start_date", 0);
                    DateTime date = new DateTime(timestamp);
                    startTimer(date);
                    break;

                case COMMAND_STOP_FOLLOW_ME_SESSION:
                    // Falls back to the remembered session id. When no id is known at all, only
                    // the local timer is stopped and the server is not called.
                    int id = intent.getIntExtra("extra_follow_me_session_id", followMeSessionId);
                    if (id == -1) {
                        stopTimer();
                    } else {
                        stopFollowMeSession(id);
                    }
                    break;

                case COMMAND_STOP_TIMER:
                    stopTimer();
                    break;

                default:
                    break;
            }
        }

        // START_NOT_STICKY: the service is not recreated after being killed, so a session must be
        // restarted by a new intent.
        return START_NOT_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding clients get this Messenger and use it to register or remove themselves and to
        // request a start.
        return messenger.getBinder();
    }

    @Override
    public void onDestroy() {
        // Quitting the looper ends handler processing; disposing the subscriptions drops any
        // server reply still in flight.
        handlerThread.quit();

        if (startSessionDisposable != null) {
            startSessionDisposable.dispose();
        }

        if (finishSessionDisposable != null) {
            finishSessionDisposable.dispose();
        }
    }

    /**
     * Reuses the foreground notification id, so each tick updates the ongoing notification instead
     * of adding a new one.
     */
    private void updateTimerViews(String string) {
        notificationBuilder.setContentText(string);
        notificationManager.notify(Constants.Notifications.FOLLOW_ME_NOTIFICATION_ID, notificationBuilder.build());
        sendExternalMessage(MSG_FOLLOW_ME_UPDATE_TIMER, string);
    }

    private void sendExternalMessage(int what, Object object) {
        // Walking the list backwards keeps the indexes valid when a failing listener is removed
        // during the loop.
        for (int i = listenerList.size() - 1; i >= 0; --i) {
            try {
                Message msg = Message.obtain(null, what);

                if (object != null) {
                    // With a null object, msg.obj is left unset.
                    msg.obj = object;
                }

                Messenger messenger = listenerList.get(i);
                messenger.send(msg);
            } catch (RemoteException e) {
                listenerList.remove(i);
                e.printStackTrace();
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }

    private void startFollowMeSession(LatLng position) {
        // Disposing any earlier request means only the newest start response can start the timer.
        if (startSessionDisposable != null) {
            startSessionDisposable.dispose();
        }
        startSessionDisposable = FollowMeWebHelper.startFollowMeSessionRx(position)
                .subscribe(new io.reactivex.functions.Consumer<FollowMe>() {
                    @Override
                    public void accept(@NonNull FollowMe followMe) throws Exception {
                        // A successful reply supplies the session id and is stored before the
                        // timer starts. The timer counts from the server's creation time, so the
                        // elapsed time covers the whole session.
                        if (followMe != null) {
                            followMeSessionId = followMe.getId();
                            DbModelsStorageHelper.onStartFollowMeSession(followMe);
                            DbModelsStorageHelper.insertFollowMe(followMe);
                            DateTime date = followMe.getCreatedAt();
                            startTimer(date);
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        onServerError(throwable);
                    }
                });
    }

    /**
     * Promotes the service to the foreground with the notification, switches location to high
     * accuracy with a 5000 ms interval and tells clients the session id.
     */
    private void startTimer(DateTime date) {
        if (!isStarted) {
            isStarted = true;
            sessionTimerHelper.start(date);
            startForeground(Constants.Notifications.FOLLOW_ME_NOTIFICATION_ID, notificationBuilder.build());
            locationHelper.onHighAccuracy();
            locationHelper.setForceUpdateInterval(5000L);
            sendExternalMessage(MSG_FOLLOW_ME_ON_STARTED, followMeSessionId);
        }
    }

    private void stopFollowMeSession(int id) {
        if (finishSessionDisposable != null) {
            finishSessionDisposable.dispose();
        }
        // The local timer stops only after the server confirms the stop; on error the session
        // keeps running and clients get MSG_SERVER_RESPONSE_ERROR.
        finishSessionDisposable = FollowMeWebHelper.stopFollowMeSessionRx(id)
                .subscribe(new io.reactivex.functions.Action() {
                    @Override
                    public void run() throws Exception {
                        stopTimer();
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        onServerError(throwable);
                    }
                });
    }

    /**
     * Undoes startTimer. It resets the text to zeros, sending that to clients once more, and
     * removes the notification and the foreground state. It restores the default location rate
     * when a config exists, records the stop for the remembered id and ends the service.
     */
    private void stopTimer(){
        if (isStarted) {
            isStarted = false;
            sessionTimerHelper.stop();
            updateTimerViews("00:00:00");
            notificationManager.cancel(Constants.Notifications.FOLLOW_ME_NOTIFICATION_ID);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Android N and later take the flags form of stopForeground; older versions take a
                // boolean that removes the notification.
                stopForeground(STOP_FOREGROUND_REMOVE | STOP_FOREGROUND_DETACH);
            } else {
                stopForeground(true);
            }

            locationHelper.offHighAccuracy();
            AppConfig appConfig = AppConfigHelper.fetchAppConfig();

            if (appConfig != null) {
                locationHelper.setForceUpdateInterval(appConfig.getDefaultUpdateLocationRate());
            }

            DbModelsStorageHelper.onStopFollowMeSession(followMeSessionId);
            sendExternalMessage(MSG_FOLLOW_ME_ON_STOPPED, null);
            stopSelf();
        }
    }

    private void onServerError(Throwable throwable) {
        sendExternalMessage(MSG_SERVER_RESPONSE_ERROR, throwable);
    }

    private class FollowMeServiceHandler extends Handler {

        FollowMeServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ADD_LISTENER:
                    Messenger client = msg.replyTo;

                    if (client != null) {
                        listenerList.add(client);

                        // A client that registers while a session is running immediately gets
                        // MSG_FOLLOW_ME_ON_STARTED with the current session id.
                        if (isStarted) {
                            try {
                                Message activeMsg = Message.obtain(null, MSG_FOLLOW_ME_ON_STARTED, followMeSessionId);
                                client.send(activeMsg);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                                listenerList.remove(client);
                            }
                        }
                    }
                    break;

                case MSG_REMOVE_LISTENER:
                    listenerList.remove(msg.replyTo);
                    break;

                case MSG_FOLLOW_ME_START:
                    if (isStarted) {
                        return;
                    }

                    try {
                        // obj must be a LatLng; any other type is caught and the start is ignored.
                        LatLng position = (LatLng) msg.obj;
                        startFollowMeSession(position);
                    } catch (ClassCastException e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }

    private class FollowMeTimerHandler extends Handler {

        FollowMeTimerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // timer tick from SessionTimerHelper
            if (msg.what == SessionTimerHelper.MESSAGE_TIME) {
                final SessionTimerHelper.Time time = (SessionTimerHelper.Time) msg.obj;

                if (time != null) {
                    // Example: with days = 2 and time "03:04:05", d is "2 ", dString is "2 " plus
                    // the plural word and a space, and the result is that text, another space,
                    // then "03:04:05". With days = 0, dString stays empty and the text is "
                    // 03:04:05".
                    String d = String.valueOf(time.days) + " ";
                    String dString = "";
                    if (time.days != 0) {
                        dString = (time.days == 1) ? d + day : d + days;
                    }

                    String dt = dString + " " + time.time;

                    updateTimerViews(dt);
                }
            }
        }
    }
}
