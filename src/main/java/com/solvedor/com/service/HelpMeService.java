/*
 * Runs the help-me alarm as a state machine on a private handler thread. Start intents and bound
 * clients both deliver CMD_ codes as messages to one handler, so every state change runs in order
 * on that thread. Enabling puts the service in the foreground with the help-me notification. A
 * start-timer command counts down with vibration, then starts the alarm, which reports location,
 * blinks the flashlight, loops the emergency sound through MediaService and switches to an alarm
 * notification with a stop action. Bound clients register reply messengers and get MSG_ events.
 * Disabling cancels any alarm or timer and stops the service.
 */
package com.solvedor.com.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.CountDownTimer;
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
import android.util.Log;

import com.solvedor.com.HeadsetPlugReceiver;
import com.solvedor.com.R;
import com.solvedor.com.SftyApplication;
import com.solvedor.com.activity.helpme.AlarmActivity;
import com.solvedor.com.activity.helpme.HelpMeActivity;
import com.solvedor.com.constants.Constants;
import com.solvedor.com.db.dao.LocalizedStringDao;
import com.solvedor.com.db.dao.UserDao;
import com.solvedor.com.helper.FlashlightHelper;
import com.solvedor.com.helper.ObjectHelper;
import com.solvedor.com.helper.SettingsStorageHelper;
import com.solvedor.com.helper.VibroHelper;
import com.solvedor.com.models.User;
import com.solvedor.com.service.retrofit.helper.HelpMeAlarmWebHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@linkplain Service} implementation that handles "help me" alarm.
 */
public class HelpMeService extends Service {

    /**
     * Command codes read from msg.what by the handler; they arrive either as the start-intent
     * extra or from bound clients. DISABLE and USER_LOGOUT take the same path.
     */
    public static final int CMD_ENABLE_ALARM = 1;
    public static final int CMD_DISABLE_ALARM = 2;
    public static final int CMD_START_ALARM = 3;
    public static final int CMD_START_TIMER = 4;
    public static final int CMD_STOP_ALARM = 5;
    public static final int CMD_ADD_LISTENER = 6;
    public static final int CMD_REMOVE_LISTENER = 7;
    public static final int CMD_USER_LOGOUT = 8;


    /**
     * Countdown tick period in milliseconds, so listeners get several updates per displayed
     * second.
     */
    private static final int TIMER_INTERVAL = 100;

    /**
     * Event codes sent to bound listeners. MSG_UPDATE_TIMER carries the seconds remaining in arg1,
     * and the others carry -1.
     */
    public static final int MSG_ALARM_STARTED = 1;
    public static final int MSG_ALARM_STOPPED = 2;
    public static final int MSG_UPDATE_TIMER = 3;
    public static final int MSG_TIMER_STOPPED = 4;

    private HeadsetPlugReceiver headsetPlugReceiver;
    private Messenger messenger;
    /**
     * Created in onCreate on the handler thread's looper. The messenger wraps it, so bound clients
     * and onStartCommand feed the same queue.
     */
    private volatile HelpMeServiceHandler serviceHandler;
    private volatile HandlerThread handlerThread;
    private NotificationManagerCompat notificationManager;
    private FlashlightHelper flashlightHelper;
    private CountDownTimer timer;
    private VibroHelper vibroHelper;
    private PendingIntent alarmIntent;
    private PendingIntent alarmStopIntent;
    private PendingIntent helpMeIntent;

    /**
     * State flags read and written by the handler-thread methods. startAlarm and startTimer each
     * leave at most one of isAlarmStarted and isTimerStarted set. isAlarmEnabled tracks whether
     * the service has gone foreground with its notification.
     */
    private boolean isAlarmStarted;
    private boolean isTimerStarted;
    private boolean isAlarmEnabled;
    private String alarmNotificationTicket;
    private String alarmNotificationTitle;
    private String alarmNotificationDescr;
    private String alarmNotificationAction;
    private String helpMeNotificationTicket;
    private String helpMeNotificationTitle;
    private String helpMeNotificationDescr;
    /**
     * One builder is reused for both notification variants. Each build method therefore overwrites
     * title, text, ticker and content intent and clears actions first.
     */
    private NotificationCompat.Builder notificationBuilder;

