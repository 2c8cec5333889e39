package com.lorvidex.micoach.client.service.workout;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.task.AbstractServerCommunicationTask;
import com.lorvidex.micoach.client.service.net.communication.task.UploadWorkoutTask;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutStatus;
import com.lorvidex.micoach.client.store.domain.workout.cardio.Interval;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalDefinition;
import com.lorvidex.micoach.client.store.domain.workout.sf.Circuit;
import com.lorvidex.micoach.client.store.domain.workout.sf.Movement;
import com.lorvidex.micoach.client.store.domain.workout.sf.MovementSet;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponent;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.persistency.workout.WorkoutDataFactory;
import com.lorvidex.micoach.persistency.workout.cardio.data.WorkoutDataService;
import com.lorvidex.utils.UtilsMath;
import com.google.inject.Inject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Common methods used for workout synchronization.
 * 
 * 
 */
public class WorkoutSyncService {

    /**
     * Completed workout database service.
     */
    @Inject
    private CompletedWorkoutService completedWorkoutService;
    
    /**
     * Factory which creates {@link WorkoutDataService} for given {@link CompletedWorkout}.
     */
    @Inject
    private WorkoutDataFactory dataFactory;

    /**
     * Logger instance.
     */
    private Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Method used to get workouts marked to be synced.
     * 
     * @return list of the completed workouts marked for sync.
     */
    public List<Integer> getWorkoutIdsToSync() {
        List<Integer> result = new LinkedList<Integer>();

        // If the list cannot be read, the failure is logged at debug level and an empty result is
        // returned instead of an exception.
        List<CompletedWorkout> workoutList = null;
        try {
            workoutList = completedWorkoutService.listEntities();
        } catch (DataAccessException e) {
            logger.debug("Can not read workout list.", e);
            workoutList = new ArrayList<CompletedWorkout>(0);
        }

        int workoutsCount = workoutList.size();
        // The ids returned are positions in the listed order, not database keys, so they stay
        // valid only while that order does not change.
        for (int i = 0; i < workoutsCount; i++) {
            CompletedWorkout nextWorkout = workoutList.get(i);
            if (nextWorkout.getWorkoutStatus() == WorkoutStatus.SAVED) {
                result.add(i);
            }
        }

        return result;
    }

    /**
     * Get a number of uploads needed.
     * 
     * @param eventCount
     *            the total number of a sensor (reading/readings/stroke) readings
     * @return a number of steps to upload this workout
     */
    public int calcStepsToUpload(int eventCount) {
        // Calculate number of steps needed to upload workout. 
        // It will be greater than one because we can send only int.MaxValue items max in one turn.
        int uploadingsToDo = eventCount / Integer.MAX_VALUE;
        // A partial remainder still needs its own step. For example, eventCount 5 gives 0 full
        // batches plus 1 for the remainder, then 1 extra, so 2 steps. An eventCount of 0 gives 1
        // step.
        if ((eventCount % Integer.MAX_VALUE) != 0) {
            uploadingsToDo++;
        }

        // One additional step.
        uploadingsToDo++;
        return uploadingsToDo;
    }

    /**
     * Creates the tasks that send workouts to remote server.
     * 
     * @param bundle
     *            the bundle
     * @param appContext
     *            the application context.
     * @param statusHandler
     *            the status handler
     * 
     * @return list of upload workout tasks
     * 
     * @throws DataAccessException
     *             data access error
     * @throws IOException
     *             in the case of an I/O error
     */
    public List<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>> createUploadWorkoutTasks(
            Bundle bundle, Context appContext, ServerCommStatusHandler statusHandler) 
                    throws DataAccessException, IOException {

        List<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>> tasks = 
                new LinkedList<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>>();

        // Each index is looked up again by position, so the workout list must not change between
        // listing and lookup.
        List<Integer> workouts = getWorkoutIdsToSync();
        for (Integer index : workouts) {
            CompletedWorkout workout = completedWorkoutService.findWorkoutByIndex(index);

            WorkoutDataService dataStore = dataFactory.loadDataService(workout);
            int eventCount = dataStore.getEventCount();
            int uploadingsToDo = calcStepsToUpload(eventCount);

            // Every step gets its own task carrying its step number and the total count, for
            // example steps 0 and 1 of 2.
            for (int i = 0; i < uploadingsToDo; i++) {
                AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>  task = 
                        createUploadWorkoutTask(appContext, statusHandler, index, i, uploadingsToDo);
                tasks.add(task);
            }
        }

        return tasks;
    }

