/*
 * HomeContact table access with Integer ids, on top of AbstractDao and the Dao from the shared
 * DatabaseHelper. Deletes and updates are scoped by contact _id, group_id and home_id. NO_HOME_ID
 * serves as a sentinel meaning no home filter. Like the other methods here, deleteAllLocalData and
 * the sync-status update print failures and return 0.
 */
package com.solvedor.com.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.solvedor.com.SftyApplication;
import com.solvedor.com.db.DatabaseHelper;
import com.solvedor.com.db.DatabaseManager;
import com.solvedor.com.models.BaseDbModel;
import com.solvedor.com.models.HomeContact;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

public class HomeContactDao extends AbstractDao<HomeContact, Integer> {
    /**
     * Sentinel for the home-less delete. A real home_id of -1 passed to deleteById(int, int) is
     * read as no filter.
     */
    private static final int NO_HOME_ID = -1;
    private Dao<HomeContact, Integer> dao;

    public HomeContactDao() {
        this(SftyApplication.getAppContext());
    }

    public HomeContactDao(Context context) {
        DatabaseManager databaseManager = new DatabaseManager();
        DatabaseHelper databaseHelper = databaseManager.getHelper(context);
        try {
            dao = databaseHelper.getHomeContactDao();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public Dao<HomeContact, Integer> getDao() {
        return dao;
    }

    /**
     * Deletes only when both group_id and home_id match. For example, (2, 5) leaves group 2 rows
     * in home 6 untouched.
     */
    public int deleteByGroup(int groupId, int homeId) {
        try {
            DeleteBuilder<HomeContact, Integer> deleteBuilder = dao.deleteBuilder();
            deleteBuilder.where().eq("group_id", groupId).and().eq("home_id", homeId);
            return deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Delegates with NO_HOME_ID, so the contact is deleted whatever home it belongs to.
     */
    public int deleteById(int contactId) {
        return deleteById(contactId, NO_HOME_ID);
    }

    /**
     * Deletes all rows whose _id is in the collection, using an SQL IN clause.
     */
    public int deleteByIds(Collection<Integer> contacts) {
        try {
            DeleteBuilder<HomeContact, Integer> deleteBuilder = dao.deleteBuilder();
            deleteBuilder.where().in("_id", contacts);
            return deleteBuilder.delete();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     * deleteById(7, -1) deletes _id 7 in any home, while deleteById(7, 3) deletes it only if its
     * home_id is 3.
     */
    public int deleteById(int contactId, int homeId) {
        try {
            DeleteBuilder<HomeContact, Integer> deleteBuilder = dao.deleteBuilder();
            if (homeId == NO_HOME_ID) {
                deleteBuilder.where().eq("_id", contactId);
            } else {
                deleteBuilder.where().eq("_id", contactId).and().eq("home_id", homeId);
            }
            return deleteBuilder.delete();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns the contacts of one home, or null if the query fails.
     */
    public List<HomeContact> getByHomeId(int homeId) {
        try {
            QueryBuilder<HomeContact, Integer> queryBuilder = dao.queryBuilder();
            queryBuilder.where().eq("home_id", homeId);
            return queryBuilder.query();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Deletes rows whose sync_status is LOCAL, with the value bound through SelectArg. Unlike the
     * AbstractBaseDao version, it sends no broadcast.
     */
    public int deleteAllLocalData() {
        int count = 0;
        try {
            DeleteBuilder<HomeContact, Integer> deleteBuilder = dao.deleteBuilder();
            deleteBuilder.where().eq("sync_status", new SelectArg(BaseDbModel.SyncStatus.LOCAL));
            count = deleteBuilder.delete();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return count;
    }

    /**
     * Sets sync_status only on rows of the given home and returns how many were changed, or 0 on
     * failure.
     */
    public int updateAllSyncStatusForHome(BaseDbModel.SyncStatus status, int homeId) {
        int count = 0;
        try {
            UpdateBuilder<HomeContact, Integer> updateBuilder = dao.updateBuilder();
            updateBuilder.where().eq("home_id", new SelectArg(homeId));
            updateBuilder.updateColumnValue("sync_status", new SelectArg(status));
            count = updateBuilder.update();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return count;
    }

}
