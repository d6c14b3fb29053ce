/*
 * Drives an elapsed-time display for a session. start(DateTime) anchors the count to the session's
 * start, then a Timer thread ticks once a second and posts a Time message with what = MESSAGE_TIME
 * to the given Handler. Each message carries the elapsed time as days, hours, minutes, seconds and
 * an HH:mm:ss string. stop cancels the timer, and a later start creates a new one.
 */
package com.solvedor.com.helper;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.joda.time.DateTime;

public class SessionTimerHelper {
    public static final int MESSAGE_TIME = 1;

    private static final long REFRESH_PERIOD = 1000;
    private Calendar calendar = null;
    private Handler handler;
    private SimpleDateFormat formatter;
    private long millisStarted;
    private Timer timer;
    private boolean isStarted;

    @SuppressLint("SimpleDateFormat")
    public SessionTimerHelper(Handler handler) {
        this.handler = handler;
        calendar = Calendar.getInstance();
        formatter = new SimpleDateFormat("HH:mm:ss");
    }

    public void start(DateTime startDate) {
        // Moves the wall-clock start onto the elapsedRealtime base; e.g. a session that began 90 s
        // ago gives millisStarted = elapsedRealtime - 90000, so the first tick shows 00:01:30, and
        // later wall-clock changes do not affect the count.
        long startMillis = DateTime.now().getMillis() - startDate.getMillis();
        this.millisStarted = SystemClock.elapsedRealtime() - startMillis;
        start();
    }

    private void start() {
        // A start call while already running only updates millisStarted; no second task is
        // scheduled.
        if (!isStarted) {
            isStarted = true;

            if (timer == null) timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        refresh();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 0, REFRESH_PERIOD);
        }
    }

    public void stop() {
        isStarted = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void setMillisStarted(int millisStarted) {
        this.millisStarted = millisStarted;
    }

    private void refresh() {
        long nowMillis = SystemClock.elapsedRealtime() - millisStarted;
        int sec = (int) (nowMillis / 1000);

        int min = sec / 60;
        // hours is the total hour count, not the hour within a day, while the time string wraps
        // every day; e.g. 90061 s gives days 1, hours 25, minutes 1, seconds 1 and time
        // "01:01:01".
        int hour = min / 60;
        int minInHour = min % 60;
        int days = (int) (sec / 86400);
        int secInDay = (int) (sec % 86400);

        // The calendar is reset to midnight and secInDay is added, so formatting it yields the
        // elapsed time within the current day; the calendar and formatter are reused by every tick
        // on the timer thread.
        calendar.set(0, 0, 0, 0, 0, 0);
        calendar.add(Calendar.SECOND, secInDay);
        Date date = calendar.getTime();

        Time time = new Time();
        time.seconds = sec % 60;
        time.minutes = minInHour;
        time.hours = hour;
        time.days = days;
        time.time = formatter.format(date);

        // The message is handled on the Handler's own thread, so the receiver can update the UI
        // there.
        Message message = new Message();
        message.what = MESSAGE_TIME;
        message.obj = time;
        handler.sendMessage(message);
    }

    public class Time {
        public int seconds;
        public int minutes;
        public int hours;
        public int days;
        public String time;
    }
}
