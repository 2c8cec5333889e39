/*
 * Stores completed workouts in SQLite through ORMLite, together with their statistics, interval
 * definition, device accessories and training components. Saving happens in one transaction.
 * Statistics and the interval definition are written before the workout rows, and accessories and
 * components are written after. Each child is first pointed at its parent workout. Deleting runs
 * the same relation in reverse: children go before the workout row. Most lookups load every
 * workout ordered by timestamp, newest first, and filter in memory. Some methods log and drop
 * errors instead of throwing them.
 */
package com.lorvidex.micoach.persistency.workout;

import com.lorvidex.micoach.client.store.domain.accessory.DeviceAccessory;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutStatus;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalDefinition;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponent;
import com.lorvidex.micoach.persistency.OrmListServiceHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.workout.cardio.IntervalDefinitionService;
import com.lorvidex.micoach.persistency.workout.cardio.data.WorkoutDataService;
import com.lorvidex.micoach.persistency.workout.ghost.exception.InvalidGhostSourceException;
import com.lorvidex.micoach.persistency.workout.sf.TrainingComponentService;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.google.inject.Inject;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SQLiteCompletedWorkoutService extends OrmListServiceHelper<CompletedWorkout> implements
		CompletedWorkoutService {

	private static final Logger LOGGER = LoggerFactory.getLogger(SQLiteCompletedWorkoutService.class);

	/**
	 * Log message shared by the methods that log an error and return a fallback value instead of
	 * throwing.
	 */
	private static final String ERROR_SWALLOWED = "Swallowed exception";

	private WorkoutStatisticsService statisticsService;

	private IntervalDefinitionService intervalDefinitionService;

	private DeviceAccessoryService deviceAccessoryService;

	private TrainingComponentService componentService;

	/**
	 * Used only by removeWorkoutData to reach a workout's separate data store.
	 */
	private WorkoutDataFactory dataFactory;

	@Inject
	public SQLiteCompletedWorkoutService(MicoachOrmHelper helper, WorkoutStatisticsService statisticsService,
			IntervalDefinitionService intervalDefinitionService, DeviceAccessoryService deviceAccessoryService,
			TrainingComponentService componentService, WorkoutDataFactory dataFactory) {
		super(CompletedWorkout.class, helper);
		this.statisticsService = statisticsService;
		this.intervalDefinitionService = intervalDefinitionService;
		this.deviceAccessoryService = deviceAccessoryService;
		this.componentService = componentService;
		this.dataFactory = dataFactory;
	}

	/**
	 * Lists all completed workouts from the database, newest first
	 * 
	 * @return A list of all completed workouts in the database
	 */
	@Override
	public List<CompletedWorkout> listEntities() throws DataAccessException {
		Dao<CompletedWorkout, ?> dao = getDao();

		try {
			// Passing false sorts workoutTs descending, so index 0 is the newest workout;
			// findWorkoutByIndex depends on this order.
			return dao.queryBuilder().orderBy("workoutTs", false).query();
		} catch (SQLException e) {
			throw new DataAccessException(e);
		}
	}

	/**
	 * Override of the default insert/update behavior. This implementation performs a store of nested entities before
	 * storing this entity
	 */
	@Override
	public void updateList(List<CompletedWorkout> list) throws DataAccessException {
		// setTransactionSuccessful is reached only when every nested and parent write completes,
		// and endTransaction runs in finally either way.
		beginTransaction();
		try {
			for (CompletedWorkout workout : list) {
				// These run before super.updateList, so the statistics and interval definition are
				// already stored when the workout row is written.
				updateNestedStats(workout);
				updateNestedIntervalDefinitions(workout);
			}

			super.updateList(list);

			// Accessories and components are stamped with their parent workout, so they are
			// written only after super.updateList has stored the workouts.
			for (CompletedWorkout workout : list) {
				if (workout == null) {
					continue;
				}
				updateNestedDeviceAccessories(workout);
				updateNestedTrainingComponents(workout);
			}

			setTransactionSuccessful();
		} finally {
			endTransaction();
		}
	}

	@Override
	public void clear(CompletedWorkout entity) throws DataAccessException {
		beginTransaction();

		try {
			// Every nested collection or object may be null and is then skipped. Children are
			// removed before the workout row.
			Collection<DeviceAccessory> deviceAccessories = entity.getDeviceAccessories();
			if (deviceAccessories != null) {
				for (DeviceAccessory accessory : deviceAccessories) {
					deviceAccessoryService.clear(accessory);
				}
			}

			IntervalDefinition intervalWorkout = entity.getIntervalWorkout();
			if (intervalWorkout != null) {
				intervalDefinitionService.clear(intervalWorkout);
			}

			Collection<TrainingComponent> sfTrainingComponents = entity.getSfTrainingComponents();
			if (sfTrainingComponents != null) {
				for (TrainingComponent component : sfTrainingComponents) {
					componentService.clear(component);
				}
			}

			WorkoutStatistics statistics = entity.getStatistics();
			if (statistics != null) {
				statisticsService.clear(statistics);
			}

			super.clear(entity);

			setTransactionSuccessful();
		} finally {
			endTransaction();
		}
	}

	private void updateNestedTrainingComponents(CompletedWorkout workout) throws DataAccessException {
		List<TrainingComponent> trainingComponents = new ArrayList<TrainingComponent>();
		// With no components, updateList is skipped, but removeOrphans still runs with an empty
		// list, so it is given nothing to keep for this workout.
		if (workout.getSfTrainingComponents() != null) {
			for (TrainingComponent component : workout.getSfTrainingComponents()) {
				component.setParentCompletedWorkout(workout);
				trainingComponents.add(component);
			}

			componentService.updateList(trainingComponents);
		}
		componentService.removeOrphans(workout, trainingComponents);
	}

	private void updateNestedDeviceAccessories(CompletedWorkout workout) throws DataAccessException {
		List<DeviceAccessory> deviceAccessories = new ArrayList<DeviceAccessory>();

		Collection<DeviceAccessory> originalAccessories = workout.getDeviceAccessories();

		if (originalAccessories != null) {
			for (DeviceAccessory accessory : originalAccessories) {
				accessory.setParentWorkout(workout);
				deviceAccessories.add(accessory);
			}
		}

		// Runs even when the list is empty; removeOrphans then gets the same list of accessories
		// to keep.
		deviceAccessoryService.updateList(deviceAccessories);

		deviceAccessoryService.removeOrphans(workout, deviceAccessories);
	}

	private void updateNestedIntervalDefinitions(CompletedWorkout workout) throws DataAccessException {
		IntervalDefinition intervalWorkout = workout.getIntervalWorkout();
		// A workout without an interval definition gets a new empty one, attached to the caller's
		// object. Every workout saved through updateList therefore has one stored.
		if (intervalWorkout == null) {
			intervalWorkout = new IntervalDefinition();
			workout.setIntervalWorkout(intervalWorkout);
		}
		intervalDefinitionService.updateList(Arrays.asList(intervalWorkout));
	}

	private void updateNestedStats(CompletedWorkout workout) throws DataAccessException {
		WorkoutStatistics statistics = workout.getStatistics();
		if (statistics != null) {
			statisticsService.updateList(Arrays.asList(statistics));
		} else {
			// No statistics on the workout means any stored statistics for it are cleared, not
			// left behind.
			statisticsService.clearByCompletedWorkout(workout);
		}
	}

	@Override
	public CompletedWorkout findWorkoutByTimestamp(final long timeStamp) throws DataAccessException {
		try {
			final Dao<CompletedWorkout, ?> workoutDao = getDao();
			final PreparedQuery<CompletedWorkout> queryByTs = workoutDao.queryBuilder().where()
					.eq("workoutTs", timeStamp).prepare();
			// Returns the first row whose workoutTs matches, or null when none does.
			return workoutDao.queryForFirst(queryByTs);
		} catch (SQLException e) {
			throw new DataAccessException(e);
		}
	}

	@Override
	public void markAllCompleted() throws DataAccessException {
		beginTransaction();

		try {
			List<CompletedWorkout> list = listEntities();
			for (CompletedWorkout workout : list) {
				// Only IN_PROGRESS workouts are changed, to SAVED, and each one is updated row by
				// row inside the one transaction.
				if (workout.getWorkoutStatus() == WorkoutStatus.IN_PROGRESS) {
					workout.setWorkoutStatus(WorkoutStatus.SAVED);
					Dao<CompletedWorkout, ?> dao = getDao();
					dao.update(workout);
				}
			}

			setTransactionSuccessful();
		} catch (SQLException e) {
			throw new DataAccessException("Can not access database.", e);
		} finally {
			endTransaction();
		}
	}

	@Override
	public CompletedWorkout findWorkoutByIndex(int index) throws DataAccessException {
		List<CompletedWorkout> listEntities = listEntities();
		CompletedWorkout result = null;

		// The index counts from the newest workout. With 3 workouts, index 2 gives the oldest and
		// index 3 gives null. A negative index passes this check and makes get throw.
		if (listEntities.size() > index) {
			result = listEntities.get(index);
		}

		return result;
	}

	@Override
	public CompletedWorkout findWorkoutById(int id) throws DataAccessException {

		try {
			// raw Dao, since the id type of the dao is unknown here
			return (CompletedWorkout) ((Dao) getDao()).queryForId(id);
		} catch (SQLException e) {
			throw new DataAccessException("Can not access database.", e);
		}
	}

	@Override
	public CompletedWorkout findUploadedWorkoutByCompletedId(int completedId) {
		// Stays null both when no row matches and when a logged error occurred, so callers cannot
		// tell these apart.
		CompletedWorkout result = null;
		try {
			QueryBuilder<CompletedWorkout, ?> queryBuilder = getDao().queryBuilder();
			queryBuilder.where().eq("completedWorkoutId", completedId);
			result = queryBuilder.queryForFirst();
		} catch (SQLException e) {
			// swallow these. for now.
			LOGGER.error(ERROR_SWALLOWED, e);
		} catch (DataAccessException e) {
			// swallow these. for now.
			LOGGER.error(ERROR_SWALLOWED, e);
		}
		return result;
	}

	@Override
	public List<CompletedWorkout> listByWorkoutStatus(WorkoutStatus status) {
		// On a logged error the result is null, not an empty list.
		List<CompletedWorkout> result = null;
		try {
			Dao<CompletedWorkout, ?> dao = getDao();
			QueryBuilder<CompletedWorkout, ?> queryBuilder = dao.queryBuilder();

			queryBuilder.where().eq("workoutStatus", status);
			result = queryBuilder.query();
		} catch (SQLException e) {
			// swallow these. for now.
			LOGGER.error(ERROR_SWALLOWED, e);
		} catch (DataAccessException e) {
			// swallow these. for now.
			LOGGER.error(ERROR_SWALLOWED, e);
		}

		return result;
	}

	@Override
	public List<CompletedWorkout> findPendingWorkout() throws DataAccessException {
		// Filtering keeps the newest-first order of listEntities.
		List<CompletedWorkout> result = new ArrayList<CompletedWorkout>();
		List<CompletedWorkout> listEntities = listEntities();
		for (CompletedWorkout workout : listEntities) {
			if (workout.isPending()) {
				result.add(workout);
			}
		}

		return result;
	}

	@Override
	public List<CompletedWorkout> listWorkoutsToUpload() throws DataAccessException {
		List<CompletedWorkout> result = new ArrayList<CompletedWorkout>();
		List<CompletedWorkout> listEntities = listEntities();
		for (CompletedWorkout workout : listEntities) {
			// Keeps every workout not yet uploaded, in newest-first order.
			if (!workout.isUploaded()) {
				result.add(workout);
			}
		}

		return result;
	}

	@Override
	public List<CompletedWorkout> listGhostSources() throws DataAccessException {
		throw new IllegalStateException("Not implemented");
	}

	@Override
	public boolean markAsGhostSource(CompletedWorkout workout, boolean isGhost) throws InvalidGhostSourceException {
		throw new IllegalStateException("Not implemented");
	}

	@Override
	public boolean canBeMarkedAsGhostSource(CompletedWorkout workout) {
		throw new IllegalStateException("Not implemented");
	}

	@Override
	public void removeAllCompletedUploadedWorkouts() {
		beginTransaction();
		try {
			List<CompletedWorkout> listEntities = listEntities();
			for (CompletedWorkout completedWorkout : listEntities) {
				// Deletes only workouts that are uploaded and no longer pending. A
				// DataAccessException stops the loop, is logged, and leaves the transaction
				// unmarked as successful.
				if (!completedWorkout.isPending() && completedWorkout.isUploaded()) {
					clear(completedWorkout);
				}
			}

			setTransactionSuccessful();
		} catch (DataAccessException e) {
			// swallow these. for now.
			LOGGER.error(ERROR_SWALLOWED, e);
		} finally {
			endTransaction();
		}
	}

	@Override
	public void addWorkout(CompletedWorkout workout) throws DataAccessException {
		// Adding and saving both go through updateList, so a single workout gets the same nested
		// handling as a batch.
		updateList(Arrays.asList(workout));
	}

	@Override
	public void removeAll() {
		try {
			// Errors from clearAll are logged and dropped.
			clearAll();
		} catch (DataAccessException e) {
			// swallow these. for now.
			LOGGER.error(ERROR_SWALLOWED, e);
		}
	}

	@Override
	public void save(CompletedWorkout workout) throws DataAccessException {
		updateList(Arrays.asList(workout));
	}

	@Override
	public void removeWorkoutData(CompletedWorkout workout) throws DataAccessException {
		beginTransaction();
		try {
			// The data store path is found through the factory's lookup. A null service means
			// nothing is reset, but the transaction is still marked successful.
			WorkoutDataService dataService = dataFactory.loadDataService(workout);
			if (dataService != null) {
				dataService.resetDatabase();
			}
			setTransactionSuccessful();
		} finally {
			endTransaction();
		}
	}

	@Override
	public List<CompletedWorkout> listFitTests() {
		// Errors give an empty list here, unlike listByWorkoutStatus, which returns null.
		List<CompletedWorkout> result = new ArrayList<CompletedWorkout>();

		try {
			List<CompletedWorkout> list = listEntities();

			for (CompletedWorkout workout : list) {
				if (workout.isFitTest()) {
					result.add(workout);
				}
			}
		} catch (DataAccessException e) {
			// swallow these. for now.
			LOGGER.error(ERROR_SWALLOWED, e);
		}
		return result;

	}
}
