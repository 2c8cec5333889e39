/*
 * Persists interval workouts with ORMLite and keeps each one's interval definition stored with it.
 * Saving fills in missing definitions and writes all of them before the workouts, in one
 * transaction. Workouts can be cleared by parent plan or, for custom ones, where the parent plan
 * is null. Both clears go through one delete step that removes definitions through the definition
 * service before the workout rows.
 */
package com.lorvidex.micoach.persistency.workout;

import com.lorvidex.micoach.client.store.domain.plan.cardio.CardioPlan;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalDefinition;
import com.lorvidex.micoach.persistency.OrmListServiceHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.workout.cardio.SQLiteIntervalDefinitionService;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SQLiteIntervalWorkoutService extends OrmListServiceHelper<BaseIntervalWorkout> {

	/**
	 * Writes and deletes the interval definitions belonging to these workouts.
	 */
	private SQLiteIntervalDefinitionService intervalDefinitionService;

	/**
	 * Instantiates a new SQLite interval workout service.
	 * 
	 * @param helper
	 *            the helper
	 * @param intervalDefinitionService
	 *            the interval definition service
	 */
	@Inject
	public SQLiteIntervalWorkoutService(MicoachOrmHelper helper,
			SQLiteIntervalDefinitionService intervalDefinitionService) {
		super(BaseIntervalWorkout.class, helper);
		this.intervalDefinitionService = intervalDefinitionService;
	}

	/**
	 * Override of the default insert/update behavior. This implementation performs a store of nested entities before
	 * storing this entity
	 */
	@Override
	public void updateList(List<BaseIntervalWorkout> list) throws DataAccessException {
		beginTransaction();

		try {
			// Definitions are stored before super.updateList writes the workouts that refer to
			// them.
			updateIntervalDefinitions(list);

			super.updateList(list);
			// Reached only when both steps succeed; endTransaction runs in finally either way.
			setTransactionSuccessful();
		} finally {
			endTransaction();
		}
	}

	private void updateIntervalDefinitions(List<BaseIntervalWorkout> workouts) throws DataAccessException {
		List<IntervalDefinition> list = new ArrayList<IntervalDefinition>();

		for (BaseIntervalWorkout w : workouts) {
			IntervalDefinition intervalDefinition = w.getIntervalDefinition();
			// A missing definition is replaced with a new empty one on the caller's object. The
			// value added to the list is read back after this check.
			if (intervalDefinition == null) {
				IntervalDefinition intervalDefinition1 = new IntervalDefinition();
				w.setIntervalWorkout(intervalDefinition1);
			}

			list.add(w.getIntervalDefinition());
		}

		intervalDefinitionService.updateList(list);
	}

	public void clear(CardioPlan plan) throws DataAccessException {

		try {
			// Matches the parentPlan column against the plan's id, so plan must not be null. A
			// failed query is wrapped with a message.
			List<BaseIntervalWorkout> workouts = getDao().queryBuilder().where().eq("parentPlan", plan.getId()).query();
			deleteAll(workouts);
		} catch (SQLException e) {
			throw new DataAccessException("Unable to clear plan.", e);
		}
	}

	public void clearCustom() throws DataAccessException {

		try {
			// Custom workouts are those stored without a parent plan.
			List<BaseIntervalWorkout> workouts = getDao().queryBuilder().where().isNull("parentPlan").query();
			deleteAll(workouts);
		} catch (SQLException e) {
			throw new DataAccessException("Unable to clear custom workouts.", e);
		}
	}

	private void deleteAll(List<BaseIntervalWorkout> workouts) throws DataAccessException {
		List<IntervalDefinition> intervalDefinitionSet = new ArrayList<IntervalDefinition>();
		for (BaseIntervalWorkout w : workouts) {
			if (w.getIntervalDefinition() != null) {
				intervalDefinitionSet.add(w.getIntervalDefinition());
			}
			// Definitions are cleared through the definition service before each workout row is
			// removed.
			intervalDefinitionService.clear(intervalDefinitionSet);
			// w is a BaseIntervalWorkout, so this calls the inherited single-entity clear, not the
			// clear(CardioPlan) overload above.
			clear(w);
		}
	}
}
