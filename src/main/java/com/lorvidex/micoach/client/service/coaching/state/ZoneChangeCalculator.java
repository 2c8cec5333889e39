/*
 * Derives the values used to narrate intervals, without keeping any state of its own between
 * calls. The remaining time of the current interval comes from the total workout time minus the
 * durations of the earlier intervals. A prefetch narration id comes from comparing the current
 * speed or heart rate with the prefetch bounds held in the trigger state. The coaching bounds for
 * the next interval come from heart-rate zone limits, from speed zone limits, or from the speed
 * target plus or minus deltas, and are returned in a mutable CoachingBounds holder.
 */
package com.lorvidex.micoach.client.service.coaching.state;

import com.lorvidex.micoach.client.service.media.triggering.TriggerManagerData;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.narration.SteveIndex;
import com.lorvidex.micoach.client.store.domain.workout.cardio.Interval;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalDefinition;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZone;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.utils.UtilsMath;

import java.util.ArrayList;
import java.util.List;

/**
 * Calculates interval values used for narration.
 * 
 */
public class ZoneChangeCalculator
{
    /**
     * Init a new instance.
     * 
     */
    public ZoneChangeCalculator()
    {
    }

    /**
     * Calculates the remaining time of the current interval.
     * 
     * @param state {@link TriggerManagerData}
     * @param stats {@link WorkoutStatistics}
     * @param intervalDefinition the interval definition of the workout
     * @return Returns number of seconds for current interval.
     */
    public int calculateRemainingTime(final TriggerManagerData state, final WorkoutStatistics stats,
        final IntervalDefinition intervalDefinition)
    {
        int timeOfPrevIntervals = 0;
        // The intervals are copied into a list so they can be read by position;
        // state.getIntervalIdx() must not exceed the interval count, or the list lookup throws
        // IndexOutOfBoundsException.
        List<Interval> intervals = new ArrayList<Interval>(intervalDefinition.getIntervals());
        // sum up the durations of all intervals before the current one
        for (int i = 0; i < state.getIntervalIdx(); i++)
        {
            Interval interval = intervals.get(i);
            timeOfPrevIntervals += interval.getDuration();
        }
        // Worked example: durations 60, 120, 90 and index 2 give 180 seconds before; a total of
        // 200.7 truncates to 200, so 20 seconds have passed; with a 90-second interval this
        // returns 70. The result goes negative once the elapsed time passes the interval duration.
        int remainingSeconds = state.getIntervalDurationSecs()
            - ((int) stats.getTotalWorkoutDurationSecs() - timeOfPrevIntervals);
        return remainingSeconds;
    }

    /**
     * Calculates the narration template ID for the narrator.
     * 
     * @param stats {@link WorkoutStatistics}
     * @param state {@link TriggerManagerData}
     * @return Returns the narration id for the prefetched interval.
     */
    public SteveIndex calculatePrefetchNarrationId(final WorkoutStatistics stats, final TriggerManagerData state)
    {
        // Stays the result whenever no usable reading or bound is present.
        SteveIndex retval = SteveIndex.SI_ZONE_FOR_DURATION;
        float targetLow = state.getPrefetchLowerBound();
        float targetHigh = state.getPrefetchUpperBound();
        float current = 0;

        boolean paceBasedCoaching = state.isWorkoutCoachedToGps();
        boolean hrBasedCoaching = state.isWorkoutCoachedToHrm();

        // GPS coaching is checked first, so speed wins when both flags are set; with neither flag
        // set, current stays 0 and the default is returned.
        if (paceBasedCoaching)
        {
            current = stats.getCurrentSpeed(state.isUseMetricUnits());
        }
        else if (hrBasedCoaching)
        {
            current = stats.getCurrentHeartRate();
        }
        // A zero or negative reading or bound keeps the default. The comparisons are strict, so a
        // reading equal to a bound counts as within range. Example: bounds 140 and 155 with a
        // heart rate of 160 gives the slow-down narration, and 150 gives maintain.
        if ((current > 0) && (targetLow > 0) && (targetHigh > 0))
        {
            if (current < targetLow)
            {
                retval = SteveIndex.SI_SPEED_UP_TO_TARGET_FOR_DUR;
            }
            else if (current > targetHigh)
            {
                retval = SteveIndex.SI_SLOW_DOWN_TO_TARGET_FOR_DUR;
            }
            else
            {
                retval = SteveIndex.SI_MAINTAIN_PACE_FOR_DUR;
            }
        }
        return retval;
    }

