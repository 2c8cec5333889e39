/*
 * Converts workout statistics into the numbers that auto lap placing compares: current progress in
 * the chosen unit, the rounded last lap boundary, and the time or distance at which the next lap
 * falls. Distance results are divided by the statistics' calibration factor and then converted
 * according to the user's unit preference.
 */
package com.lorvidex.micoach.client.service.coaching.state.laps;

import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.workout.event.LapMarkerUnits;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.utils.UtilsMath;
import com.google.inject.Inject;

public class AutoLapValueCalculator {

    private static final int MILLIS_TO_MINUTES = 60 * 1000;

    private CoachingContext coachingContext;
    private LocalSettingsService localSettingsService;

    @Inject
    public AutoLapValueCalculator(CoachingContext coachingContext, LocalSettingsService localSettingsService) {
        this.coachingContext = coachingContext;
        this.localSettingsService = localSettingsService;
    }

    public long calculateNextLapTimestamp(float lastAutoLapMarker, float autoPeriod) {
        // Adds the workout start, the boundary duration and all pause time. For example, start
        // 1,000,000, boundary 300,000 and pause 5,000 give 1,305,000 ms.
        return coachingContext.getCurrentRecordingStore().getWorkoutTs()
                + (long) (lastAutoLapMarker + autoPeriod)
                + coachingContext.getCurrentWorkoutManager().getTotalPauseTime();
    }

    public float calculateNextLapDistance(WorkoutStatistics workoutStatistics, float lastAutoLapMarker, float autoPeriod) {
        // The result ends in km in both unit modes, because imperial values are converted from
        // miles. For example, 1 + 1 miles with factor 1 gives about 3.22 km.
        float retval = (lastAutoLapMarker + autoPeriod) / workoutStatistics.getCalibrationFactor();
        if (localSettingsService.getDistanceUnitPreference() == UnitsOfMeasurement.IMPERIAL) {
            retval = UtilsMath.milesToKm(retval);
        }
        return retval;
    }

    public float calculateLapDistance(WorkoutStatistics workoutStatistics, float autoPeriod) {
        // The result ends in miles, because metric values are converted from km. For example,
        // period 1.0 with factor 1 gives about 0.62 miles.
        float retval =  autoPeriod / workoutStatistics.getCalibrationFactor();
        if(localSettingsService.getDistanceUnitPreference() == UnitsOfMeasurement.METRIC){
            retval = UtilsMath.kmToMiles(retval);
        }
        return retval;
    }

    public float calculateCurrentValue(LapMarkerUnits autoLapUnits, WorkoutStatistics workoutStatistics) {
        float retval;
        if (autoLapUnits == LapMarkerUnits.TIME) {
            retval = workoutStatistics.getTotalWorkoutDuration();
        } else if (autoLapUnits == LapMarkerUnits.DISTANCE) {
            retval = workoutStatistics.getDistance(localSettingsService.getDistanceUnitPreference() == UnitsOfMeasurement.METRIC);
        } else {
            // Any other value is rejected, including null, since both comparisons above fail for
            // it.
            throw new IllegalArgumentException("Unknown lap unit type: " + autoLapUnits);
        }
        return retval;
    }

    public float calculateLastLapValue(float autoPeriod, float currentLapValue) {
        // A zero period makes the float remainder NaN, so the result is also NaN.
        return currentLapValue - (currentLapValue % autoPeriod);
    }

}
