package com.solvedor.com.db.dao;

import android.content.Context;
import android.support.annotation.Nullable;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.solvedor.com.db.DatabaseHelper;
import com.solvedor.com.models.BaseDbModel;
import com.solvedor.com.models.Home;
import com.solvedor.com.models.Imp;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Imp dao class.
 * Used to implement Dao functionality.
 */
public class ImpDao extends AbstractBaseDao<Imp, Integer> {

    public ImpDao() {
        super();
    }

    public ImpDao(Context context) {
        super(context);
    }

    @Override
    String getAction() {
        // The action key embeds the fully qualified Imp class name.
        return "OBSERVER_DATABASE_ACTION." + Imp.class.getName();
    }

    @Override
    void setDao(DatabaseHelper helper) {
        try {
            this.mDao = helper.getImpDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Dao<Imp, Integer> getDao() {
        return mDao;
    }

    /**
     * Updating title and default flag of the IMP object by notification.
     * @param imp           object of the IMP
     */
    public void updateByNotification(Imp imp) {
        // A null imp is ignored: nothing is updated and no observer is notified.
        if (imp == null) return;

        UpdateBuilder<Imp, Integer> builder = mDao.updateBuilder();
        try {
            // Only the row with this id is changed. If none matches, update() changes nothing, but
            // observers are still notified.
            builder.where().idEq(imp.getId());
            builder.updateColumnValue("title", imp.getTitle());
            builder.updateColumnValue("is_default", imp.is_default());
            builder.update();
            notifyObserver();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Getting query to db. Query returning all fields of the columns.
     * @return              query object
     */
    public PreparedQuery<Imp> getPreparedQuery() {
        try {
            // Returns null when the query cannot be prepared.
            return mDao.queryBuilder().prepare();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Get count of the IMPs for home
     * @param homeId            id of the home
     * @return                  count of the IMPs
     */
    public long countOfByHomeId(int homeId) {
        try {
            // A failure returns 0, the same as a home with no IMPs.
            return mDao.queryBuilder()
                    .where()
                    .eq("home_id", homeId)
                    .countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Removing imp list from db by home.
     * @param home              home for imp materials
     * @return                  count of removed rows
     */
    public int deleteAllByHome(@Nullable Home home) {
        // A null home removes nothing and sends no query.
        if (home != null) {
            // The id is unboxed to int here, so the home must have a non-null id.
            return deleteAllByHomeId(home.getId());
        }

        return 0;
    }

    /**
     * Removing imp list from db by home id.
     * @param homeId            home id for imp materials
     * @return                  count of removed rows
     */
    public int deleteAllByHomeId(int homeId) {
        try {
            DeleteBuilder<Imp, Integer> delete = mDao.deleteBuilder();
            // SelectArg binds homeId as a query parameter rather than writing it into the SQL
            // text.
            delete.where().eq("home_id", new SelectArg(homeId));

            // The returned count is 0 both when no rows match and when the delete fails.
            return delete.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Getting List of IMP List from db.
     * @param homeId            home related id
     * @return                  list of the IMPs
     */
    public List<Imp> getAllByHomeId(int homeId) {
        try {
            QueryBuilder<Imp, Integer> builder = mDao.queryBuilder();

            builder.where()
                    .eq("home_id", new SelectArg(homeId));

            return builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // On failure an empty list is returned, never null.
        return new ArrayList<>(1);
    }

    /**
     * Update all sync status to with home id
     * @param syncStatus        sync status
     * @param homeId            id of the home related to this imp
     * @return                  count of updated rows
     */
    public int updateAllSyncStatusForHome(BaseDbModel.SyncStatus syncStatus, int homeId) {
        int status = 0;

        try {
            UpdateBuilder<Imp, Integer> builder = mDao.updateBuilder();
            builder.where().eq("home_id", new SelectArg(homeId));
            // Unlike updateByNotification, this does not notify observers, so the caller decides
            // when to refresh.
            builder.updateColumnValue("sync_status", new SelectArg(syncStatus));

            // The count stays 0 if the update fails.
            status = builder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return status;
    }
}
