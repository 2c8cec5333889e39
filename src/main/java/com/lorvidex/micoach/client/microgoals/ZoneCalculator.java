package com.lorvidex.micoach.client.microgoals;

import com.lorvidex.micoach.client.gps.WorkoutEventConstants;
import com.lorvidex.micoach.client.store.domain.achievements.PerZoneStatistics;
import com.lorvidex.micoach.client.store.domain.plan.cardio.CardioPlan;
import com.lorvidex.micoach.client.store.domain.user.CoachingMethod;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.Interval;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZone;
import com.lorvidex.micoach.client.store.domain.workout.event.ReadingEvent;
import com.lorvidex.micoach.client.store.domain.workout.event.WorkoutEvent;
import com.lorvidex.micoach.persistency.user.util.ZoneUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Helper class for functionality of zone calculation
 */
public class ZoneCalculator {

    /**
     * Constructor for creating an instance
     */
    public ZoneCalculator() {
        super();
    }

    /**
     * Calculates the ratio for a particular zone
     * 
     * @param plannedZoneTime
     *            the planned time for that zone
     * @param timeInZone
     *            the time done in that zone
     * @param durationInSec
     *            the duration of the overall goal
     * 
     * @return the ratio of duration in that zone to the total duration
     */
    public float calcZoneRatio(int plannedZoneTime, int timeInZone, int durationInSec) {
        // A planned time of zero or less counts as no contribution, which also keeps the division
        // by plannedZoneTime from running on zero.
        float ratio;
        if (plannedZoneTime <= 0) {
            ratio = 0;
        } else {
            // Overtime in a zone is capped at the plan, so this factor stays within 0..1 for
            // non-negative times. For example, planned 600 and done 900 give 1.0.
            float done = Math.min(plannedZoneTime, timeInZone) * 1.0f / plannedZoneTime;
            // This is the zone's share of the whole goal. With 600 planned out of 2400 it is 0.25,
            // so completing that zone adds 25 percent.
            float target = plannedZoneTime * 1.0f / durationInSec;
            ratio = done * target;
        }
        return ratio;
    }

    /**
     * Calculate the progress of the user based on the done zones and the planned zones percentage of a goal
     * 
     * @param plannedZones
     *            the planned zones as statistics
     * @param done
     *            the done zones in a statistics object
     * 
     * @return a percentage of a goal completion
     */
    public int getPercentDone(PerZoneStatistics plannedZones, PerZoneStatistics done) {

        int durationInSec = getTotalDuration(plannedZones);

        float blueDone = calcZoneRatio(plannedZones.getTimeInZoneBlue(), done.getTimeInZoneBlue(), durationInSec);
        float greenDone = calcZoneRatio(plannedZones.getTimeInZoneGreen(), done.getTimeInZoneGreen(), durationInSec);
        float redDone = calcZoneRatio(plannedZones.getTimeInZoneRed(), done.getTimeInZoneRed(), durationInSec);
        float yellowDone = calcZoneRatio(plannedZones.getTimeInZoneYellow(), done.getTimeInZoneYellow(), durationInSec);

        // The no-data zone counts toward the total but is never scored, so planned no-data time
        // keeps the sum below 100. The clamp only guards against rounding up past 100.
        return Math.min(100, Math.round((blueDone + greenDone + redDone + yellowDone) * 100));
    }

    /**
     * This includes no-data time, so it is the full planned length that calcZoneRatio divides by.
     */
    public int getTotalDuration(PerZoneStatistics statistics) {
        return statistics.getTimeInZoneBlue() + statistics.getTimeInZoneGreen() + statistics.getTimeInZoneNoData()
                + statistics.getTimeInZoneRed() + statistics.getTimeInZoneYellow();
    }

    /**
     * Calculates the complete planned zone statistics for CardioPlan
     * 
     * @param cardioPlan
     *            the cardio plan
     * @return a resulting instance of PerZoneStatistics
     */
    public PerZoneStatistics calculateGoalStatistics(CardioPlan cardioPlan) {
        PerZoneStatistics result = new PerZoneStatistics();
        // Per-workout totals are added together, so the result covers the whole plan.
        Collection<BaseIntervalWorkout> workouts = cardioPlan.getPlannedWorkouts();
        for (BaseIntervalWorkout w : workouts) {
            PerZoneStatistics workoutStat = calculateWorkoutStatistics(w);
            sum(result, workoutStat);
        }
        return result;
    }

    /**
     * Calculates the planned zone statistics for BaseIntervalWorkout
     * 
     * @param baseIntervalWorkout
     *            the base interval
     * @return a resulting instance of PerZoneStatistics
     */
    public PerZoneStatistics calculateWorkoutStatistics(BaseIntervalWorkout baseIntervalWorkout) {
        PerZoneStatistics stat = new PerZoneStatistics();
        // Each interval adds its duration to the zone named by its color id, so several intervals
        // in one zone accumulate.
        Collection<Interval> intervals = baseIntervalWorkout.getIntervalDefinition().getIntervals();
        for (Interval i : intervals) {
            int zoneColor = i.getZoneColorId();
            int duration = i.getDuration();
            add(stat, zoneColor, duration);
        }
        return stat;
    }

