/*
 * Runs a heart-rate fit test, from setup through to broadcasting the outcome. startFitWorkout
 * checks that an HRM is selected, that a heart-rate sensor is stored and that a sensor service
 * exists. It then saves an assessment CompletedWorkout, places the data store, recording store,
 * reading collector and a workout manager in the shared CoachingContext, and registers a broadcast
 * receiver. When the sensor service starts, the receiver starts the heart-rate sensor, and the
 * first reading starts the workout manager and hands the callback to the runner. Success, failure
 * and stop() all end in cleanupAfterWorkout, which saves the workout and stops sensors before any
 * result or failure intent is broadcast.
 */
package com.lorvidex.micoach.client.service.workout.fittest;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.client.service.coaching.WorkoutManager;
import com.lorvidex.micoach.client.service.workout.WorkoutManagerFactory;
import com.lorvidex.micoach.client.service.workout.WorkoutTimeTracker;
import com.lorvidex.micoach.client.service.workout.controller.configuration.SessionConfiguration;
import com.lorvidex.micoach.client.service.workout.reading.WorkoutReadingCollector;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.fitness.FitTestResult;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.FitWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.easysensor.SensorHelper;
import com.lorvidex.micoach.fitness.exceptions.DataPointsMissingException;
import com.lorvidex.micoach.fitness.exceptions.InvalidFitnessResultException;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.GlobalSettingsService;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.persistency.workout.WorkoutDataFactory;
import com.lorvidex.micoach.persistency.workout.cardio.data.WorkoutDataService;
import com.lorvidex.micoach.persistency.workout.fitness.FitnessTestResultService;
import com.lorvidex.micoach.sensors.SensorService;
import com.lorvidex.micoach.sensors.btle.broadcast.SensorServiceBroadcastReceiver;
import com.lorvidex.micoach.sensors.btle.dto.HeartRateData;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The HeartRateFitTestService class provides methods for starting and stopping fit test workouts.
 */
public class HeartRateFitTestService implements FitTestService
{

    private static final String ERROR_HRM_NOT_EXISTS = "HRM must be present for FitTest workout in the database.";

    private static final String ERROR_NO_SERVICE = "No Sensor service exists.";

    private static final String ERROR_HRM_NOT_SELECTED = "HRM must be present for FitTest workout";

    private static final Logger LOGGER = LoggerFactory.getLogger(HeartRateFitTestService.class);

    private static final String ERROR_STARTING_WORKOUT = "Error starting workout.";

    @Inject
    private Context context;

    @Inject
    private WorkoutTimeTracker timeTracker;

    @Inject
    private FitTestRunner runner;

    @Inject
    private FitTestCalculator calculator;

    @Inject
    private CompletedWorkoutService completedWorkoutService;

    @Inject
    private FitnessTestResultService testResultService;

    @Inject
    private CoachingContext coachingContext;

    @Inject
    private WorkoutManagerFactory workoutManagerFactory;

    @Inject
    private WorkoutDataFactory dataFactory;

    @Inject
    private GlobalSettingsService globalSettingsService;

    @Inject
    private TimeProvider timeProvider;

    /**
     * Optional binding, so this can be null; startFitWorkout throws IllegalStateException before
     * anything is saved or registered in that case.
     */
    @Inject(optional = true)
    private SensorService sensorService;

    @Inject
    private SensorDatabase database;

    @Inject
    private WorkoutReadingCollector readingCollector;

    /**
     * Registered for all events by startHrm, so it receives both heart-rate readings and
     * service-start notices until the first reading unregisters it.
     */
    private SensorServiceBroadcastReceiver broadcastReceiver = new SensorServiceBroadcastReceiver()
    {

        // Only a reading that arrives while the runner is not yet started does any work; any later
        // reading is ignored.
        @Override
        public void receivedHeartRate(Sensor sensor, HeartRateData data)
        {
            // first HRM data starts the workout...
            if (!runner.isStarted())
            {
                // The recording flag is set before the manager starts; cleanupAfterWorkout resets
                // it to false on every ending path.
                coachingContext.setRecordingWorkout(true);

                WorkoutManager currentWorkoutManager =
                        HeartRateFitTestService.this.coachingContext.getCurrentWorkoutManager();

                // The same timestamp goes to the recording store and to startNewWorkout, replacing
                // the one doStartWorkout set, so the stored workout time is that of the first
                // reading rather than of the start request.
                long currentTime = timeProvider.now();
                coachingContext.getCurrentRecordingStore().setWorkoutTsInSec(currentTime);

                try
                {
                    currentWorkoutManager.startNewWorkout(currentTime, null);
                } catch (DataAccessException e)
                {
                    // cleanup, deliver exception to receiver...
                    context.sendBroadcast(createFailIntent(e));
                    HeartRateFitTestService.this.runner.stop();
                    LOGGER.error(ERROR_STARTING_WORKOUT, e);
                    // The exception leaves the broadcast handler after the failure intent is sent
                    // and the runner is stopped, so the unregister and runner start below are not
                    // reached.
                    throw new IllegalStateException(ERROR_STARTING_WORKOUT, e);
                }

                // Unregistering before the runner starts keeps further readings out of this
                // handler, and clearing the flag makes stop() take the runner branch from now on.
                broadcastReceiver.unregister();
                receiverRegistered = false;
                runner.startFitTest(callback);
            }
        }

        @Override
        public void serviceStarted(int serviceName)
        {
            // sensorToStart was assigned in startFitWorkout before the receiver was registered, so
            // it is set by the time this notice can arrive.
            onServiceEnabled();
        }
    };

