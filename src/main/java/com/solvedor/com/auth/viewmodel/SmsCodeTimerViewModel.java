/*
 * Counts down the wait for an SMS code and reports each timer value as a string and whether the
 * wait has expired. The SmsTimer is built lazily on the first observeTimer call with the current
 * StartTimeSaver and a 60 second limit, so setSmsTimerTimeSaver must be called before that to take
 * effect. Each observeTimer call stops the running countdown and subscribes again. Completion
 * marks the wait as expired, while timer errors are ignored. Manual entry, reset and view
 * destruction all stop the timer.
 */
package com.solvedor.com.auth.viewmodel;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModel;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.solvedor.com.auth.StartTimeSaver;
import com.solvedor.com.handler.ITimer;
import com.solvedor.com.handler.SmsTimer;

import io.reactivex.disposables.Disposable;

public class SmsCodeTimerViewModel extends ViewModel {

    private static final int SMS_WAITING_TIME_SEC = 60;

    private final MutableLiveData<String> timerValue = new MutableLiveData<>();
    private final MutableLiveData<Boolean> isExpired = new MutableLiveData<>();
    @Nullable
    private ITimer<String> smsTimer;
    @Nullable
    private Disposable timerDisposable;
    @Nullable
    private StartTimeSaver timeSaver;

    public SmsCodeTimerViewModel() {
        isExpired.setValue(false);
    }

    @Override
    protected void onCleared() {
        dispose();
        timeSaver = null;
    }

    /**
     * Disposes the subscription and also stops the timer itself.
     */
    private void dispose() {
        if (timerDisposable != null) {
            timerDisposable.dispose();
        }

        if (smsTimer != null) {
            smsTimer.stopTimer();
        }
    }

    public void observeTimer(@NonNull LifecycleOwner lifecycleOwner, @NonNull Observer<String> observer) {
        if (smsTimer == null) {
            // Built once; later calls reuse the same timer even if a new time saver has been set
            // since.
            smsTimer = new SmsTimer(timeSaver, (long) SMS_WAITING_TIME_SEC);
        }

        dispose();

        // Timer errors are swallowed, so only normal completion marks the wait as expired.
        timerDisposable = smsTimer.startTimer()
                .subscribe(timerValue::postValue, throwable -> {
                }, () -> isExpired.postValue(true));

        timerValue.observe(lifecycleOwner, observer);
    }

    public void observeTimerState(@NonNull LifecycleOwner owner, @NonNull Observer<Boolean> observer) {
        isExpired.observe(owner, observer);
    }

    public void onEnterManualClick() {
        onResetSmsWaiting();
        // Posts true only when not yet expired, so observers get no duplicate expiry.
        if (Boolean.FALSE.equals(isExpired.getValue())) {
            isExpired.postValue(true);
        }
    }

    public void onResetSmsWaiting() {
        dispose();
    }

    public void onViewDestroyed() {
        dispose();
    }

    public void setSmsTimerTimeSaver(@Nullable StartTimeSaver timeSaver) {
        this.timeSaver = timeSaver;
    }

}
