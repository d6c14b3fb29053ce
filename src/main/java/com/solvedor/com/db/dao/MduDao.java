package com.solvedor.com.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.solvedor.com.SftyApplication;
import com.solvedor.com.db.DatabaseHelper;
import com.solvedor.com.db.DatabaseManager;
import com.solvedor.com.models.Mdu;

import java.sql.SQLException;
import java.util.List;

/**
 * Dao for {@link Mdu} table.
 */
public class MduDao extends AbstractDao<Mdu, Integer> {

    private Dao<Mdu, Integer> dao;

    public MduDao() {
        // The application context is used, so this constructor works where no Context is at hand.
        this(SftyApplication.getAppContext());
    }

    public MduDao(Context context) {
        DatabaseHelper helper = new DatabaseManager().getHelper(context);

        try {
            dao = helper.getMduDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Dao<Mdu, Integer> getDao() {
        return dao;
    }

    /**
     * Takes a list of mdus and inserting them into db
     *
     * @param list of mdus
     */
    public void createOrUpdate(List<Mdu> list) {
        for (Mdu mdu : list) {
            createOrUpdate(mdu);
        }
    }

    /**
     * Method returning query which create list of admins with specified column names
     *
     * @return prepared query
     */
    public PreparedQuery<Mdu> getAdminQuery() {
        try {
            // Only avatar and name are selected, so other Mdu fields stay unset in the results.
            return dao.queryBuilder()
                    .selectColumns(
                            "avatar",
                            "name"
                    )
                    .where()
                    .eq("admin", true)
                    .prepare();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * @return  Mdu count with admin = true
     */
    public long countOfAdminMdu() {
        try {
            // Only rows whose admin column is true are counted. A query failure returns 0.
            return dao.queryBuilder()
                    .where()
                    .eq("admin", true)
                    .countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Updates name and alarm central subscription of the mdu, or saves it if it doesn't exist yet
     *
     * @param mdu mdu object which will be updated
     */
    public void updateHomeMdu(Mdu mdu) {
        try {
            // mdu must be non-null, because its id is read first. The existence check lets an
            // existing row keep all columns except the two below.
            if (getOne(mdu.getId()) != null) {
                UpdateBuilder<Mdu, Integer> updateBuilder = getDao().updateBuilder();
                updateBuilder.where().idEq(mdu.getId());

                updateBuilder.updateColumnValue("name",
                                mdu.getName())
                        .updateColumnValue("alarm_central_subscription",
                                mdu.getAlarmCentralSubscription())
                        .update();
            } else {
                // For a missing row the full object is written, including every field.
                this.createOrUpdate(mdu);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
