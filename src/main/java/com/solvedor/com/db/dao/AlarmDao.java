/*
 * Alarm table access with Integer ids. The constructor fetches the Alarm Dao from the
 * DatabaseHelper that DatabaseManager returns. getDao exposes it to every inherited AbstractDao
 * operation.
 */
package com.solvedor.com.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.solvedor.com.SftyApplication;
import com.solvedor.com.db.DatabaseHelper;
import com.solvedor.com.db.DatabaseManager;
import com.solvedor.com.models.Alarm;

import java.sql.SQLException;

public class AlarmDao extends AbstractDao<Alarm, Integer> {

    /**
     * Left null when getAlarmDao throws during construction, since the exception is only printed.
     */
    private Dao<Alarm, Integer> dao;

    public AlarmDao() {
        this(SftyApplication.getAppContext());
    }

    public AlarmDao(Context context) {
        DatabaseManager databaseManager = new DatabaseManager();
        DatabaseHelper databaseHelper = databaseManager.getHelper(context);
        try {
            dao = databaseHelper.getAlarmDao();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public Dao<Alarm, Integer> getDao() {
        return dao;
    }

}
