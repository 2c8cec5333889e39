/*
 * Builds a workout's map route from its stored GPS reading events. The factory supplies the
 * workout's data service, which gives an iterator over events carrying only the GPS event code.
 * Each event becomes a MapPoint, except events with a zero latitude or longitude. Any failure is
 * logged, and the points gathered so far are returned instead of an exception being thrown.
 * Loading by file path is not supported, and reset does nothing.
 */
package com.lorvidex.micoach.persistency.workout.cardio.map;

import com.lorvidex.micoach.client.gps.WorkoutEventConstants;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.map.MapPoint;
import com.lorvidex.micoach.client.store.domain.workout.event.ReadingEvent;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.workout.WorkoutDataFactory;
import com.lorvidex.micoach.persistency.workout.cardio.data.WorkoutDataService;
import com.google.inject.Inject;
import com.j256.ormlite.dao.CloseableIterator;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation for map data reading from SQLite.
 */
public class SqliteMapPointDataService implements MapPointDataService {
	private static final Logger LOGGER = LoggerFactory.getLogger(SqliteMapPointDataService.class);

	@Inject
	private WorkoutDataFactory workoutDataFactory;
	
	@Override
    public List<MapPoint> loadMapData(CompletedWorkout completedWorkout) throws DataAccessException {
		// Filled as events are read, so if an exception stops the loop, the points already added
		// are still returned.
		List<MapPoint> retval = new ArrayList<MapPoint>();
		WorkoutDataService dataService = null;

		CloseableIterator<? extends ReadingEvent> iterator = null;
		
		try {
			// If the factory returns a null data service, nothing is queried and an empty list
			// comes back.
			dataService = workoutDataFactory.loadDataService(completedWorkout);
			if (dataService != null) {
				iterator = queryGpsReadings(dataService);
				
				while (iterator.hasNext()) {
					ReadingEvent event = iterator.next();
					MapPoint mp = readingEventToMapPoint(event);

					if (mp != null) {
						retval.add(mp);
					}
				}
			}
		} catch (Exception e) {
			// Catching Exception also swallows DataAccessException, so on failure callers see only
			// a short or empty list.
			LOGGER.error("Unable to load workout map data.", e);
		} finally {
		    // The iterator is still null when no data service was found or the query threw, so
		    // closing is skipped in those cases.
		    if (iterator != null) {
		        try {
                    iterator.close();
                } catch (SQLException e) {
                    LOGGER.error("Error while closing iterator.", e);
                }
		    }
		}

		return retval;
	}

	@SuppressWarnings("unchecked")
    private CloseableIterator<? extends ReadingEvent> queryGpsReadings(
            WorkoutDataService dataService) throws DataAccessException {
        // The filter holds a single code, so events with any other event code never reach the
        // mapping step.
        Set<Byte> eventCodeFilter = new HashSet<Byte>(Arrays.asList(WorkoutEventConstants.GPS_EVENT));
        return (CloseableIterator<? extends ReadingEvent>) dataService.getReadingEventsIterator(eventCodeFilter);
    }

    private MapPoint readingEventToMapPoint(ReadingEvent event) {
		MapPoint retval = null;

		double lat = event.getLatitude();
		double lon = event.getLongitude();

		// Either coordinate being exactly zero is enough to drop the event, so both (48.1, 0.0)
		// and (0.0, 0.0) produce no point.
		if ((lat == 0) || (lon == 0)) {
			return retval;
		}

        retval = new MapPoint(event.getLatitude(), event.getLongitude());

		return retval;
	}

	@Override
    public List<MapPoint> loadMapData(String dataPath) throws DataAccessException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void resetDatabase() throws DataAccessException {
        // it's not used in the ORM implementation
    }

}
