/*
 * Adds a completed workout's time spent in each zone to the aggregated history. The workout's
 * stored zone preference is mapped to a CoachingMethod, and the injected calculator turns the
 * workout into per-zone statistics. Those statistics are then written to the day and week history
 * buckets through WorkoutHistoryStatsService. Failures while writing history are logged at debug
 * level and swallowed, while failures during calculation propagate to the caller.
 */
package com.lorvidex.micoach.persistency.workout.cardio.data;

import com.lorvidex.micoach.client.store.domain.achievements.Grouping;
import com.lorvidex.micoach.client.store.domain.achievements.PerZoneStatistics;
import com.lorvidex.micoach.client.store.domain.user.CoachingMethod;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.persistency.achievements.WorkoutHistoryStatsService;
import com.lorvidex.micoach.persistency.workout.cardio.data.helpers.TimeInZoneCalculator;
import com.google.inject.Inject;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SQLiteTimeInZoneService implements TimeInZoneService {

    private static final Logger LOGGER = LoggerFactory.getLogger(SQLiteTimeInZoneService.class);

    private TimeInZoneCalculator timeInZoneCalculator;

    private WorkoutHistoryStatsService workoutHistoryStatsService;

    @Inject
    public SQLiteTimeInZoneService(TimeInZoneCalculator timeInZoneCalculator,
            WorkoutHistoryStatsService workoutHistoryStatsService) {
        this.timeInZoneCalculator = timeInZoneCalculator;
        this.workoutHistoryStatsService = workoutHistoryStatsService;
    }

    @Override
    public void updateTimeInZoneStatistics(CompletedWorkout cw) {

        // This runs outside the try block in incrementWorkoutHistoryStats, so an exception from
        // the calculator reaches the caller of updateTimeInZoneStatistics.
        PerZoneStatistics calculatedStatistics = calculateForWorkout(cw);

        incrementWorkoutHistoryStats(calculatedStatistics, cw.getWorkoutTs());
    }

    private PerZoneStatistics calculateForWorkout(CompletedWorkout cw) {
        // fromValue converts the workout's stored zone preference into the CoachingMethod form the
        // calculator takes.
        CoachingMethod zoneReference = CoachingMethod.fromValue(cw.getZonePreference());
        return timeInZoneCalculator.calculateForWorkout(cw, zoneReference);
    }

    private void incrementWorkoutHistoryStats(PerZoneStatistics calculatedStatistics, long workoutTs) {
        try {
            // Daily and weekly buckets are both keyed by the workout's own timestamp, so the
            // workout is credited to the day and week in which it took place.
            Map<Grouping, Long> startDates = new HashMap<Grouping, Long>();
            startDates.put(Grouping.DAYS, workoutTs);
            startDates.put(Grouping.WEEKS, workoutTs);

            workoutHistoryStatsService.incrementPerZoneEntries(startDates, calculatedStatistics);

        } catch (Exception e) {
            // Any exception is caught, so the caller sees no error and this workout's statistics
            // are simply not recorded. The only trace is a debug log entry.
            LOGGER.debug("Unable to update time-in-zone statistics in db.", e);
        }
    }

}