    @Override
    public void onCreate() {
        super.onCreate();
        headsetPlugReceiver = new HeadsetPlugReceiver();
        vibroHelper = new VibroHelper(this);
        handlerThread = new HandlerThread(HelpMeService.class.getSimpleName());
        handlerThread.start();
        serviceHandler = new HelpMeServiceHandler(handlerThread.getLooper());
        messenger = new Messenger(serviceHandler);
        initNotification();
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        super.onStartCommand(intent, flags, startId);
        if (intent != null) {
            // A missing extra defaults to 1, CMD_ENABLE_ALARM, so a plain start intent just
            // enables the alarm. The command is posted rather than run here, so it is handled in
            // order with client messages.
            int command = intent.getIntExtra("extra_help_me_service_command", 1);
            serviceHandler.sendEmptyMessage(command);
        }
        // A sticky restart can deliver a null intent, which the check above skips.
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(final Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public void onTaskRemoved(final Intent rootIntent) {
        Log.d("HelpMeService", "I am REMOVED ");
    }

    @Override
    public void onDestroy() {
        Log.d("HelpMeService", "I am STOPPED ");
        // Quitting the looper drops any queued commands not yet handled.
        handlerThread.quit();
    }

    //============================ INIT LOGIC ===================================================================
    private void initNotification() {
        notificationBuilder = new NotificationCompat.Builder(this, "com.solvedor.com.follow_me");
        notificationManager = NotificationManagerCompat.from(this);

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.launcher_icon);
        notificationBuilder.setSmallIcon(R.drawable.ic_help_me)
                .setLargeIcon(bitmap);
        notificationBuilder.setSound(null);
        //setColor -- available from API 21
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setColor(getResources().getColor(R.color.new_linkup_color_primary));
        }
        //setColorized -- available from API 26
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder.setColorized(true);
        }

        LocalizedStringDao stringDao = new LocalizedStringDao(this);
        alarmNotificationDescr = stringDao.getMessage("alarm_notification_description");
        alarmNotificationTicket = stringDao.getMessage("alarm_notification_ticker");
        alarmNotificationTitle = stringDao.getMessage("alarm_notification_title");
        alarmNotificationAction = stringDao.getMessage("alarm_notification_button_stop_alarm");
        helpMeNotificationDescr = stringDao.getMessage("help_me_notification_description");
        helpMeNotificationTicket = stringDao.getMessage("help_me_notification_ticker");
        helpMeNotificationTitle = stringDao.getMessage("help_me_notification_title");

