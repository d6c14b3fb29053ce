/*
 * Contact table access with Integer ids, built on AbstractDao over the Dao taken from the shared
 * DatabaseHelper. It adds queries and updates on two columns. The first is follow_me_id_foreign,
 * which ties a contact to a follow-me entry. The second is sync_status, where LOCAL marks rows not
 * yet synced. Failures are printed, and queries return null.
 */
package com.solvedor.com.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.solvedor.com.SftyApplication;
import com.solvedor.com.db.DatabaseHelper;
import com.solvedor.com.db.DatabaseManager;
import com.solvedor.com.models.BaseDbModel;
import com.solvedor.com.models.Contact;

import java.sql.SQLException;
import java.util.List;

public class ContactDao extends AbstractDao<Contact, Integer> {

    private Dao<Contact, Integer> dao;

    public ContactDao() {
        this(SftyApplication.getAppContext());
    }

    public ContactDao(Context context) {
        DatabaseManager databaseManager = new DatabaseManager();
        DatabaseHelper databaseHelper = databaseManager.getHelper(context);
        try {
            dao = databaseHelper.getContactDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Dao<Contact, Integer> getDao() {
        return dao;
    }

    /**
     * Each contact is upserted separately; a failure on one is printed and the rest still run.
     */
    public void createOrUpdate(List<Contact> list) {
        for (Contact contact : list) {
            createOrUpdate(contact);
        }
    }

    /**
     * A null id returns null without querying. No matches gives an empty list, and a failed query
     * gives null.
     */
    public List<Contact> getContactsByFollowMeIdForeign(Integer id) {
        if (id != null) {
            try {
                QueryBuilder<Contact, Integer> queryBuilder = dao.queryBuilder();
                queryBuilder.where().eq("follow_me_id_foreign", id);
                return queryBuilder.query();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns contacts whose sync_status is LOCAL, or null if the query fails.
     */
    public List<Contact> getAllLocalStatus() {
        try {
            QueryBuilder<Contact, Integer> queryBuilder = dao.queryBuilder();
            queryBuilder.where().eq("sync_status", BaseDbModel.SyncStatus.LOCAL);
            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sets sync_status for every contact linked to the given follow-me id, with both values bound
     * through SelectArg. Failures are only printed.
     */
    public void updateSyncStatusByFollowMeId(int id, BaseDbModel.SyncStatus syncStatus) {
        try {
            UpdateBuilder<Contact, Integer> updateBuilder = dao.updateBuilder();
            updateBuilder.where().eq("follow_me_id_foreign", new SelectArg(id));
            updateBuilder.updateColumnValue("sync_status", new SelectArg(syncStatus)).update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears follow_me_id_foreign on every LOCAL contact; rows in other sync states keep their
     * link.
     */
    public void removeFollowMeFromLocalStatusContact() {
        try {
            UpdateBuilder<Contact, Integer> updateBuilder = dao.updateBuilder();
            updateBuilder.where().eq("sync_status", new SelectArg(BaseDbModel.SyncStatus.LOCAL));
            updateBuilder.updateColumnValue("follow_me_id_foreign", null).update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
