package com.solvedor.com.auth;

/**
 * Basic interface for all data source objects.
 */
public interface DataSource<T> {
    /**
     * Save object to appropriate data storage.
     * @param object object to save.
     */
    void saveObject(T object);

    /**
     * Get saved object from appropriate data storage.
     * @return object from storage
     */
    T getObject();
}
