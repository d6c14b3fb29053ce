/*
 * Country table access with Integer ids. The constructor takes the Dao from the shared
 * DatabaseHelper, and getDao hands it to the inherited AbstractDao methods. A collection upsert is
 * added on top.
 */
package com.solvedor.com.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.solvedor.com.SftyApplication;
import com.solvedor.com.db.DatabaseHelper;
import com.solvedor.com.db.DatabaseManager;
import com.solvedor.com.models.Country;

import java.sql.SQLException;
import java.util.Collection;

public class CountryDao extends AbstractDao<Country, Integer> {

    /**
     * Left null when getCountryDao throws during construction.
     */
    private Dao<Country, Integer> dao;

    public CountryDao() {
        this(SftyApplication.getAppContext());
    }

    public CountryDao(Context context) {
        DatabaseManager databaseManager = new DatabaseManager();
        DatabaseHelper databaseHelper = databaseManager.getHelper(context);
        try {
            dao = databaseHelper.getCountryDao();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public Dao<Country, Integer> getDao() {
        return dao;
    }

    /**
     * Upserts each country through the inherited createOrUpdate, one statement per item; a failed
     * item is printed and skipped.
     */
    public void createOrUpdate(Collection<Country> countries) {
        for (Country country : countries) {
            createOrUpdate(country);
        }
    }

}
