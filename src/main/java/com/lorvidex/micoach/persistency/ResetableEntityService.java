package com.lorvidex.micoach.persistency;

import com.lorvidex.micoach.persistency.exception.DataAccessException;

/**
 * Shared by entity and list services so every store can be wiped in one uniform call.
 */
public interface ResetableEntityService {

    /**
     * Deletes all data from the database
     */
    void resetDatabase() throws DataAccessException;

}
