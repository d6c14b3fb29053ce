package com.solvedor.com.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;
import com.solvedor.com.SftyApplication;
import com.solvedor.com.db.DatabaseHelper;
import com.solvedor.com.db.DatabaseManager;
import com.solvedor.com.models.Location;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

/**
 * Dao for {@link Location} table.
 */
public class LocationDao extends AbstractDao<Location, Integer> {

    private Dao<Location, Integer> dao;
    /**
     * The helper is kept as a field because clear() needs its connection source.
     */
    private DatabaseHelper helper;

    public LocationDao() {
        this(SftyApplication.getAppContext());
    }

    public LocationDao(Context context) {
        helper = new DatabaseManager().getHelper(context);

        try {
            dao = helper.getLocationDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Dao<Location, Integer> getDao() {
        return dao;
    }

    /**
     * Takes a list of locations and inserting them into db
     *
     * @param list of locations
     */
    public void createOrUpdate(Collection<Location> list) {
        // Each location is saved by its own call with no enclosing transaction. An empty
        // collection does nothing.
        for (Location location : list) {
            createOrUpdate(location);
        }
    }

    /**
     * Deletes each location of the list from this table
     */
    public void deleteList(List<Location> list) {
        for (Location location : list) {
            // Locations are deleted one at a time. An empty list sends no query.
            delete(location);
        }
    }

    /**
     * Clear Location table
     */
    public void clear() {
        try {
            // clearTable removes all rows but keeps the table and its schema.
            TableUtils.clearTable(helper.getConnectionSource(), Location.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Proceeds getAll query for this table
     *
     * @return list of locations
     */
    @Override
    public List<Location> getAll() {
        try {
            return dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Returns null on failure rather than an empty list, so callers must check.
        return null;
    }

    /**
     * Query(ascending) for getting locations for chart
     *
     * @param limit  amount of return values
     * @param userId searching id
     * @return list of locations
     */
    public List<Location> getAscList(long limit, int userId) {
        try {
            // Ascending order combined with a limit returns the oldest rows. For example, a limit
            // of 10 gives the user's 10 earliest locations.
            return dao.queryBuilder()
                    .orderBy("created_at", true)
                    .limit(limit)
                    .where()
                    .eq("user_id", userId)
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    public List<Location> getLocationsByFollowMeId(Integer followMeId) {
        // A null followMeId returns null without querying.
        if (followMeId != null) {
            try {
                return dao.queryBuilder().where()
                        .eq("follow_me_id_foreign", followMeId).query();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
