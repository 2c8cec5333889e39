package com.lorvidex.micoach.persistency.workout.fitness;

import com.lorvidex.micoach.client.store.domain.fitness.FitTestResult;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.persistency.EntityListService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;

/**
 * Allows to operate with FitTestResult entity.
 */
public interface FitnessTestResultService extends EntityListService<FitTestResult> {

    /**
     * Updates calculated fitness result.
     * @param calculated result to be updated
     * @throws DataAccessException in case of error.
     */
    void update(FitTestResult calculated) throws DataAccessException;

    /**
     * @param workout completed workout
     * @return result for the selected workout
     * @throws DataAccessException in case of data upload error
     */
    FitTestResult getResultForWorkout(CompletedWorkout workout) throws DataAccessException;
    
}
