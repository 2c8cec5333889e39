package com.lorvidex.micoach.persistency.workout.cardio.data.helpers;

import com.lorvidex.micoach.client.store.domain.workout.event.WorkoutEvent;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.workout.cardio.data.SQLiteWorkoutDataService;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is responsible for Adding Workout Events (Readings, Narrations,
 * Markers, SongEvent)
 */
public final class SQLiteWorkoutDataCreateHelper {
    
    private static final Logger LOGGER = LoggerFactory.getLogger(SQLiteWorkoutDataService.class);

    private SQLiteWorkoutDataCreateHelper() {
    }

    /**
     * Adds a workout event.
     * @param workoutEvent workout event
     * @param ormHelper ormHelper
     * @throws DataAccessException - if operation has failed
     */
    public static <T extends WorkoutEvent> void addEvent(T workoutEvent, MicoachOrmHelper ormHelper)
            throws DataAccessException {
        try {
            Dao<T, Integer> workoutEventDao = getDao(workoutEvent, ormHelper);
            doCreateEvent(workoutEvent, workoutEventDao);
        } catch (SQLException e) {
            throw new DataAccessException("Error adding event.", e);
        }
    }

    /**
     * Adds a list of workout events, all of the same type.
     * @param workoutEvents list of workout events
     * @param ormHelper ORM helper
     * @throws DataAccessException - if operation has failed
     */
    public static <T extends WorkoutEvent> void addEvents(final List<T> workoutEvents, final MicoachOrmHelper ormHelper)
            throws DataAccessException {
    	// An empty list is a no-op. For a non-empty list, the DAO is chosen from the runtime class
    	// of the first element, so a mixed list would send later elements to the wrong DAO.
    	if (workoutEvents.size() > 0) {
    		try {
    			final Dao<T, Integer> workoutEventDao = getDao(workoutEvents.get(0), ormHelper);
    			// All inserts run as one batch. The first insert that fails aborts the remaining
    			// ones, and the failure is wrapped as a DataAccessException.
    			workoutEventDao.callBatchTasks(new Callable<Void>() {
    				@Override
    				public Void call() throws Exception {
    					for (T event : workoutEvents) {
    						doCreateEvent(event, workoutEventDao);
    					}
    					return null;
    				}
    			});
    		} catch (Exception e) {
    			throw new DataAccessException("Error adding events.", e);
    		}
    	}
    }
    
    @SuppressWarnings("unchecked")
    private static <T extends WorkoutEvent> Dao<T, Integer> getDao(T workoutEvent, MicoachOrmHelper ormHelper)
            throws SQLException {
        // The DAO is keyed by the event's runtime class, so a subclass instance reaches the DAO
        // for that subclass and not the one for the declared type.
        Class<T> clazz = (Class<T>) workoutEvent.getClass();
        return ormHelper.getWorkoutEventDao(clazz);
    }

    private static <T extends WorkoutEvent> void doCreateEvent(final T event, final Dao<T, Integer> dao)
            throws DataAccessException, SQLException {
        // create reports how many rows it inserted, and anything other than exactly one is treated
        // as a failure.
        if (dao.create(event) != 1) {
            LOGGER.warn("Record not added.", event);
            throw new DataAccessException("Entity not created.");
        }
    }
}
