/*
 * Gives access to the HomelessTrustee table through an ORMLite Dao fetched from the DatabaseHelper
 * when the object is built, with the no-argument constructor using the application context. Lists
 * are saved one element at a time through the inherited createOrUpdate, the whole table can be
 * emptied, and a prepared query over every row is offered to callers.
 */
package com.solvedor.com.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.solvedor.com.SftyApplication;
import com.solvedor.com.db.DatabaseHelper;
import com.solvedor.com.db.DatabaseManager;
import com.solvedor.com.models.HomelessTrustee;

import java.sql.SQLException;
import java.util.List;

/**
 * Dao for {@link HomelessTrustee} table.
 */

public class HomelessTrusteeDao extends AbstractDao<HomelessTrustee, Integer> {

    public static final String STATUS_PENDING = "pending";
    public static final String STATUS_ACCEPTED = "accepted";

    private Dao<HomelessTrustee, Integer> dao;

    public HomelessTrusteeDao() {
        this(SftyApplication.getAppContext());
    }

    public HomelessTrusteeDao(Context context) {
        DatabaseHelper helper = new DatabaseManager().getHelper(context);

        try {
            dao = helper.getHomelessTrusteeDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Dao<HomelessTrustee, Integer> getDao() {
        return dao;
    }

    /**
     * Method for inserting data to db or updating it
     *
     * @param list of trustee
     */
    public void createOrUpdate(List<HomelessTrustee> list) {
        // Each element goes through the single-object overload in list order; an empty list writes
        // nothing.
        for (HomelessTrustee trustee : list) {
            createOrUpdate(trustee);
        }
    }

    /**
     * Proceeds deleteAll query for this table
     */
    public void deleteAll() {
        try {
            // A delete builder with no where clause removes every row of the table.
            dao.deleteBuilder().delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * @return prepared query for getting trustee list
     */
    public PreparedQuery<HomelessTrustee> getPreparedQuery() {
        try {
            // With no where clause or column selection this selects all columns of all rows; null
            // comes back if preparing fails.
            return dao.queryBuilder().prepare();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }
}
