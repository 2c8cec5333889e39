package com.lorvidex.micoach.persistency.workout;

import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;
import com.lorvidex.micoach.persistency.ResetableEntityService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;

import java.util.List;

/**
 * Operations for custom workouts list.
 */
public interface CustomWorkoutListService extends ResetableEntityService {

    /**
     * Gets list of custom interval workouts.
     * 
     * @return - list of custom interval workouts.
     * @throws DataAccessException
     *             If any data access error occurs.
     */
    List<BaseIntervalWorkout> getIntervalWorkouts() throws DataAccessException;

    /**
     * Gets list of custom SF workouts.
     * 
     * @return - list of custom SF workouts.
     * @throws DataAccessException
     *             If any data access error occurs.
     */
    List<BaseSfWorkout> getSfWorkouts() throws DataAccessException;

    /**
     * Gets list of all static and custom workouts.
     * 
     * @return The list of workouts. Static first, then custom.
     * @throws DataAccessException
     *             If any data access error occurs.
     */
    List<BaseWorkout> getAllWorkouts() throws DataAccessException;
    
    /**
     * Replaces workouts list with the provided one.
     * 
     * @param list
     *            New list to be replaced.
     * @throws DataAccessException
     *             If any data access error occurs.
     */
    void updateList(List<BaseWorkout> list) throws DataAccessException;
    
    /**
     * Clears all workouts from the repository.
     * @throws DataAccessException
     *             If any data access error occurs.
     */
    void clearAll() throws DataAccessException;

    
    /**
     * Finds a workout by id. Searches static, interval and
     * sf workouts looking for the workout. If no workout is found, this method will return null.
     * 
     * @param id
     *            The workout id.
     * @return The a {@link BaseWorkout} with the given id.
     * @throws DataAccessException
     *             If any data access error occurs.
     */
    BaseWorkout findWorkoutById(int id) throws DataAccessException;
    
    /**
     * Finds an interval workout by the given id. If no workout is found, a null value will be issued.
     * 
     * @param id
     *            The source workout id.
     * @return Workout with the given id. Or null if not found.
     * @throws DataAccessException
     *             If any data access error occurs.
     */
    BaseIntervalWorkout findIntervalWorkoutById(int id) throws DataAccessException;
    
    /**
     * Finds a Strength/Fitness workout by the given id. If no workout is found, a null value will be issued.
     * 
     * @param id
     *            The source workout id.
     * @return Workout with the given id. Or null if not found.
     * @throws DataAccessException
     *             If any data access error occurs.
     */
    BaseSfWorkout findSfWorkoutById(int id) throws DataAccessException;

}
