package com.lorvidex.micoach.persistency.workout;

import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutStatus;
import com.lorvidex.micoach.persistency.EntityListService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.workout.ghost.exception.InvalidGhostSourceException;

import java.util.List;

/**
 * Includes Methods for Manipulating the Completed Workout History Store.
 */
public interface CompletedWorkoutService extends EntityListService<CompletedWorkout> {

    /**
     * Add a workout to the workout history info.
     * 
     * @param workout
     *            The completed workout
     * @throws DataAccessException
     *             If any data access error occurs.
     */
    void addWorkout(CompletedWorkout workout) throws DataAccessException;

    /**
     * Saves a completed workout: the stored entry is updated if it already exists, otherwise it
     * is created.
     * 
     * @param workout
     *            The completed workout
     * @throws DataAccessException
     *             If any data access error occurs.
     */
    void save(CompletedWorkout workout) throws DataAccessException;

    /**
     * Lists all the workouts for upload, these includes historical completed workouts, and
     * completed workouts with the pending flag still on, for some reason this workouts might not
     * have been properly marked as completed. {@link #markAllCompleted()}.
     * 
     * @return the list of uploadedWorkout information.
     * @throws DataAccessException
     *             If any data access error occurs.
     */
    List<CompletedWorkout> listWorkoutsToUpload() throws DataAccessException;

    /**
     * Finds only pending workouts.
     * @return List of pending workouts
     * @throws DataAccessException If any error occurs
     */
    List<CompletedWorkout> findPendingWorkout() throws DataAccessException;

    /**
     * Mark all pending workouts as completed.
     * 
     * @throws DataAccessException
     *             If any data access error occurs.
     */
    void markAllCompleted() throws DataAccessException;

    /**
     * Clears the data of the provided workout from the database.
     * 
     * @param workout
     *            to be removed
     * @throws DataAccessException
     *             If any data access error occurs.
     */
    void removeWorkoutData(CompletedWorkout workout) throws DataAccessException;

    /**
     * Mark or unmark a completed workout as ghost source.
     * 
     * @param workout
     *            The completed workout
     * @param isGhost
     *            True if the workout must be marked as ghost, false otherwise.
     * @return True if the workout was successfully flagged, false otherwise.
     * @throws InvalidGhostSourceException
     *             if the workout can no be used as ghost source.
     */
    boolean markAsGhostSource(CompletedWorkout workout, boolean isGhost) throws InvalidGhostSourceException;

    /**
     * Based upon workout, check if it should be marked as ghost source.
     * 
     * @return true if it can be marked as ghost source.
     */
    boolean canBeMarkedAsGhostSource(CompletedWorkout workout);

    /**
     * List all ghost sources from the workout history.
     * 
     * @return The list of ghost source workouts.
     * @throws DataAccessException
     *             If any data access error occurs.
     */
    List<CompletedWorkout> listGhostSources() throws DataAccessException;

    /**
     * List all workouts marked as Fit Test.
     * 
     * @return The list of workouts.
     */
    List<CompletedWorkout> listFitTests();
    
    /**
     * Finds completed workout by specific timestamp.
     * @param timeStamp Workout timestamp.
     * @return Completed workout
     * @throws DataAccessException If any error occurs that might jeopardize the data integrity.
     */
    CompletedWorkout findWorkoutByTimestamp(long timeStamp) throws DataAccessException;
    
    /**
     * Finds specific completed workout by index in the list of workouts.
     * 
     * @param index The completed workout index.
     * @return Completed workout
     * @throws DataAccessException If any error occurs that might jeopardize the data integrity.
     */
    CompletedWorkout findWorkoutByIndex(int index) throws DataAccessException;

    /**
     * Find a completed workout by id.
     * @param id The completed workout id.
     * @return Completed workout if found by the id. Otherwise null.
     * @throws DataAccessException If any error occurs that might jeopardize the data integrity.
     */
    CompletedWorkout findWorkoutById(int id) throws DataAccessException;

    /**
     * Looks up a workout by the backend completed workout ID.
     * CAUTION: this method will only look up uploaded workouts.
     * @param remoteId Completed workout remote Id.
     * @return The workout that corresponds to the given remote Id.
     */
    CompletedWorkout findUploadedWorkoutByCompletedId(int remoteId);

    /**
     * Removes all entries from the repository.
     */
    void removeAll();
    
    /**
     * Removes all uploaded workouts from the history info.
     */
    void removeAllCompletedUploadedWorkouts();
    /**
     * Finds all workouts with the given status.
     * @param status Target workout status. (Not {@code null}.)
     * @return List of workouts with the given status, (never {@code null}.)
     */
    List<CompletedWorkout> listByWorkoutStatus(WorkoutStatus status);
}
