/*
 * Gives access to Trustee rows through an ORMLite DAO from the shared database helper. Provides
 * filtered reads (trustees to notify by SMS, a count of pending trustees), bulk deletes and a
 * table-wide sync status update. createOrUpdate is overridden to use ORMLite's own createOrUpdate,
 * which decides between insert and update from the entity id. Every method catches SQLException,
 * prints it and returns a fallback value.
 */
package com.solvedor.com.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.SelectArg;
import com.solvedor.com.SftyApplication;
import com.solvedor.com.db.DatabaseHelper;
import com.solvedor.com.db.DatabaseManager;
import com.solvedor.com.models.BaseDbModel;
import com.solvedor.com.models.Trustee;
import com.solvedor.com.models.enums.TrusteeType;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

/**
 * DAO object class for {@link Trustee} model.
 *
 * @see AbstractDao
 */
public class TrusteeDao extends AbstractDao<Trustee, Integer> {

    public static final String STATUS_ACCEPTED = "accepted";

    public static final String STATUS_PENDING = "pending";

    private Dao<Trustee, Integer> dao;

    public TrusteeDao() {
        this(SftyApplication.getAppContext());
    }

    public TrusteeDao(Context context) {
        DatabaseHelper helper = new DatabaseManager().getHelper(context);
        try {
            dao = helper.getTrusteeDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Dao<Trustee, Integer> getDao() {
        return dao;
    }

    /**
     * Returns ORMLite's status, which reports whether a row was created or updated and how many
     * rows changed; null when an SQLException occurs.
     */
    @Override
    public Dao.CreateOrUpdateStatus createOrUpdate(Trustee data) {
        try {
            return getDao().createOrUpdate(data);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Calls the single-item createOrUpdate for each trustee in order, so a failure on one only
     * prints and the loop moves on to the next.
     */
    public void createOrUpdate(List<Trustee> trustees) {
        for (Trustee trustee : trustees) {
            createOrUpdate(trustee);
        }
    }

    /**
     * Selects trustees flagged for SMS notification whose type is MY_TRUSTEE; null on failure.
     */
    public List<Trustee> getAlarmTrustees() {
        try {
            return dao
                    .queryBuilder()
                    .where()
                    .eq("notify_by_sms", true)
                    .and()
                    .eq("trustee_type", TrusteeType.MY_TRUSTEE)
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public List<Trustee> getAll() {
        try {
            return dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // The fallback list is immutable, so callers must not add to the list returned after a
        // failure.
        return Collections.emptyList();
    }

    /**
     * Builds an unfiltered select over all trustees for later use; null if preparing fails.
     */
    public PreparedQuery<Trustee> getPreparedQuery() {
        try {
            return dao.queryBuilder().prepare();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Counts PENDING trustees whose user_id differs from the given user; for example, two pending
     * rows from user 7 and one from user 9 give 1 when called with 9; 0 on failure.
     */
    public long countOfPendingTrustees(int userId) {
        try {
            return dao.queryBuilder().where()
                    .eq("trustee_type", TrusteeType.PENDING)
                    .and()
                    .ne("user_id", userId)
                    .countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void deleteAll() {
        try {
            // The delete builder has no where clause, so every trustee row is removed.
            dao.deleteBuilder().delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public int deleteById(Integer id) {
        try {
            DeleteBuilder<Trustee, Integer> deleteBuilder = dao.deleteBuilder();
            // Matches on the primary key; the result is 0 when no row has that id or the delete
            // throws.
            deleteBuilder.where().idEq(id);
            return deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void updateSyncStatus(BaseDbModel.SyncStatus syncStatus) {
        try {
            // No where clause is set, so the status is written to every trustee row.
            dao.updateBuilder()
                    .updateColumnValue("sync_status", new SelectArg(syncStatus))
                    .update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
