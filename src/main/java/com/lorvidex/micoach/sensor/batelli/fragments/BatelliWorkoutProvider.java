/*
 * Supplies workouts to the device screens from two sources: the cardio plan from PlanService,
 * loaded once and then kept, and custom interval workouts from CustomWorkoutListService. Lookups
 * by id go through an LRU cache of up to 100 workouts and try the plan before the custom list. Ids
 * that match nothing, or that match a workout that is not an interval workout, are left out of the
 * result.
 */
package com.lorvidex.micoach.sensor.batelli.fragments;

import android.support.v4.util.LruCache;

import com.lorvidex.micoach.client.store.domain.plan.cardio.CardioPlan;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.plan.PlanService;
import com.lorvidex.micoach.persistency.workout.CustomWorkoutListService;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

/**
 * Batelli workouts data provider.
 */
public class BatelliWorkoutProvider {


    /**
     * Max cache size.
     */
    private static final int MAX_CACHE_SIZE = 100;
    @Inject
    private PlanService planService;
    @Inject
    private CustomWorkoutListService customWorkoutListService;

    /**
     * Keyed by workout id. Only workouts that were found are stored, so an id that matched nothing
     * is looked up again on the next call.
     */
    private LruCache<Long, BaseWorkout> workoutCache;

    private CardioPlan plan;

    /**
     * Constructor.
     */
    public BatelliWorkoutProvider() {
        workoutCache = new LruCache<Long, BaseWorkout>(MAX_CACHE_SIZE);
    }

    /**
     * Returns single interval workouts that are not assessments.
     *
     * @return single interval workouts that are not assessments.
     * @throws DataAccessException
     */
    public List<BaseIntervalWorkout> getSingleWorkouts() throws DataAccessException {
        List<BaseIntervalWorkout> workouts = new ArrayList<BaseIntervalWorkout>();
        List<BaseIntervalWorkout> intervalWorkouts = customWorkoutListService.getIntervalWorkouts();

        for (BaseIntervalWorkout workout : intervalWorkouts) {
            // Keeps a workout only if it has an interval definition, its duration type is 1, and
            // it is not an assessment. A workout without a definition is skipped rather than
            // causing a failure.
            if (workout.getIntervalDefinition() != null && workout.getIntervalDefinition().getDurationType() == 1
                    && !workout.getIsAssessment()) {
                workouts.add(workout);
            }
        }
        return workouts;
    }

    /**
     * Returns plan week workouts for current plan week.
     *
     * @return plan week workouts for current plan week.
     * @throws DataAccessException
     */
    public List<BaseIntervalWorkout> getPlannedWorkouts() throws DataAccessException {
        CardioPlan cardioPlan = getCardioPlan();
        return cardioPlan.getPlannedWorkoutsByDate();
    }

    /**
     * Returns workouts by ids.
     *
     * @param workoutIds
     *            workout ids.
     * @return workouts by ids.
     * @throws DataAccessException
     */
    public List<BaseIntervalWorkout> getWorkoutsById(List<Long> workoutIds) throws DataAccessException {
        List<BaseIntervalWorkout> list = new ArrayList<BaseIntervalWorkout>();
        // The result can be shorter than the id list, and the controller compares the two sizes to
        // drop stale ids. For example, ids 5, 9 and 12 where 9 is unknown give two workouts, in
        // input order.
        for (Long id : workoutIds) {
            BaseWorkout workout = getWorkoutById(id);
            if (workout != null && workout instanceof BaseIntervalWorkout) {
                list.add((BaseIntervalWorkout) workout);
            }
        }
        return list;
    }

    private BaseWorkout getWorkoutById(Long id) throws DataAccessException {
        BaseWorkout workout = workoutCache.get(id);
        if (workout == null) {
            workout = getWorkoutFromDisk(id);
            if (workout != null) {
                workoutCache.put(id, workout);
            }
        }
        return workout;
    }

    private BaseWorkout getWorkoutFromDisk(Long id) throws DataAccessException {
        // Ids are narrowed to int for both lookups. A workout found in the plan takes precedence
        // over a custom workout with the same id.
        BaseWorkout workout = getCardioPlan().findPlannedWorkoutById(id.intValue());
        if (workout == null) {
            workout = customWorkoutListService.findIntervalWorkoutById(id.intValue());
        }
        return workout;
    }

    /**
     * Synchronized so that concurrent first calls load the plan only once. Once it is non-null,
     * the same plan object is returned for the provider's lifetime without asking PlanService
     * again.
     */
    private synchronized CardioPlan getCardioPlan() throws DataAccessException {
        if (plan == null) {
            plan = planService.getCardioPlan();
        }
        return plan;
    }
}
