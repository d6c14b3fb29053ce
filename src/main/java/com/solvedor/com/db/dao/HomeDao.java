package com.solvedor.com.db.dao;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.solvedor.com.db.DatabaseHelper;
import com.solvedor.com.helper.PermissionsHelper;
import com.solvedor.com.models.BaseDbModel;
import com.solvedor.com.models.Home;
import com.solvedor.com.models.Mdu;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Home dao class.
 * Used to implement Dao functionality.
 */
public class HomeDao extends AbstractBaseDao<Home, Integer> {

    public HomeDao() {
        super();
    }

    public HomeDao(Context context) {
        super(context);
    }

    @Override
    String getAction() {
        // The action key embeds the fully qualified model class name, so each DAO has its own
        // distinct key.
        return "OBSERVER_DATABASE_ACTION." + Home.class.getName();
    }

    @Override
    void setDao(DatabaseHelper helper) {
        try {
            // On SQLException the error is only printed and mDao stays unassigned, so getDao()
            // then returns null.
            this.mDao = helper.getHomeDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Dao<Home, Integer> getDao() {
        return mDao;
    }

    /**
     * Preparing home to insert data to db
     * @param object        home object
     * @return              create or update status
     * @throws SQLException
     */
    @Override
    protected Dao.CreateOrUpdateStatus insert(Home object) throws SQLException {
        // Both derived values are set on the object before the base insert runs, so they are part
        // of what gets written.
        object.crateLastLogString();
        // The owner flag is recomputed from PermissionsHelper.canEdit on every insert, replacing
        // any value the object arrived with.
        object.setOwner(PermissionsHelper.canEdit(object));

        return super.insert(object);
    }

    /**
     * Preparing list of homes to insert data to db
     * @param homes             list of the homes
     * @return                  create or update status
     * @throws SQLException
     */
    @Override
    protected Dao.CreateOrUpdateStatus insert(Collection<Home> homes) throws Exception {
        // This applies the same preparation as the single-object insert to every home before the
        // batch goes to the base class. An empty collection skips the loop.
        for (Home home : homes) {
            home.crateLastLogString();
            home.setOwner(PermissionsHelper.canEdit(home));
        }

        return super.insert(homes);
    }

    /**
     * Getting query to select home options. In a few words this method
     * fills columnNames with "title" and "icon"
     * @return              prepared query
     */
    public PreparedQuery<Home> getAddServicePreparedQuery() {
        try {
            // Only title and icon are selected, so other fields of Home objects loaded through
            // this query stay unset.
            return mDao.queryBuilder()
                    .selectColumns("title", "icon")
                    .prepare();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Returns null when the query cannot be built, so callers must check for it.
        return null;
    }

    /**
     * {@inheritDoc}
     *
     * <p>
     *     We set for all objects SyncStatus.LOCAL before insert new data
     * </p>
     * @param collection        list of objects
     * @param shouldNotification notify observers or not
     * @return                  create or update status
     * @throws Exception
     */
    @Override
    public Dao.CreateOrUpdateStatus insert(Collection<Home> collection, boolean shouldNotification) throws Exception {
        // The reset runs before the base insert, so the incoming homes are written after it and
        // are not forced to LOCAL by it.
        updateAllSyncStatus(BaseDbModel.SyncStatus.LOCAL);

        return super.insert(collection, shouldNotification);
    }

    /**
     * Getting JsonArray with ids of homes from local db
     * @return                  JsonArray with ids, or null if there are no homes
     */
    public JsonArray getAllIdsInJsonArray() {
        List<Home> homes = getAll();

        if (homes == null || homes.isEmpty()) {
            return null;
        }

        JsonArray ids = new JsonArray();

        for (Home h : homes) {
            // Homes without an id are skipped, so the array can be shorter than the list. For
            // example, 3 homes with one null id give 2 entries.
            if (h.getId() != null) {
                ids.add(new JsonPrimitive(h.getId()));
            }
        }

        return ids;
    }

    /**
     * Getting List with ids of home from local db
     * @return                  list of the ids
     */
    public List<Integer> getAllIds () {
        List<Home> homes = getAll();
        // Unlike getAllIdsInJsonArray, null ids are kept here, so the result size always equals
        // the number of homes.
        List<Integer> ids = new ArrayList<>(homes.size());

        for (Home h : homes) {
            ids.add(h.getId());
        }

        return ids;
    }

    /**
     * Getting count of the homes owned by the user
     * @return              count of the homes
     */
    public long getAdminHomeCount() {
        try {
            // Only rows whose is_owner column is true are counted. A query failure also returns 0,
            // which cannot be told apart from having no owned homes.
            return getDao()
                    .queryBuilder()
                    .where()
                    .eq("is_owner",
                        new SelectArg(true))
                    .countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return 0L;
    }

    /**
     * Update Mdu for home
     * @param mdu               mdu object, or null to clear it
     * @param homeId            id of the home
     */
    public void updateMdu(Mdu mdu, Integer homeId) {
        // A null mdu writes null into mdu_id, which clears the link.
        Integer mduId = (mdu == null) ? null:mdu.getId();

        UpdateBuilder<Home, Integer> builder = getDao().updateBuilder();

        try {
            builder.updateColumnValue("mdu_id", mduId)
                    .where().idEq(homeId);
            builder.update();
            // Observers are notified only after the update succeeds. On SQLException nothing is
            // notified.
            notifyObserver();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int deleteById(Integer id, boolean shouldNotification) {
        return super.deleteById(id, shouldNotification);
    }
}
