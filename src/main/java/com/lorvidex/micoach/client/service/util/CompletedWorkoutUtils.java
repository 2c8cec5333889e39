/*
 * Fetches the first workout from one of two CompletedWorkoutService queries: pending workouts, or
 * workouts to upload. Both helpers return null when the list is empty or when the query throws
 * DataAccessException, so callers must handle null.
 */
package com.lorvidex.micoach.client.service.util;

import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CompletedWorkoutUtils
{
    private static final Logger LOGER = LoggerFactory.getLogger(CompletedWorkoutUtils.class);
    
    private CompletedWorkoutUtils()
    {
    }
    
    public static CompletedWorkout getFirstPendingWorkout(CompletedWorkoutService workoutService)
    {
        CompletedWorkout result = null;
        try
        {
            List<CompletedWorkout> pendingWorkouts = workoutService.findPendingWorkout();
            if(pendingWorkouts.size() > 0)
            {
                result = pendingWorkouts.get(0);
            }
        }
        catch(DataAccessException e)
        {
            // The exception is swallowed and the method returns null, as if nothing were pending.
            LOGER.warn("Can not get pending workout.");
        }
        
        return result;
    }
    
    public static CompletedWorkout getFirstWorkoutToUpload(CompletedWorkoutService workoutService)
    {
        CompletedWorkout result = null;
        
        try
        {
            List<CompletedWorkout> list = workoutService.listWorkoutsToUpload();
            
            if(!list.isEmpty())
            {
                result = list.get(0);
            }
        }
        catch(DataAccessException e)
        {
            // Prints the stack trace rather than logging it, then returns null as in the empty
            // case.
            e.printStackTrace();
        }
        
        return result;
    }
}
