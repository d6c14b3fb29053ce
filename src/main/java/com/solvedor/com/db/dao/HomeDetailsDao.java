package com.solvedor.com.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.solvedor.com.db.DatabaseHelper;
import com.solvedor.com.models.HomeDetails;
import com.solvedor.com.models.Mdu;
import com.solvedor.com.models.Notification;

import java.sql.SQLException;

/**
 * HomeDetails dao class.
 * Used to implement Dao functionality.
 */
public class HomeDetailsDao extends AbstractBaseDao<HomeDetails, Integer> {

    public HomeDetailsDao() {
        super();
    }

    public HomeDetailsDao(Context context) {
        super(context);
    }

    @Override
    String getAction() {
        // The action key embeds the fully qualified HomeDetails class name.
        return "OBSERVER_DATABASE_ACTION." + HomeDetails.class.getName();
    }

    @Override
    void setDao(DatabaseHelper helper) {
        try {
            // On failure the error is only printed and mDao stays unassigned.
            this.mDao = helper.getHomeDetailsDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    Dao<HomeDetails, Integer> getDao() {
        return mDao;
    }

    /**
     * Update mdu for home with id
     * @param mdu               mdu object for update
     * @param homeId            id of the home
     * @param shouldNotification notify observers after update
     */
    public void updateMdu(Mdu mdu, Integer homeId, boolean shouldNotification) {
        UpdateBuilder<HomeDetails, Integer> builder = getDao().updateBuilder();

        try {
            // The Mdu object itself is handed to the builder as the value of the mdu column.
            builder.updateColumnValue("table_home_details_mdu_id", mdu)
                    .where().idEq(homeId);
            builder.update();

            // With shouldNotification false the row is still updated and only the notification is skipped.
            // This lets a caller apply several updates and notify once.
            if (shouldNotification) {
                notifyObserver();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Update mdu invite ids for home with id
     * @param ids               mdu invites array of ids
     * @param homeId            id of the home
     * @param shouldNotification notify observers after update
     */
    public void updateMduInviteIds(Integer[] ids, Integer homeId, boolean shouldNotification) {
        UpdateBuilder<HomeDetails, Integer> builder = getDao().updateBuilder();

        try {
            // The whole id array is written as a single column value of the one row with homeId.
            builder.updateColumnValue("table_home_details_mdu_invites_id", ids)
                    .where().idEq(homeId);
            builder.update();

            if (shouldNotification) {
                notifyObserver();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Update last note for home details with id
     * @param notification      last note object
     * @param homeId            id of the home
     * @param shouldNotification notify observers after update
     */
    public void updateLastNote(Notification notification, Integer homeId, boolean shouldNotification) {
        UpdateBuilder<HomeDetails, Integer> builder = getDao().updateBuilder();

        try {
            // Like the other updates here, this changes only the row whose id equals homeId.
            builder.updateColumnValue("table_home_details_last_note_id", notification)
                    .where().idEq(homeId);
            builder.update();

            if (shouldNotification) {
                notifyObserver();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
