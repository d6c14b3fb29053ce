package com.solvedor.com.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.SelectArg;
import com.solvedor.com.SftyApplication;
import com.solvedor.com.db.DatabaseHelper;
import com.solvedor.com.db.DatabaseManager;
import com.solvedor.com.models.LocalizedString;
import com.solvedor.com.storage.LocalizedStringsStorage;

import java.sql.SQLException;
import java.util.List;

/**
 * LocalizedStringDao dao class.
 * Used to implement Dao functionality.
 */
public class LocalizedStringDao extends AbstractDao<LocalizedString, String> {

    private Dao<LocalizedString, String> dao;

    public LocalizedStringDao() {
        this(SftyApplication.getAppContext());
    }

    public LocalizedStringDao(Context context) {
        DatabaseHelper helper = new DatabaseManager().getHelper(context);

        try {
            dao = helper.getLocalizedStringDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Dao<LocalizedString, String> getDao() {
        return dao;
    }

    /**
     * Inserting a list of local names to db.
     * @param data              list of the  Local names
     * @return                  count of created rows
     */
    public int create(List<LocalizedString> data) {
        try {
            // All rows are created in one call. A failure returns 0, the same as for an empty
            // list.
            return getDao().create(data);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Saving Local names to db.
     * @param list              list of the local names
     */
    public void createOrUpdate(List<LocalizedString> list) {
        for (LocalizedString l : list) {
            createOrUpdate(l);
        }
    }

    /**
     * Removing all values from local names table.
     */
    public void deleteAll() {
        try {
            dao.deleteBuilder().delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Getting message related to key.
     * @param key               unique identifer for message
     * @return                  message, or the key itself if none is found
     */
    public String getMessage(String key) {
        // The in-memory storage is checked first, and the database is queried only on a miss.
        String message = LocalizedStringsStorage.getMessage(key);
        if (message != null)
            return message;

        try {
            // SelectArg binds the key as a parameter, so keys containing quotes do not break the
            // query.
            List<LocalizedString> list = dao.queryForEq("_id", new SelectArg(key));

            if (!list.isEmpty()) {
                LocalizedString ls = list.get(0);
                // Only the first match is used, and it is cached so the next lookup of this key
                // skips the database.
                LocalizedStringsStorage.putString(ls.getKey(), ls.getMessage());

                return ls.getMessage();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // A missing key or a failed query falls back to the key itself, so a non-null key never
        // yields null.
        return key;
    }

    /**
     * Get default device names and icon codes query from database.
     * @return                  prepared query
     */
    public PreparedQuery<LocalizedString> getDefaultNamesQuery() {
        try {
            // In SQL LIKE, % matches any suffix and each _ matches any single character.
            return dao.queryBuilder()
                    .selectColumns("_id", "message")
                    .where()
                    .like("_id", "linkup_wizard_default_device_name_%")
                    .or()
                    .like("_id", "linkup_wizard_default_icon_code_%")
                    .prepare();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Returns null when the query cannot be prepared.
        return null;
    }
}
