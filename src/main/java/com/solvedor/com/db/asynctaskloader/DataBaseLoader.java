/*
 * Generic loader that reads every model of one type through a DAO on a background thread and
 * caches the last list in mModels. onStartLoading delivers that cache at once, creates a
 * DataBaseChangeReceiver from this loader and the action set, and forces a load when there is no
 * cache or a pending change. Subclasses add extra action names before the loader starts, so that
 * changes to related models can also trigger reloads. onReset drops the cache and unregisters the
 * receiver.
 */
package com.solvedor.com.db.asynctaskloader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.solvedor.com.DataBaseChangeReceiver;
import com.solvedor.com.db.dao.AbstractBaseDao;
import com.solvedor.com.models.BaseDbModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class DataBaseLoader<ID,T extends BaseDbModel, D extends AbstractBaseDao<T,ID>> extends AsyncTaskLoader<List<T>> {

    public static final String ACTION_PREFIX = "OBSERVER_DATABASE_ACTION.";

    protected List<T> mModels;
    protected AbstractBaseDao<T,ID> mDao;
    /**
     * Action names handed to the receiver, which is created only when onStartLoading first finds
     * it null, so add actions from a constructor.
     */
    protected Set<String> mActions;
    protected String mDbModelClassName;

    private DataBaseChangeReceiver mDataBaseObserver;

    public DataBaseLoader(Context context) {
        super(context);
    }

    public DataBaseLoader(Context context, Class<T> clazz, D dao) {
        this(context);
        mDao = dao;
        mDbModelClassName = clazz.getName();
        if (mActions == null) {
            mActions = new HashSet<>(0);
        }
        // The action is the prefix plus the class name, e.g.
        // "OBSERVER_DATABASE_ACTION.com.solvedor.com.models.Home" for Home.
        mActions.add(ACTION_PREFIX + mDbModelClassName);
    }

    @Override
    public List<T> loadInBackground() {
        mModels = mDao.getAll();
        // mModels keeps the DAO's null, so the empty list returned here is not cached and the next
        // start reloads.
        return (mModels == null ? new ArrayList<T>(0) : mModels);
    }

    @Override
    public void deliverResult(List<T> data) {
        // Results arriving while the loader is stopped are dropped rather than queued.
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStartLoading() {
        if (mModels != null) {
            deliverResult(mModels);
        }
        if (mDataBaseObserver == null) {
            mDataBaseObserver = new DataBaseChangeReceiver(this, mActions);
        }
        if (takeContentChanged() || mModels == null) {
            forceLoad();
        }
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // When not started, super only flags the change; taking that flag here still forces a load
        // unless the loader was reset.
        if (takeContentChanged() && !isReset()) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        super.onCanceled(mModels);
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        if (mModels != null) {
            mModels = null;
        }
        if (mDataBaseObserver != null) {
            try {
                // Unregistering a receiver that was never registered throws, so a failure is only
                // logged and the field is cleared anyway.
                getContext().unregisterReceiver(mDataBaseObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mDataBaseObserver = null;
        }
    }

    protected void addObserverAction(String action) {
        if (mActions == null) {
            mActions = new HashSet<>(0);
        }
        mActions.add(action);
    }

    protected void addObserverAction(Set<String> actions) {
        if (mActions == null) {
            mActions = new HashSet<>(0);
        }
        mActions.addAll(actions);
    }

}
