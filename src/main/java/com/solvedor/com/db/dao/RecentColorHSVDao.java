/*
 * Reads and writes recently used HSV colors per device, where a row is identified by the pair of
 * device serial number and index rather than by its id. Delete and createOrUpdate both build that
 * pair through prepareSelectArgs and turn it into an AND of equality clauses through
 * addSelectArgs. createOrUpdate first looks the pair up with getBySelectArgs, then either inserts
 * or overwrites the matching row. Every method catches SQLException, prints it and returns a
 * fallback value instead of throwing.
 */
package com.solvedor.com.db.dao;

import android.content.Context;
import android.util.Pair;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.solvedor.com.SftyApplication;
import com.solvedor.com.db.DatabaseHelper;
import com.solvedor.com.db.DatabaseManager;
import com.solvedor.com.home.models.RecentColorHSV;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * DAO object for {@link com.solvedor.com.home.models.RecentColorHSV} model
 *
 * @see Dao
 */
public class RecentColorHSVDao extends AbstractDao<RecentColorHSV, Integer> {

    /**
     * Stays null if the helper fails to supply the DAO in the constructor, so later calls through
     * getDao would then fail.
     */
    private Dao<RecentColorHSV, Integer> dao;

    public RecentColorHSVDao() {
        this(SftyApplication.getAppContext());
    }

    /**
     * Gets the ORMLite DAO from the shared database helper; an SQLException is only printed,
     * leaving the dao field unset.
     */
    public RecentColorHSVDao(Context context) {
        DatabaseHelper helper = new DatabaseManager().getHelper(context);
        try {
            dao = helper.getRecentColorHSVDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Dao<RecentColorHSV, Integer> getDao() {
        return dao;
    }

    @Override
    public int delete(RecentColorHSV recentColorHSV) {
        try {
            DeleteBuilder<RecentColorHSV, Integer> deleteBuilder = getDao().deleteBuilder();
            // Rows are matched on the model's serial number and index, not on its id, so a model
            // without an id still deletes its slot.
            addSelectArgs(recentColorHSV, deleteBuilder.where());
            return deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Reached only after an SQLException; 0 is also what a delete matching no rows returns.
        return 0;
    }

    public int deleteByIndexAndSerialNumber(int index, String deviceSerialNumber) {
        try {
            DeleteBuilder<RecentColorHSV, Integer> deleteBuilder = getDao().deleteBuilder();
            // Both conditions must hold, so an index is only removed for the given device.
            deleteBuilder.where()
                    .eq("index", index)
                    .and()
                    .eq("device_serial_number", deviceSerialNumber);
            return deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public Dao.CreateOrUpdateStatus createOrUpdate(RecentColorHSV data) {
        // Finds an existing row for the same device and index so that a color saved into a used
        // slot replaces it instead of adding a duplicate.
        List<Pair<String, Object>> selectArgs = prepareSelectArgs(data);
        RecentColorHSV recentColor = getBySelectArgs(selectArgs);
        try {
            if (recentColor == null) {
                getDao().create(data);
            } else {
                // Copying the stored id onto the new data makes update target the existing row,
                // since ORMLite updates by id.
                data.setId(recentColor.getId());
                getDao().update(data);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Null is returned after both the insert and the update, so callers cannot tell which one
        // happened from the result.
        return null;
    }

    public List<RecentColorHSV> getBySerialNumber(String deviceSerialNumber) {
        try {
            QueryBuilder<RecentColorHSV, Integer> queryBuilder = getDao().queryBuilder();
            queryBuilder.where().eq("device_serial_number", deviceSerialNumber);
            // Sorted by index ascending; returns null, not an empty list, when the query throws.
            return queryBuilder.orderBy("index", true).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public RecentColorHSV getBySelectArgs(List<Pair<String, Object>> selectArgs) {
        // A null or empty argument list skips the query and returns null, as does a query that
        // finds no rows.
        if (selectArgs != null && !selectArgs.isEmpty()) {
            try {
                QueryBuilder<RecentColorHSV, Integer> queryBuilder = getDao().queryBuilder();
                addSelectArgs(selectArgs, queryBuilder.where());
                List<RecentColorHSV> list = queryBuilder.query();
                if (list != null && !list.isEmpty()) {
                    // Only the first match is returned; with the serial number and index pair
                    // there is normally at most one.
                    return list.get(0);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private Where<RecentColorHSV, Integer> addSelectArgs(RecentColorHSV model, Where<RecentColorHSV, Integer> where) throws SQLException {
        List<Pair<String, Object>> selectArgs = prepareSelectArgs(model);
        return addSelectArgs(selectArgs, where);
    }

    /**
     * Each pair adds one equality clause, and and(n) joins the last n clauses with AND; for the
     * two pairs from prepareSelectArgs this gives device_serial_number = ? AND index = ?.
     */
    private Where<RecentColorHSV, Integer> addSelectArgs(List<Pair<String, Object>> args, Where<RecentColorHSV, Integer> where) throws SQLException {
        for (Pair<String, Object> arg : args) {
            where.eq(arg.first, arg.second);
        }
        where.and(args.size());
        return where;
    }

    /**
     * Column names here must match the columns of the RecentColorHSV table, because the where
     * clause uses them as they stand.
     */
    private List<Pair<String, Object>> prepareSelectArgs(RecentColorHSV model) {
        List<Pair<String, Object>> selectArgs = new ArrayList<>();
        selectArgs.add(new Pair<String, Object>("device_serial_number", model.getDeviceSerialNumber()));
        selectArgs.add(new Pair<String, Object>("index", model.getIndex()));
        return selectArgs;
    }
}
