/*
 * Shows custom workouts, those with isPlanned false, of the interval and Sf kinds through one
 * interface. Reads go through two filtered list services built in the constructor. Writes and
 * clears go to the type-specific services. Combined lists are merged and sorted by list order.
 */
package com.lorvidex.micoach.persistency.workout;

import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;
import com.lorvidex.micoach.persistency.OrmListServiceFilter;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SQLiteCustomWorkoutListService implements CustomWorkoutListService {

	/**
	 * Filtered view that lists and queries only interval workouts whose isPlanned column is false.
	 */
	private OrmListServiceFilter<BaseIntervalWorkout> customIntervalWorkouts;

	private OrmListServiceFilter<BaseSfWorkout> customSfWorkouts;

	private MicoachOrmHelper helper;

	private SQLiteIntervalWorkoutService intervalWorkoutService;

	private SQLiteSfWorkoutService sfWorkoutService;

	@Inject
	public SQLiteCustomWorkoutListService(MicoachOrmHelper helper, SQLiteIntervalWorkoutService intervalWorkoutService,
			SQLiteSfWorkoutService sfWorkoutService) {
		this.helper = helper;
		this.intervalWorkoutService = intervalWorkoutService;
		this.sfWorkoutService = sfWorkoutService;
		// initFilters reads the helper field, so it must run after the assignments above.
		initFilters();
	}

	private void initFilters() {
		customIntervalWorkouts = new OrmListServiceFilter<BaseIntervalWorkout>(BaseIntervalWorkout.class, helper);
		customIntervalWorkouts.setFilter("isPlanned", Boolean.FALSE);

		customSfWorkouts = new OrmListServiceFilter<BaseSfWorkout>(BaseSfWorkout.class, helper);
		customSfWorkouts.setFilter("isPlanned", Boolean.FALSE);
	}

	@Override
	public void resetDatabase() throws DataAccessException {
		// Resets the interval filter first, then the Sf filter.
		customIntervalWorkouts.resetDatabase();
		customSfWorkouts.resetDatabase();
	}

	@Override
	public List<BaseIntervalWorkout> getIntervalWorkouts() throws DataAccessException {
		return customIntervalWorkouts.listEntities();
	}

	@Override
	public List<BaseSfWorkout> getSfWorkouts() throws DataAccessException {
		return customSfWorkouts.listEntities();
	}

	@Override
	public List<BaseWorkout> getAllWorkouts() throws DataAccessException {
		// The Sf workouts are added before the interval workouts, and the merge then sorts both by
		// list order.
		return merge(getSfWorkouts(), getIntervalWorkouts());
	}

	@Override
	public BaseIntervalWorkout findIntervalWorkoutById(int id) throws DataAccessException {
		return customIntervalWorkouts.queryForIntegerId(id);
	}

	@Override
	public BaseSfWorkout findSfWorkoutById(int id) throws DataAccessException {
		return customSfWorkouts.queryForIntegerId(id);
	}

	@Override
	public BaseWorkout findWorkoutById(int id) throws DataAccessException {
		BaseWorkout retval;

		// Interval workouts are tried first. If both tables hold id 5, the interval workout is
		// returned and the Sf one is never reached.
		retval = customIntervalWorkouts.queryForIntegerId(id);
		if (retval == null) {
			retval = customSfWorkouts.queryForIntegerId(id);
		}

		return retval;
	}

	@Override
	public void updateList(List<BaseWorkout> workouts) throws DataAccessException {
		List<BaseIntervalWorkout> intervalWorkouts = new ArrayList<BaseIntervalWorkout>();
		List<BaseSfWorkout> sfWorkouts = new ArrayList<BaseSfWorkout>();

		// Writes go through the full services, not the filters.
		split(workouts, intervalWorkouts, sfWorkouts);

		intervalWorkoutService.updateList(intervalWorkouts);
		sfWorkoutService.updateList(sfWorkouts);
	}

	@Override
	public void clearAll() throws DataAccessException {
		// On the interval side, this deletes workouts with no parent plan, together with their
		// interval definitions.
		intervalWorkoutService.clearCustom();
		sfWorkoutService.clearCustom();
	}

	private List<BaseWorkout> merge(List<? extends BaseWorkout> list1, List<? extends BaseWorkout> list2) {
		List<BaseWorkout> retval = new ArrayList<BaseWorkout>();
		retval.addAll(list1);
		retval.addAll(list2);

		// Ascending list order. Orders 3 and 1 put the workout with order 1 first.
		// Collections.sort is stable, so equal orders keep the Sf-before-interval order they were
		// added in.
		Collections.sort(retval, new Comparator<BaseWorkout>() {

			@Override
			public int compare(BaseWorkout w1, BaseWorkout w2) {
				return w1.getListOrder() - w2.getListOrder();
			}
		});

		return retval;
	}

	private void split(List<BaseWorkout> workouts, List<BaseIntervalWorkout> intervalWorkouts,
			List<BaseSfWorkout> sfWorkouts) {
		// A workout of neither subtype is silently dropped.
		for (BaseWorkout w : workouts) {
			if (w instanceof BaseIntervalWorkout) {
				intervalWorkouts.add((BaseIntervalWorkout) w);
			} else if (w instanceof BaseSfWorkout) {
				sfWorkouts.add((BaseSfWorkout) w);
			}
		}
	}
}
