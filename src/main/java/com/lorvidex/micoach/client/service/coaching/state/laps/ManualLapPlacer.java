/*
 * Creates and records lap markers that the user places at the workout's current point. A marker's
 * time is the workout start plus the active duration plus pauses, stored in 10 ms units. Adding a
 * marker persists it, records in the context that a manual marker exists, and tells both the
 * reading collector and ActiveLapStatisticsService, which from then on measures the active lap
 * from manual markers.
 */
package com.lorvidex.micoach.client.service.coaching.state.laps;

import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.workout.event.LapMarker;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.workout.cardio.data.WorkoutDataService;
import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ManualLapPlacer {

    private static final Logger LOGGER = LoggerFactory.getLogger(ManualLapPlacer.class);

    @Inject
    private CoachingContext coachingContext;

    public LapMarker addManualLapMarker() {
        LapMarker marker = getNewManualLapMarker();
        addManualLapMarker(marker);
        return marker;
    }

    /**
     * Don't persist the marker or report it to collector
     */
    public LapMarker getNewManualLapMarker() {
        WorkoutDataService dataService = coachingContext.getCurrentRecordingDataStore();
        LapMarker marker = null;
        // Without a recording data store, no marker is built and null is returned.
        if (dataService != null) {
            WorkoutStatistics statistics = coachingContext.getCurrentWorkoutManager().getWorkoutStatistics();
            long pauseTime = coachingContext.getCurrentWorkoutManager().getTotalPauseTime();
            long timestamp = coachingContext.getCurrentRecordingStore().getWorkoutTs() 
                    + statistics.getTotalWorkoutDuration() + pauseTime;
            marker = new LapMarker(timestamp / 10, false, pauseTime / 10);
        } 
        return marker;
    }
    
    public void addManualLapMarker(LapMarker marker) {
        WorkoutDataService dataService = coachingContext.getCurrentRecordingDataStore();
        if (dataService != null) {
            try {
                // If storing throws, the flag, collector and lap statistics updates below are
                // skipped, and the error is only logged.
                dataService.getLapService().addManualLapMarker(marker);
                if (!coachingContext.isManualMarkerPlaced()) {
                    coachingContext.setManualMarkerPlaced(true);
                }
                coachingContext.getReadingCollector().reportManualLapMarker(marker);
                coachingContext.getActiveLapStatisticsService().onLapMarkerAdded(marker);
            } catch (DataAccessException e) {
                LOGGER.error("Error placing marker", e);
            }
        }
    }

}
