package com.lorvidex.micoach.persistency.workout.cardio.data;

import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.workout.event.LapMarker;
import com.lorvidex.micoach.persistency.exception.DataAccessException;

import java.util.Collection;

/**
 * Service to query lap information out of the raw workout data.
 */
public interface WorkoutLapService {

    /**
     * Key under which a configured auto lap limit can be looked up. The implementation itself only
     * reads the value passed to its setter.
     */
    String MAX_AUTO_LAP_COUNT_KEY =
            "com.lorvidex.micoach.persistency.workout.cardio.data.WorkoutLapService.MAX_AUTOLAP_COUNT";

    /**
     * Compared with a count that includes the artificial end lap, so 99 allows up to 98 stored
     * auto laps.
     */
    int DEFAULT_MAX_AUTOLAP_COUNT = 99;


    /**
     * Calculates basic workout lap statistics
     *
     * @param number                  ordinal number of lap (zero-indexed)
     * @param autoLap                 the type of lap marker
     * @param latestWorkoutStatistics - the last available statistics for the workout (in case DB is
     *                                not up to date)
     * @return the lap calculations
     * @throws DataAccessException
     */
    WorkoutStatistics calculateLapStatistics(int number, boolean autoLap, WorkoutStatistics latestWorkoutStatistics)
            throws DataAccessException;

    /**
     * Calculates basic workout lap statistics of a lap ending at the provided
     * LapMarker
     *
     * @param lapMarker the marker that closes the lap
     * @return the lap statistics
     * @throws DataAccessException
     */
    WorkoutStatistics calculateLapStatistics(LapMarker lapMarker) throws DataAccessException;

    /**
     * Calculates lap times, or returns 0
     *
     * @param lapMarkerStart invariably the preceeding lap marker, or null (if calculating lap
     *                       times from first marker, for instance)
     * @param lapMarkerEnd   unless null (if calculating lap times from last marker, for instance)
     * @return the lap time
     */
    long calculateLapTime(LapMarker lapMarkerStart, LapMarker lapMarkerEnd);

    /**
     * @return the number of laps of the given type recorded for the workout
     * @throws DataAccessException
     */
    long getLapCount(boolean autolap) throws DataAccessException;

    /**
     * @return the list of laps recorded for the workout
     * @throws DataAccessException
     */
    Collection<LapMarker> getLaps(boolean autolap) throws DataAccessException;

    /**
     * Removes cached auto lap markers. To be called on cancel or in case of a read off
     *
     * @throws DataAccessException
     */
    void removeCachedAutoLapMarkers() throws DataAccessException;

    /**
     * @return true if another autolap marker can be added, false otherwise
     */
    boolean canAddAutoLap();

    /**
     * Adds an auto lap marker.
     *
     * @param event the event
     * @throws DataAccessException
     */
    void addAutoLapMarker(LapMarker event) throws DataAccessException;

    /**
     * Adds a manual lap marker.
     *
     * @param event the event
     * @throws DataAccessException
     */
    void addManualLapMarker(LapMarker event) throws DataAccessException;

}
