/*
 * Places automatic lap markers whenever the workout has advanced by a configured period of time or
 * distance since the previous auto marker. refreshSettings loads the setting and seeds the last
 * marker value, which is kept in CoachingContext rather than in this class. checkAutoLapMarker is
 * then called with fresh statistics. When a period has passed, addAutoLapMarker works out the
 * marker time, builds a LapMarker in 10 ms units and hands it in turn to the lap store, the
 * broadcaster, the reading collector and ActiveLapStatisticsService.
 */
package com.lorvidex.micoach.client.service.coaching.state.laps;

import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.client.narration.trigger.Trigger;
import com.lorvidex.micoach.client.service.media.triggering.TriggerManager;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.workout.event.LapMarker;
import com.lorvidex.micoach.client.store.domain.workout.event.LapMarkerUnits;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.workout.cardio.data.WorkoutDataService;
import com.lorvidex.micoach.persistency.workout.cardio.data.WorkoutLapService;
import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AutoLapPlacer {

    private static final Logger LOGGER = LoggerFactory.getLogger(AutoLapPlacer.class);
    private static final int TEN_MILLISECS = 10;

    @Inject
    private CoachingContext coachingContext;
    @Inject
    private TimeProvider timeProvider;

    @Inject
    private AutoLapBroadcaster autoLapBroadcast;

    @Inject
    private LocalSettingsService localSettingsService;

    @Inject
    private TriggerManager triggerManager;

    @Inject
    private AutoLapValueCalculator autoLapValueCalculator;

    private boolean autolapMarkerEnabled;

    /**
     * Lap length in the units of autoLapUnits, as read from local settings. It is refreshed only
     * while auto lap is enabled.
     */
    private float autoPeriod;

    private LapMarkerUnits autoLapUnits;

    public void refreshSettings(){
        // calculate last autolap marker placed or current autolap (in case of resume of a paused workout)
        autolapMarkerEnabled = localSettingsService.isAutoLapMarkerEnabled();
        // Stays zero when auto lap is off or no workout manager exists yet, so the first lap is
        // counted from the start.
        float lastLapValue = 0f ;
        if (autolapMarkerEnabled) {
            autoLapUnits = localSettingsService.getAutoLapUnits();
            autoPeriod = localSettingsService.getAutoLapValue();            
            if(coachingContext.getCurrentWorkoutManager() !=null){
                WorkoutStatistics workoutStatistics = coachingContext.getCurrentWorkoutManager().getWorkoutStatistics();
                float currentLapValue = autoLapValueCalculator.calculateCurrentValue(autoLapUnits, workoutStatistics);
                // Rounds the current value down to a multiple of the period. For example, period
                // 1.0 and current 2.35 give 2.0, so a resumed workout's next lap falls at 3.0.
                lastLapValue = autoLapValueCalculator.calculateLastLapValue(autoPeriod, currentLapValue);
            }            
            LOGGER.debug("Turning on autolap for workout. Last marker set to {}.", lastLapValue);            
        }
        coachingContext.setLastAutoLapMarker(lastLapValue);
        // This must follow the flag update above, because the active lap service reads isEnabled
        // through the coaching context's auto lap placer to decide whether to drop its auto
        // milestone.
        coachingContext.getActiveLapStatisticsService().refreshSettings();
    }
   
        
    public boolean isEnabled() {
        return autolapMarkerEnabled;
    }

    public synchronized void checkAutoLapMarker(WorkoutStatistics workoutStatistics) throws DataAccessException {
        // canAddAutoLap returns false on a data access error, so checks are skipped until the lap
        // service answers.
        if (autolapMarkerEnabled && canAddAutoLap()) {
            float lastAutoLapMarker = coachingContext.getLastAutoLapMarker();
            float currentValue = autoLapValueCalculator.calculateCurrentValue(autoLapUnits, workoutStatistics);
            // At most one marker is added per call. For example, last 2000, period 1000 and
            // current 3100 add the marker for 3000. Any further lag is caught up on later calls,
            // because the last value advances by exactly one period.
            if (reachedNewAutoLap(lastAutoLapMarker, currentValue)) {
                addAutoLapMarker(workoutStatistics, lastAutoLapMarker);
            }
        }
    }

    private boolean canAddAutoLap() {
        boolean retval = false;
        try {
            retval = coachingContext.getCurrentRecordingDataStore().getLapService().canAddAutoLap();
        } catch (DataAccessException e) {
            LOGGER.debug("Unable to access lap service", e);
        }

        return retval;
    }

    private boolean reachedNewAutoLap(float lastAutoLapMarker, float currentValue) {
        return (currentValue - lastAutoLapMarker) >= autoPeriod;
    }

    private void addAutoLapMarker(WorkoutStatistics workoutStatistics, float lastAutoLapMarker) {
        long timestamp;
        float markerValue;
        WorkoutStatistics cachedStatistics = null;
        // For time laps, the marker sits exactly on the period boundary rather than at the current
        // moment.
        if (autoLapUnits == LapMarkerUnits.TIME) {
            timestamp = autoLapValueCalculator.calculateNextLapTimestamp(lastAutoLapMarker, autoPeriod);
            markerValue = lastAutoLapMarker + autoPeriod;
        } else {
            markerValue = autoLapValueCalculator.calculateNextLapDistance(workoutStatistics, lastAutoLapMarker, autoPeriod);
            // Carries the configured lap length, so the broadcast reports it as the lap distance
            // instead of the computed value.
            cachedStatistics = new WorkoutStatistics();
            cachedStatistics.setTotalDistance(autoLapValueCalculator.calculateLapDistance(workoutStatistics, autoPeriod));
            timestamp = coachingContext.getReadingCollector().findTimestampForDistance(markerValue);
            // Zero means the collector found no reading for that distance, so the current time is
            // used instead.
            if (timestamp == 0){
                timestamp = timeProvider.now();
                if(LOGGER.isDebugEnabled()){
                    LOGGER.debug("Correct timestamp for distance based lapmarker not found in collector value:{} current_utc:{}", markerValue, timestamp - timeProvider.getOffset());                    
                    LOGGER.debug("Collector state is {}", coachingContext.getReadingCollector());
                }
                
            } else {
                if(LOGGER.isDebugEnabled()){
                    LOGGER.debug("Timestamp for distance based lapmarker found in collector value:{} current_utc:{} found_utc:{}",
                            new Object[] {markerValue, timeProvider.now() - timeProvider.getOffset(), timestamp});
                    LOGGER.debug("Collector state is {}", coachingContext.getReadingCollector());
                }
                // Adding the offset reverses the subtraction that ActiveLapStatisticsService
                // applies before querying the collector, which brings the time into the same base
                // as the other marker timestamps.
                timestamp += timeProvider.getOffset();
            }
        }
        LapMarker event = createEvent(timestamp);
        event = saveAndBroadcast(event, autoLapUnits, workoutStatistics, cachedStatistics);
        // Advances by one period from the previous value, not to the current value, and this
        // happens even when saving the marker failed.
        coachingContext.setLastAutoLapMarker(autoPeriod + lastAutoLapMarker);
        coachingContext.getReadingCollector().reportAutoLapMarker(event, autoLapUnits, markerValue);
        coachingContext.getActiveLapStatisticsService().onLapMarkerAdded(event);
        // In dual mode, the auto lap is handed to the dual mode event handler. Otherwise a sample
        // tone trigger is fired.
        if(coachingContext.getSessionConfiguration().isBatelliDualMode()){
            coachingContext.getDualModeAppCoachingEventHandler().handleAutoLapEvent(autoLapUnits, workoutStatistics);
        } else {
	        triggerManager.fireTrigger(Trigger.SAMPLE_MUSIC_TONE);
        }
    }

    private LapMarker createEvent(long timestamp) {
        // The timestamp and the cumulative pause are both converted from ms to the 10 ms units
        // that LapMarker holds. The flag is true here and false for manual markers.
        return new LapMarker(timestamp / TEN_MILLISECS, true, coachingContext.getCurrentWorkoutManager()
                .getTotalPauseTime() / TEN_MILLISECS);
    }

    private LapMarker saveAndBroadcast(LapMarker event, LapMarkerUnits autoLapUnits,
            WorkoutStatistics latestWorkoutStatistics, WorkoutStatistics cachedStatistics) {
        // A DataAccessException from storing or broadcasting is only logged. The event is still
        // returned, and the caller goes on to update the last value, the collector and the lap
        // statistics.
        try {
            WorkoutDataService dataService = coachingContext.getCurrentRecordingDataStore();
            WorkoutLapService lapService = dataService.getLapService();
            lapService.addAutoLapMarker(event);
            autoLapBroadcast.broadcastLastAutoLap(lapService, autoLapUnits, latestWorkoutStatistics, cachedStatistics);
        } catch (DataAccessException e) {
            LOGGER.error("Error placing marker.", e);
        }
        return event;
    }

}
