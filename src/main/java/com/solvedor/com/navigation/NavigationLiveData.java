/*
 * Wraps MutableLiveData so each non-null navigation event reaches one observer at most once.
 * observe first clears any earlier observer and owner, then wraps the caller's observer in a gate
 * on isPending and registers this object with the owner's lifecycle, so clear runs on ON_DESTROY.
 * setValue and postValue arm the gate, and the first delivery disarms it.
 */
package com.solvedor.com.navigation;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.OnLifecycleEvent;
import android.support.annotation.NonNull;

import com.solvedor.com.navigation.event.NavigationEvent;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * LiveData that delivers each navigation event only once to a single observer.
 */
public class NavigationLiveData<Event extends NavigationEvent> extends MutableLiveData<Event> implements LifecycleObserver {

    /**
     * Set when a non-null event is stored and reset by the first delivery, so the same event is
     * not delivered again when the observer becomes active once more.
     */
    private final AtomicBoolean isPending = new AtomicBoolean(false);
    private Observer<Event> internalObserver;
    private LifecycleOwner internalOwner;

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void clear() {
        if (internalObserver != null) {
            removeObserver(internalObserver);
            internalObserver = null;
        }
        if (internalOwner != null) {
            internalOwner.getLifecycle().removeObserver(this);
            internalOwner = null;
        }
        setValue(null);
    }

    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<Event> observer) {
        // Drops the previous observer and stores null, so an event that was set but not yet
        // delivered is discarded.
        clear();
        internalOwner = owner;
        internalObserver = event -> {
            if (isPending.compareAndSet(true, false)) {
                observer.onChanged(event);
            }
        };
        super.observe(owner, internalObserver);
        owner.getLifecycle().addObserver(this);
    }

    @Override
    public void setValue(Event rawValue) {
        isPending.set(rawValue != null);
        super.setValue(rawValue);
    }

    @Override
    public void postValue(Event rawValue) {
        isPending.set(rawValue != null);
        super.postValue(rawValue);
    }
}