    /**
     * Passed to the runner in the first-reading handler; both paths stop the timer and then clean
     * up.
     */
    private FitCallback callback = new FitCallback()
    {

        @Override
        public void onSuccess(FitTestWorkoutData workoutData)
        {
            try
            {
                // If calculate throws, onFail runs and stops the timer a second time.
                timeTracker.stopTimer();
                FitTestResult calculate = calculator.calculate(workoutData);
                LOGGER.info("FitTest successful: {}", calculate);

                workoutFinishedSuccessfully(calculate);
            } catch (InvalidFitnessResultException e)
            {
                onFail(e);
            } catch (DataPointsMissingException e)
            {
                onFail(e);
            }
        }

        @Override
        public void onFail(Throwable t)
        {
            LOGGER.info("FitTest failure", t);
            timeTracker.stopTimer();
            workoutFailed(t);
        }
    };

    /**
     * Written by startFitWorkout and read by onServiceEnabled when the sensor service reports it
     * has started.
     */
    private Sensor sensorToStart;

    /**
     * True from startHrm until the first reading or a stop; tells stop() that a session is waiting
     * for its first reading and still holds the receiver.
     */
    private boolean receiverRegistered;

    /**
     * Starts the workout.
     * 
     * @param fitWorkout
     *            the workout
     * @param configuration
     *            the session configuration
     * @return false if error during starting occurs
     * @throws IllegalStateException
     *             if HRM is not selected, if there are no hrm sensors in DB or
     *             if user tries to start workout without sensorService.
     */
    @Override
    public boolean startFitWorkout(FitWorkout fitWorkout, SessionConfiguration configuration)
    {
        if (!configuration.isHrm())
        {
            throw new IllegalStateException(ERROR_HRM_NOT_SELECTED);
        }
        // The sensor is looked up before the service check, so if the next check throws, this
        // field still holds the found sensor.
        sensorToStart = database.getSensorForService(ProvidedService.HEART_RATE);
        if (sensorToStart == null)
        {
            throw new IllegalStateException(ERROR_HRM_NOT_EXISTS);
        }
        if (sensorService == null)
        {
            throw new IllegalStateException(ERROR_NO_SERVICE);
        }

        boolean started;
        try
        {
            // doStartWorkout returns startHrm's value, which is always true, so started is false
            // only when a DataAccessException is caught; in that case the timer is not started.
            started = doStartWorkout(fitWorkout, configuration);
            timeTracker.startTimer(false);
        }
        catch (DataAccessException e)
        {
            LOGGER.warn("Error starting workout: {}", fitWorkout, e);
            started = false;
        }

        return started;
    }

