package com.lorvidex.micoach.client.service.workout.replay;

import android.content.Context;

import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.client.service.gps.receiver.GpsReceiver;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class implements the logic required for handling the flow of updating GPS and HRM locations during a replayed session.
 */
@Singleton
public class DefaultReplayController implements ReplayController {

    /**
     * Logger for current class.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(DefaultReplayController.class);

    /**
     * Indicates if the current instance has already started.
     */
    private boolean started;

    /**
     * List with all the listeners.
     */
    private Set<ReplayControllerListener> listeners;

    /**
     * Application context
     */
    private Context context;

    /**
     * Replay event scheduler. Keeps track of all the reading events.
     */
    @Inject
    private ReplayEventScheduler replayEventScheduler;

    /**
     * Coaching context, used to reset the historic GPS data
     */
    @Inject
    private CoachingContext coachingContext;

    /**
     * Gps receiver. Used for calling restartSmoothing upon starting a replay event
     */
    @Inject
    private GpsReceiver gpsReceiver;

    /**
     * Default constructor.
     * 
     * @param context
     *            the application context
     */
    @Inject
    public DefaultReplayController(Context context) {
        this.context = context;
        this.listeners = new HashSet<ReplayControllerListener>();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void registerListener(ReplayControllerListener listener) {
        if (this.listeners != null && listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void unregisterListener(ReplayControllerListener listener) {
        if (this.listeners != null && listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setReplaySource(long workoutTs) {
        ReplayWorkoutSettings.setReplayedWorkout(this.context, workoutTs);
    }

    @Override
    public boolean hasReplaySource() {
        long replayId = ReplayWorkoutSettings.getReplayedWorkout(this.context);
        return checkStartConditions(replayId);
    }

    @Override
    public synchronized boolean startWorkout(boolean hrm, boolean gps) {
        LOGGER.debug("Start replaying workout.");

        // A second start while a replay is running is treated as a caller error rather than
        // ignored, so the running scheduler and reader are never re-initialised underneath it.
        if (!isOn()) {
            long workoutTs = ReplayWorkoutSettings.getReplayedWorkout(context);
            if (checkStartConditions(workoutTs)) {
                // started mirrors the scheduler result; when no events are found it stays false
                // and no listener receives onStartReplay.
                this.started = replayEventScheduler.onStart(workoutTs);
                if (this.started) {
                    // notify the listeners that the replay has started
                    for (ReplayControllerListener rcl : this.listeners) {
                        rcl.onStartReplay();
                    }
                    // Only GPS replay resets smoothing and the stored map points, so replayed
                    // locations are not blended with points left from an earlier session.
                    if (gps) {
                        gpsReceiver.restartSmoothing(true);
                        coachingContext.getMapPointSet().getPointSet().clear();
                    }
                }

                // The stored source is cleared whether or not the scheduler started, so each
                // stored workout is consumed by one start attempt and hasReplaySource returns
                // false afterwards until a new source is set.
                setReplaySource(ReplayWorkoutSettings.DEFAULT_WORKOUT_TS);
            }
        } else {
            throw new UnsupportedOperationException("Invalid state: already started");
        }

        return this.started;
    }

    /**
     * Checks whether a workout to replay has been set.
     * 
     * @param workoutTs
     *            the replay workout timestamp
     * @return {@code true} if the GPS or HR can be started, {@code false} otherwise.
     */
    private boolean checkStartConditions(long workoutTs) {
        // A stored value equal to DEFAULT_WORKOUT_TS, including the preference being absent, means
        // no source.
        return workoutTs != ReplayWorkoutSettings.DEFAULT_WORKOUT_TS;
    }

    @Override
    public synchronized void scheduleEvents(long startTs) {
        if (this.started) {
            LOGGER.debug("Triggered sensor event.");
            // With no listeners the reader is not popped, so events stay queued and are delivered
            // in a burst once a listener registers.
            if (this.listeners.size() > 0) {
                this.replayEventScheduler.onSchedule(startTs, this.listeners);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void stopWorkout() {
        LOGGER.debug("Stop replaying workout.");
        // Stop is a no-op when not started, so listeners never get onStopReplay without a matching
        // onStartReplay.
        if (this.started) {
            replayEventScheduler.onStop();

            for (ReplayControllerListener rcl : this.listeners) {
                rcl.onStopReplay();
            }
            this.started = false;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isOn() {
        return this.started;
    }

}
