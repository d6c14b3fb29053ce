package com.solvedor.com.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.util.Log;

import com.solvedor.com.db.dao.UserDao;
import com.solvedor.com.helper.FlashlightHelper;
import com.solvedor.com.helper.ObjectHelper;
import com.solvedor.com.helper.SettingsStorageHelper;
import com.solvedor.com.helper.VibroHelper;
import com.solvedor.com.models.User;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Service running the HelpMe countdown timer and alarm (sound, flashlight, vibration),
 * informing all connected listeners about timer and alarm state.
 */

public class HelpMeAlarmService extends Service {

    /**
     * Message.what codes for Messenger clients. Clients send 1 and 2; the others go out with arg1
     * holding the seconds left for MSG_UPDATE_TIMER and -1 otherwise.
     */
    public static final int MSG_TIMER_STOPPED = 6;
    public static final int MSG_UPDATE_TIMER = 5;
    public static final int MSG_ALARM_STOPPED = 4;
    public static final int MSG_ALARM_STARTED = 3;
    public static final int MSG_REMOVE_LISTENER = 2;
    public static final int MSG_ADD_LISTENER = 1;

    /**
     * Values of the "extra_help_me_alarm_service_command" Intent extra; a missing extra counts as
     * COMMAND_START_TIMER.
     */
    public static final int COMMAND_START_TIMER = 4;
    public static final int COMMAND_START_ALARM = 2;
    public static final int COMMAND_CANCEL_ALARM = 1;

    private final List<Messenger> listenerList = new ArrayList<>(1);
    /**
     * Tick period in ms, so listeners get MSG_UPDATE_TIMER about ten times a second, often
     * repeating the same second value.
     */
    private static final int TIMER_INTERVAL = 100;

    private VibroHelper mVibroHelper;
    private CountDownTimer mTimer;
    private volatile HandlerThread handlerThread;

    private FlashlightHelper mFlashlightHelper;
    private ExecutorService mExecutorService;
    private Messenger messenger;
    /**
     * True if alarm is currently displayed.
     */
    private boolean isAlarmStarted;
    /**
     * True if timer is currently started.
     */
    private boolean isTimerStarted;

    @Override
    public void onCreate() {
        // One thread, so starting the sound and the flashlight happens strictly in sequence and
        // off the main thread.
        mExecutorService = Executors.newFixedThreadPool(1);
        // Create and start a background HandlerThread since by
        // default a Service runs in the UI Thread, which we
        // don't want to block.
        handlerThread = new HandlerThread(FollowMeService.class.getSimpleName());
        handlerThread.start();
        HelpMeAlarmServiceHandler handler = new HelpMeAlarmServiceHandler(handlerThread.getLooper());
        // Create a Messenger based on the handler above.
        messenger = new Messenger(handler);
        mVibroHelper = new VibroHelper(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final int settings = intent.getIntExtra("extra_help_me_alarm_service_command", COMMAND_START_TIMER);
            switch (settings) {
                // Stops whichever phase is active, then always ends the service; onDestroy also
                // kills the process.
                case COMMAND_CANCEL_ALARM:
                    if (isAlarmStarted) {
                        cancelAlarm();
                    } else {
                        cancelTimer();
                    }
                    stopSelf();
                    break;
                case COMMAND_START_ALARM:
                    if (!isAlarmStarted) {
                        startAlarm();
                    }
                    break;
                case COMMAND_START_TIMER:
                    // A repeated start request neither restarts a running countdown nor reopens it
                    // over a ringing alarm.
                    if (!isAlarmStarted && !isTimerStarted) {
                        startTimer();
                    }
                    break;
                default:
                    break;
            }
        }

        // The system does not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Return the interface.
        return messenger.getBinder();
    }

    @Override
    public void onDestroy() {
        Log.d("HelpMeAlarmService", "I am STOPPED ");
        // Runs even when only the timer was active, so listeners always receive MSG_ALARM_STOPPED
        // and the stored alarm flag is cleared.
        cancelAlarm();
        handlerThread.quit();
        mExecutorService.shutdown();
        // The process kill below ends every component running in this process, not only the
        // service.
        stopSelf();
        // Kill the service's own process.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.d("HelpMeAlarmService", "I am REMOVED ");
    }