    /**
     * Creates a upload workout task.
     * 
     * @param appContext
     *            the application context
     * @param statusHandler
     *            the status handler
     * @param index
     *            workout index
     * @param step
     *            step number
     * @param stepsToDo
     *            steps to do for this workout
     * @return an upload workout task
     */
    public UploadWorkoutTask createUploadWorkoutTask(Context appContext, ServerCommStatusHandler statusHandler,
            int index, int step, int stepsToDo) {

        Bundle extras = new Bundle();
        extras.putInt("WORKOUT_INDEX", index);
        extras.putInt("SEGMENT", step);
        extras.putInt("SEGMENT_COUNT", stepsToDo);
        return new UploadWorkoutTask(appContext, statusHandler, extras);
    }

    /**
     * Create Intervals Parameter.
     * 
     * @param workout
     *            completed workout
     * @return a String representation of workout's intervals
     */
    public String createIntervalsParameter(CompletedWorkout workout) {
        IntervalDefinition workoutDef = workout.getIntervalWorkout();

        Collection<Interval> intervals = workoutDef.getIntervals();
        int intervalsNum = 0;
        StringBuilder intervalsParamVal = new StringBuilder();
        for (Interval i : intervals) {
            // Only an interval whose order number is above the running count is added, and
            // numbering is consecutive from 1. With order numbers 1,1,2 this gives "1,z,s;2,z,s;",
            // so repeated order numbers are skipped.
            if (i.getIntervalOrderNumber() > intervalsNum) {
                ++intervalsNum;
                intervalsParamVal.append(Integer.toString(intervalsNum) + "," + Integer.toString(i.getZoneColorId())
                        + "," + Integer.toString(i.getSpeedTarget()) + ";");
            }
        }

        return intervalsParamVal.toString();
    }

    /**
     * Build a SF completed movement sets string.
     * 
     * @param woStore
     *            A completed workout
     * @return workout's SF completed movement sets
     */
    public String makeCompletedMovementSetsStr(CompletedWorkout woStore) {

        StringBuffer completedSetsStr = new StringBuffer();

        Collection<TrainingComponent> trainingComponents = woStore.getSfTrainingComponents();
        for (TrainingComponent trainingComponent : trainingComponents) {
            Collection<Circuit> circuits = trainingComponent.getCircuits();
            for (Circuit circuit : circuits) {
                Collection<Movement> movements = circuit.getMovements();
                for (Movement movement : movements) {
                    Collection<MovementSet> movementSets = movement.getMovementSets();

                    for (MovementSet movementSet : movementSets) {
                        int completedSetLoad = movementSet.getCompletedLoad();
                        // A prescribed load of -1 forces the completed load to -1. Rounding is
                        // applied only when the completed load equals the plan's load.
                        if (movementSet.getPrescribedLoad() == -1) {
                            completedSetLoad = -1;
                        } else if (movementSet.getCompletedLoad() == movementSet.getPrescribedLoadFromPlan()) {
                            completedSetLoad =
                                    UtilsMath.sf_GetRoundedWeight(completedSetLoad,
                                            (woStore.getSfWorkoutWeightUnits() == UnitsOfMeasurement.METRIC));
                        }

                        // Each set is written as eight comma-separated fields ending in ";": id,
                        // planned reps, planned time, planned load, completed reps, completed
                        // time, completed load and updated date.
                        completedSetsStr.append(Integer.toString(movementSet.getCircuitMovementSetId()) + ",");
                        completedSetsStr.append(Integer.toString(movementSet.getPrescribedRepsFromPlan()) + ",");
                        completedSetsStr.append(Integer.toString(movementSet.getPrescribedTimeFromPlan()) + ",");
                        completedSetsStr.append(Integer.toString(movementSet.getPrescribedLoadFromPlan()) + ",");
                        // When the prescribed value is -1, the completed value is written as -1
                        // instead of the recorded one.
                        completedSetsStr.append(((movementSet.getPrescribedReps() == -1) ? "-1"
                                : Integer.toString(movementSet.getCompletedReps())) + ",");
                        completedSetsStr.append(((movementSet.getPrescribedTime() == -1) ? "-1"
                                : Integer.toString(movementSet.getCompletedTime())) + ",");
                        completedSetsStr.append(Integer.toString(completedSetLoad) + ",");
                        completedSetsStr.append(Long.toString(movementSet.getUpdatedDate()) + ";");
                    }
                }
            }
        }

        return completedSetsStr.toString();
    }
}
