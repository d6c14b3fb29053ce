/*
 * Supplies AbstractDao with an ORMLite Dao for the Notification table, looked up once from the
 * DatabaseHelper in the constructor; the no-argument constructor delegates with the application
 * context.
 */
package com.solvedor.com.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.solvedor.com.SftyApplication;
import com.solvedor.com.db.DatabaseHelper;
import com.solvedor.com.db.DatabaseManager;
import com.solvedor.com.models.Notification;

import java.sql.SQLException;

/**
 * Dao for {@link Notification} table.
 */
public class NotificationDao extends AbstractDao<Notification, Integer> {

    private Dao<Notification, Integer> dao;

    public NotificationDao() {
        this(SftyApplication.getAppContext());
    }

    public NotificationDao(Context context) {
        DatabaseHelper helper = new DatabaseManager().getHelper(context);

        try {
            dao = helper.getNotificationDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Dao<Notification, Integer> getDao() {
        // The inherited operations reach the table through the instance returned here.
        return dao;
    }
}
