package com.lorvidex.micoach.persistency.workout.cardio.data.helpers;

import com.lorvidex.micoach.client.gps.WorkoutEventConstants;
import com.lorvidex.micoach.client.store.domain.user.CoachingMethod;
import com.lorvidex.micoach.client.store.domain.workout.event.ReadingEvent;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.google.inject.Inject;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

/**
 * This is a builder helper class for calculating time in zones.
 */
public class TimeInZoneQueryBuilder {

	private MicoachOrmHelper ormHelper;
	/**
	 * Holds the condition being built; null until forWorkout is called and again after execute, so
	 * each count needs a fresh forWorkout.
	 */
	private Where<ReadingEvent, ?> q;

	/**
	 * Default constructor.
	 * 
	 * @param ormHelper
	 *            ormhelper to use for data access.
	 */
	@Inject
	public TimeInZoneQueryBuilder(MicoachOrmHelper ormHelper) {
		this.ormHelper = ormHelper;
	}

	/**
	 * Sets a workout for the query.
	 * 
	 * @param workoutTs
	 *            id of the workout.
	 * @return the builder.
	 * @throws SQLException
	 *             if an SQLException occurs.
	 */
	public TimeInZoneQueryBuilder forWorkout(long workoutTs) throws SQLException {

		// Replaces any previous condition, so calling this again discards boundaries added before
		// it.
		q = ormHelper.getDao(ReadingEvent.class).queryBuilder().where().eq("workoutTs", workoutTs);

		return this;
	}

	/**
	 * Limits the query range to the given boundaries.
	 * 
	 * @param zoneReference
	 *            zonereference to use for lowerBoundary and upperBoundary.
	 * @param lowerBoundary
	 *            minimum boundary.
	 * @param upperBoundary
	 *            maximum boundary.
	 * @return the builder.
	 * @throws SQLException
	 *             if an SQLException occurs.
	 */
	public TimeInZoneQueryBuilder withBoundaries(CoachingMethod zoneReference, int lowerBoundary, int upperBoundary) throws SQLException {

		// Boundaries can only be appended to an existing workout condition.
		if (q == null) {
			throw new IllegalStateException("Set workout ts first.");
		}

		String field;

		// Any method other than HR is matched against speed, so the boundaries must be in that
		// field's units.
		if (zoneReference == CoachingMethod.HR) {
			field = "hrm";
		} else {
			field = "speed";
		}

		// Both ends are inclusive: with bounds 120 and 140, readings of exactly 120 or 140 are
		// counted.
		q = q.and().ge(field, lowerBoundary).and().le(field, upperBoundary);

		// Every boundary call also restricts to event codes 0 and 13, so a second call would add
		// this filter twice.
		return withEventCodeFiltering(Arrays.asList(WorkoutEventConstants.GPS_EVENT, WorkoutEventConstants.HRM_SDM_EVENT));
	}

	/**
	 * Filters the query for the given event codes.
	 * @param eventCodes event codes to allow for query.
	 * @return the builder.
	 * @throws SQLException the sql exception.
	 */
	private TimeInZoneQueryBuilder withEventCodeFiltering(List<Byte> eventCodes) throws SQLException {
		q = q.and().in("eventCode", eventCodes);
		return this;
	}

	/**
	 * Executes the query.
	 * 
	 * @return the result.
	 * @throws SQLException
	 *             if an SQLException occurs.
	 */
	public int execute() throws SQLException {

		if (q == null) {
			throw new IllegalStateException("Set query first.");
		}

		// Counts matching readings; the result is a row count, narrowed from long to int.
		int retval = (int) q.countOf();

		// Resets the builder so the next query cannot reuse this workout's conditions.
		q = null;

		return retval;
	}
}
