/*
 * Converts one interval workout into a BatelliWorkoutDefinition. get copies the workout id,
 * encodes the first schedule date (or zeros when there is none), then copies every interval and
 * sums their durations. A workout without an interval definition is reported through Crittercism
 * and yields null, so callers must check the result.
 */
package com.lorvidex.micoach.sensor.batelli.models;

import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.Interval;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalDefinition;
import com.lorvidex.micoach.client.util.DateUtils;
import com.lorvidex.micoach.sensors.batelli.model.BatelliIntervalDefinition;
import com.lorvidex.micoach.sensors.batelli.model.BatelliWorkoutDefinition;
import com.crittercism.app.Crittercism;

import java.util.Date;

public class BatelliWorkoutDefinitionProvider {

    /**
     * Subtracted from the calendar year, so the definition stores the year as an offset: 2014
     * becomes 14.
     */
    private static final int START_YEAR = 2000;
    
    public BatelliWorkoutDefinition get(BaseIntervalWorkout w) {
        BatelliWorkoutDefinition retval = new BatelliWorkoutDefinition();
        retval.setId( w.getWorkoutId() );
        Date scheduleDate = getScheduleDate(w);
        if ( scheduleDate != null) {
            setupScheduledDate(retval, scheduleDate);
        } else {
            setupNoScheduledDate(retval);
        }

        IntervalDefinition intervalDefinition = w.getIntervalDefinition();

        if (intervalDefinition == null) {
            // The exception is only logged as handled, never thrown, and the definition already
            // filled with id and date is discarded.
            Crittercism.logHandledException(new IllegalArgumentException(String.format("No interval definition for workout %d.", w.getWorkoutId())));
            retval = null;
        } else {
            setupIntervals(retval, intervalDefinition);
        }
        return retval;
    }
    
    /**
     * Year, month and day all zero stand for a workout with no schedule date.
     */
    private void setupNoScheduledDate(BatelliWorkoutDefinition retval) {
        retval.setScheduledDateYear(0);
        retval.setScheduledDateMonth(0);
        retval.setScheduledDateDay(0);
    }

    /**
     * Only the first entry of the schedule list counts; an empty list gives null, which selects
     * the all-zero date.
     */
    private Date getScheduleDate( BaseIntervalWorkout w ) {
        Date result = null;
        if ( w.getScheduleDates().size() > 0 ) {
            result = w.getScheduleDates().get( 0 );
        }
        return result;
    }
    
    private void setupScheduledDate(BatelliWorkoutDefinition retval, Date date) {
        DateUtils.CalendarDate dateComponents = DateUtils.CalendarDate.fromDate(date );
        // Years before 2000 clamp to zero: 1999 gives max(-1, 0) = 0, and 2015 gives 15.
        retval.setScheduledDateYear(Math.max(dateComponents.getYear() - START_YEAR, 0));
        retval.setScheduledDateMonth(dateComponents.getMonth());
        retval.setScheduledDateDay(dateComponents.getDay());
    }
    
    /**
     * Appends to the definition's own interval list in source order, then sets the total:
     * intervals of 300 and 600 give a duration of 900, in whatever unit Interval uses.
     */
    private void setupIntervals(BatelliWorkoutDefinition retval, IntervalDefinition intervalDefinition) {
        int totalDuration = 0;
        for (Interval i : intervalDefinition.getIntervals()) {
            BatelliIntervalDefinition bid = new BatelliIntervalDefinition(i.getZoneColorId(), i.getDuration());
            totalDuration += bid.getDuration();
            retval.getIntervals().add(bid);
        }
        retval.setDuration(totalDuration);
    }

}
