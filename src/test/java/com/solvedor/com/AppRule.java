package com.solvedor.com;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.rules.ExternalResource;

import standin.backend.Backend;

/**
 * Runs a test against the backend stand-in, and lets the next test open its own database: the
 * OrmLite helper is process-wide, while Robolectric gives every test a new data folder.
 */
public class AppRule extends ExternalResource {

    @Override
    protected void before() throws Throwable {
        Backend.start();
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Override
    protected void after() {
        OpenHelperManager.setHelper(null);
    }

    /** Runs the main looper until the sticky event arrives, for at most ten seconds. */
    public static <T> T awaitSticky(Class<T> type) throws InterruptedException {
        for (int i = 0; i < 200 && EventBus.getDefault().getStickyEvent(type) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        T event = EventBus.getDefault().getStickyEvent(type);
        assertNotNull(type.getSimpleName() + " was not posted", event);
        return event;
    }
}
