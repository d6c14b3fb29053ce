/*
 * Gives access to Role rows through an ORMLite DAO taken from the shared database helper. getAll,
 * getRole and getPreparedQuery each catch SQLException, print it and return a fallback instead of
 * throwing.
 */
package com.solvedor.com.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.solvedor.com.SftyApplication;
import com.solvedor.com.db.DatabaseHelper;
import com.solvedor.com.db.DatabaseManager;
import com.solvedor.com.models.Role;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * A DAO object for {@link Role} model
 *
 * @see AbstractDao
 */
public class RoleDao extends AbstractDao<Role, Integer> {

    private Dao<Role, Integer> dao;

    public RoleDao() {
        this(SftyApplication.getAppContext());
    }

    public RoleDao(Context context) {
        DatabaseHelper helper = new DatabaseManager().getHelper(context);
        try {
            this.dao = helper.getRoleDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Dao<Role, Integer> getDao() {
        return dao;
    }

    @Override
    public List<Role> getAll() {
        try {
            return dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // On failure a new empty list is returned, so callers can iterate without a null check.
        return new ArrayList<>();
    }

    public Role getRole(int roleId) {
        try {
            // Looks the role up by primary key; null when it is missing or the query fails.
            return dao.queryForId(roleId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public PreparedQuery<Role> getPreparedQuery() {
        try {
            // Builds an unfiltered select over all roles that callers can run later; null if
            // preparing fails.
            return dao.queryBuilder().prepare();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
}
