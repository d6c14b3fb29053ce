/*
 * Turns each set or posted value into a one-shot event. setValue and postValue raise a shared
 * pending flag, and every observer passed to observe is wrapped so that it fires only if it can
 * atomically clear that flag.
 */
package com.solvedor.com.livedata;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.concurrent.atomic.AtomicBoolean;

public class SingleLiveEvent<T> extends MutableLiveData<T> {
    private final AtomicBoolean mPending = new AtomicBoolean(false);

    @MainThread
    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull final Observer<T> observer) {
        super.observe(owner, (@Nullable final T t) -> {
            // Clearing the flag here means only the first wrapper to run receives a value, and
            // redelivery of the stored value on lifecycle reactivation is skipped.
            if (mPending.compareAndSet(true, false)) {
                observer.onChanged(t);
            }
        });
    }

    @MainThread
    @Override
    public void setValue(@Nullable T t) {
        mPending.set(true);
        super.setValue(t);
    }

    @Override
    public void postValue(@Nullable T value) {
        mPending.set(true);
        super.postValue(value);
    }

    /**
     * Triggers the event with a null value.
     */
    @MainThread
    public void call() {
        setValue(null);
    }
}
