package com.solvedor.com;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.Loader;

import java.util.Set;

/**
 * Registers itself with the loader's context for the given database-change actions and tells the
 * loader its content changed on each of them. The loader unregisters it.
 */
public class DataBaseChangeReceiver extends BroadcastReceiver {

    private final Loader<?> mLoader;

    public DataBaseChangeReceiver(Loader<?> loader, Set<String> actions) {
        mLoader = loader;
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        loader.getContext().registerReceiver(this, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        mLoader.onContentChanged();
    }
}
