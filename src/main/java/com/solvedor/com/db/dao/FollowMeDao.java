/*
 * FollowMe table access with Integer ids, built on AbstractDao over the Dao taken from the shared
 * DatabaseHelper. It adds deletes, queries and updates keyed on the id or the type column. The
 * sync_status column can also be set per type. Every method prints a SQLException instead of
 * throwing it. The fallback depends on the method: 0 for deletes, an empty list for type queries,
 * and null for the prepared query.
 */
package com.solvedor.com.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.solvedor.com.SftyApplication;
import com.solvedor.com.db.DatabaseHelper;
import com.solvedor.com.db.DatabaseManager;
import com.solvedor.com.models.BaseDbModel;
import com.solvedor.com.models.FollowMe;
import com.solvedor.com.models.enums.FollowMeType;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class FollowMeDao extends AbstractDao<FollowMe, Integer> {

    private Dao<FollowMe, Integer> dao;

    public FollowMeDao() {
        this(SftyApplication.getAppContext());
    }

    public FollowMeDao(Context context) {
        DatabaseManager databaseManager = new DatabaseManager();
        DatabaseHelper databaseHelper = databaseManager.getHelper(context);
        try {
            dao = databaseHelper.getFollowMeDao();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public Dao<FollowMe, Integer> getDao() {
        return dao;
    }

    /**
     * Deletes the row with the given id and returns 1 or 0 affected rows; 0 is also returned on
     * failure.
     */
    public int deleteById(Integer id) {
        try {
            DeleteBuilder<FollowMe, Integer> deleteBuilder = dao.deleteBuilder();
            deleteBuilder.where().idEq(id);
            return deleteBuilder.delete();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     * Removes every row whose type column is set; only rows with a null type remain.
     */
    public int deleteOthers() {
        DeleteBuilder<FollowMe, Integer> deleteBuilder = dao.deleteBuilder();
        try {
            deleteBuilder.where().isNotNull("type");
            return deleteBuilder.delete();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns an empty list on failure, unlike the inherited getAll, which returns null.
     */
    public List<FollowMe> getFollowersByType(FollowMeType type) {
        try {
            QueryBuilder<FollowMe, Integer> queryBuilder = dao.queryBuilder();
            queryBuilder.where().eq("type", type);
            return queryBuilder.query();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return Collections.emptyList();
    }

    /**
     * Matches any of the given types with an SQL IN clause; the fallback on failure is an empty
     * list.
     */
    public List<FollowMe> getFollowersByType(Collection<FollowMeType> followMeTypes) {
        try {
            QueryBuilder<FollowMe, Integer> queryBuilder = dao.queryBuilder();
            queryBuilder.where().in("type", followMeTypes);
            return queryBuilder.query();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return Collections.emptyList();
    }

    /**
     * Prepared SELECT of all rows with no filter, for callers that run or observe a PreparedQuery;
     * null on failure.
     */
    public PreparedQuery<FollowMe> getPreparedQuery() {
        try {
            QueryBuilder<FollowMe, Integer> queryBuilder = dao.queryBuilder();
            return queryBuilder.prepare();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Changes the type of one row by id; an id that matches nothing leaves the table unchanged.
     */
    public void updateType(Integer id, FollowMeType type) {
        UpdateBuilder<FollowMe, Integer> updateBuilder = dao.updateBuilder();
        try {
            updateBuilder.where().idEq(id);
            updateBuilder.updateColumnValue("type", type);
            updateBuilder.update();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sets sync_status on every row with the given type; rows of other types keep their status.
     */
    public void updateStatusForType(FollowMeType type, BaseDbModel.SyncStatus status) {
        UpdateBuilder<FollowMe, Integer> updateBuilder = dao.updateBuilder();
        try {
            updateBuilder.where().eq("type", type);
            updateBuilder.updateColumnValue("sync_status", status);
            updateBuilder.update();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

}
