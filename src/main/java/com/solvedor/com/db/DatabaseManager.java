/*
 * Keeps one OrmLite DatabaseHelper per manager instance, fetched lazily from OpenHelperManager
 * with either the application context or a given context. releaseHelper gives the helper back to
 * OpenHelperManager and clears the cached reference.
 */
package com.solvedor.com.db;

import android.content.Context;

import com.solvedor.com.SftyApplication;

import com.j256.ormlite.android.apptools.OpenHelperManager;

public class DatabaseManager {

    private DatabaseHelper databaseHelper;

    public DatabaseHelper getHelper() {
        if (databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(SftyApplication.getAppContext(), DatabaseHelper.class);
        }
        return databaseHelper;
    }

    public DatabaseHelper getHelper(Context context) {
        if (databaseHelper == null) {
            // The context is used only when no helper is cached yet; otherwise the existing helper
            // is returned whatever context is passed.
            databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        }
        return databaseHelper;
    }

    public void releaseHelper() {
        if (databaseHelper != null) {
            // OpenHelperManager counts getHelper calls. Nulling the field makes the next getHelper
            // acquire again, so each acquire here is matched by one release.
            OpenHelperManager.releaseHelper();
            databaseHelper = null;
        }
    }
}
