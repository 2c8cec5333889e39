/*
 * Carries out pause and resume of the recording workout. Each public request first checks the
 * current paused state. The private doPause and doResume then update every party in a fixed order:
 * narration trigger, GPS smoothing, event log, WorkoutManager, the paused flag in CoachingContext,
 * the reading collector, and finally a broadcast built by WorkoutPauseResumeReceiver.createIntent.
 * Paused state lives only in CoachingContext and counts only while a workout is recording. The
 * local requests also tell the dual-mode event handler after a successful change; the remote
 * variants do not, and return nothing.
 */
package com.lorvidex.micoach.client.service.workout.pause;

import com.lorvidex.micoach.client.gps.WorkoutEventConstants;
import android.content.Context;
import android.content.Intent;

import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.client.narration.trigger.Trigger;
import com.lorvidex.micoach.client.service.coaching.WorkoutManager;
import com.lorvidex.micoach.client.service.gps.GpsService;
import com.lorvidex.micoach.client.service.gps.filter.SmootherResult;
import com.lorvidex.micoach.client.service.gps.receiver.GpsReceiver;
import com.lorvidex.micoach.client.service.media.triggering.TriggerManager;
import com.lorvidex.micoach.client.service.workout.WorkoutEventLogger;
import com.lorvidex.micoach.client.service.workout.reading.WorkoutReadingCollector;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.google.inject.Inject;
import com.google.inject.Provider;

import org.slf4j.LoggerFactory;

public class WorkoutPauseResumeHelper {

    @Inject
    private CoachingContext coachingContext;

    @Inject
    private TimeProvider timeProvider;

    @Inject
    private Provider<WorkoutEventLogger> workoutEventLogProvider;

    @Inject
    private GpsReceiver gpsReceiver;

    @Inject
    private GpsService gpsService;

    @Inject
    private TriggerManager triggerManager;

    @Inject
    private Context context;

    /**
     * Returns true only when a paused workout was actually resumed. It returns false when not
     * paused, or when no WorkoutManager or reading collector is available.
     */
    public boolean requestResume() {
        boolean retval = false;
        if (isPaused()) {
            retval = doResume();
            if (retval && coachingContext.getSessionConfiguration().isBatelliDualMode()) {
                coachingContext.getDualModeAppCoachingEventHandler().handleResumedEvent();
            }
        }
        return retval;
    }

    public boolean requestPause() {
        boolean retval = false;
        if (!isPaused()) {
            retval = doPause();
            if (retval && coachingContext.getSessionConfiguration().isBatelliDualMode()) {
                coachingContext.getDualModeAppCoachingEventHandler().handlePausedEvent();
            }
        }
        return retval;
    }

    /**
     * Same state change as requestPause, but the dual-mode handler is not called and the result of
     * doPause is discarded.
     */
    public void requestRemotePause() {
        if (!isPaused()) {
            doPause();
        }
    }

    public void requestRemoteResume() {
        if (isPaused()) {
            doResume();
        }
    }

    private boolean doResume() {
        boolean retval = false;
        WorkoutEventLogger workoutEventLogger = workoutEventLogProvider.get();
        WorkoutManager workoutManager = coachingContext.getCurrentWorkoutManager();
        WorkoutReadingCollector readingCollector = coachingContext.getReadingCollector();
        // Nothing is changed, and false is returned, unless the workout is paused and both the
        // WorkoutManager and the reading collector exist.
        if (isPaused() && (workoutManager != null) && (readingCollector != null)) {
            triggerManager.fireTrigger(Trigger.WORKOUT_RESUMED);

            gpsReceiver.restartSmoothing(true);
            coachingContext.getSpeedSmoother().reset();
            // One timestamp is taken and given to both WorkoutManager and the reading collector,
            // so both record the resume at the same instant.
            long now = timeProvider.now();
            try {
                workoutEventLogger.logEvent(WorkoutEventConstants.RESUMED_EVENT);
            } catch (Exception e) {
                LoggerFactory.getLogger(getClass()).error("Unable to log event", e);
            }
            workoutManager.resumeWorkout(now);
            // The flag is set before the broadcast because notifyPausedStateChanged reads
            // isPaused() to fill the intent; in the other order receivers would get the old state.
            coachingContext.setRecordingWorkoutPaused(false);
            readingCollector.reportResume(now);
            notifyPausedStateChanged(context);

            retval = true;
        }
        return retval;
    }

    private boolean doPause() {
        boolean retval = false;
        WorkoutEventLogger workoutEventLogger = workoutEventLogProvider.get();
        WorkoutManager workoutManager = coachingContext.getCurrentWorkoutManager();
        WorkoutReadingCollector readingCollector = coachingContext.getReadingCollector();
        if (!isPaused() && (workoutManager != null) && (readingCollector != null)) {
            triggerManager.fireTrigger(Trigger.WORKOUT_PAUSED);
            // Pending smoothed GPS readings are drained into GpsService before the pause time is
            // taken, so fixes already in the pipe are handled while the workout still counts as
            // running.
            flushGpsPipe();
            long now = timeProvider.now();
            try {
                workoutEventLogger.logEvent(WorkoutEventConstants.PAUSE_EVENT);
            } catch (Exception e) {
                LoggerFactory.getLogger(getClass()).error("Unable to log event", e);
            }
            workoutManager.pauseWorkout(now);
            coachingContext.setRecordingWorkoutPaused(true);
            readingCollector.reportPause(now);
            notifyPausedStateChanged(context);

            retval = true;
        }
        return retval;
    }

    private void flushGpsPipe() {
        gpsReceiver.restartSmoothing(false);

        SmootherResult nextReading = gpsReceiver.pullSmoothedReading();
        // Forwards readings until pullSmoothedReading returns null; an empty pipe forwards
        // nothing.
        while (nextReading != null) {
            gpsService.newSmoothedGpsReadingAvailable(nextReading);
            nextReading = gpsReceiver.pullSmoothedReading();
        }
    }

    private void notifyPausedStateChanged(Context context) {
        Intent intent = WorkoutPauseResumeReceiver.createIntent(isPaused());
        context.sendBroadcast(intent);
    }

    private boolean isPaused() {
        // Not recording counts as not paused. requestPause then reaches doPause, which still
        // refuses without a WorkoutManager and a reading collector.
        return coachingContext.isRecordingWorkout() && coachingContext.isRecordingWorkoutPaused();
    }
}