    /**
     * Start the alarm: notify listeners, play sound and blink the flashlight.
     */
    private void startAlarm() {
        // A countdown still running must not tick on or start a second alarm.
        clearTimer();
        // The flags change before listeners hear MSG_ALARM_STARTED. Clearing isTimerStarted leaves
        // COMMAND_START_TIMER blocked by isAlarmStarted alone.
        isAlarmStarted = true;
        isTimerStarted = false;
        sendExternalMessage(MSG_ALARM_STARTED, -1);

        // A new helper for each alarm; cancelAlarm stops it and drops it.
        mFlashlightHelper = new FlashlightHelper(this);
        mExecutorService.execute(() -> {
            MediaService.play(HelpMeAlarmService.this, AudioManager.STREAM_MUSIC);
            mFlashlightHelper.startBlink();
        });
        // Vibration belongs to the countdown and stops when the alarm takes over.
        mVibroHelper.off();
        SettingsStorageHelper.setAlarmEnabled(true);
    }


    /**
     * Cancel the alarm, notify listeners and stop sound and flashlight.
     */
    private void cancelAlarm() {
        isAlarmStarted = false;
        SettingsStorageHelper.setAlarmEnabled(false);
        sendExternalMessage(MSG_ALARM_STOPPED, -1);
        MediaService.stop(this);
        // Null when no alarm ran, so calling cancelAlarm before startAlarm does nothing here.
        if (mFlashlightHelper != null) {
            mFlashlightHelper.stopBlink();
            mFlashlightHelper = null;
        }
    }

    /**
     * Start the countdown timer and vibration; listeners are notified on every tick.
     * When timer elapsed, alarm is started.
     */
    private void startTimer() {
        // Ensures at most one CountDownTimer exists at a time.
        clearTimer();
        isAlarmStarted = false;
        isTimerStarted = true;

        final long millisInFuture = getTimerDuration();

        mTimer = new CountDownTimer(millisInFuture, TIMER_INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up so ticks never show 0: 2950 ms gives 3 and 999 ms gives 1. Zero comes
                // only from onFinish.
                int seconds = (int) (millisUntilFinished / 1000) + 1;
                sendExternalMessage(MSG_UPDATE_TIMER, seconds);

            }

            @Override
            public void onFinish() {
                sendExternalMessage(MSG_UPDATE_TIMER, 0);
                startAlarm();
            }
        };
        mTimer.start();
        mVibroHelper.on();
    }

    /**
     * Cancel the timer, stop vibration and notify listeners.
     */
    private void cancelTimer() {
        isTimerStarted = false;
        SettingsStorageHelper.setAlarmEnabled(false);
        clearTimer();
        mVibroHelper.off();
        sendExternalMessage(MSG_TIMER_STOPPED, -1);
    }

    /**
     * Clear timer instance.
     */
    private void clearTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Handles adding and removing of service listeners.
     */
    private class HelpMeAlarmServiceHandler extends Handler {

        HelpMeAlarmServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case MSG_ADD_LISTENER:
                    Messenger client = msg.replyTo;
                    // A null replyTo is ignored. A client joining mid-alarm is told at once;
                    // during the countdown it waits for the next tick, within 100 ms. A failed
                    // send means the client is gone, so it is dropped.
                    if (client != null) {
                        synchronized (listenerList) {
                            listenerList.add(client);
                            try {
                                if (isAlarmStarted) {
                                    client.send(Message.obtain(null, MSG_ALARM_STARTED));
                                }
                            } catch (RemoteException e) {
                                e.printStackTrace();
                                listenerList.remove(client);
                            }
                        }
                    }
                    break;
                case MSG_REMOVE_LISTENER:
                    // Messenger equality compares the underlying binder, so a new Messenger from
                    // the same client matches the stored one.
                    synchronized (listenerList) {
                        listenerList.remove(msg.replyTo);
                    }
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

    /**
     * @return timer duration in milliseconds, taken from current user's delay alarm time (3 seconds by default)
     */
    private long getTimerDuration() {
        // A missing current user and a missing stored delay both fall back to 3 seconds.
        final User user = new UserDao(this).getCurrent();
        int timerDelay = user != null
                ? ObjectHelper.ifNullThenDefault(user.getDelayAlarmTime(), 3)
                : 3;
        // Long multiplication: a delay of 5 gives 5000 ms, and large delays cannot overflow int.
        return timerDelay * 1000L;
    }

    /**
     * Send message to listener of current service.
     *
     * @param what -- command to perform
     * @param arg1 -- arguments to command
     */
    private void sendExternalMessage(int what, int arg1) {
        // Iterates backwards, so removing a dead listener at i does not shift the entries still to
        // visit.
        synchronized (listenerList) {
            for (int i = listenerList.size() - 1; i >= 0; i--) {
                try {
                    // A fresh Message for each listener, since a Message cannot be reused once sent.
                    final Message msg = Message.obtain(null, what, arg1, -1);
                    listenerList.get(i).send(msg);
                } catch (RemoteException e) {
                    listenerList.remove(i);
                    e.printStackTrace();
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
