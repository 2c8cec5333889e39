package com.lorvidex.micoach.persistency.workout.sf;

import com.lorvidex.micoach.client.store.domain.workout.sf.SfMovementInfoEntry;
import com.lorvidex.micoach.persistency.EntityListService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;

/**
 * Persistence for movement info entries, looked up by movement id.
 */
public interface SfMovementInfoService extends EntityListService<SfMovementInfoEntry>
{
    /**
     * Adds the given SfMovementInfoEntry to the DB.
     * 
     * @param instance
     *            -
     *            {@link com.lorvidex.micoach.client.store.domain.workout.sf.SfMovementInfoEntry}
     * @throws DataAccessException
     *             - in case of failure
     */
    void addSfMovementInfoEntry( SfMovementInfoEntry instance ) throws DataAccessException;

    /**
     * The method allow to find entry by it's movement id; In case when there
     * are more that one, it will return first.
     * 
     * @param movementId
     *            - movement ID
     * @return - {@link com.lorvidex.micoach.client.store.domain.workout.sf.SfMovementInfoEntry}
     * @throws DataAccessException
     *             - in case of failure
     */
    SfMovementInfoEntry findMovementInfoEntryById( int movementId ) throws DataAccessException;

}
