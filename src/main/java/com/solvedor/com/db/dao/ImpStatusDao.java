/*
 * Supplies AbstractDao with an ORMLite Dao for the ImpStatus table, looked up once from the
 * DatabaseHelper in the constructor; the no-argument constructor delegates with the application
 * context.
 */
package com.solvedor.com.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.solvedor.com.SftyApplication;
import com.solvedor.com.db.DatabaseHelper;
import com.solvedor.com.db.DatabaseManager;
import com.solvedor.com.models.ImpStatus;

import java.sql.SQLException;

/**
 * ImpStatus dao class.
 * Used to implement Dao functionality.
 */
public class ImpStatusDao extends AbstractDao<ImpStatus, Integer> {

    private Dao<ImpStatus, Integer> dao;

    public ImpStatusDao() {
        this(SftyApplication.getAppContext());
    }

    public ImpStatusDao(Context context) {
        DatabaseHelper helper = new DatabaseManager().getHelper(context);

        try {
            dao = helper.getImpStatusDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Dao<ImpStatus, Integer> getDao() {
        // The inherited operations reach the table through the instance returned here.
        return dao;
    }
}
