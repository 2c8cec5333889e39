package com.lorvidex.micoach.persistency.workout.cardio;

import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalDefinition;
import com.lorvidex.micoach.persistency.EntityListService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;

/**
 * Service API for {@link IntervalDefinition} storage.
 */
public interface IntervalDefinitionService extends EntityListService<IntervalDefinition>
{
	/**
	 * Clears interval definition for given {@link CompletedWorkout}.
	 * 
	 * @param workout
	 *            {@link CompletedWorkout} object
	 * @throws DataAccessException
	 *             if data access problem occurs
	 */
	void clearByCompletedWorkout(CompletedWorkout workout) throws DataAccessException;
}