    /**
     * Calculates the upper and lower bounds of target zone.
     * 
     * @param profileService {@link UserProfileService}
     * @param state {@link TriggerManagerData}
     * @param nextInterval {@link Interval}
     * @return Returns bound values for the interval.
     */
    public CoachingBounds calculateCoachingBounds(final UserProfileService profileService,
        final TriggerManagerData state, final Interval nextInterval)
    {
        // Every field starts at 0, and any field that a branch below does not set stays 0; for
        // example, the heart-rate branch leaves the target and both deltas at 0.
        CoachingBounds retval = new CoachingBounds();

        if (state.isWorkoutCoachedToHrm())
        {
            // Heart-rate bounds come straight from the BPM limits of the next interval's zone,
            // looked up by its colour id.
            MiCoachZone zone = profileService.getZoneForColorId(nextInterval.getZoneColorId());
            retval.setUpperBoundary(zone.getUpperBpmBoundary());
            retval.setLowerBoundary(zone.getLowerBpmBoundary());
        }
        else
        {
            if (state.isUseMetricUnits())
            {
                // The stored speed target is converted with the kph helper; the target has to be
                // set here, before the delta branch below reads it back.
                retval.setTarget(UtilsMath.thousandthMetersPerSecToKph(nextInterval.getSpeedTarget()));
                // Zone narration takes its bounds from the zone's fast and slow speed limits;
                // otherwise the bounds are the target widened by the state's upper and lower
                // deltas.
                if (state.isUseZoneNarration())
                {
                    MiCoachZone zone = profileService.getZoneForColorId(nextInterval.getZoneColorId());
                    retval.setUpperBoundary(UtilsMath.thousandthMetersPerSecToKph(zone.getFastSpeedBoundary()));
                    retval.setLowerBoundary(UtilsMath.thousandthMetersPerSecToKph(zone.getSlowSpeedBoundary()));
                }
                else
                {
                    retval.setNarrationSpeedDeltaUpper(UtilsMath.thousandthMetersPerSecToKph(state
                        .getSpeedTargetDeltaUpper()));
                    retval.setNarrationSpeedDeltaLower(UtilsMath.thousandthMetersPerSecToKph(state
                        .getSpeedTargetDeltaLower()));
                    // Worked example: a target of 10 with an upper delta of 0.5 and a lower delta
                    // of 1 gives bounds of 10.5 and 9.
                    retval.setUpperBoundary(retval.getTarget() + retval.getNarrationSpeedDeltaUpper());
                    retval.setLowerBoundary(retval.getTarget() - retval.getNarrationSpeedDeltaLower());
                }
            }
            else
            {
                // Mirrors the metric branch, converting with the mph helper instead.
                retval.setTarget(UtilsMath.thousandthMetersPerSecToMph(nextInterval.getSpeedTarget()));
                if (state.isUseZoneNarration())
                {
                    MiCoachZone zone = profileService.getZoneForColorId(nextInterval.getZoneColorId());
                    retval.setUpperBoundary(UtilsMath.thousandthMetersPerSecToMph(zone.getFastSpeedBoundary()));
                    retval.setLowerBoundary(UtilsMath.thousandthMetersPerSecToMph(zone.getSlowSpeedBoundary()));
                }
                else
                {
                    retval.setNarrationSpeedDeltaUpper(UtilsMath.thousandthMetersPerSecToMph(state
                        .getSpeedTargetDeltaUpper()));
                    retval.setNarrationSpeedDeltaLower(UtilsMath.thousandthMetersPerSecToMph(state
                        .getSpeedTargetDeltaLower()));
                    retval.setUpperBoundary(retval.getTarget() + retval.getNarrationSpeedDeltaUpper());
                    retval.setLowerBoundary(retval.getTarget() - retval.getNarrationSpeedDeltaLower());
                }
            }
        }
        return retval;
    }

    /**
     * Represents the coaching bounds.
     * 
     */
    public static final class CoachingBounds
    {
        /** The lower boundary. */
        private float lowerBoundary;

        /** The upper boundary. */
        private float upperBoundary;

        /** The target speed. */
        private float target;

        /** The lower speed delta used for narration. */
        private float narrationSpeedDeltaLower;

        /** The upper speed delta used for narration. */
        private float narrationSpeedDeltaUpper;

        public float getLowerBoundary()
        {
            return lowerBoundary;
        }

        public void setLowerBoundary(float lowerBoundary)
        {
            this.lowerBoundary = lowerBoundary;
        }

        public float getUpperBoundary()
        {
            return upperBoundary;
        }

        public void setUpperBoundary(float upperBoundary)
        {
            this.upperBoundary = upperBoundary;
        }

        public float getTarget()
        {
            return target;
        }

        public void setTarget(float target)
        {
            this.target = target;
        }

        public float getNarrationSpeedDeltaLower()
        {
            return narrationSpeedDeltaLower;
        }

        public float getNarrationSpeedDeltaUpper()
        {
            return narrationSpeedDeltaUpper;
        }

        public void setNarrationSpeedDeltaLower(float narrationSpeedDeltaLower)
        {
            this.narrationSpeedDeltaLower = narrationSpeedDeltaLower;
        }

        public void setNarrationSpeedDeltaUpper(float narrationSpeedDeltaUpper)
        {
            this.narrationSpeedDeltaUpper = narrationSpeedDeltaUpper;
        }
    }
}
