package com.lorvidex.micoach.client.store.domain.workout.cardio;

import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;

import java.util.Date;

/**
 * The class representing wrapper for planned workouts, it can be used for both sf and cardio planned workouts.
 */
public class PlannedWorkoutWrapper
{
    
    /** The planned workout. */
    private BaseIntervalWorkout plannedWorkout;
    
    /** The sf planned workout. */
    private BaseSfWorkout sfPlannedWorkout;

    /**
     * Instantiates a new planned workout wrapper.
     * 
     * @param pw
     *            the pw
     */
    public PlannedWorkoutWrapper(BaseIntervalWorkout pw)
    {
        plannedWorkout = pw;
    }

    /**
     * Instantiates a new planned workout wrapper.
     * 
     * @param sfpw
     *            the sfpw
     */
    public PlannedWorkoutWrapper(BaseSfWorkout sfpw)
    {
        sfPlannedWorkout = sfpw;
    }

    /**
     * Gets the workout id.
     * 
     * @return the workout id
     */
    public int getWorkoutId()
    {
        // The cardio workout wins when both are set; with neither set the result is 0.
        int result = 0;
        if (plannedWorkout != null)
        {
            result = plannedWorkout.getWorkoutId();
        }
        else if (sfPlannedWorkout != null)
        {
            result = sfPlannedWorkout.getWorkoutId();
        }
        return result;
    }

    /**
     * Gets the cardio workout instance.
     * 
     * @return the cardio workout instance
     */
    public BaseIntervalWorkout getCardioWorkoutInstance()
    {
        return plannedWorkout;
    }

    /**
     * Gets the sf workout instance.
     * 
     * @return the sf workout instance
     */
    public BaseSfWorkout getSfWorkoutInstance()
    {
        return sfPlannedWorkout;
    }

    /**
     * Gets the workout name.
     * 
     * @return the workout name
     */
    public String getWorkoutName()
    {
        // Null when neither workout is set.
        String result = null;
        if (plannedWorkout != null)
        {
            result = plannedWorkout.getWorkoutName();
        }
        else if (sfPlannedWorkout != null)
        {
            result = sfPlannedWorkout.getWorkoutName();
        }
        return result;
    }

    /**
     * Gets the workout class: 3 for cardio, 4 for sets.
     * 
     * @return the workout class
     */
    public int getWorkoutClass()
    {
        // Any wrapper without a cardio workout reports 4, including one built from a null sf
        // workout.
        int result = 0;
        if (plannedWorkout != null)
        {
            result = 3;
        }
        else
        {
            result = 4;
        }
        return result;
    }
    
    /**
     * Gets the scheduled date.
     * 
     * @return the scheduled date
     */
    public Date getScheduledDate()
    {
        // Falls through to the sf workout only when the cardio workout is null or has no dates;
        // null when neither yields a first date.
        Date result = null;
        if (plannedWorkout != null && plannedWorkout.getScheduleDates() != null && !plannedWorkout.getScheduleDates().isEmpty())
        {
            result = plannedWorkout.getScheduleDates().get(0);
        }
        else if (sfPlannedWorkout != null && sfPlannedWorkout.getScheduleDates() != null && !sfPlannedWorkout.getScheduleDates().isEmpty())
        {
            result = sfPlannedWorkout.getScheduleDates().get(0);
        }
        return result;
    }
}
