/*
 * Gives access to SmartDevice rows, keyed by a String id, through an ORMLite DAO taken from the
 * shared database helper. Adds two bulk operations driven by the sync_status column: setting the
 * status of every device on one gateway, and removing devices still marked LOCAL. Both catch
 * SQLException, print it and return 0.
 */
package com.solvedor.com.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.solvedor.com.SftyApplication;
import com.solvedor.com.db.DatabaseHelper;
import com.solvedor.com.db.DatabaseManager;
import com.solvedor.com.models.BaseDbModel;
import com.solvedor.com.models.SmartDevice;

import java.sql.SQLException;

/**
 * DAO object for {@link SmartDevice} model
 *
 * @see Dao
 */
public class SmartDeviceDao extends AbstractDao<SmartDevice, String> {

    private Dao<SmartDevice, String> dao;

    public SmartDeviceDao() {
        this(SftyApplication.getAppContext());
    }

    public SmartDeviceDao(Context context) {
        DatabaseHelper helper = new DatabaseManager().getHelper(context);
        try {
            dao = helper.getSmartDeviceDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Dao<SmartDevice, String> getDao() {
        return dao;
    }

    /**
     * Changes the sync status of every device whose GATEWAY column equals the given gateway and
     * returns the number of rows changed, for example 3 when three devices share that gateway.
     */
    public int updateAllSyncStatusForGateway(BaseDbModel.SyncStatus status, String gateway) {
        int result = 0;
        try {
            UpdateBuilder<SmartDevice, String> updateBuilder = dao.updateBuilder();
            // SelectArg binds the value as a query parameter instead of placing it into the SQL
            // text.
            updateBuilder.where().eq("GATEWAY", new SelectArg(gateway));
            updateBuilder.updateColumnValue("sync_status", new SelectArg(status));
            return updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Only reached after an exception, so result is still 0 here.
        return result;
    }

    /**
     * Delete all local data - not synchronized with server.
     */
    public int deleteAllLocalData() {
        try {
            DeleteBuilder<SmartDevice, String> delete = dao.deleteBuilder();
            // Rows with any other sync status are kept.
            delete.where().eq("sync_status", new SelectArg(BaseDbModel.SyncStatus.LOCAL));
            return delete.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
