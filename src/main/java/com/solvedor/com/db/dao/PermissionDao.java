/*
 * Supplies AbstractDao with an ORMLite Dao for the Permission table, looked up once from the
 * DatabaseHelper in the constructor; the no-argument constructor delegates with the application
 * context.
 */
package com.solvedor.com.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.solvedor.com.SftyApplication;
import com.solvedor.com.db.DatabaseHelper;
import com.solvedor.com.db.DatabaseManager;
import com.solvedor.com.models.Permission;

import java.sql.SQLException;

/**
 * Dao for {@link Permission} table.
 */

public class PermissionDao extends AbstractDao<Permission, Integer> {

    private Dao<Permission, Integer> dao;

    public PermissionDao() {
        this(SftyApplication.getAppContext());
    }

    public PermissionDao(Context context) {
        DatabaseHelper helper = new DatabaseManager().getHelper(context);

        try {
            dao = helper.getPermissionDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Dao<Permission, Integer> getDao() {
        // The inherited operations reach the table through the instance returned here.
        return dao;
    }
}
