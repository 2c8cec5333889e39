package com.lorvidex.micoach.persistency.workout.cardio.map;

import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.map.MapPoint;
import com.lorvidex.micoach.persistency.ResetableEntityService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;

import java.util.List;

/**
 * Provides access to saved map point files.
 */
public interface MapPointDataService extends ResetableEntityService {

	/**
	 * Implementation name for the legacy service.
	 */
	String LEGACY_SERVICE = "LegacyMapPointDataService";
	
	/**
	 * Implementation name for the SQL-based service.
	 */
	String SQL_SERVICE = "SqlMapPointDataService";

	/**
	 * Gets all map points for a workout.
	 * 
	 * @param completedWorkout
	 *            workout.
	 * @return list of all points for a workout.
	 */
    List<MapPoint> loadMapData(CompletedWorkout completedWorkout) throws DataAccessException;

    /**
     * Gets all map points for a workout.
     * 
     * @param dataPath
     *            absolute path to the file with map data
     * @return list of all points for a workout.
     */
    List<MapPoint> loadMapData(String dataPath) throws DataAccessException;
	
}
