/*
 * Provides a shared countdown of whole seconds, emitted as strings, that resumes from a start time
 * kept in a StartTimeSaver. startTimer asks the saver for the elapsed time, builds the countdown
 * for what is left and connects it at once. The countdown therefore runs hot, and every caller
 * gets the same stream until it finishes or stopTimer disposes it. Subscribing records the start
 * time, and termination resets it to -1.
 */
package com.solvedor.com.handler;

import com.solvedor.com.auth.StartTimeSaver;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observables.ConnectableObservable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;

public class SmsTimer implements ITimer<String> {

    private final StartTimeSaver timeSaver;
    private final long waitingTime;
    private ConnectableObservable<String> timer;
    private Disposable timerDisposable;

    public SmsTimer(StartTimeSaver timeSaver, long waitingTime) {
        this.timeSaver = timeSaver;
        this.waitingTime = waitingTime;
    }

    /**
     * Return observable which can be used for getting left time. Counts down from the waiting time given in the
     * constructor, once per second, and emits the seconds left.
     *
     * @return observable
     */
    @Override
    public Observable<String> startTimer() {
        // A new countdown is built only when none exists or the last one's connection was
        // disposed. An elapsed time of -1 yields an empty stream and leaves no timer set.
        if (timer == null || timerDisposable.isDisposed()) {
            final long spentTime = StartTimeSaver.getSpentTime(new DateTime().getMillis(), timeSaver);

            if (spentTime == -1) {
                return Observable.empty();
            }

            timer = createTimer(spentTime / 1000).publish();
            timerDisposable = timer.connect();
        }
        return timer;
    }

    /**
     * Can be used for stopping timer.
     */
    @Override
    public void stopTimer() {
        if (timerDisposable != null) {
            timerDisposable.dispose();
        }
        timer = null;
    }

    private Observable<String> createTimer(long spentTime) {
        // Works in seconds, with the value clamped to 0..waitingTime. Example: waitingTime 60 and
        // 15 s spent give timeLong 45 and range 46. The ticks 0..45 arrive one second apart, the
        // first immediately, and map to "45" down to "0".
        final long spent = Math.min(waitingTime, Math.max(0, spentTime));
        final long initialDelay = 0;
        final long timeLong = waitingTime - spent;
        StringBuffer buffer = new StringBuffer();

        if (timeLong <= 0) {
            return Observable.<String>empty()
                    .doAfterTerminate(this::resetStartTime);
        }

        final long range = timeLong + 1;

        return Observable.intervalRange(initialDelay, range, 0, 1, TimeUnit.SECONDS, Schedulers.single())
                .doOnSubscribe(subscribe -> saveStartTime(spentTime))
                .map(time -> {
                    buffer.delete(0, buffer.length());
                    return buffer.append(timeLong - time).toString();
                })
                .doAfterTerminate(this::resetStartTime);
    }

    private void saveStartTime(long spentTime) {

        if (timeSaver != null) {
            final long startTime = new DateTime().getMillis() - (spentTime * 1000);
            timeSaver.saveStartTime(startTime);
        }
    }

    private void resetStartTime() {
        if (timeSaver != null) {
            timeSaver.saveStartTime(-1);
        }
    }

}
