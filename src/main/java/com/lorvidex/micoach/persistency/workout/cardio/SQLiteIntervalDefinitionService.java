/*
 * Stores interval definitions together with their child intervals, passing the intervals to
 * IntervalService. updateList saves the definitions first. Then, for each definition, it links its
 * intervals back to it, saves them, and deletes any stored intervals it no longer holds, all
 * inside one transaction. Clearing one definition deletes its intervals before the definition
 * itself. Clearing by completed workout clears that workout's interval definition.
 */
package com.lorvidex.micoach.persistency.workout.cardio;

import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.Interval;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalDefinition;
import com.lorvidex.micoach.persistency.OrmListServiceHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Implementation of {@link IntervalDefinitionService}.
 */
public class SQLiteIntervalDefinitionService extends OrmListServiceHelper<IntervalDefinition> implements
		IntervalDefinitionService
{
	/** Interval service. */
	private IntervalService intervalService;

	/**
	 * Constructor.
	 * 
	 * @param ormHelper
	 *            ormHelper
	 * @param intervalService
	 *            interval service
	 */
	@Inject
	public SQLiteIntervalDefinitionService(MicoachOrmHelper ormHelper, IntervalService intervalService)
	{
		super(IntervalDefinition.class, ormHelper);
		this.intervalService = intervalService;
	}

	/**
	 * @see IntervalDefinitionService#updateList(List)
	 */
	@Override
	public void updateList(List<IntervalDefinition> objects) throws DataAccessException
	{
		getDatabase().beginTransaction();
		try
		{
			// Definitions are written before their intervals, so each interval points at a parent
			// row already saved in this transaction.
			super.updateList(objects);
			for (IntervalDefinition i : objects)
			{
				if (i.getIntervals() != null)
				{
					for (Interval interval : i.getIntervals())
					{
						// Fills the parentIntervalDefinition link that
						// IntervalService.removeOrphans uses to find this definition's stored
						// intervals.
						interval.setParentIntervalDefinition(i);
					}
					// Copied into a new ArrayList because updateList takes a List while
					// getIntervals returns a Collection.
					intervalService.updateList(new ArrayList<Interval>(i.getIntervals()));
				}
				// The current collection is the keep list; stored intervals of this definition
				// whose id is not in it are deleted.
				intervalService.removeOrphans(i, i.getIntervals());
			}
			// Reached only if every step succeeded; if any step throws, this is skipped and the
			// endTransaction in finally closes the transaction without marking it successful.
			getDatabase().setTransactionSuccessful();
		}
		finally
		{
			getDatabase().endTransaction();
		}
	}

	/**
	 * @see OrmListServiceHelper#clear(java.lang.Object)
	 */
	@Override
	public void clear(IntervalDefinition objects) throws DataAccessException
	{
		beginTransaction();
		try
		{
			Collection<Interval> intervals = objects.getIntervals();
			if (intervals != null)
			{
				for (Interval interval : intervals)
				{
					// IntervalService.clear also deletes each interval's additional narrations, so
					// the whole subtree goes before the definition row.
					intervalService.clear(interval);
				}
			}
			super.clear(objects);
			setTransactionSuccessful();
		}
		finally
		{
			endTransaction();
		}
	}

	/**
	 * @see IntervalDefinitionService#clearByCompletedWorkout(CompletedWorkout)
	 */
	@Override
	public void clearByCompletedWorkout(CompletedWorkout workout) throws DataAccessException
	{
		beginTransaction();
		try
		{
			IntervalDefinition intRef = workout.getIntervalWorkout();
			// Goes through clear(IntervalDefinition), so the definition's intervals and their
			// narrations are removed as well.
			clear(intRef);
			setTransactionSuccessful();
		}
		finally
		{
			endTransaction();
		}
	}

	/**
	 * Clears a collection of {@link IntervalDefinition}s.
	 * 
	 * @param intervalDefinitionSet
	 *            collection of {@link IntervalDefinition}s
	 * 
	 * @throws DataAccessException
	 *             if an non-recoverable error occurs during processing
	 */
	public void clear(List<IntervalDefinition> intervalDefinitionSet) throws DataAccessException
	{
		try
		{
			// Deletes all given definition rows in one DAO call; it does not visit their intervals
			// as clear(IntervalDefinition) does.
			getDao().delete(intervalDefinitionSet);
		}
		catch (SQLException e)
		{
			throw new DataAccessException("Unable to remove interval definitions.", e);
		}
	}
}
