/*
 * Splits a completed workout's duration across the user's four coloured training zones. For each
 * zone it reads the user's boundaries, heart rate or speed depending on the coaching method. It
 * then runs a query through the TimeInZoneQueryBuilder and stores the result in the matching
 * PerZoneStatistics field. Whatever the four zone times do not cover is reported as no-data time.
 * Any exception is logged, and the statistics filled in so far are returned instead of failing.
 */
package com.lorvidex.micoach.persistency.workout.cardio.data.helpers;

import com.lorvidex.micoach.client.store.domain.achievements.PerZoneStatistics;
import com.lorvidex.micoach.client.store.domain.user.CoachingMethod;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZone;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is responsible for calculating time in zone for a workout.
 * 
 */
public class TimeInZoneCalculator {
    
    // blue, green, yellow, red
    public static final int[] COLOR_IDS = { 1, 2, 3, 4 };
    
    private static final Logger LOGGER = LoggerFactory.getLogger(TimeInZoneCalculator.class);

    /**
     * Injected through the constructor, and the same builder instance is used again for each zone
     * query.
     */
    private TimeInZoneQueryBuilder timeInZoneQueryBuilder;
    private UserProfileService userProfileService;

    /**
     * Creates an instance of TimeInZoneCalculator
     * 
     * @param timeInZoneQueryBuilder
     *            query builder
     * @param userProfileService
     *            user profile service
     */
    @Inject
    public TimeInZoneCalculator(TimeInZoneQueryBuilder timeInZoneQueryBuilder, UserProfileService userProfileService) {
        this.timeInZoneQueryBuilder = timeInZoneQueryBuilder;
        this.userProfileService = userProfileService;
    }

    /**
     * Calculates time-in-zone statistics for completed workout.
     * 
     * @param cw workout to analyze
     * @param zoneReference zone reference (heart rate / speed)
     * @return {@link PerZoneStatistics}
     */
    public PerZoneStatistics calculateForWorkout(CompletedWorkout cw, CoachingMethod zoneReference) {
        PerZoneStatistics retval = new PerZoneStatistics();
        try {
            // Yields one zone per COLOR_IDS entry, in that order.
            List<MiCoachZone> zoneBoundaries = getZoneBoundaries();

            // The zone times are summed so the sum can be subtracted from the total duration to
            // give the no-data time.
            int sumTimeWithZoneData = 0;
            for (MiCoachZone zone : zoneBoundaries) {
                sumTimeWithZoneData += calculateTimeInZone(zone, cw.getWorkoutTs(), zoneReference, retval);
            }
            addTimeForNoData(cw, sumTimeWithZoneData, retval);
            LOGGER.debug("PerZone calculated locally: {}", retval);
        } catch (Exception e) {
            // Because the exception is caught here, a failed query leaves later zones and the
            // no-data field unset in the returned object.
            LOGGER.error("Exception while calculating time-in-zone statistics.", e);
        }
        return retval;
    }

    private List<MiCoachZone> getZoneBoundaries() {
        List<MiCoachZone> retval = new ArrayList<MiCoachZone>();
        for(int colorId : COLOR_IDS){
            retval.add(userProfileService.getZoneForColorId(colorId));
        }
        return retval;
    }

    private int calculateTimeInZone(MiCoachZone zone, long workoutTs, CoachingMethod zoneReference, PerZoneStatistics results)
            throws SQLException {
        int minimum;
        int maximum;
        
        // Any coaching method other than HR uses the speed boundaries, with slow as minimum and
        // fast as maximum.
        if (zoneReference == CoachingMethod.HR) {
            minimum = zone.getLowerBpmBoundary();
            maximum = zone.getUpperBpmBoundary();
        } else {
            minimum = zone.getSlowSpeedBoundary();
            maximum = zone.getFastSpeedBoundary();
        }
        
        int result = timeInZoneQueryBuilder
                        .forWorkout(workoutTs)
                        .withBoundaries(zoneReference, minimum, maximum)
                        .execute();
        
        // The value is both stored and returned, so the caller can add it to the covered total.
        addToResults(result, zone, results);
        return result;
    }

    private void addToResults(int result, MiCoachZone zone, PerZoneStatistics results) {
        int colorId = zone.getColorId();
        // A colour id outside 1 to 4 stores nothing, but its time still counts toward the covered
        // total.
        if (colorId == 1) {
            results.setTimeInZoneBlue(result);
        } else if (colorId == 2) {
            results.setTimeInZoneGreen(result);
        } else if (colorId == 3) {
            results.setTimeInZoneYellow(result);
        } else if (colorId == 4) {
            results.setTimeInZoneRed(result);
        }
    }
    
    private void addTimeForNoData(CompletedWorkout cw, int sumTimeWithData, PerZoneStatistics retval) {
        long totalDuration = cw.getStatistics().getTotalWorkoutDurationSecs();
        // The result is clamped at zero and narrowed to int: a duration of 1800 with zone times
        // 300, 600, 400 and 200 gives 300, while zone times summing to 2000 give 0.
        int timeWithNoData = (int) Math.max(0, totalDuration - sumTimeWithData);
        retval.setTimeInZoneNoData(timeWithNoData);
    }
}
