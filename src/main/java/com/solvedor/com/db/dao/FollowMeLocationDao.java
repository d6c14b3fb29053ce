/*
 * FollowMeLocation table access with Integer ids. The constructor gets the Dao from the shared
 * DatabaseHelper, and getDao exposes it to the inherited AbstractDao create, update, delete and
 * query methods.
 */
package com.solvedor.com.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.solvedor.com.SftyApplication;
import com.solvedor.com.db.DatabaseHelper;
import com.solvedor.com.db.DatabaseManager;
import com.solvedor.com.models.FollowMeLocation;

import java.sql.SQLException;

public class FollowMeLocationDao extends AbstractDao<FollowMeLocation, Integer> {

    /**
     * Left null when getFollowMeLocationDao throws, since the exception is only printed.
     */
    private Dao<FollowMeLocation, Integer> dao;

    public FollowMeLocationDao() {
        this(SftyApplication.getAppContext());
    }

    public FollowMeLocationDao(Context context) {
        DatabaseManager databaseManager = new DatabaseManager();
        DatabaseHelper databaseHelper = databaseManager.getHelper(context);
        try {
            dao = databaseHelper.getFollowMeLocationDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Dao<FollowMeLocation, Integer> getDao() {
        return dao;
    }
}
