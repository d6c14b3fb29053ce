/*
 * Gives access to User rows through an ORMLite DAO from the shared database helper. The single
 * user whose is_current flag is true serves as the current user: getCurrent reads it and each
 * update method changes one column on the rows carrying that flag. If no row is flagged, those
 * updates change nothing. SQLException is caught and printed throughout.
 */
package com.solvedor.com.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.solvedor.com.SftyApplication;
import com.solvedor.com.db.DatabaseHelper;
import com.solvedor.com.db.DatabaseManager;
import com.solvedor.com.models.User;

import java.sql.SQLException;
import java.util.List;

/**
 *
 * DAO object class for {@link User} model.
 *
 * @see AbstractDao
 */
public class UserDao extends AbstractDao<User, Integer> {

    private Dao<User, Integer> dao;

    public UserDao() {
        this(SftyApplication.getAppContext());
    }

    public UserDao(Context context) {
        DatabaseHelper helper = new DatabaseManager().getHelper(context);
        try {
            this.dao = helper.getUserDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Dao<User, Integer> getDao() {
        return dao;
    }


    /**
     * Passes each user to the single-item createOrUpdate inherited from AbstractDao, in list
     * order.
     */
    public void createOrUpdate(List<User> users) {
        for (User user : users) {
            createOrUpdate(user);
        }
    }

    /**
     * Returns the first row with is_current set, or null when none exists or the query fails.
     */
    public User getCurrent() {
        User user = null;
        try {
            user = dao.queryBuilder()
                    .where()
                    .eq("is_current", true)
                    .queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return user;
    }

    /**
     * Reset the "is_current" flag for all {@link User users} in database.
     */
    public void resetCurrentFlagForAll() {
        try {
            UpdateBuilder<User, Integer> updateBuilder = dao.updateBuilder();
            // Only rows already flagged are rewritten, which avoids touching every user row.
            updateBuilder.where().eq("is_current", true);
            updateBuilder.updateColumnValue("is_current", false);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * -1 is the value for "no follow-me": it writes NULL to follow_me_id, so updateFollowMeId(-1)
     * clears the column while updateFollowMeId(12) stores 12.
     */
    public void updateFollowMeId(int followMeId) {
        try {
            UpdateBuilder<User, Integer> updateBuilder = dao.updateBuilder();
            updateBuilder.where().eq("is_current", true);
            updateBuilder.updateColumnValue("follow_me_id", followMeId == -1 ? null : followMeId);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void updateAlarmId(Integer alarmId) {
        // Built before the try because only the where and update steps throw SQLException.
        UpdateBuilder<User, Integer> updateBuilder = dao.updateBuilder();
        try {
            updateBuilder.where().eq("is_current", true);
            // A null alarmId writes NULL to the column for the current user.
            updateBuilder.updateColumnValue("alarm_id", alarmId);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void updateRemainingSms(Integer remainingSms) {
        UpdateBuilder<User, Integer> updateBuilder = dao.updateBuilder();
        try {
            updateBuilder.where().eq("is_current", true);
            // Stores the count as given; null writes NULL.
            updateBuilder.updateColumnValue("remaining_sms", remainingSms);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void updateHomeUser(boolean homeUser) {
        UpdateBuilder<User, Integer> updateBuilder = dao.updateBuilder();
        try {
            updateBuilder.where().eq("is_current", true);
            // Sets the home_user flag only on the current user's row.
            updateBuilder.updateColumnValue("home_user", homeUser);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void updateAvatar(String imagePath) {
        UpdateBuilder<User, Integer> updateBuilder = dao.updateBuilder();
        try {
            updateBuilder.where().eq("is_current", true);
            // Both columns change in one UPDATE statement, so has_avatar becomes true together
            // with the new path.
            updateBuilder.updateColumnValue("avatar", imagePath);
            updateBuilder.updateColumnValue("has_avatar", true);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