        // Both AlarmActivity pending intents use request code 0. The stop one differs by its
        // action string, which keeps the two as separate PendingIntents.
        alarmIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, AlarmActivity.class), 0);
        Intent stopAlarmIntent = new Intent(this, AlarmActivity.class);
        stopAlarmIntent.setAction("com.solvedor.com.constants.Constants.IntentAction.stop_alarm");
        alarmStopIntent = PendingIntent.getActivity(this, 0,
                stopAlarmIntent, 0);

        helpMeIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, HelpMeActivity.class), 0);
    }

    private Notification buildHelpMeNotification() {
        // Removes the stop action that buildAlarmNotification may have added, so it does not
        // appear on the help-me notification.
        notificationBuilder.mActions.clear();
        notificationBuilder.setContentTitle(helpMeNotificationTitle)
                .setContentText(helpMeNotificationDescr)
                .setTicker(helpMeNotificationTicket)
                .setContentIntent(helpMeIntent);
        return notificationBuilder.build();
    }

    private Notification buildAlarmNotification() {
        // Cleared before adding, so repeated alarm builds do not stack stop buttons.
        notificationBuilder.mActions.clear();
        notificationBuilder.setContentTitle(alarmNotificationTitle)
                .setContentText(alarmNotificationDescr)
                .setTicker(alarmNotificationTicket)
                .setContentIntent(alarmIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.addAction(R.drawable.ic_stop_white_24dp, alarmNotificationAction, alarmStopIntent);
        }
        return notificationBuilder.build();
    }

    private void disableAlarm() {
        // Does nothing unless enabled, so repeated disable or logout commands are harmless.
        if (isAlarmEnabled) {
            if (isAlarmStarted)
                cancelAlarm();
            if (isTimerStarted)
                cancelTimer();
            isAlarmEnabled = false;
            headsetPlugReceiver.stopListening(this);
            notificationManager.cancel(Constants.Notifications.HELP_ME_NOTIFICATION_ID);
            // stopSelf ends the service, and onDestroy then quits the handler thread.
            stopSelf();
        }
    }

    private void enableAlarm() {
        if (!isAlarmEnabled) {
            isAlarmEnabled = true;
            headsetPlugReceiver.startListening(this);
            // Promotes the service to foreground with the help-me notification. Later
            // notify(HELP_ME_NOTIFICATION_ID, ...) calls replace this same notification.
            startForeground(Constants.Notifications.HELP_ME_NOTIFICATION_ID, buildHelpMeNotification());
        }
    }

    private void startAlarm() {
        // Sends the last location cached by the application object at the moment the alarm fires.
        HelpMeAlarmWebHelper.startAlarm(SftyApplication.fetchLastLocation());
        isAlarmStarted = true;
        isTimerStarted = false;
        // Cancels the countdown whether the alarm came from CMD_START_ALARM or from the timer
        // finishing. The countdown's vibration is turned off below.
        clearTimer();
        serviceHandler.sendExternalMessage(MSG_ALARM_STARTED);
        vibroHelper.off();
        flashlightHelper = new FlashlightHelper(this);
        flashlightHelper.startBlink();
        MediaService.play(this, MediaService.ACTION_PLAY_EMERGENCY_SOUND);
        // Persisted flag; cancelAlarm and cancelTimer both reset it to false.
        SettingsStorageHelper.setAlarmEnabled(true);
        showAlarmNotification();
    }

    private void cancelAlarm() {
        isAlarmStarted = false;
        SettingsStorageHelper.setAlarmEnabled(false);
        serviceHandler.sendExternalMessage(MSG_ALARM_STOPPED);
        MediaService.stop(this);
        if (flashlightHelper != null) {
            flashlightHelper.stopBlink();
            flashlightHelper = null;
        }
        // notify with the same id swaps the alarm notification back to the help-me one while the
        // service stays in the foreground.
        notificationManager.notify(Constants.Notifications.HELP_ME_NOTIFICATION_ID, buildHelpMeNotification());
    }

    private void startTimer() {
        clearTimer();
        isAlarmStarted = false;
        isTimerStarted = true;
        long millisInFuture = getTimerDuration();
        // The timer is built on the handler thread, so CountDownTimer delivers onTick and onFinish
        // through that thread's looper, in order with commands.
        timer = new CountDownTimer(millisInFuture, TIMER_INTERVAL) {

            @Override
            public void onTick(final long millisUntilFinished) {
                // Converts remaining milliseconds to whole seconds plus one: 2950 ms gives 2 + 1 =
                // 3, and 950 ms gives 0 + 1 = 1. An exact 2000 ms also shows 3.
                int timerValue = (int) (millisUntilFinished / 1000) + 1;
                serviceHandler.sendExternalMessage(MSG_UPDATE_TIMER, timerValue);
            }

            @Override
            public void onFinish() {
                // A final 0 tells listeners the countdown has ended, before the alarm-started
                // event follows.
                serviceHandler.sendExternalMessage(MSG_UPDATE_TIMER, 0);
                startAlarm();
            }
        };
        timer.start();
        vibroHelper.on();
        showAlarmNotification();
    }

    /**
     * Also reached from CMD_STOP_ALARM when no alarm is running. It then resets the timer state
     * and restores the help-me notification even if no timer was active.
     */
    private void cancelTimer() {
        isTimerStarted = false;
        SettingsStorageHelper.setAlarmEnabled(false);
        clearTimer();
        vibroHelper.off();

        serviceHandler.sendExternalMessage(MSG_TIMER_STOPPED);
        notificationManager.notify(Constants.Notifications.HELP_ME_NOTIFICATION_ID, buildHelpMeNotification());
    }

    private void clearTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void showAlarmNotification() {
        // If the alarm was never enabled, for example because a start-timer or start-alarm command
        // came first, this path enables it. It starts headset listening and goes foreground with
        // the alarm notification directly.
        if (isAlarmEnabled) {
            notificationManager.notify(Constants.Notifications.HELP_ME_NOTIFICATION_ID, buildAlarmNotification());
        } else {
            isAlarmEnabled = true;
            headsetPlugReceiver.startListening(this);
            SettingsStorageHelper.setAlarmReady(true);
            startForeground(Constants.Notifications.HELP_ME_NOTIFICATION_ID, buildAlarmNotification());
        }
    }

    private long getTimerDuration() {
        User user = new UserDao(this).getCurrent();
        // The delay comes from the current user in seconds, default 3. A stored 5 gives 5000 ms,
        // while a null value or no user gives 3000 ms.
        return user != null
                ? 1000L * ObjectHelper.ifNullThenDefault(user.getDelayAlarmTime(), Integer.valueOf(3)).intValue()
                : 1000L * 3;
    }

    private final class HelpMeServiceHandler extends Handler {

        /**
         * Reply messengers of bound clients, touched only on the handler thread.
         */
        private final List<Messenger> listenerList = new ArrayList<>(1);

        HelpMeServiceHandler(final Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case CMD_START_ALARM:
                    if (!isAlarmStarted)
                        startAlarm();
                    break;
                case CMD_STOP_ALARM:
                    if (isAlarmStarted)
                        cancelAlarm();
                    else cancelTimer();
                    break;
                case CMD_START_TIMER:
                    // Ignored while an alarm or countdown is already running, so a repeated start
                    // does not restart the countdown.
                    if (!isAlarmStarted && !isTimerStarted) {
                        startTimer();
                    }
                    break;
                case CMD_ADD_LISTENER:
                    addListener(msg);
                    break;
                case CMD_REMOVE_LISTENER:
                    removeListener(msg);
                    break;
                case CMD_ENABLE_ALARM:
                    enableAlarm();
                    break;
                case CMD_DISABLE_ALARM:
                case CMD_USER_LOGOUT:
                    disableAlarm();
                    break;
            }
        }


        private void addListener(Message msg) {
            Messenger messenger = msg.replyTo;
            if (messenger != null) {
                listenerList.add(messenger);
                try {
                    // A client that registers while the alarm runs gets MSG_ALARM_STARTED at once.
                    if (isAlarmStarted) {
                        messenger.send(Message.obtain(null, HelpMeService.MSG_ALARM_STARTED));
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                    // removeListener matches the same replyTo, dropping the messenger just added.
                    removeListener(msg);
                }
            }
        }

        private void removeListener(Message msg) {
            listenerList.remove(msg.replyTo);
        }

        void sendExternalMessage(final int what) {
            sendExternalMessage(what, -1);
        }

        void sendExternalMessage(final int what, final int timerValue) {
            int size = listenerList.size();
            // Iterates from the end, so removing a dead messenger at index i does not shift
            // entries not yet visited.
            int i = size - 1;
            while (i >= 0) {
                Messenger messenger;
                try {
                    // A fresh Message is obtained for each listener, because a sent Message cannot
                    // be reused. arg1 holds timerValue and arg2 is -1.
                    Message message = Message.obtain(null, what, timerValue, -1);
                    messenger = listenerList.get(i);
                    messenger.send(message);
                } catch (RemoteException ex) {
                    listenerList.remove(i);
                    ex.printStackTrace();
                } catch (IndexOutOfBoundsException ex) {
                    ex.printStackTrace();
                }
                i--;
            }
        }
    }
}
