package com.lorvidex.micoach.client.service.gps;

import com.lorvidex.micoach.client.service.gps.filter.SmootherResult;
import com.lorvidex.micoach.client.service.workout.WorkoutTimeTracker;
import com.lorvidex.micoach.client.service.workout.controller.configuration.SessionConfiguration;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutType;
import com.lorvidex.micoach.persistency.exception.DataAccessException;

/**
 * Coordinates route recording and GPS status for a workout; smoothed readings arrive through
 * newSmoothedGpsReadingAvailable.
 */
public interface GpsService {

    /**
     * 
     * @param workoutType
     *            workoutType
     * @param workout
     *            workout
     * @param isDiagnostic
     *            isDiagnostic
     * @param workoutConfig
     *            workoutConfig
     * @throws DataAccessException
     *             e
     */
    void beginRoute(WorkoutType workoutType, BaseWorkout workout, boolean isDiagnostic,
            SessionConfiguration workoutConfig) throws DataAccessException;

    /**
     * 
     * @return boolean
     */
    boolean endRoute();

    /**
     * 
     * @param smootherResult
     *            smootherResult
     */
    void newSmoothedGpsReadingAvailable(SmootherResult smootherResult);

    /**
     * refreshGPSLowState.
     */
    void checkForLowGPS();

    /**
     * called when a GPS reading is received and can be used for statistics and display
     */
    void gpsPointReceived();

    /**
     * called when a GPS reading is received but could not be used
     */
    void noGPSPointReceived();

    /**
     * broadcast new statistics intent.
     * 
     * @param isPaused
     *            is workout paused
     */
    void broadcastStatistics(boolean isPaused);

    /**
     * @return gps feed lost
     */
    boolean isLostGPSFeed();

    /**
     * @param lostGPSFeed
     *            set lost gps feed
     */
    void setLostGPSFeed(boolean lostGPSFeed);

    /**
     * @return gpsAcquisitionTimestamp
     */
    long getGpsAcquisitionTimestamp();

    /**
     * @param gpsAcquisitionTimestamp
     *            gpsAcquisitionTimestamp
     */
    void setGpsAcquisitionTimestamp(long gpsAcquisitionTimestamp);

    /**
     * @return workout time tracker
     */
    WorkoutTimeTracker getWorkoutTimeTracker();

    /**
     * @return if gps is lost
     */
    boolean isGPSFeedLost();
}
