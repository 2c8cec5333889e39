package com.lorvidex.micoach.client.service.workout.controller;

import com.lorvidex.micoach.client.service.workout.controller.configuration.SessionConfiguration;
import com.lorvidex.micoach.client.service.workout.controller.exception.WorkoutStartException;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.event.LapMarker;

/**
 * Interface declaring the methods of a WorkoutSessionController. Offers methods
 * to start and stop sensors, gps and so forth.
 */
public interface WorkoutSessionController {
    
    /**
     * Starts a workout.
     * 
     * @param workout to start
     * @param sessionConfiguration configuration
     * @throws WorkoutStartException on error
     */
    void startWorkout(BaseWorkout workout, SessionConfiguration sessionConfiguration) throws WorkoutStartException;
    
    /**
     * Stops the workout.
     * 
     */
    void stopWorkout();
    
    /**
     * Queries current workout session.
     * 
     * @return current workout session
     */
    CompletedWorkout getCurrentWorkoutSession();
    
    /**
     * Queries current workout statistics.
     * 
     * @return statistics of current workout
     */
    WorkoutStatistics getCurrentWorkoutStatistics();
    
    /**
     * Tells if this interface has some session to work on.
     * 
     * @return <code>true</code> if it has a session information, else
     *         <code>false</code>
     */
    boolean hasSession();

    /**
     * Pauses the current workout.
     * 
     * @return true, if successful
     */
    boolean pause();
    
    /**
     * Resumes the current workout.
     * 
     * @return true, if successful
     */
    boolean resume();
    
    /**
     * Adds a manual lap marker.
     * 
     * @return lap marker
     */
    LapMarker addManualLapMarker();

    /**
     * Retrieves a new manual lap marker.
     * 
     * @return new manual lap marker
     */
    LapMarker getNewManualLapMarker();

    /**
     * Adds the specified LapMarker.
     * @param marker the lap marker to add
     */
    void addManualLapMarker(LapMarker marker);
    
    /**
     * Get the laptime for two laps.
     * 
     * @param current current lap
     * @param last last lap
     * @return time in ms
     */
    long getLapTime(LapMarker current, LapMarker last);
}
