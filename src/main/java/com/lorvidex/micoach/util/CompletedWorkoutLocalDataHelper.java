/*
 * Copies two fields, the ghost-source flag and the ghost run statistics, out of every stored
 * completed workout, and later writes them back onto workouts matched by timestamp. preserve fills
 * a map keyed by workout timestamp from the service's list, restore copies one entry onto a given
 * workout, and reset empties the map. preserve has to run before restore has anything to apply,
 * and each call to preserve discards the earlier snapshot.
 */
package com.lorvidex.micoach.util;

import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.ghost.GhostRunStatistics;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CompletedWorkoutLocalDataHelper
{
    private static final Logger LOGGER = LoggerFactory.getLogger(CompletedWorkoutLocalDataHelper.class);
    
    private Map<Long, LocalData> localDataMap = new HashMap<Long, LocalData>();
    
    /**
     * If listing fails, the map stays empty after reset, so later restore calls change nothing.
     * Workouts that share a timestamp keep only the data of the last one listed.
     */
    public void preserve(CompletedWorkoutService completedWorkoutService)
    {
        reset();
        
        try
        {
            List<CompletedWorkout> workouts = completedWorkoutService.listEntities();
            
            for (CompletedWorkout completedWorkout : workouts)
            {
                LocalData data = LocalData.fromCompletedWorkout(completedWorkout);
                localDataMap.put(Long.valueOf(completedWorkout.getWorkoutTs()), data);
            }
        }
        catch (Exception e)
        {
            LOGGER.error("Unable to copy WO list.", e);
        }
    }
    
    /**
     * A workout with no snapshot is left untouched. Errors, including a null argument, are logged
     * and swallowed.
     */
    public void restore(CompletedWorkout completedWorkout)
    {
        try
        {
            LocalData data = localDataMap.get(Long.valueOf(completedWorkout.getWorkoutTs()));
            
            if (data != null)
            {
                data.toCompletedWorkout(completedWorkout);
            }
        }
        catch (Exception e)
        {
            LOGGER.error("Unable to restore WO data.", e);
        }
    }
    
    public void reset()
    {
        localDataMap.clear();
    }
    
    /**
     * Immutable pair of the two preserved values, read from the workout by fromCompletedWorkout
     * and written back by toCompletedWorkout.
     */
    private static final class LocalData
    {
        private final boolean isGhostSource;
        
        private final GhostRunStatistics ghostRunStatistics;
        
        public LocalData(boolean isGhostSource, GhostRunStatistics ghostRunStatistics)
        {
            this.isGhostSource = isGhostSource;
            this.ghostRunStatistics = ghostRunStatistics;
        }
        
        public void toCompletedWorkout(CompletedWorkout completedWorkout)
        {
            completedWorkout.setGhostSource(isGhostSource);
            completedWorkout.setGhostRunStatistics(ghostRunStatistics);
        }
        
        public static com.lorvidex.micoach.util.CompletedWorkoutLocalDataHelper.LocalData fromCompletedWorkout(
            CompletedWorkout completedWorkout)
        {
            return new LocalData(completedWorkout.isGhostSource(), completedWorkout.getGhostRunStatistics());
        }
    }
    
}
