/*
 * CachedUrl table access keyed by String. The constructor pulls the Dao from the shared
 * DatabaseHelper, and getDao feeds the inherited AbstractDao methods. A list upsert is added on
 * top.
 */
package com.solvedor.com.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.solvedor.com.SftyApplication;
import com.solvedor.com.db.DatabaseHelper;
import com.solvedor.com.db.DatabaseManager;
import com.solvedor.com.models.CachedUrl;

import java.sql.SQLException;
import java.util.List;

public class CachedUrlDao extends AbstractDao<CachedUrl, String> {
    /**
     * Left null when getCachedUrlDao throws, since the constructor only prints the exception.
     */
    private Dao<CachedUrl, String> dao;

    public CachedUrlDao() {
        this(SftyApplication.getAppContext());
    }

    public CachedUrlDao(Context context) {
        DatabaseManager databaseManager = new DatabaseManager();
        DatabaseHelper databaseHelper = databaseManager.getHelper(context);
        try {
            dao = databaseHelper.getCachedUrlDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Dao<CachedUrl, String> getDao() {
        return dao;
    }

    /**
     * Upserts one row at a time through the inherited createOrUpdate. Each item is a separate
     * statement, and a failed item is printed while the loop continues.
     */
    public void createOrUpdate(List<CachedUrl> list) {
        for (CachedUrl cachedUrl : list) {
            createOrUpdate(cachedUrl);
        }
    }

}
