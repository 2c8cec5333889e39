package com.lorvidex.micoach.persistency.workout.cardio;

import com.lorvidex.micoach.client.store.domain.workout.cardio.Interval;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalDefinition;
import com.lorvidex.micoach.persistency.EntityListService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;

import java.util.Collection;
import java.util.List;

/**
 * Interval service API.
 */
public interface IntervalService extends EntityListService<Interval>
{
	/**
	 * Removes orphaned intervals.
	 * 
	 * @param intervalDefinition
	 *            interval definition owner
	 * @param entries
	 *            entries to keep
	 * @throws DataAccessException
	 *             if database error occurs
	 */
	public void removeOrphans(IntervalDefinition intervalDefinition, Collection<Interval> entries)
			throws DataAccessException;

	/**
	 * Gets intervals list for given {@link IntervalDefinition}.
	 * 
	 * @param intervalDefinition
	 *            interval definition owner
	 * @return list of intervals
	 * @throws DataAccessException
	 *             if database error occurs
	 */
	public List<Interval> getIntervalsByIntervalDefinition(IntervalDefinition intervalDefinition)
			throws DataAccessException;
}
