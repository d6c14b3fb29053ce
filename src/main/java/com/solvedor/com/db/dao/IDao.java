package com.solvedor.com.db.dao;

import com.j256.ormlite.dao.Dao;
import com.solvedor.com.models.BaseDbModel;

import java.util.List;

/**
 * Base Dao interface.
 * Used to describe Dao  operations.
 *
 * @param <T>              table type
 * @param <ID>             table primary key column type
 */
public interface IDao<T extends BaseDbModel, ID> {

    /**
     * This gives typed access to the underlying ORMLite DAO for queries the other methods do not
     * cover.
     */
    Dao<T, ID> getDao();

    int create(T data);

    int update(T data);

    int delete(T data);

    T getOne(ID id);

    Dao.CreateOrUpdateStatus createOrUpdate(T data);

    List<T> getAll();
}
