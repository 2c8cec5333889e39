/*
 * Decides whether a completed workout differs from another in distance, activity type, workout
 * type or whole-number calories. It returns 1 when any of them differs or when either workout is
 * null, and 0 when all four match.
 */
package com.lorvidex.micoach.client.service.workout;

import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;

import java.util.Comparator;

public class WorkoutComparator implements Comparator<CompletedWorkout>
{

	private static final float EPSILON = 0.001f;

	@Override
	public int compare(CompletedWorkout workout, CompletedWorkout workoutToCompare)
	{
		boolean isUpdateInLocalNeeded = true;
		if (workout != null && workoutToCompare != null)
		{
			// The non-short-circuit | evaluates every comparison, so getStatistics is called on
			// both workouts even after an earlier field already differs.
			isUpdateInLocalNeeded = compareDistance(workout, workoutToCompare)
					| (workout.getActivityTypeId() != workoutToCompare.getActivityTypeId())
					| (workout.getWorkoutType() != workoutToCompare.getWorkoutType())
					| (workout.getStatistics().getTotalCaloriesInt() != workoutToCompare.getStatistics().getTotalCaloriesInt());
		}
		return isUpdateInLocalNeeded ? 1 : 0;
	}

	/**
	 * Compares two completed workouts by distance
	 * 
	 * @param workout first workout
	 * @param workoutToCompare second workout
	 * @return true if distances are different, or false otherwise
	 */
	private boolean compareDistance(CompletedWorkout workout, CompletedWorkout workoutToCompare)
	{
		// Distances within 0.001 count as equal: 5.0 against 5.0005 gives false, while 5.0 against
		// 5.002 gives true.
		return Math.abs(workout.getStatistics().getTotalDistance() - workoutToCompare.getStatistics().getTotalDistance()) > EPSILON;
	}

}
