/*
 * Static helpers for plan workouts: whether a plan is currently running, which planned workouts
 * are completed, and linking a planned workout to a completed workout record.
 * checkForCompletedWorkout queries the CompletedWorkoutService it is given and writes a found
 * completion time back into the workout's schedule dates.
 */
package com.lorvidex.micoach.ui.home.workouts;

import com.lorvidex.micoach.client.store.domain.plan.BasePlan;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.time.DateUtils;

public class WorkoutUtils {
	/**
	 * Active means begin <= now < end, so a plan ending exactly now is already inactive. A null
	 * plan is inactive.
	 */
	public static boolean isPlanActive(BasePlan plan) {
		boolean result = false;

		if (plan != null) {
			long now = System.currentTimeMillis();
			long beginTS = plan.getBeginDate();
			long endTS = plan.getEndDate();

			if (beginTS <= now && now < endTS) {
				result = true;
			}
		}

		return result;
	}

	/**
	 * A null plan counts as 0 completed workouts.
	 */
	public static int getCompletedWorkouts(BasePlan<? extends BaseWorkout> plan) {
		return plan == null ? 0 : getCompletedWorkoutsList(plan).size();
	}

	/**
	 * Only interval and sf workouts are counted, and each is tested with its own completion
	 * getter.
	 */
	public static ArrayList<BaseWorkout> getCompletedWorkoutsList(BasePlan<? extends BaseWorkout> plan) {
		ArrayList<BaseWorkout> completedWorkouts = new ArrayList<BaseWorkout>();

		for (BaseWorkout workout : plan.getPlannedWorkouts()) {
			if (workout instanceof BaseIntervalWorkout) {
				BaseIntervalWorkout intervalWorkout = (BaseIntervalWorkout) workout;

				if (intervalWorkout.getIsCompleted()) {
					completedWorkouts.add(intervalWorkout);
				}

			} else if (workout instanceof BaseSfWorkout) {
				BaseSfWorkout sfWorkout = (BaseSfWorkout) workout;

				if (sfWorkout.getIsComplete()) {
					completedWorkouts.add(sfWorkout);
				}
			}
		}

		return completedWorkouts;
	}

	/**
	 * Checks if workout has already been completed, applies completed workout to current planned workout
	 * 
	 * @return true if a matching completed workout has been found
	 */
	public static boolean checkForCompletedWorkout(BaseWorkout workout, int planType,
			CompletedWorkoutService completedWorkoutService) {
		// Only workouts whose first schedule date is epoch millisecond 0 are looked up; workouts
		// with other dates or no dates return false without a query.
		if (!workout.getScheduleDates().isEmpty()) {
			if (workout.getScheduleDates().get(0).getTime() == 0) {
				try {
					CompletedWorkout workoutById = completedWorkoutService.findWorkoutById(workout.getWorkoutId());
					
					/*
					 * If workout cannot be found with its workout id,
					 * search for a workout that is completed today and is a workout
					 * for the current plan 
					 */
					if (workoutById == null) {
						// The fallback accepts the first completed workout logged today whose plan
						// type equals planType, and only if the workout is planned.
						List<CompletedWorkout> completedWorkouts = completedWorkoutService.listEntities();
						
						for (CompletedWorkout cw : completedWorkouts) {
	                        boolean sameDay = DateUtils.isSameDay(new Date(cw.getWorkoutTs()), new Date(System.currentTimeMillis()));
	                        if (sameDay) {
	                        	if (workout.isPlanned() && cw.getPlanType() == planType) {
	                        		workoutById = cw;
	                        		break;
	                        	}
	                        }
	                    }
					}
					
					if (workoutById != null) {
						List<Date> dates = new ArrayList<Date>();
						dates.add(new Date(workoutById.getWorkoutTs()));
						// Once the completion timestamp replaces the dates, the epoch-zero test
						// fails for this workout, so it is not looked up again.
						workout.setScheduleDates(dates);
						return true;
					}
				} catch (DataAccessException e) {
					e.printStackTrace();
				}
			}
		}

		return false;
	}
}
