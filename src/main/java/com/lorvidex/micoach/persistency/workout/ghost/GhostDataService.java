package com.lorvidex.micoach.persistency.workout.ghost;

import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.ghost.GhostData;
import com.lorvidex.micoach.persistency.exception.DataAccessException;

/**
 * Allows to manage GhostData entity
 */
public interface GhostDataService {
    
    /**
     * Loads for workout with provided id.
     * @param workout completed workout to load ghost for
     * @return ghost data for provided workout
     * @throws DataAccessException in case of error
     */
    GhostData loadGhostData(CompletedWorkout workout) throws DataAccessException;

    /**
     * Saves ghost for selected workout.
     * @param ghostData ghost data
     * @param workout completed workout to save data for
     * @throws DataAccessException in case of error
     */
    void saveGhostData(CompletedWorkout workout, GhostData ghostData) throws DataAccessException;
    
}
