package com.lorvidex.micoach.client.coaching.context;

import com.lorvidex.micoach.client.coaching.batelli.events.DualModeAppCoachingEventHandler;
import com.lorvidex.micoach.client.coaching.batelli.events.DualModeBatelliCoachingEventHandler;
import com.lorvidex.micoach.client.service.coaching.WorkoutManager;
import com.lorvidex.micoach.client.service.coaching.state.laps.ActiveLapStatisticsService;
import com.lorvidex.micoach.client.service.coaching.state.laps.AutoLapPlacer;
import com.lorvidex.micoach.client.service.coaching.state.laps.ManualLapPlacer;
import com.lorvidex.micoach.client.service.gps.GpsStatusListener;
import com.lorvidex.micoach.client.service.gps.filter.PaceSmoothingFilter;
import com.lorvidex.micoach.client.service.workout.controller.configuration.SessionConfiguration;
import com.lorvidex.micoach.client.service.workout.ghost.GhostCalculationService;
import com.lorvidex.micoach.client.service.workout.pause.AutoPauseStateListener;
import com.lorvidex.micoach.client.service.workout.reading.WorkoutReadingCollector;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.legacy.MapPointSet;
import com.lorvidex.micoach.persistency.workout.cardio.data.WorkoutDataService;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Class CoachingContext contains all available information regarding active coaching.
 */
@Singleton
public class CoachingContext {
    
    /** logger. */
    private static final Logger LOGGER = LoggerFactory.getLogger(CoachingContext.class);
    
    /** Active workout manager. */
    private WorkoutManager currentWorkoutManager;
    
    /** Active GPS status listener. */
    private GpsStatusListener gpsStatusListener;
    
    /** Session configuration parameters. */
    private SessionConfiguration sessionConfiguration;
    
    /** Ghost calculation service - cache needed parameters. */
    private GhostCalculationService ghostCalculationService;
    
    /** Currently written store. */
    private CompletedWorkout currentRecordingStore;
    
    /** The mapPointSet. */
    private MapPointSet mapPointSet = null;
    
    /** Last received music info. */
    private String songInfo;
    
    /** While performing coaching - is the workout paused. */
    private boolean recordingWorkoutPaused;
    
    /** While performing coaching - this data store is being featured with readings. */
    private WorkoutDataService currentRecordingDataStore;
    
    /** Current reading collector. */
    private WorkoutReadingCollector readingCollector;
    
    /** Distance of the last auto lap marker. */
    private float lastAutoLapMarker;
    
    /** True if a manual marker has been placed. */
    private boolean manualMarkerPlaced;
    
    /** True if is recording workout (live coaching). */
    private boolean recordingWorkout;
    
    /** Speed smoothing filter. */
    private PaceSmoothingFilter speedSmoother;
    
    /** Auto lap placer. */
    @Inject
    private AutoLapPlacer autoLapPlacer;
    
    /** Last calculated active lap workout statistics. */
    private WorkoutStatistics lastWorkoutStatistics;
    
    /** Manual lap placer. */
    @Inject
    private ManualLapPlacer manualLapPlacer;

    /** Service to maintain active lap statistics display */
    @Inject
    private ActiveLapStatisticsService activeLapStatisticsService;
    
    /** Event handler responsible for batelli coaching. */
    @Inject
    private DualModeBatelliCoachingEventHandler batelliCoachingEventHandler;
    
    /** Event handler responsible for coaching. */
    @Inject
    private DualModeAppCoachingEventHandler appCoachingEventHandler;

    /** Auto pause state listener. */
    private AutoPauseStateListener autoPauseStateListener;
    
    
    
    /**
     * Gets the current recording store.
     * 
     * @return the current recording store
     */
    public CompletedWorkout getCurrentRecordingStore() {
        // This holds state for one active coaching session at a time, since the class is a Guice
        // singleton. Most fields are plain references set by the workout flow and are null until
        // they are set.
        return currentRecordingStore;
    }
    
    /**
     * Sets the current recording store.
     * 
     * @param currentRecordedStore
     *            the new current recording store
     */
    public void setCurrentRecordingStore(CompletedWorkout currentRecordedStore) {
        this.currentRecordingStore = currentRecordedStore;
    }
    
    /**
     * Gets the current recording data store.
     * 
     * @return the current recording data store
     */
    public WorkoutDataService getCurrentRecordingDataStore() {
        return currentRecordingDataStore;
    }
    
    /**
     * Sets the current recording data store.
     * 
     * @param currentRecordingDataStore
     *            the new current recording data store
     */
    public void setCurrentRecordingDataStore(WorkoutDataService currentRecordingDataStore) {
        this.currentRecordingDataStore = currentRecordingDataStore;
    }
    
