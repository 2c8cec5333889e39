/*
 * Stores intervals together with their additional narrations, passing the narrations to
 * AdditionalNarrationService. updateList saves the intervals first. For each interval it then
 * links its narrations back to it, saves them, and removes stored narrations it no longer holds,
 * all in one transaction. Orphan removal and lookup are both scoped by the
 * parentIntervalDefinition column, which SQLiteIntervalDefinitionService sets before saving. clear
 * deletes an interval's narrations before the interval row.
 */
package com.lorvidex.micoach.persistency.workout.cardio;

import com.lorvidex.micoach.client.store.domain.narration.AdditionalNarration;
import com.lorvidex.micoach.client.store.domain.workout.cardio.Interval;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalDefinition;
import com.lorvidex.micoach.persistency.OrmListServiceHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.narration.AdditionalNarrationService;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Implementation of {@link IntervalService}.
 */
public class SQLiteIntervalService extends OrmListServiceHelper<Interval> implements IntervalService
{
	/** Additional narration service. */
	private AdditionalNarrationService additionalNarrationService;

	/**
	 * Constructor.
	 * 
	 * @param ormHelper
	 *            ormHelper
	 * @param additionalNarrationService
	 *            additional narration service
	 */
	@Inject
	public SQLiteIntervalService(MicoachOrmHelper ormHelper, AdditionalNarrationService additionalNarrationService)
	{
		super(Interval.class, ormHelper);
		this.additionalNarrationService = additionalNarrationService;
	}

	/**
	 * @see SQLiteIntervalService#updateList(List)
	 */
	@Override
	public void updateList(List<Interval> objects) throws DataAccessException
	{
		// When called from SQLiteIntervalDefinitionService.updateList, this transaction runs
		// inside that caller's open transaction.
		getDatabase().beginTransaction();
		try
		{
			super.updateList(objects);
			for (Interval i : objects)
			{
				Collection<AdditionalNarration> additionalNarrations = i.getAdditionalNarrations();
				if (additionalNarrations != null)
				{
					for (AdditionalNarration narr : additionalNarrations)
					{
						// Sets the back-reference so the narration rows carry this interval as
						// their parent, which removeOrphans below relies on.
						narr.setParentInterval(i);
					}
					additionalNarrationService.updateList(new ArrayList<AdditionalNarration>(additionalNarrations));
				}
				// The current narrations are the keep list; stored narrations of this interval not
				// among them are deleted.
				additionalNarrationService.removeOrphans(i, additionalNarrations);
			}
			getDatabase().setTransactionSuccessful();
		}
		finally
		{
			getDatabase().endTransaction();
		}
	}

	/**
	 * @see IntervalService#removeOrphans(IntervalDefinition, Collection)
	 */
	@Override
	public void removeOrphans(IntervalDefinition intervalDefinition, Collection<Interval> entries)
			throws DataAccessException
	{
		// Limits deletion to rows whose parentIntervalDefinition is the given definition and keeps
		// those whose id matches an entry.
		removeOrphans("parentIntervalDefinition", intervalDefinition, "id", entries);
	}

	/**
	 * @see IntervalService#getIntervalsByIntervalDefinition(IntervalDefinition)
	 */
	@Override
	public List<Interval> getIntervalsByIntervalDefinition(IntervalDefinition intervalDefinition)
			throws DataAccessException
	{
		List<Interval> ins = null;
		try
		{
			// Uses the ORMLite query builder to match rows whose parentIntervalDefinition column
			// equals the given definition.
			ins = getDao().queryBuilder().where()
				.eq("parentIntervalDefinition", intervalDefinition).query();
		}
		catch (SQLException e)
		{
			// Both failure types are rewrapped with the same message, so callers see one
			// DataAccessException for either cause.
			throw new DataAccessException("Can not access database.", e);
		}
		catch (DataAccessException e)
		{
			throw new DataAccessException("Can not access database.", e);
		}
		return ins;
	}

	/**
	 * @see OrmListServiceHelper#clear(Object)
	 */
	@Override
	public void clear(Interval entity) throws DataAccessException
	{
		getDatabase().beginTransaction();
		try
		{
			Collection<AdditionalNarration> additionalNarrations = entity.getAdditionalNarrations();
			if (additionalNarrations != null)
			{
				for (AdditionalNarration an : additionalNarrations)
				{
					// Narrations are removed before the interval row they point at.
					additionalNarrationService.clear(an);
				}
			}
			super.clear(entity);
			getDatabase().setTransactionSuccessful();
		}
		finally
		{
			getDatabase().endTransaction();
		}
	}
}
