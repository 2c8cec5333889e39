package com.lorvidex.micoach.persistency.workout.sf;

import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.Movement;
import com.lorvidex.micoach.client.store.domain.workout.sf.MovementSet;
import com.lorvidex.micoach.persistency.EntityListService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;

import java.util.Collection;

/**
 * Movement Set service interface.
 * 
 * 
 */
public interface MovementSetService extends EntityListService<MovementSet> {

    /**
     * Removes any details that are not related to valid workout details on the movement passed.
     * 
     * @param parent - parent movement.
     * @param list workout details to retain.
     * @throws DataAccessException if a persistence exception occurs.
     */
    void removeOrphans(Movement parent, Collection<MovementSet> list) throws DataAccessException;

    /**
     * Removes any details that are not related to valid workout details on the workout passed.
     * 
     * @param parent - parent sfWorkout.
     * @param list workout details to retain.
     * @throws DataAccessException if a persistence exception occurs.
     */
    void removeOrphans(BaseSfWorkout parent, Collection<MovementSet> list) throws DataAccessException;

}
