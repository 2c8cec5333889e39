/*
 * Computes the duration and distance of the lap in progress by remembering where the latest auto
 * and manual lap markers fell and subtracting that point from the running workout totals. Lap
 * placers call onLapMarkerAdded, which turns a marker into a Milestone holding the pause-free
 * workout duration and the collector's distance at the marker time. updateLapStatistics then
 * writes the difference into the statistics' ActiveLapStatistics. All public methods synchronize
 * on the instance because the two milestone fields are shared between these callers.
 */
package com.lorvidex.micoach.client.service.coaching.state.laps;

import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.data.ActiveLapStatistics;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.workout.event.LapMarker;
import com.lorvidex.utils.UtilsMath;
import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ActiveLapStatisticsService {

    private static final Logger LOGGER = LoggerFactory.getLogger(ActiveLapStatisticsService.class);

    /**
     * Marker timestamps and pauses are stored in 10 ms units, and multiplying by this gives
     * milliseconds.
     */
    private static final int TO_MILLIS = 10;

    private CoachingContext coachingContext;
    private TimeProvider timeProvider;

    /**
     * Latest milestone of each kind, where null means no such marker since the last reset. Once
     * lastManualLap is set, it overrides auto laps until reset is called.
     */
    private Milestone lastAutoLap;
    private Milestone lastManualLap;

    @Inject
    public ActiveLapStatisticsService(CoachingContext coachingContext, TimeProvider timeProvider) {
        this.coachingContext = coachingContext;
        this.timeProvider = timeProvider;
    }

    public synchronized void reset() {
        lastAutoLap = null;
        lastManualLap = null;
    }
    
    /**
     * The auto lap placer calls this after reloading its own settings, so an auto milestone from a
     * now-disabled auto lap mode is dropped.
     */
    public synchronized void refreshSettings(){
        if (!autoLapEnabled()) {
            lastAutoLap = null;
        }
    }
    
    public synchronized void onLapMarkerAdded(LapMarker marker) {
        LOGGER.debug("Reported lap marker {}", marker);
        long duration = calculateDuration(marker);

        // The collector is queried with the marker time after the provider offset is removed, not
        // with the raw marker timestamp.
        int distance = coachingContext.getReadingCollector().findDistanceForTimestamp(toUTCMillis(marker));

        Milestone milestone = new Milestone(duration, distance);
        if (marker.isAuto()) {
            lastAutoLap = milestone;
        } else {
            lastManualLap = milestone;
        }
    }

    public synchronized void updateLapStatistics(WorkoutStatistics workoutStatistics) {
        LOGGER.debug("Updating workout stats.");
        // The auto milestone is used only while auto lap is on and no manual marker exists.
        // Otherwise the manual milestone is used, even if it is null.
        if (autoLapEnabled() && !overridenWithManualLaps()) {
            LOGGER.debug("Auto.");
            doUpdateLapStatistics(workoutStatistics, lastAutoLap);
        } else {
            LOGGER.debug("Manual.");
            doUpdateLapStatistics(workoutStatistics, lastManualLap);
        }
    }

    private void doUpdateLapStatistics(WorkoutStatistics workoutStatistics, Milestone lastMilestone) {
        ActiveLapStatistics lapStatistics = workoutStatistics.getActiveLapStatistics();
        long activeLapDuration;
        float activeLapDistance;
        if (validMarker(lastMilestone)) {
            LOGGER.debug("Updating based on previous marker.");
            // Clamped at zero, so a milestone ahead of the current totals yields an empty lap
            // rather than a negative one.
            activeLapDuration = Math.max(0, workoutStatistics.getTotalWorkoutDuration()
                    - lastMilestone.getWorkoutDuration());
            // The milestone distance is divided by 1000 and converted from km to miles before it
            // is subtracted. For example, 2500 gives 2.5 km, which is about 1.55 miles.
            activeLapDistance = Math.max(0, workoutStatistics.getDistance(false)
                    - UtilsMath.kmToMiles(lastMilestone.getDistance() / 1000f));
        } else {
            // With no milestone, the lap is taken to have started with the workout, so the whole
            // totals become the lap values.
            LOGGER.debug("Updating from workout statistics.");
            activeLapDuration = workoutStatistics.getTotalWorkoutDuration();
            activeLapDistance = workoutStatistics.getDistance(false);
        }

        lapStatistics.setTotalWorkoutDuration(activeLapDuration);
        lapStatistics.setTotalDistance(activeLapDistance);
    }

    private boolean autoLapEnabled() {
        return coachingContext.getAutoLapPlacer().isEnabled();
    }

    private boolean overridenWithManualLaps() {
        return lastManualLap != null;
    }

    private boolean validMarker(Milestone milestone) {
        return milestone != null;
    }

    private long toUTCMillis(LapMarker marker) {
        // For example, timestamp 170000 becomes 1,700,000 ms, and then the provider's offset is
        // subtracted.
        return (marker.getTimestamp() * TO_MILLIS) - timeProvider.getOffset();
    }

    /**
     * Marker timestamp and cumulative pause are in 10 ms units, the workout start in ms.
     */
    private long calculateDuration(LapMarker marker) {
        long startTimeLocal = coachingContext.getCurrentRecordingStore().getWorkoutTs();

        // For example, timestamp 100500, start 1,000,000 ms and pause 100 give 1,005,000 −
        // 1,000,000 − 1,000 = 4,000 ms of active time. The result is clamped at zero.
        return Math.max(0,
                marker.getTimestamp() * TO_MILLIS - startTimeLocal - marker.getCumulativePause() * TO_MILLIS);
    }

    /**
     * Immutable snapshot of where a lap began: the active duration in ms and the distance as
     * returned by the reading collector.
     */
    private static final class Milestone {

        private final long workoutDuration;

        private final int distance;

        public Milestone(long workoutDuration, int distance) {
            this.workoutDuration = workoutDuration;
            this.distance = distance;
        }

        public int getDistance() {
            return distance;
        }

        public long getWorkoutDuration() {
            return workoutDuration;
        }
    }
}
