package com.lorvidex.micoach.persistency.workout;

import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.workout.cardio.data.WorkoutDataService;

import java.util.Set;

/**
 * <p>
 * Factory object for workout data services.
 * </p>
 */
public interface WorkoutDataFactory
{
	/**
	 * <p>
	 * Creates workout data service for passed workout.
	 * </p>
	 * <p>
	 * This operation creates new data storage for passed workout and returns {@link WorkoutDataService} it can be used
	 * to store workout data to this storage.
	 * </p>
	 * 
	 * @param completedWorkout
	 *            Completed workout to create data service for.
	 * @return Workout data service for passed workout.
	 * @throws DataAccessException
	 *             If any data access problem occurs.
	 */
	WorkoutDataService createDataService(CompletedWorkout completedWorkout) throws DataAccessException;

	/**
	 * <p>
	 * Loads workout data service for passed workout.
	 * </p>
	 * <p>
	 * This operation returns {@link WorkoutDataService} for passed workout that provides access to data storage of
	 * passed workout.
	 * </p>
	 * 
	 * @param completedWorkout
	 *            Completed workout to load data service for.
	 * @return Workout data service for passed workout.
	 * @throws DataAccessException
	 *             If any data access problem occurs.
	 */
	WorkoutDataService loadDataService(CompletedWorkout completedWorkout) throws DataAccessException;

	/**
	 * <p>
	 * Checks if there is data storage for passed workout.
	 * </p>
	 * 
	 * @param completedWorkout
	 *            Workout to check if data service exists.
	 * @return {@code true} if there is a data storage for workout data or {@code false} otherwise.
	 * @throws DataAccessException
	 *             If any data access problem occurs.
	 */
	boolean isDataExistsForWorkout(CompletedWorkout completedWorkout) throws DataAccessException;

	/**
	 * <p>
	 * Cleans up workout data for passed workouts.
	 * </p>
	 * <p>
	 * This operation removes all but passed workouts data storages from the system.
	 * </p>
	 * 
	 * @param completedWorkoutIds
	 *            Ids of workouts for which data should be kept.
	 */
	void cleanUpData(Set<Long> completedWorkoutIds);
}
