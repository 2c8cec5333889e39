package com.lorvidex.micoach.persistency.workout.sf;

import com.lorvidex.micoach.client.store.domain.workout.sf.Circuit;
import com.lorvidex.micoach.client.store.domain.workout.sf.Movement;
import com.lorvidex.micoach.persistency.EntityListService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;

import java.util.Collection;

/**
 * Movement service interface.
 * 
 */
public interface MovementService extends EntityListService<Movement> {

    /**
     * Remove orphans that are not in the list.
     * 
     * @param circuit Parent circuit.
     * @param movements List of retained entries.
     * @throws DataAccessException if a persistence exception occurs.
     */
    void removeOrphans(Circuit circuit, Collection<Movement> movements) throws DataAccessException;
}