    /**
     * For given zoneColor, add duration time to current stat
     * 
     * @param stat
     *            the statistics target object
     * @param zoneColor
     *            the zone color
     * @param duration
     *            the duration to add
     */
    private void add(PerZoneStatistics stat, int zoneColor, int duration) {
        // Color ids 1 to 4 map to blue, green, yellow and red. Any other id, including 0, is
        // stored as no data.
        switch (zoneColor) {
            case 1:
                stat.setTimeInZoneBlue(stat.getTimeInZoneBlue() + duration);
                break;
            case 2:
                stat.setTimeInZoneGreen(stat.getTimeInZoneGreen() + duration);
                break;
            case 3:
                stat.setTimeInZoneYellow(stat.getTimeInZoneYellow() + duration);
                break;
            case 4:
                stat.setTimeInZoneRed(stat.getTimeInZoneRed() + duration);
                break;
            default:
                stat.setTimeInZoneNoData(stat.getTimeInZoneNoData() + duration);
                break;
        }
    }

    /**
     * Summarizes src into dest
     * 
     * @param dest
     *            destination
     * @param src
     *            source
     */
    public void sum(PerZoneStatistics dest, PerZoneStatistics src) {
        dest.setTimeInZoneBlue(dest.getTimeInZoneBlue() + src.getTimeInZoneBlue());
        dest.setTimeInZoneGreen(dest.getTimeInZoneGreen() + src.getTimeInZoneGreen());
        dest.setTimeInZoneNoData(dest.getTimeInZoneNoData() + src.getTimeInZoneNoData());
        dest.setTimeInZoneRed(dest.getTimeInZoneRed() + src.getTimeInZoneRed());
        dest.setTimeInZoneYellow(dest.getTimeInZoneYellow() + src.getTimeInZoneYellow());
    }

    /**
     * Calculates the perZoneStatistics from a list of points (current workout)
     * 
     * @param user
     *            the current user
     * @param method
     *            the coaching method
     * @param events
     *            the list of points
     * @return the perZoneStatistics based on the points list
     */
    public PerZoneStatistics calculateStatisticsFromPoints(UserProfile user, CoachingMethod method,
            List<WorkoutEvent> events) {
        WorkoutEvent prev = null;
        long redDuration = 0;
        long greenDuration = 0;
        long blueDuration = 0;
        long yellowDuration = 0;
        long otherDuration = 0;

        // The user's zones are copied before sorting so the profile's own collection keeps its
        // order.
        List<MiCoachZone> savedZones = new ArrayList<MiCoachZone>();
        savedZones.addAll(user.getMiCoachZones());

        // Zones are ordered slowest first by their fast boundary. The first zone whose fast
        // boundary reaches the speed is the match.
        Collections.sort(savedZones, new Comparator<MiCoachZone>() {

            @Override
            public int compare(MiCoachZone object1, MiCoachZone object2) {
                int s1 = object1.getFastSpeedBoundary();
                int s2 = object2.getFastSpeedBoundary();
                return s1 - s2;
            }
        });
        // This is the index of the fastest zone, used to detect a speed above every boundary. With
        // no zones it is -1, the loop never runs, and the reading stays in zone 0.
        int maxZones = savedZones.size() - 1;

        PerZoneStatistics result = new PerZoneStatistics();

        for (WorkoutEvent curr : events) {
            byte eventCode = curr.getEventCode();
            // Only events with code 0 or 13 are scored, but every event still becomes prev below.
            // Time since a skipped event is therefore not counted.
            if (eventCode == WorkoutEventConstants.GPS_EVENT || eventCode == WorkoutEventConstants.HRM_SDM_EVENT) {
                if (curr.hasReading()) {
                    ReadingEvent reading = (ReadingEvent) curr;
                    int zoneColorId;
                    if (method != CoachingMethod.HR) {
                        int speed = reading.getSpeed();
                        int hrZone = 0;
                        MiCoachZone zone = null;
                        for (int i = 0; i < savedZones.size(); i++) {
                            zone = savedZones.get(i);
                            if (speed <= zone.getFastSpeedBoundary()) {
                                // Only the slowest zone checks its lower bound. A speed below it
                                // stays at 0 and lands in the no-data bucket.
                                if (i != 0) {
                                    hrZone = zone.getColorId();
                                } else {
                                    // special case to check if the zone belongs to slow out of bounds otherwise do
                                    // nothing
                                    if (speed >= zone.getSlowSpeedBoundary()) {
                                        hrZone = zone.getColorId();
                                    }
                                }
                                break;
                            } else if (maxZones == i) {
                                // if the speed is higher than the fastest speed we set the zone to red
                                hrZone = 4;
                            }
                        }
                        zoneColorId = hrZone;
                    } else {
                        int heartRate = reading.getHrm();
                        zoneColorId = ZoneUtils.getZoneColorForHeartRate(user, heartRate);
                    }

                    long dur;
                    if (prev != null) {
                        // Each reading is credited with the time since the previous event, so
                        // readings are assumed to arrive in timestamp order.
                        dur = reading.getTimestamp() - prev.getTimestamp();
                    } else {
                        // the first point we add a default of 100 msec and we should calculate according to the next
                        // points
                        dur = 100;
                    }
                    switch (zoneColorId) {
                        case 1:
                            blueDuration += dur;
                            break;
                        case 2:
                            greenDuration += dur;
                            break;
                        case 3:
                            yellowDuration += dur;
                            break;
                        case 4:
                            redDuration += dur;
                            break;
                        default:
                            otherDuration += dur;
                            break;
                    }
                }
            }
            prev = curr;
        }

        // Durations are summed in timestamp units and divided by 100. For example, 12340 rounds to
        // 123.
        result.setTimeInZoneRed(Math.round(redDuration / 100f));
        result.setTimeInZoneYellow(Math.round(yellowDuration / 100f));
        result.setTimeInZoneGreen(Math.round(greenDuration / 100f));
        result.setTimeInZoneBlue(Math.round(blueDuration / 100f));
        result.setTimeInZoneNoData(Math.round(otherDuration / 100f));

        return result;
    }
}
