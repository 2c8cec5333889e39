/*
 * Decides, from one chosen sensor's speed or stop signal, when a recording workout should be
 * paused or resumed automatically, and asks the listener held by CoachingContext to make the
 * change. refreshSettings must run first. It stores the WorkoutManager and loads the enabled flag,
 * sensor source and speed limit; until then enabled is false, so every update call does nothing.
 * Each update method acts only when its sensor is the configured source. It reduces the sample to
 * a stopped/moving flag for doUpdate, which compares it with the paused state in CoachingContext
 * and then filters the request through the restart delay and the listener's auto-resume
 * permission.
 */
package com.lorvidex.micoach.client.service.workout.pause;

import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.client.service.coaching.WorkoutManager;
import com.lorvidex.micoach.client.service.gps.filter.SmootherResult;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.persistency.user.AutoPauseSettings;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.sensors.btle.dto.StrideData;
import com.lorvidex.utils.UtilsMath;
import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AutoPauseController {

    private static final Logger LOGGER = LoggerFactory.getLogger(AutoPauseController.class);

    /**
     * Minimum gap, in timeProvider.now() units, between now and the later of workout start and
     * last resume before an auto pause is passed on; resumes are not delayed by it.
     */
    public static final long AUTO_PAUSE_MIN_TIME_AFTER_RESTART = 10000;

    private LocalSettingsService localSettingsService;

    private CoachingContext coachingContext;

    private WorkoutManager workoutManager;

    private TimeProvider timeProvider;

    private boolean enabled;

    private AutoPauseSettings.SensorSource sensorSource;

    /**
     * Limit in the raw form returned by getRawSpeedLimit; a speed equal to it already counts as
     * stopped. It keeps its previous value while auto pause is off, because it is only reloaded
     * when enabled.
     */
    private int speedLimit;

    @Inject
    public AutoPauseController(CoachingContext coachingContext, LocalSettingsService localSettingsService,
            TimeProvider timeProvider) {
        this.coachingContext = coachingContext;
        this.localSettingsService = localSettingsService;
        this.timeProvider = timeProvider;
    }

    public void refreshSettings(WorkoutManager workoutManager) {
        this.workoutManager = workoutManager;
        this.enabled = localSettingsService.autoPause().isEnabled();
        if (enabled) {
            this.sensorSource = localSettingsService.autoPause().getSensorPreference();
            this.speedLimit = localSettingsService.autoPause().getRawSpeedLimit();
        }
    }

    /**
     * Results are ignored unless GPS is the configured source; in that case a result without a
     * smoothed speed throws IllegalArgumentException instead of being skipped.
     */
    public void updateFromGps(SmootherResult smootherResult) {
        if (enabled && (sensorSource == AutoPauseSettings.SensorSource.GPS)) {
            if (smootherResult.hasSmoothedSpeed()) {
                int speed = smootherResult.getSmoothedSpeed();
                doUpdate(speed <= speedLimit);
            } else {
                throw new IllegalArgumentException("Smoother result should contain speed estimation.");
            }
        }
    }

    public void updateFromSpeedCell(StrideData strideSample) {
        if (enabled && (sensorSource == AutoPauseSettings.SensorSource.SPEED_CELL)) {
            // The converted stride speed is truncated to int before the comparison, so a converted
            // 2000.7 against a limit of 2000 becomes 2000 and counts as stopped.
            int speed = (int) UtilsMath.mphToThousandthMetersPerSec(strideSample.getCurrentSpeed());
            doUpdate(speed <= speedLimit);
        }
    }

    public void updateFromPedometerActivity(boolean isStopped) {
        if (enabled && (sensorSource == AutoPauseSettings.SensorSource.PEDOMETER_ACTIVITY_REPORT)) {
            doUpdate(isStopped);
        }
    }

    /**
     * At most one request comes from each sample. A stopped flag while running asks for a pause,
     * and a moving flag while paused asks for a resume. A flag matching the current state, or no
     * recording workout, does nothing.
     */
    private void doUpdate(boolean speedStopped) {
        if (isPauseTransition(speedStopped)) {
            LOGGER.debug("Reporting pause transition.");
            notifyStateChange(true);
        } else if (isResumeTransition(speedStopped)) {
            LOGGER.debug("Reporting resume transition.");
            notifyStateChange(false);
        }
    }

    private boolean isResumeTransition(boolean speedStopped) {
        return coachingContext.isRecordingWorkout() && coachingContext.isRecordingWorkoutPaused() && !speedStopped;
    }

    private boolean isPauseTransition(boolean speedStopped) {
        return coachingContext.isRecordingWorkout() && !coachingContext.isRecordingWorkoutPaused() && speedStopped;
    }

    private void notifyStateChange(boolean paused) {
        AutoPauseStateListener listener = coachingContext.getAutoPauseStateListener();
        if (listener != null) {
            // Example with workout start 0 and last resume 50000: a pause request at 55000 is 5000
            // after the resume, below 10000, so it is dropped, while at 60000 it passes. A resume
            // request skips the time check but needs listener.isAutoResumeAllowed().
            if (checkForPassedTime(paused) && checkIfResumeAllowed(paused, listener)) {
                LOGGER.debug("Calling listener with paused = {}.", paused);
                listener.onPausedStateChanged(paused);
            } else {
                LOGGER.debug("Not calling listener. Not enough time passed.", paused);
            }
        } else {
            LOGGER.debug("No listener attached.");
        }
    }

    private boolean checkForPassedTime(boolean gotoPauseState) {
        boolean retval = true;
        // Without a stored WorkoutManager the check passes, so pauses are not delayed.
        if (gotoPauseState && (workoutManager != null)) {
            long lastEvent = Math.max(workoutManager.getWorkoutStartTime(), workoutManager.getLastResumeTime());
            if ((timeProvider.now() - lastEvent) < AUTO_PAUSE_MIN_TIME_AFTER_RESTART) {
                retval = false;
            } else {
                retval = true;
            }
        }
        return retval;
    }

    private boolean checkIfResumeAllowed(boolean gotoPauseState, AutoPauseStateListener listener) {
        // Pause requests are never blocked here; only resumes consult the listener.
        return gotoPauseState || listener.isAutoResumeAllowed();
    }

}