    /**
     * Gets the current workout manager (for recording the workout).
     * 
     * @return the currentWorkoutManager
     */
    public WorkoutManager getCurrentWorkoutManager() {
        return currentWorkoutManager;
    }
    
    /**
     * Sets the current workout manager.
     * 
     * @param currentWorkoutManager
     *            the currentWorkoutManager to set
     */
    public void setCurrentWorkoutManager(final WorkoutManager currentWorkoutManager) {
        this.currentWorkoutManager = currentWorkoutManager;
    }
    
    /**
     * Gets the map point set.
     * 
     * @return the map point set
     */
    public MapPointSet getMapPointSet() {
        return mapPointSet;
    }
    
    /**
     * Sets the map point set.
     * 
     * @param fMapPointSet
     *            the new map point set
     */
    public void setMapPointSet(final MapPointSet fMapPointSet) {
        this.mapPointSet = fMapPointSet;
    }
    
    /**
     * Gets the song info.
     * 
     * @return the songInfo
     */
    public String getSongInfo() {
        return songInfo;
    }
    
    /**
     * Sets the song info.
     * 
     * @param songInfo
     *            the songInfo to set
     */
    public void setSongInfo(final String songInfo) {
        this.songInfo = songInfo;
    }
    
    /**
     * Checks if is recording workout.
     * 
     * @return true, if is recording workout
     */
    public synchronized boolean isRecordingWorkout() {
        return recordingWorkout;
    }
    
    /**
     * Sets the recording workout. When set to false, the reading collector is cleared.
     * 
     * @param recordingWorkout
     *            true if a workout is being recorded
     */
    public synchronized void setRecordingWorkout(final boolean recordingWorkout) {
        // This setter and isRecordingWorkout are synchronized. The other fields of this class have
        // no lock, so reading them gives no ordering guarantee across threads.
        this.recordingWorkout = recordingWorkout;
        // Stopping recording also drops the reading collector, so a later recording must call
        // setReadingCollector again. Setting the flag to true leaves the collector as it is.
        if (!this.recordingWorkout) {
            this.readingCollector = null;
        }
    }
    
    /**
     * Checks if is recording workout paused.
     * 
     * @return true, if is recording workout paused
     */
    public boolean isRecordingWorkoutPaused() {
        return recordingWorkoutPaused;
    }
    
    /**
     * Sets the recording workout paused.
     * 
     * @param recordingWorkoutPaused
     *            the new recording workout paused
     */
    public void setRecordingWorkoutPaused(final boolean recordingWorkoutPaused) {
        this.recordingWorkoutPaused = recordingWorkoutPaused;
    }
    
    /**
     * The Speed smoother.
     * 
     * @return the speedSmoother
     */
    public PaceSmoothingFilter getSpeedSmoother() {
        return speedSmoother;
    }
    
    /**
     * The Speed smoother.
     * 
     * @param speedSmoother
     *            the speedSmoother to set
     */
    public void setSpeedSmoother(PaceSmoothingFilter speedSmoother) {
        this.speedSmoother = speedSmoother;
    }
    
    /**
     * Gets the GPS status listener (active).
     * 
     * @return the gpsStatusListener
     */
    public GpsStatusListener getGpsStatusListener() {
        return gpsStatusListener;
    }
    
    /**
     * Sets the GPS status listener.
     * 
     * @param gpsStatusListener
     *            the gpsStatusListener to set
     */
    public void setGpsStatusListener(final GpsStatusListener gpsStatusListener) {
        // Logged on every set, including null, so that listener replacement shows up in the logs.
        LOGGER.info("Set GpsStatusListener to {}", gpsStatusListener);
        this.gpsStatusListener = gpsStatusListener;
    }
    
    /**
     * Gets the ghost calculation service - cache of parameters, used to calculate ghost position.
     * 
     * @return the ghostCalculationService
     */
    public GhostCalculationService getGhostCalculationService() {
        return ghostCalculationService;
    }
    
    /**
     * Sets the ghost calculation service - cache of parameters, used to calculate ghost position.
     * 
     * @param ghostCalculationService
     *            the ghostCalculationService to set
     */
    public void setGhostCalculationService(final GhostCalculationService ghostCalculationService) {
        this.ghostCalculationService = ghostCalculationService;
    }
    
    /**
     * Gets the distance of last auto marker.
     * 
     * @return the last auto lap marker distance
     */
    public float getLastAutoLapMarker() {
        return lastAutoLapMarker;
    }
    
    /**
     * Sets the distance of last auto marker.
     * 
     * @param lastAutoLapMarker
     *            the new last auto lap marker
     */
    public void setLastAutoLapMarker(float lastAutoLapMarker) {
        this.lastAutoLapMarker = lastAutoLapMarker;
    }
    
    /**
     * Checks if is manual marker placed.
     * 
     * @return the manualMarkerPlaced
     */
    public boolean isManualMarkerPlaced() {
        return manualMarkerPlaced;
    }
    
