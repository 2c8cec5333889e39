package com.lorvidex.micoach.client.service.coaching;

import com.lorvidex.micoach.client.store.domain.data.GpsReading;
import com.lorvidex.micoach.client.store.domain.data.HrmReading;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.sensors.btle.dto.PedometerData;
import com.lorvidex.micoach.sensors.btle.dto.StrideData;
import com.lorvidex.micoach.sensors.btle.dto.WristData;

/**
 * WorkoutManager interface.
 */
public interface WorkoutManager
{
    /**
     * Start new workout.
     * 
     * @param workoutStartTime the workout start time
     * @param stats the stats
     * 
     * @throws DataAccessException the data access exception
     */
    void startNewWorkout(long workoutStartTime, WorkoutStatistics stats) throws DataAccessException;

    /**
     * Start workout.
     * 
     * @param startingStats the starting stats
     * 
     * @throws DataAccessException the data access exception
     */
    void startWorkout(WorkoutStatistics startingStats) throws DataAccessException;

    /**
     * Stop workout.
     * 
     * @param stopTimestamp the stop timestamp
     * 
     * @return the workout statistics
     */
    WorkoutStatistics stopWorkout(long stopTimestamp);

    /**
     * Resume workout.
     * 
     * @param resumeTimestamp the resume timestamp
     */
    void resumeWorkout(long resumeTimestamp);

    /**
     * Pause workout.
     * 
     * @param pauseTimestamp the pause timestamp
     */
    void pauseWorkout(long pauseTimestamp);

    /**
     * Gets the workout statistics.
     * 
     * @return the workout statistics
     */
    WorkoutStatistics getWorkoutStatistics();

    /**
     * Gets the workout distance calibration factor.
     * 
     * @return the workout distance calibration factor
     */
    float getWorkoutDistanceCalibrationFactor();

    /**
     * Report current speed.
     * 
     * @param currentSpeed the current speed
     */
    void reportCurrentSpeed(float currentSpeed);

    /**
     * Report gps reading.
     * 
     * @param nextPoint the next point
     */
    void reportGpsReading(GpsReading nextPoint);

    /**
     * Report sdm reading.
     * 
     * @param strideData the next stride data
     */
    void reportSdmReading(StrideData strideData);
    
    /**
     * Report the new wrist reading.
     * 
     * @param wristData the wrist data
     */
    void reportWristReading(WristData wristData);

    /**
     * Report hrm reading.
     * 
     * @param hrm the hrm
     */
    void reportHrmReading(HrmReading hrm);
    
    /**
     * Report the pedometer activity.
     * 
     * @param data the pedometer data
     */
    void reportPedometerActivity(PedometerData data);

    /**
     * Sets the workout start time.
     * 
     * @param workoutStartTime the new workout start time
     */
    void setWorkoutStartTime(long workoutStartTime);

    /**
     * Gets the workout start time.
     * 
     * @return the workout start time
     */
    long getWorkoutStartTime();

    /**
     * Gets the total pause time.
     * 
     * @return the total pause time
     */
    long getTotalPauseTime();

    /**
     * Gets the last pause time.
     * 
     * @return the last pause time
     */
    long getLastPauseTime();
    
    /**
     * Gets the last resume time.
     * 
     * @return the last resume time
     */
    long getLastResumeTime();
    
    /**
     * Checks if the activity type is cycling.
     * 
     * @return true, if is cycling activity type
     */
    boolean isCyclingActivityType();
}
