/*
 * Turns a sensor-side workout definition into a syncable BatelliWorkout. Id, index and scheduled
 * date are copied as given. The interval list is rebuilt, in the same order, into an array of
 * entries that hold only duration and zone color.
 */
package com.lorvidex.micoach.sensors.util;

import com.lorvidex.micoach.batelli.controller.BatelliWorkout;
import com.lorvidex.micoach.batelli.controller.BatelliWorkoutIntervall;
import com.lorvidex.micoach.sensors.batelli.model.BatelliIntervalDefinition;
import com.lorvidex.micoach.sensors.batelli.model.BatelliWorkoutDefinition;

import java.util.ArrayList;
import java.util.List;

public final class BatelliWorkoutConverter {

    /**
     * The private constructor means the class is used only through its static method.
     */
    private BatelliWorkoutConverter() {
    }

    /**
     * Convert the {@link BatelliWorkoutDefinition} object to {@link BatelliWorkout} object
     */
    public static BatelliWorkout convertWorkoutToSyncable(BatelliWorkoutDefinition batelliWorkoutDefinition) {
        BatelliWorkout batelliWorkout = new BatelliWorkout();
        batelliWorkout.setWorkoutId(batelliWorkoutDefinition.getId());
        batelliWorkout.setWorkoutIndex(batelliWorkoutDefinition.getIndex());
        // Year, month and day are passed as three separate values, with no range check here.
        batelliWorkout.setDate(batelliWorkoutDefinition.getScheduledDateYear(),
                               batelliWorkoutDefinition.getScheduledDateMonth(),
                               batelliWorkoutDefinition.getScheduledDateDay());
        batelliWorkout.setWorkoutInterval(getIntervalsFromDefinition(batelliWorkoutDefinition.getIntervals()));
        return batelliWorkout;
    }

    /**
     * Extracts the intervals with their duration and target zone color.
     */
    private static BatelliWorkoutIntervall[] getIntervalsFromDefinition(List<BatelliIntervalDefinition> intervals) {

        List<BatelliWorkoutIntervall> batelliWorkoutIntervalls = new ArrayList<BatelliWorkoutIntervall>();
        // An empty list gives an empty array, while a null list throws a NullPointerException.
        for (BatelliIntervalDefinition batelliIntervalDefinition : intervals) {
            BatelliWorkoutIntervall batelliWorkoutIntervall = new BatelliWorkoutIntervall();
            batelliWorkoutIntervall.setIntervalDurationInSeconds(batelliIntervalDefinition.getDuration());
            // The cast to short keeps only the low 16 bits, so an id of 65537 would become 1; ids
            // within the short range pass through unchanged.
            batelliWorkoutIntervall.setZoneTargetColorId((short) batelliIntervalDefinition.getZoneColorId());
            batelliWorkoutIntervalls.add(batelliWorkoutIntervall);
        }

        // Because the array is sized from the list, toArray fills it in place instead of
        // allocating another.
        return batelliWorkoutIntervalls.toArray(new BatelliWorkoutIntervall[batelliWorkoutIntervalls.size()]);
    }

}
