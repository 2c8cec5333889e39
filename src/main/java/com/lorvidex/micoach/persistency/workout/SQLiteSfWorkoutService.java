package com.lorvidex.micoach.persistency.workout;

import com.lorvidex.micoach.client.store.domain.plan.sf.SfPlan;
import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.MovementSet;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponent;
import com.lorvidex.micoach.persistency.OrmListServiceHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.workout.sf.SQLiteMovementSetService;
import com.lorvidex.micoach.persistency.workout.sf.SQLiteTrainingComponentService;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Implementation of {@link EntityListService} for {@link BaseSfWorkout}s.
 */
public class SQLiteSfWorkoutService extends OrmListServiceHelper<BaseSfWorkout>
{
	/** Training component service. */
	private SQLiteTrainingComponentService trainingComponentService;

	/** Movement set service. */
	private SQLiteMovementSetService movementSetService;

	/**
	 * Constructor.
	 * 
	 * @param ormHelper
	 *            ormHelper
	 * @param trainingComponentService
	 *            trainingComponentService
	 * @param movementSetService
	 *            movementSetService
	 */
	@Inject
	public SQLiteSfWorkoutService(MicoachOrmHelper ormHelper, SQLiteTrainingComponentService trainingComponentService,
			SQLiteMovementSetService movementSetService)
	{
		// The base helper is bound to the BaseSfWorkout entity; the two child services handle the
		// rows that belong to each workout.
		super(BaseSfWorkout.class, ormHelper);
		this.trainingComponentService = trainingComponentService;
		this.movementSetService = movementSetService;
	}

	/**
	 * @see OrmListServiceHelper#updateList(java.util.List)
	 */
	@Override
	public void updateList(List<BaseSfWorkout> objects) throws DataAccessException
	{
		// Training components, movement sets and workouts are all written in one transaction.
		// Success is marked only after the last write, so an exception leaves none of them
		// committed.
		beginTransaction();
		try
		{
			updateTrainingComponents(objects);
			updateMovementSets(objects);
			// The workouts themselves are written last, after both child collections have been
			// stored.
			super.updateList(objects);
			setTransactionSuccessful();
		}
		finally
		{
			endTransaction();
		}
	}

	/**
	 * Updates movement sets for given workouts.
	 * 
	 * @param objects
	 *            workouts list
	 * @throws DataAccessException
	 *             if database error occurs
	 */
	private void updateMovementSets(List<BaseSfWorkout> objects) throws DataAccessException
	{
		List<MovementSet> compounds = new ArrayList<MovementSet>();
		for (BaseSfWorkout w : objects)
		{
			Collection<MovementSet> componentsCompounds = w.getMovementSets();
			for (MovementSet c : componentsCompounds)
			{
				// Sets the back-reference so each movement set row points at the workout being
				// saved.
				c.setParentWorkout(w);
				compounds.add(c);
			}
			// Called with this workout's current set collection so the service can compare stored
			// rows with it and drop the ones that were removed.
			movementSetService.removeOrphans(w, componentsCompounds);
		}
		// All workouts' movement sets are saved in one batch update instead of one call per
		// workout.
		movementSetService.updateList(compounds);
	}

	/**
	 * Updates training components for given workouts.
	 * 
	 * @param objects
	 *            workouts list
	 * @throws DataAccessException
	 *             if database error occurs
	 */
	private void updateTrainingComponents(List<BaseSfWorkout> objects) throws DataAccessException
	{
		List<TrainingComponent> comp = new ArrayList<TrainingComponent>();
		for (BaseSfWorkout w : objects)
		{
			Collection<TrainingComponent> components = w.getTrainingComponents();
			for (TrainingComponent c : components)
			{
				// Sets the back-reference so each component row points at the workout being saved.
				c.setParentWorkout(w);
				comp.add(c);
			}
			// Called with this workout's current components so the service can compare stored rows
			// with it and drop the ones that were removed.
			trainingComponentService.removeOrphans(w, components);
		}
		trainingComponentService.updateList(comp);

	}

	/**
	 * Removes all workouts of given plan and all associated SF objects.
	 * 
	 * @param plan
	 *            plan whose workouts are deleted
	 * @throws DataAccessException
	 *             if database error occurs
	 */
	public void clear(SfPlan plan) throws DataAccessException
	{
		beginTransaction();
		try
		{
			// Selects the workouts whose parentPlan column holds the given plan's id.
			List<BaseSfWorkout> bsws = getDao().queryBuilder().where()
				.eq("parentPlan", plan.getId()).query();
			deleteAll(bsws);
			setTransactionSuccessful();
		}
		catch (SQLException e)
		{
			throw new DataAccessException("Unable to clear plan.", e);
		}
		finally
		{
			endTransaction();
		}
	}

	/**
	 * Removes custom workouts (user created workouts) and all associated SF objects.
	 * 
	 * @throws DataAccessException
	 *             if database error occurs
	 */
	public void clearCustom() throws DataAccessException
	{
		beginTransaction();
		try
		{
			// Custom workouts are the ones with no parent plan, so a null parentPlan selects them.
			List<BaseSfWorkout> bsws = getDao().queryBuilder().where()
				.isNull("parentPlan").query();
			deleteAll(bsws);

			setTransactionSuccessful();
		}
		catch (SQLException e)
		{
			throw new DataAccessException("Unable to clear plan.", e);
		}
		finally
		{
			endTransaction();
		}
	}

	/**
	 * Removes all given workouts and child elements from database.
	 * 
	 * @param list
	 *            workouts to delete
	 * @throws DataAccessException
	 *             if database error occurs
	 */
	private void deleteAll(List<BaseSfWorkout> list) throws DataAccessException
	{
		for (BaseSfWorkout w : list)
		{
			// An empty keep-list means none of this workout's movement sets are kept.
			movementSetService.removeOrphans(w, new ArrayList<MovementSet>());
			for (TrainingComponent tc : w.getTrainingComponents())
			{
				// Each training component is cleared on its own through its service before the
				// workout goes.
				trainingComponentService.clear(tc);
			}
			// The workout row is removed only after its child rows.
			clear(w);
		}
	}
}
