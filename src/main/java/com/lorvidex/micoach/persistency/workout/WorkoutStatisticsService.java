package com.lorvidex.micoach.persistency.workout;

import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.persistency.EntityListService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;

/**
 * Service for managing {@link WorkoutStatistics}.
 */
public interface WorkoutStatisticsService extends EntityListService<WorkoutStatistics>
{
	/**
	 * Clears workout statistics for given {@link CompletedWorkout}.
	 * 
	 * @param workout
	 *            {@link CompletedWorkout} to delete statistics for
	 * @throws DataAccessException
	 *             if database error occurs
	 */
	void clearByCompletedWorkout(CompletedWorkout workout) throws DataAccessException;
}
