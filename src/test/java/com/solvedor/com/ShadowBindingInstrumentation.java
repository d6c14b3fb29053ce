package com.solvedor.com;

import android.app.Instrumentation;
import android.content.Intent;
import android.content.ServiceConnection;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * Notes the intents that bind a service. Robolectric lists them among the services started, while
 * Android runs onStartCommand only for a start: AppRule.startServices passes them over.
 */
@Implements(Instrumentation.class)
public class ShadowBindingInstrumentation extends ShadowInstrumentation {

    static final Set<Intent> sBindIntents = Collections.newSetFromMap(new IdentityHashMap<>());

    @Override
    protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        sBindIntents.add(intent);
        return super.bindService(intent, connection, flags);
    }
}
