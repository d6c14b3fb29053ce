/*
 * Base for the table DAOs that implement IDao. Each method forwards to the ORMLite Dao returned by
 * the subclass's getDao(). A SQLException becomes a printed stack trace plus a fallback result of
 * 0 or null. Unlike AbstractBaseDao, it sends no broadcasts and holds no fields of its own.
 */
package com.solvedor.com.db.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.solvedor.com.models.BaseDbModel;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

public abstract class AbstractDao<T extends BaseDbModel, ID> implements IDao<T, ID> {
    @Override
    public int create(T object) {
        try {
            return getDao().create(object);
        } catch (java.sql.SQLException ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     * Bulk insert that returns the count ORMLite reports, or 0 when the insert fails.
     */
    public int create(Collection<T> objects) {
        try {
            return getDao().create(objects);
        } catch (java.sql.SQLException ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    @Override
    public Dao.CreateOrUpdateStatus createOrUpdate(T object) {
        try {
            return getDao().createOrUpdate(object);
        } catch (java.sql.SQLException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    public int update(T object) {
        try {
            return getDao().update(object);
        } catch (java.sql.SQLException ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    @Override
    public int delete(T object) {
        try {
            return getDao().delete(object);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    public int delete(Collection<T> objects) {
        try {
            return getDao().delete(objects);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     * Unlike AbstractBaseDao.getOne, no null check on id is made before queryForId.
     */
    @Override
    public T getOne(ID id) {
        try {
            return getDao().queryForId(id);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null, not an empty list, when the query fails.
     */
    @Override
    public List<T> getAll() {
        try {
            return getDao().queryForAll();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Uses the same LOCAL filter as AbstractBaseDao.deleteAllLocalData, but passes the enum value
     * directly and sends no broadcast.
     */
    public int deleteAllLocalStatus() {
        try {
            DeleteBuilder<T, ID> deleteBuilder = getDao().deleteBuilder();
            deleteBuilder.where().eq("sync_status", BaseDbModel.SyncStatus.LOCAL);
            return deleteBuilder.delete();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return 0;
    }
}
