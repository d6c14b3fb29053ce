package com.solvedor.com.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.solvedor.com.SftyApplication;
import com.solvedor.com.db.DatabaseHelper;
import com.solvedor.com.db.DatabaseManager;
import com.solvedor.com.models.MduAlarmApartment;

import java.sql.SQLException;
import java.util.List;

/**
 * Dao for {@link MduAlarmApartment} table.
 */
public class MduAlarmApartmentDao extends AbstractDao<MduAlarmApartment, Integer> {

    private Dao<MduAlarmApartment, Integer> dao;

    public MduAlarmApartmentDao() {
        this(SftyApplication.getAppContext());
    }

    public MduAlarmApartmentDao(Context context) {
        DatabaseHelper helper = new DatabaseManager().getHelper(context);

        try {
            dao = helper.getMduAlarmApartmentDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Dao<MduAlarmApartment, Integer> getDao() {
        return dao;
    }

    /**
     * Takes a list of mdu alarm apartment data and inserting them into db
     *
     * @param list of alarm apartments
     */
    public void createOrUpdate(List<MduAlarmApartment> list) {
        // Each apartment is saved by its own call with no enclosing transaction.
        for (MduAlarmApartment alarmApartment : list) {
            createOrUpdate(alarmApartment);
        }
    }

    /**
     * Get mduAlarmApartment from db by homeId
     *
     * @param homeId selected home
     */
    public MduAlarmApartment getByHomeId(int homeId) {
        try {
            // queryForFirst returns one row or null. With no orderBy, which row comes back when
            // several share a home id is not fixed.
            return dao.queryBuilder().where()
                    .eq("home_id", homeId)
                    .queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Null is also returned when the query fails.
        return null;
    }
}
