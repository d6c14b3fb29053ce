/*
 * GroupType table access with Integer ids, on top of AbstractDao and the Dao from the shared
 * DatabaseHelper. It adds a prepared select-all query for callers that take a PreparedQuery. It
 * also overrides getAll so that a failed query yields an empty list instead of null.
 */
package com.solvedor.com.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.solvedor.com.SftyApplication;
import com.solvedor.com.db.DatabaseHelper;
import com.solvedor.com.db.DatabaseManager;
import com.solvedor.com.models.GroupType;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class GroupTypeDao extends AbstractDao<GroupType, Integer> {

    private Dao<GroupType, Integer> dao;

    public GroupTypeDao() {
        this(SftyApplication.getAppContext());
    }

    public GroupTypeDao(Context context) {
        DatabaseManager databaseManager = new DatabaseManager();
        DatabaseHelper databaseHelper = databaseManager.getHelper(context);
        try {
            dao = databaseHelper.getGroupTypeDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Dao<GroupType, Integer> getDao() {
        return dao;
    }

    /**
     * Unfiltered prepared SELECT over all group types; returns null if preparing fails.
     */
    public PreparedQuery<GroupType> getGroupTypesQuery() {
        try {
            QueryBuilder<GroupType, Integer> queryBuilder = dao.queryBuilder();
            return queryBuilder.prepare();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Returns a new empty ArrayList on failure instead of the inherited null, so callers can
     * iterate without a null check.
     */
    @Override
    public List<GroupType> getAll() {
        try {
            return dao.queryForAll();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return new ArrayList<>();
    }
}