    private boolean doStartWorkout(FitWorkout fitWorkout, SessionConfiguration configuration)
            throws DataAccessException
    {
        // The workout is saved before any reading arrives; the first-reading handler and
        // cleanupAfterWorkout later use it through the context's recording store.
        CompletedWorkout completedWorkout = new CompletedWorkout();
        completedWorkout.setAssessmentWorkout(true);
        completedWorkout.setCompletedWorkoutId(fitWorkout.getWorkoutId());
        completedWorkout.setWorkoutName(fitWorkout.getWorkoutName());
        completedWorkout.setWorkoutStatus(completedWorkout.getWorkoutStatus());
        long workoutTs = timeProvider.now();
        completedWorkout.setWorkoutTsInSec(workoutTs);
        // The record is tagged STRENGTH_AND_FLEXIBILITY, while the manager below is built with the
        // RUN activity type from global settings.
        completedWorkout.setActivityTypeId(ActivityTypeId.STRENGTH_AND_FLEXIBILITY.getId());
        completedWorkout.setStatistics(new WorkoutStatistics());
        completedWorkoutService.save(completedWorkout);
        WorkoutDataService dataService = dataFactory.createDataService(completedWorkout);
        // These context entries must be set before the receiver is registered, because the
        // first-reading handler reads the recording store and the current workout manager from the
        // context.
        coachingContext.setCurrentRecordingDataStore(dataService);
        coachingContext.setCurrentRecordingStore(completedWorkout);
        coachingContext.setReadingCollector(readingCollector);

        ActivityType activityType = globalSettingsService.getGlobalSettings()
                .getActivityTypeByID(ActivityTypeId.RUN.getId());

        WorkoutManager workoutManagerTimer = workoutManagerFactory.createWorkoutManager(coachingContext, activityType);
        // The manager's start time is workoutTs, the same value stored on the record just above.
        workoutManagerTimer.setWorkoutStartTime(workoutTs);
        coachingContext.setCurrentWorkoutManager(workoutManagerTimer);

        return startHrm();
    }

    private boolean startHrm()
    {
        // Registering for all events is what delivers serviceStarted, which starts the sensor; no
        // reading can arrive before this.
        broadcastReceiver.registerForAllEvent(context, 999);
        receiverRegistered = true;
        return true;
    }

    private void onServiceEnabled()
    {
        SensorHelper.startSensor(context, sensorToStart, ProvidedService.HEART_RATE);
    }

    /**
     * Stops the running workout.
     */
    @Override
    public void stop()
    {
        // A manual stop saves the workout but passes a null result, so no success broadcast is
        // sent. If no reading has arrived yet, the receiver is unregistered and the session ends.
        if (runner != null && runner.isStarted())
        {
            runner.stop();
            workoutFinishedSuccessfully(null);
        }
        else if (receiverRegistered)
        {
            receiverRegistered = false;
            broadcastReceiver.unregister();
            // The timer is stopped here because, with no reading yet, the runner never started and
            // the callback that would stop it never runs.
            timeTracker.stopTimer();
            workoutFailed(null);
        }
    }

    private void workoutFailed(Throwable throwable)
    {
        // A null result means the workout is still saved and marked completed, but no test result
        // is updated.
        cleanupAfterWorkout(null);
        if (throwable != null)
        {
            Intent failIntent = createFailIntent(throwable);
            context.sendBroadcast(failIntent);
        }
    }

    private void workoutFinishedSuccessfully(FitTestResult result)
    {
        cleanupAfterWorkout(result);
        if (result != null)
        {
            Intent successIntent = createSuccessIntent(result);
            context.sendBroadcast(successIntent);
        }
    }

    /**
     * A DataAccessException is only logged, so sensors are still stopped and the recording flag
     * cleared even when saving fails.
     */
    private void cleanupAfterWorkout(FitTestResult result)
    {
        try
        {
            CompletedWorkout finishedWorkout = coachingContext.getCurrentRecordingStore();
            completedWorkoutService.save(finishedWorkout);
            completedWorkoutService.markAllCompleted();
            if (result != null)
            {
                // The result takes the saved workout's timestamp, which is the first-reading time
                // set in the receiver, before it is updated.
                result.setWorkoutTs(finishedWorkout.getWorkoutTs());
                testResultService.update(result);
            }
        } catch (DataAccessException e)
        {
            LOGGER.warn("Can not store workout");
        }
        SensorHelper.stopAll(context);
        coachingContext.setRecordingWorkout(false);
    }

    private Intent createFailIntent(Throwable throwable)
    {
        // The Throwable goes in as a Serializable extra, under the same key the success intent
        // uses for its result.
        Intent response = new Intent("action_fiTest_failure");
        response.putExtra("action_fiTest_result", throwable);
        long ts = timeProvider.now();
        // The timestamp is taken at broadcast time, not at workout time.
        response.putExtra("extra_timestamp", ts);
        return response;
    }

    private Intent createSuccessIntent(FitTestResult calculate)
    {
        Intent response = new Intent("action_fiTest_result");
        // The cast picks the Parcelable putExtra overload; it throws ClassCastException if the
        // result object is not Parcelable.
        response.putExtra("action_fiTest_result", (Parcelable) calculate);
        long ts = timeProvider.now();
        response.putExtra("extra_timestamp", ts);
        return response;
    }

}
