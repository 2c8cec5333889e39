package com.lorvidex.micoach.persistency;

import com.lorvidex.micoach.persistency.exception.DataAccessException;

/**
 * Single-entity persistence contract: one stored object is read with getEntity and replaced
 * wholesale with update.
 */
public interface EntityService<T> extends ResetableEntityService {

    /**
     * @return element from the database.
     */
    T getEntity() throws DataAccessException;

    /**
     * Saves the data in the database. If the entry already exists the previous entry is replaced with the new one. If the entry is not available
     * in the database it is to be created with the new set of data.
     * 
     * @param entity
     *            containing object data to be saved.
     */
    void update(T entity) throws DataAccessException;
}
