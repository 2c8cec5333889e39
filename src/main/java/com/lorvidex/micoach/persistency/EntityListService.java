package com.lorvidex.micoach.persistency;

import com.lorvidex.micoach.persistency.exception.DataAccessException;

import java.util.List;

/**
 * List-shaped persistence contract; implementations may throw DataAccessException from every
 * operation, including reads.
 */
public interface EntityListService<T> extends ResetableEntityService {

    /**
     * @return the list of all elements.
     */
    List<T> listEntities() throws DataAccessException;

    /**
     * updates the database with list O objects. If the entry already exists the previous entry is replaced with the new one. If the entry is not
     * available in the database it is to be created with the new set of data.
     * 
     * @param list
     *            containing object data to be saved.
     */
    void updateList(List<T> list) throws DataAccessException;

    /**
     * Deletes all the data from the list from database.
     */
    void clearAll() throws DataAccessException;

    /**
     * Removes the given T from database.
     */
    void clear(T element) throws DataAccessException;
}
