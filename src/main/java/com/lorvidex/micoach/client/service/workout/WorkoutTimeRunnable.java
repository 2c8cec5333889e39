package com.lorvidex.micoach.client.service.workout;

import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.client.coaching.context.WorkoutRunnerService;
import com.lorvidex.micoach.client.service.coaching.WorkoutStateMonitor;
import com.lorvidex.micoach.client.service.gps.GpsService;
import com.lorvidex.micoach.client.service.gps.filter.SmootherResult;
import com.lorvidex.micoach.client.service.gps.receiver.GpsReceiver;
import com.lorvidex.micoach.client.service.workout.reading.WorkoutReadingWriter;
import com.lorvidex.micoach.client.service.workout.replay.ReplayController;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.name.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The task executed periodically by {@link WorkoutTimeTracker} to update the workout state.
 *
 */
public class WorkoutTimeRunnable implements Runnable {

    /**
     * GPS service.
     */
    @Inject
    private GpsReceiver gps;

    /**
     * Context time provider.
     */
    private TimeProvider timeProvider;

    /**
     * Coaching context.
     */
    @Inject
    private CoachingContext coachingContext;

    /**
     * Timestamp of last reported GPS point.
     */
    private long timestampOfLastGpsPoint;

    /**
     * Reference to the workout timer.
     */
    private WorkoutTimeTracker workoutTimeTracker;

    /**
     * Is gps using now .
     */
    public boolean isGpsWorkout;

    /**
     * Class logger.
     */
    private Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * (optional) Workout replay controller.
     */
    @Inject(optional = true)
    private ReplayController replayController;

    /**
     * Used for checking music info changes.
     */
    @Inject
    private WorkoutRunnerService runnerService;

    /**
     * Writes the workout readings.
     */
    @Inject
    private WorkoutReadingWriter readingWriter;

    /**
     * Timeout used to write the data to the workout store.
     */
    @Inject(optional = true)
    @Named("workoutFlushTimeout")
    private long flushTimeout = 0L;

    /**
     * Timestamp of last workout flush.
     */
    private long lastFlush;

    /**
     * When set, the task is not rescheduled after running.
     */
    private boolean singleShot;

    /**
     * Used to prevent work after abort method call.
     */
    private boolean aborted = false;

    /**
     * Used for updating state.
     */
    private WorkoutStateMonitor stateMonitor;

    /**
     * Marathon sensor data lock.
     */
    @Inject
    private MarathonSensorDataLock dataLock;

    private GpsService gpsService;

    /**
     * Instantiates a new workout time task.
     *
     * @param timeProvider
     *            the time provider
     * @param stateMonitor
     *            the workout state monitor
     * @param gpsServiceProvider
     *            the GPS service
     */
    @Inject
    public WorkoutTimeRunnable(TimeProvider timeProvider, WorkoutStateMonitor stateMonitor,
                               Provider<GpsService> gpsServiceProvider) {
        this.timeProvider = timeProvider;
        this.stateMonitor = stateMonitor;
        // The no-GPS timer starts at construction time, so the first missing-point warning can
        // come 60 s after the runnable is created.
        this.timestampOfLastGpsPoint = timeProvider.now();
        gpsService = gpsServiceProvider.get();

    }

    /**
     * Set whether the task is being executed as part of a usual workout, or GPS
     * should be used.
     *
     * @param isGpsWorkout
     *            <code>true</code> if this is workout with the GPS
     */
    public void setUsingGpsForWorkout(boolean isGpsWorkout) {
        this.isGpsWorkout = isGpsWorkout;
    }

