/*
 * Gateway table access keyed by String. The constructor fetches the Dao from the shared
 * DatabaseHelper, and getDao passes it to the inherited AbstractDao operations.
 */
package com.solvedor.com.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.solvedor.com.SftyApplication;
import com.solvedor.com.db.DatabaseHelper;
import com.solvedor.com.db.DatabaseManager;
import com.solvedor.com.models.Gateway;

import java.sql.SQLException;

public class GatewayDao extends AbstractDao<Gateway, String> {

    /**
     * Left null when getGatewayDao throws during construction.
     */
    private Dao<Gateway, String> dao;

    public GatewayDao() {
        this(SftyApplication.getAppContext());
    }

    public GatewayDao(Context context) {
        DatabaseManager databaseManager = new DatabaseManager();
        DatabaseHelper databaseHelper = databaseManager.getHelper(context);
        try {
            dao = databaseHelper.getGatewayDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Dao<Gateway, String> getDao() {
        return dao;
    }
}
