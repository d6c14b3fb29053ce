/*
 * Reads MduInvite rows through an ORMLite Dao fetched from the DatabaseHelper when the object is
 * built, with the no-argument constructor supplying the application context. Rows can be selected
 * by home alone or by a set of ids within one home. Each query returns null when the SQL fails, so
 * callers must handle null as well as an empty list.
 */
package com.solvedor.com.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.solvedor.com.SftyApplication;
import com.solvedor.com.db.DatabaseHelper;
import com.solvedor.com.db.DatabaseManager;
import com.solvedor.com.models.MduInvite;

import java.sql.SQLException;
import java.util.List;

/**
 * Dao for {@link MduInvite} table.
 */
public class MduInviteDao extends AbstractDao<MduInvite, Integer> {

    private Dao<MduInvite, Integer> dao;

    public MduInviteDao() {
        this(SftyApplication.getAppContext());
    }

    public MduInviteDao(Context context) {
        DatabaseHelper helper = new DatabaseManager().getHelper(context);

        try {
            dao = helper.getMduInviteDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Dao<MduInvite, Integer> getDao() {
        return dao;
    }

    /**
     * Methods selects MduInvite list by homeId
     *
     * @param homeId selected home
     * @return MduInvite list
     */
    public List<MduInvite> getAllByHomeId(int homeId) {
        try {
            return dao.queryBuilder().where()
                    .eq("home_id", homeId)
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<MduInvite> getByIds(Integer [] ids, Integer homeId) {
        try {
            // Both conditions must match: for example ids {3, 7} with homeId 2 returns only
            // invites 3 and 7 that belong to home 2.
            return dao.queryBuilder().where()
                    .in("_id", ids)
                    .and()
                    .eq("home_id", homeId)
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }
}