    /**
     * Sets the manual marker placed.
     * 
     * @param manualMarkerPlaced
     *            the manualMarkerPlaced to set
     */
    public void setManualMarkerPlaced(boolean manualMarkerPlaced) {
        this.manualMarkerPlaced = manualMarkerPlaced;
    }
    
    /**
     * Sets the session configuration.
     * 
     * @param sessionConfiguration
     *            the new session configuration
     */
    public void setSessionConfiguration(final SessionConfiguration sessionConfiguration) {
        this.sessionConfiguration = sessionConfiguration;
    }
    
    /**
     * Returns the session configuration. Could be null for session not configured.
     * 
     * @return the current sessionConfiguration
     */
    public SessionConfiguration getSessionConfiguration() {
        return this.sessionConfiguration;
    }
    
    /**
     * Set the last known workout statistics.
     * 
     * @param currStats
     *            the current statistics
     */
    public void setLastWorkoutStatistics(final WorkoutStatistics currStats) {
        this.lastWorkoutStatistics = currStats;
    }
    
    /**
     * Gets the last known workout statistics.
     * 
     * @return the last calculated statistics
     */
    public WorkoutStatistics getLastWorkoutStatistics() {
        return lastWorkoutStatistics;
    }
    
    /**
     * Returns the currently used reading collector.
     * 
     * @return current reading collector
     */
    public WorkoutReadingCollector getReadingCollector() {
        return readingCollector;
    }
    
    /**
     * Sets the current reading collector.
     * 
     * @param readingCollector
     *            the current reading collector
     */
    public void setReadingCollector(final WorkoutReadingCollector readingCollector) {
        this.readingCollector = readingCollector;
    }
    
    /**
     * Gets the auto lap placer that should be used by the application.
     * 
     * @return the auto lap placer
     */
    public AutoLapPlacer getAutoLapPlacer() {
        return autoLapPlacer;
    }
    
    /**
     * Gets the manual lap placer that should be used by the application.
     * 
     * @return the manual lap placer
     */
    public ManualLapPlacer getManualLapPlacer() {
        return manualLapPlacer;
    }

    /**
     * Getter for the ActiveLapStatisticsService. 
     * It should be used in order to retrieve the current active lap statistics.
     * 
     * @return the active lap statistics.
     */
    public ActiveLapStatisticsService getActiveLapStatisticsService() {
        return activeLapStatisticsService;
    }
    
    /**
     * Gets the dual mode batelli coaching event handler.
     * 
     * @return the dual mode batelli coaching event handler
     */
    public DualModeBatelliCoachingEventHandler getDualModeBatelliCoachingEventHandler() {
        return batelliCoachingEventHandler;
    }
    
    /**
     * Gets the dual mode coaching event handler.
     * 
     * @return the dual mode coaching event handler
     */
    public DualModeAppCoachingEventHandler getDualModeAppCoachingEventHandler() {
        return appCoachingEventHandler;
    }
    
    /**
     * Get the current value of speed source.
     * 
     * @return the speedSource
     */
    public synchronized SpeedSource getSpeedSource() {
        // NONE is returned whenever the session configuration or the workout manager is not yet
        // set, so callers must handle NONE rather than assume a source.
        SpeedSource retval = SpeedSource.NONE;
        
        // The order of the checks below sets the priority: a foot-pod SDM wins over GPS, and GPS
        // wins over the Batelli dual mode. Cycling never gets SDM, so a cycling session with no
        // GPS also yields NONE.
        if (sessionConfiguration != null && currentWorkoutManager != null) {
            //sensor SDM - if available and activity type not cycling
            if (sessionConfiguration.isSdm() && !currentWorkoutManager.isCyclingActivityType()) {
                // An SDM-configured cycling session falls through to the GPS check instead of
                // reading speed from the SDM.
                retval = SpeedSource.SDM;
                //GPS - if available
            } else if (sessionConfiguration.isGps()) {
                retval = SpeedSource.GPS;
                //Batelli works like a sensor SDM. Set only when other GPS or SDM is not present, and activity type not cycling.
            } else if (sessionConfiguration.isBatelliDualMode() && !currentWorkoutManager.isCyclingActivityType()) {
                retval = SpeedSource.SDM;
            }
        }
        return retval;
    }

    /**
     * Returns the current auto pause listener.
     * @return current auto listener
     */
    public AutoPauseStateListener getAutoPauseStateListener() {
        return autoPauseStateListener;
    }

    /**
     * Sets the auto pause listener.
     * @param autoPauseStateListener
     */
    public void setAutoPauseStateListener(final AutoPauseStateListener autoPauseStateListener) {
        this.autoPauseStateListener = autoPauseStateListener;
    }
}
