package com.lorvidex.micoach.persistency.workout.sf;

import com.lorvidex.micoach.client.store.domain.workout.sf.Circuit;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponent;
import com.lorvidex.micoach.persistency.EntityListService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;

import java.util.List;

/**
 * Circuit service interface.
 * 
 */
public interface CircuitService extends EntityListService<Circuit> {

    /**
     * Removes all Circuit entries that are not part of the list passed in.
     * @param tc - the owner Training component.
     * @param entries List of Circuit entries that are not orphans.
     * @throws DataAccessException if there is an error accessing the database. 
     */
    void removeOrphans(TrainingComponent tc, List<Circuit> entries) throws DataAccessException;
}
