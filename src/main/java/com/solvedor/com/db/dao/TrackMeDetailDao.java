/*
 * Gives access to TrackMeDetail rows through an ORMLite DAO from the shared database helper, with
 * queries and sync status updates that select rows by follow_me_id. The list version of
 * createOrUpdate passes each element to the single-item createOrUpdate inherited from AbstractDao.
 * SQLException is caught and printed throughout.
 */
package com.solvedor.com.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.solvedor.com.SftyApplication;
import com.solvedor.com.db.DatabaseHelper;
import com.solvedor.com.db.DatabaseManager;
import com.solvedor.com.models.BaseDbModel;
import com.solvedor.com.models.TrackMeDetail;

import java.sql.SQLException;
import java.util.List;

/**
 * Dao object class for {@link TrackMeDetail} model.
 *
 * @see AbstractDao
 */
public class TrackMeDetailDao extends AbstractDao<TrackMeDetail, Integer> {

    private Dao<TrackMeDetail, Integer> dao;

    public TrackMeDetailDao() {
        this(SftyApplication.getAppContext());
    }

    public TrackMeDetailDao(Context context) {
        DatabaseHelper helper = new DatabaseManager().getHelper(context);
        try {
            dao = helper.getTrackMeDetailDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Dao<TrackMeDetail, Integer> getDao() {
        return dao;
    }

    /**
     * Items are written one at a time in list order; a null list throws NullPointerException from
     * the for loop.
     */
    public void createOrUpdate(List<TrackMeDetail> trackMeDetails) {
        for (TrackMeDetail trackMeDetail : trackMeDetails) {
            createOrUpdate(trackMeDetail);
        }
    }

    public List<TrackMeDetail> getAllByFollowMeId(Integer followMeId) {
        // A null id returns null without running a query; an SQLException also returns null, while
        // no matches gives an empty list.
        if (followMeId == null) return null;
        try {
            return dao.queryBuilder().where().eq("follow_me_id", followMeId).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void updateSyncStatusByFollowMeId(int followMeId, BaseDbModel.SyncStatus status) {
        try {
            UpdateBuilder<TrackMeDetail, Integer> builder = dao.updateBuilder();
            // Integer.valueOf boxes the id so that SelectArg binds it as a parameter; every detail
            // of that follow-me id gets the same status.
            builder.where().eq("follow_me_id", new SelectArg(Integer.valueOf(followMeId)));
            builder.updateColumnValue("sync_status", new SelectArg(status)).update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
