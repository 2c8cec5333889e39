/*
 * Stores WorkoutStatistics entities through the inherited ORM list helper, which supplies all the
 * save, load and delete behaviour. The one added operation deletes the statistics of a completed
 * workout by passing the object the workout refers to into the inherited clear.
 */
package com.lorvidex.micoach.persistency.workout;

import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.persistency.OrmListServiceHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.google.inject.Inject;

/**
 * Implementation of {@link EntityListService} for {@link WorkoutStatistics}.
 */
public class SQLiteWorkoutStatisticsService extends OrmListServiceHelper<WorkoutStatistics> implements
		WorkoutStatisticsService
{
	/**
	 * Constructor.
	 * 
	 * @param ormHelper
	 *            ormHelper
	 */
	@Inject
	public SQLiteWorkoutStatisticsService(MicoachOrmHelper ormHelper)
	{
		super(WorkoutStatistics.class, ormHelper);
	}

	/**
	 * @see WorkoutStatisticsService#clearByCompletedWorkout(CompletedWorkout)
	 */
	@Override
	public void clearByCompletedWorkout(CompletedWorkout workout) throws DataAccessException
	{
		// Deletes only the single statistics object held by the workout; no query by workout id is
		// made.
		clear(workout.getStatistics());
	}
}
