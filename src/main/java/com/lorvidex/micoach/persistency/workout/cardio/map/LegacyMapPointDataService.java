/*
 * Loads map points for a workout from a saved map data file through a HistoricMapDataService
 * instance taken from the provider. The workout-based load builds the file path from the context's
 * map data folder plus the workout's map file name, then passes it to the path-based load. That
 * load fills the service from the file and returns the point set the service then holds. Reset
 * asks a service instance to clear its historic recording map data.
 */
package com.lorvidex.micoach.persistency.workout.cardio.map;

import android.content.Context;

import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.map.MapPoint;
import com.lorvidex.micoach.client.store.legacy.HistoricMapDataService;
import com.lorvidex.micoach.client.store.util.DataFileUtil;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.List;

/**
 * Accesses saved map data.
 */
public class LegacyMapPointDataService implements MapPointDataService {

	private Provider<HistoricMapDataService> serviceProvider;
	private Context context;

    /**
     * @param context the application context
     * @param serviceProvider the map data service provider
     */
    @Inject
    public LegacyMapPointDataService(Context context, Provider<HistoricMapDataService> serviceProvider) {
		this.serviceProvider = serviceProvider;
		this.context = context;
	}
	
	@Override
    public List<MapPoint> loadMapData(CompletedWorkout workout) throws DataAccessException {
		String mapDataPath = getMapDataPath(workout);
		
		return loadMapData(mapDataPath);
	}
	
	@Override
    public List<MapPoint> loadMapData(String mapDataPath) throws DataAccessException {
        // Loading the file and reading the point set must happen on the same instance, so the
        // instance is taken from the provider once and kept in a local variable.
        HistoricMapDataService historicMapDataService = serviceProvider.get();
        historicMapDataService.loadHistoricMapPointFile(mapDataPath);
        return historicMapDataService.getHistoricRecordingMapPointSet().getPointSet();
	}
	
	private String getMapDataPath(CompletedWorkout workout) {
		return DataFileUtil.getMapDataFolder(context) + DataFileUtil.getMapDataFileName(workout);
	}

    @Override
    public void resetDatabase() throws DataAccessException {
        HistoricMapDataService historicMapDataService = serviceProvider.get();
        historicMapDataService.clearHistoricRecordingMapData();
    }

}
