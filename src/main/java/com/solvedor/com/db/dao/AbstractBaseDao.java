/*
 * Generic base for ORMLite tables that can follow a write with a change broadcast. Each public
 * insert or delete method takes a shouldNotification flag. It delegates to a protected or private
 * worker that calls the Dao from getDao(), then calls notifyObserver. notifyObserver sends an
 * Intent whose action comes from the subclass's getAction(). The constructor gets a DatabaseHelper
 * from DatabaseManager and passes it to setDao. deleteAllLocalData and updateAllSyncStatus use the
 * mDao field directly rather than getDao(). Most failures are printed and turned into 0 or null.
 */
package com.solvedor.com.db.dao;

import android.content.Context;
import android.content.Intent;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.solvedor.com.SftyApplication;
import com.solvedor.com.db.DatabaseHelper;
import com.solvedor.com.db.DatabaseManager;
import com.solvedor.com.models.BaseDbModel;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

public abstract class AbstractBaseDao<T extends BaseDbModel, ID> {
    /**
     * Context used only to send broadcasts; the no-arg constructor fills it with the application
     * context.
     */
    protected Context mContext;
    /**
     * Read directly by deleteAllLocalData and updateAllSyncStatus, while the other methods go
     * through getDao().
     */
    protected Dao<T, ID> mDao;

    public AbstractBaseDao() {
        this(SftyApplication.getAppContext());
    }

    public AbstractBaseDao(Context context) {
        mContext = context;
        // setDao is an abstract call made from the base constructor, so it runs before any
        // subclass field initializers or constructor body.
        setDao(new DatabaseManager().getHelper(mContext));
    }

    /**
     * The broadcast is sent only after the upsert returns; if createOrUpdate throws, no broadcast
     * goes out.
     */
    public Dao.CreateOrUpdateStatus insert(T object, boolean shouldNotification) throws SQLException {
        final Dao.CreateOrUpdateStatus status = insert(object);
        if (shouldNotification)
            notifyObserver();
        return status;
    }

    protected Dao.CreateOrUpdateStatus insert(T object) throws SQLException {
        // A null object yields this status (created=false, updated=false, zero lines changed)
        // without touching the database.
        final Dao.CreateOrUpdateStatus status = new Dao.CreateOrUpdateStatus(false, false, 0);
        if (object != null) {
            return getDao().createOrUpdate(object);
        }
        return status;
    }

    /**
     * After the batch upsert, deleteAllLocalData removes every row still marked LOCAL and
     * broadcasts itself; a second broadcast follows here when the flag is set.
     */
    public Dao.CreateOrUpdateStatus insert(final Collection<T> objects, boolean shouldNotification) throws Exception {
        final Dao.CreateOrUpdateStatus status = insert(objects);
        deleteAllLocalData();
        if (shouldNotification)
            notifyObserver();
        return status;
    }

    protected Dao.CreateOrUpdateStatus insert(final Collection<T> objects) throws Exception {
        final Dao.CreateOrUpdateStatus status = new Dao.CreateOrUpdateStatus(false, false, 0);
        // A null or empty collection skips the database and returns the zero-valued status.
        if (objects != null && !objects.isEmpty()) {
            // callBatchTasks groups the per-object upserts into one batch call instead of running
            // each on its own.
            getDao().callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (T object : objects) {
                        getDao().createOrUpdate(object);
                    }
                    return null;
                }
            });
        }
        return status;
    }

    public int deleteById(ID id, boolean shouldNotification) {
        int affectedRows = deleteById(id);
        if (shouldNotification)
            notifyObserver();
        return affectedRows;
    }

    /**
     * Builds DELETE ... WHERE id = ?; a SQLException is printed and reported as 0 affected rows.
     */
    private int deleteById(ID id) {
        DeleteBuilder<T, ID> deleteBuilder = getDao().deleteBuilder();
        try {
            deleteBuilder.where().idEq(id);
            return deleteBuilder.delete();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    public int delete(T object, boolean shouldNotification) {
        int affectedRows = delete(object);
        if (shouldNotification)
            notifyObserver();
        return affectedRows;
    }

    private int delete(T object) {
        try {
            return getDao().delete(object);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    public int delete(Collection<T> objects, boolean shouldNotification) {
        int affectedRows = delete(objects);
        if (shouldNotification)
            notifyObserver();
        return affectedRows;
    }

    private int delete(Collection<T> objects) {
        try {
            return getDao().delete(objects);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    public int deleteAll(boolean shouldNotification) {
        int affectedRows = deleteAll();
        if (shouldNotification)
            notifyObserver();
        return affectedRows;
    }

    /**
     * A delete builder with no where clause removes every row in the table.
     */
    private int deleteAll() {
        try {
            return getDao().deleteBuilder().delete();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     * A null id returns null without querying; queryForId also yields null when no row has that
     * id.
     */
    public T getOne(ID id) {
        if (id != null) {
            try {
                return getDao().queryForId(id);
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns null rather than an empty list when the query fails.
     */
    public List<T> getAll() {
        try {
            return getDao().queryForAll();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public long countOf() {
        try {
            return getDao().countOf();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     * The Intent carries only the action string and no extras, so receivers learn that data
     * changed but not what changed.
     */
    public void notifyObserver() {
        Intent intent = new Intent();
        intent.setAction(getAction());
        mContext.sendBroadcast(intent);
    }

    /**
     * These abstract hooks are package-private, so concrete subclasses have to live in this
     * package.
     */
    abstract String getAction();

    abstract void setDao(DatabaseHelper databaseHelper);

    abstract Dao<T, ID> getDao();

    /**
     * Deletes rows whose sync_status is LOCAL, binding the enum through a SelectArg. It broadcasts
     * whenever the delete succeeds, even when the caller passes no flag.
     */
    public int deleteAllLocalData() {
        int count = 0;
        try {
            DeleteBuilder<T, ID> deleteBuilder = mDao.deleteBuilder();
            deleteBuilder.where().eq("sync_status", new SelectArg(BaseDbModel.SyncStatus.LOCAL));
            count = deleteBuilder.delete();
            notifyObserver();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return count;
    }

    /**
     * With the flag set, receivers get two broadcasts: one from the no-arg variant and one here.
     */
    public int deleteAllLocalData(boolean shouldNotification) {
        int affectedRows = deleteAllLocalData();
        if (shouldNotification)
            notifyObserver();
        return affectedRows;
    }

    /**
     * There is no where clause, so every row in the table gets the new status; returns the updated
     * row count, or 0 on failure.
     */
    public int updateAllSyncStatus(BaseDbModel.SyncStatus status) {
        int count = 0;
        try {
            UpdateBuilder<T, ID> updateBuilder = mDao.updateBuilder();
            updateBuilder.updateColumnValue("sync_status", new SelectArg(status));
            count = updateBuilder.update();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return count;
    }
}
