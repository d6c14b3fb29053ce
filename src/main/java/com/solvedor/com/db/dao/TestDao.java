/*
 * Supplies the Home model settings for the shared AbstractBaseDao: the broadcast action string
 * built from the model class name and the Home DAO from the database helper.
 */
package com.solvedor.com.db.dao;

import com.j256.ormlite.dao.Dao;
import com.solvedor.com.db.DatabaseHelper;
import com.solvedor.com.models.Home;

import java.sql.SQLException;

/**
 * DAO object class for {@link Home} model.
 *
 * @see AbstractBaseDao
 */
public class TestDao extends AbstractBaseDao<Home, Integer> {

    /**
     * For example "OBSERVER_DATABASE_ACTION.com.solvedor.com.models.Home".
     */
    @Override
    String getAction() {
        return "OBSERVER_DATABASE_ACTION." + Home.class.getName();
    }

    @Override
    void setDao(DatabaseHelper databaseHelper) {
        // mDao belongs to the base class; if the helper throws, the exception is printed and mDao
        // keeps its previous value.
        try {
            this.mDao = databaseHelper.getHomeDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    Dao<Home, Integer> getDao() {
        return mDao;
    }
}