    @Override
    public void run() {
        try {
            // After abort, nothing is done and the task is not rescheduled.
            if (!aborted) {
                // This blocks until the sensors are ready. It waits for GPS only when the session
                // uses GPS.
                waitForSensors();
                reportAvailableGpsPoints();
                // The GPS feed is reported as present only if the GPS service does not flag it as
                // lost.
                stateMonitor.checkWorkoutState(!gpsService.isLostGPSFeed());

                if (coachingContext.isRecordingWorkout()) {
                    if (!coachingContext.isRecordingWorkoutPaused()) {
                        // Readings are saved only while recording is on and not paused.
                        readingWriter.saveReadings(false);
                    }
                }

                checkForLowGps();

                runnerService.checkForInfoMusicChange();

                scheduleReplayEvents();

                // A flush is requested at most once per flushTimeout interval. With the default
                // timeout of 0, any elapsed time above 0 ms triggers a flush.
                gpsService.broadcastStatistics(isTimeToFlush());
            }
        } catch (Throwable t) {
            // Throwable is caught so that one failing tick does not stop the rescheduling below.
            logger.warn("Error during update workout stats from timer.", t);
        }
        // Rescheduling runs even after an error, unless the task was aborted or is single-shot.
        if (!aborted && !singleShot) {
            workoutTimeTracker.tick();
        }
    }

    /**
     * Waits until the moment when all the necessary sensors are "ready".
     */
    private void waitForSensors() {
        boolean waitForGPSData = coachingContext.getSessionConfiguration().isGps();
        dataLock.waitForSensorReady(!waitForGPSData);
    }

    /**
     * Stops the workout. Must be called when workout is over.
     */
    public void abort() {
        aborted = true;
        // This stops the data lock so that a run blocked in waitForSensors can continue.
        dataLock.stop();
    }

    /**
     * Answers whether it's time to flush the workout data.
     *
     * @return true, if is time to flush
     */
    private boolean isTimeToFlush() {
        long currentTime = timeProvider.now();
        // lastFlush starts at 0, so the first check flushes whenever the current time is greater
        // than flushTimeout.
        boolean shouldFlush = (currentTime - lastFlush) > flushTimeout;
        if (shouldFlush) {
            lastFlush = currentTime;
        }
        return shouldFlush;
    }

    /**
     * If there are GPS reading available, report them to the GPS service.
     *
     * @return last smoothed reading reported
     */
    private SmootherResult reportAvailableGpsPoints() {
        SmootherResult lastReportedSmoothedReading = null;
        if (isGpsWorkout) {
            // All queued readings are drained in one pass, and the timestamp of the last GPS point
            // is refreshed for each one.
            for (SmootherResult currentSmoothedReading = gps.pullSmoothedReading(); currentSmoothedReading != null;
                 currentSmoothedReading = gps.pullSmoothedReading()) {
                timestampOfLastGpsPoint = timeProvider.now();
                gpsService.newSmoothedGpsReadingAvailable(currentSmoothedReading);
                lastReportedSmoothedReading = currentSmoothedReading;
            }
        }
        return lastReportedSmoothedReading;
    }

    /**
     * If it has been a minute or more with no GPS point, causes {@link GpsService#noGPSPointReceived()} to be
     * called.
     */
    private void checkForLowGps() {
        if (isGpsWorkout) {
            gpsService.checkForLowGPS();

            long currentTime = timeProvider.now();
            // The callback fires on every tick once 60000 ms pass without a point, until the feed
            // is reported as lost.
            if (!gpsService.isGPSFeedLost() && currentTime - timestampOfLastGpsPoint >= 60000L) {
                gpsService.noGPSPointReceived();
            }
        }
    }

    /**
     * Schedules replay events, if replayController is set.
     */
    private void scheduleReplayEvents() {
        if (replayController != null) {
            long workoutStartTimestamp = coachingContext.getCurrentWorkoutManager().getWorkoutStartTime();
            replayController.scheduleEvents(workoutStartTimestamp);
        }
    }

    /**
     * Sets workout timer instance as parent.
     *
     * @param workoutTimeTracker
     *            the workout timer
     */
    public void setParentTimer(WorkoutTimeTracker workoutTimeTracker) {
        this.workoutTimeTracker = workoutTimeTracker;
    }

}
