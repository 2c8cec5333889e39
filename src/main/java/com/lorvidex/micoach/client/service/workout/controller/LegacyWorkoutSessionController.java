/*
 * Starts and stops a recorded workout session by preparing the shared CoachingContext, sensors,
 * GPS route, ghost and replay, and answers queries about the running session, pause/resume and lap
 * markers. startWorkout runs a fixed sequence: it flags assessment workouts on the configuration,
 * applies Batelli dual-mode lap settings, builds an optional ghost, starts the sensors, sets the
 * time change preventer, then picks a WorkoutType by workout class and hands it to
 * GpsService.beginRoute before starting replay. Only after all of these succeed does it store the
 * configuration and auto-pause listener in the context and start the reading collector.
 * stopWorkout saves readings and clears the context fields that startWorkout set.
 */
package com.lorvidex.micoach.client.service.workout.controller;

import android.content.Context;

import com.lorvidex.micoach.client.coaching.batelli.events.BatelliLapHelper;
import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.client.service.gps.GpsService;
import com.lorvidex.micoach.client.service.workout.WorkoutTimeTracker;
import com.lorvidex.micoach.client.service.workout.controller.configuration.SessionConfiguration;
import com.lorvidex.micoach.client.service.workout.controller.exception.WorkoutStartException;
import com.lorvidex.micoach.client.service.workout.fittest.FitTestService;
import com.lorvidex.micoach.client.service.workout.ghost.GhostCalculationService;
import com.lorvidex.micoach.client.service.workout.ghost.GhostServiceFactory;
import com.lorvidex.micoach.client.service.workout.pause.SessionAutoPauseStateListener;
import com.lorvidex.micoach.client.service.workout.pause.WorkoutPauseResumeHelper;
import com.lorvidex.micoach.client.service.workout.reading.WorkoutReadingCollector;
import com.lorvidex.micoach.client.service.workout.reading.WorkoutReadingWriter;
import com.lorvidex.micoach.client.service.workout.replay.ReplayController;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.FitWorkout;
import com.lorvidex.micoach.client.store.domain.workout.FreeWorkout;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.Interval;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalDefinition;
import com.lorvidex.micoach.client.store.domain.workout.event.LapMarker;
import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;
import com.lorvidex.micoach.persistency.batelli.BatelliPreferencesService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.persistency.workout.cardio.data.WorkoutDataService;
import com.lorvidex.micoach.persistency.workout.ghost.exception.InvalidGhostSourceException;
import com.lorvidex.micoach.sensors.exception.UnexpectedSensorOperationException;
import com.google.inject.Inject;
import com.google.inject.Provider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Controller for workout sessions for the new workout types (fit test, plan,
 * strength and flex).
 */
public class LegacyWorkoutSessionController implements WorkoutSessionController {
    
    private static final Logger LOGGER = LoggerFactory.getLogger(LegacyWorkoutSessionController.class);
    
    /**
     * Set through the constructor rather than by field injection; getWorkoutTimeTracker still
     * checks it for null.
     */
    private GpsService gpsService;
    
    /**
     * Optional binding, so this stays null when no ReplayController is bound; setUpReplay and
     * shutdownReplay check for that before use.
     */
    @Inject(optional = true)
    private ReplayController replayController;
    
    @Inject
    private WorkoutPauseResumeHelper pauseResumeHelper;
    
    @Inject
    private SessionAutoPauseStateListener autoPauseStateListener;
    
    @Inject
    private SensorController sensorController;
    
    @Inject
    private FitTestService fitTestService;
    
    @Inject
    private CoachingContext coachingContext;
    
    @Inject
    private LocalSettingsService localSettingsService;
    
    @Inject
    private Context context;
    
    @Inject
    private Provider<UserProfileService> userProfileServiceProvider;
    
    @Inject
    private WorkoutReadingWriter readingWriter;
    
    @Inject
    private BatelliPreferencesService batelliPreferencesService;
    
    @Inject
    private TimeProvider timeProvider;
    
    @Inject
    private WorkoutClassHelper workoutClassHelper;
    
    /**
     * Optional binding; when null, setUpGhost puts no ghost in the context even if the
     * configuration names a ghost source.
     */
    @Inject(optional = true)
    private GhostServiceFactory ghostServiceFactory;
    
    /**
     * C'tor injecting required services.
     * 
     * @param gpsService gpsService
     */
    @Inject
    public LegacyWorkoutSessionController(GpsService gpsService) {
        super();
        
        this.gpsService = gpsService;
    }
    
    @Override
    public void startWorkout(BaseWorkout workout, SessionConfiguration sessionConfiguration) throws WorkoutStartException {
        // Both arguments are checked before any step touches the context or the time provider.
        if (sessionConfiguration == null) {
            throw new WorkoutStartException("No configuration given.");
        } else if (workout == null) {
            throw new WorkoutStartException("No workout to start.");
        }
        
        try {
            
            // Order matters: setupSessionConfiguration stores the configuration in the context
            // first, because startBatelli reads it back through
            // coachingContext.getSessionConfiguration() to attach the Batelli preferences.
            setupSessionConfiguration(workout, sessionConfiguration);
            startBatelli(workout, sessionConfiguration);
            setUpGhost(sessionConfiguration);
            
            // Sensors start before the route begins; a sensor failure is caught below and rethrown
            // as WorkoutStartException.
            sensorController.start(sessionConfiguration);
            
            // the time change preventer must be set depending
            // on the marathon mode
            boolean isMarathonModeEnabled = sessionConfiguration.isMarathonMode();
            
            // The preventer is enabled only when marathon mode is off, e.g. isMarathonMode() true
            // passes false here.
            timeProvider.resetTimeChangePreventer(false == isMarathonModeEnabled);
            
            doStartWorkout(workout, sessionConfiguration);
            setUpReplay(sessionConfiguration);
        } catch (WorkoutStartException e) {
            // Turns the time change preventer off so a failed start does not leave it enabled; the
            // original exception is rethrown unchanged.
            timeProvider.resetTimeChangePreventer(false);
            
            throw e;
        } catch (UnexpectedSensorOperationException e) {
            timeProvider.resetTimeChangePreventer(false);
            
            // wrap into a WorkoutStartException
            throw new WorkoutStartException("Error starting sensors for workout.", e);
        }
        
        // Set again only after every start step succeeded; stopWorkout sets both fields back to
        // null.
        coachingContext.setSessionConfiguration(sessionConfiguration);
        coachingContext.setAutoPauseStateListener(autoPauseStateListener);
        
        // start/resume reading collection
        WorkoutReadingCollector readingCollector = coachingContext.getReadingCollector();
        // The collector is optional in the context; when present it starts from the current
        // recording store's workout timestamp and the time provider's offset.
        if (readingCollector != null) {
            readingCollector.startWorkout(coachingContext.getCurrentRecordingStore().getWorkoutTs(),
                    timeProvider.getOffset());
        }
    }
    
    /**
     * Set up everything related to the session configuration.
     * 
     * @param workout workout
     * @param sessionConfiguration config
     */
    private void setupSessionConfiguration(BaseWorkout workout, SessionConfiguration sessionConfiguration) {
        // determine a flag whether this is an assessment workout.
        // simply check for an instance of BaseIntervalWorkout and IsAssessment
        // flag.
        boolean isAssessmentWorkout = workoutClassHelper.isAssessmentWorkout(workout);

        // Assessment means a BaseIntervalWorkout whose getIsAssessment() is true, as
        // WorkoutClassHelper checks; every other workout sets false.
        sessionConfiguration.setAssessment(isAssessmentWorkout);
        
        coachingContext.setSessionConfiguration(sessionConfiguration);
    }
    
    /**
     * Sets up Batelli dual mode and the auto lap settings.
     * 
     * @param workout workout, needed for lap distance
     * @param sessionConfiguration cfg, needed for dual mode
     */
    private void startBatelli(BaseWorkout workout, SessionConfiguration sessionConfiguration) {
        // Auto lap markers are kept only in dual mode with a free (class 5) or non-assessment
        // interval workout; dual mode off, or any other workout, ends in the branch that disables
        // them.
        boolean lapByDistanceOrTime = false;
        
        if (sessionConfiguration.isBatelliDualMode()) {
            
            if (workoutClassHelper.isFreeWorkout(workout) || workoutClassHelper.isIntervalWorkout(workout)) {
                lapByDistanceOrTime = true;
            } else {
                lapByDistanceOrTime = false;
            }

            // A remote-started session skips the dual-mode started event.
            if (!sessionConfiguration.isRemoteStarted()) {
                // only if not remote started

                coachingContext.getDualModeAppCoachingEventHandler().handleStartedEvent();

            }

        }
        if (lapByDistanceOrTime) {
            // Copies the auto lap settings into localSettingsService; the else branch only turns
            // auto lap markers off.
            BatelliLapHelper.copyAutoUpdateSettings(localSettingsService);
        } else {
            localSettingsService.setAutoLapMarkerEnabled(false);
        }
        
        // Relies on the configuration already being in the context, where
        // setupSessionConfiguration put it.
        coachingContext.getSessionConfiguration().setBatelliPreferences(this.batelliPreferencesService.loadPreferences());
    }

    /**
     * Setup ghost.
     * 
     * @param sessionConfiguration cfg
     * @throws WorkoutStartException on error
     */
    private void setUpGhost(SessionConfiguration sessionConfiguration) throws WorkoutStartException {
        // Stays null unless both a ghost source and a factory exist, so any ghost service left in
        // the context from an earlier session is replaced, by null when there is no ghost.
        GhostCalculationService ghostService = null;
        CompletedWorkout ghostSource = sessionConfiguration.getGhostSource();
        if (ghostSource != null && ghostServiceFactory != null) {
            try {
                ghostService = ghostServiceFactory.createGhostCalculationService(ghostSource);
            } catch (InvalidGhostSourceException e) {
                // An invalid ghost source aborts the whole start; startWorkout's catch then turns
                // the time change preventer off.
                throw new WorkoutStartException("Can not start workout", e);
            }
        }
        coachingContext.setGhostCalculationService(ghostService);
    }

    /**
     * Tears down in a fixed order: readings are saved first, then the fit test, time change
     * preventer and GPS route are ended, and last the context fields set by startWorkout are
     * cleared.
     */
    @Override
    public void stopWorkout() {
        // save collected readings
        this.readingWriter.saveReadings(true);
        
        fitTestService.stop();
        
        timeProvider.resetTimeChangePreventer(false);
        
        gpsService.endRoute();
        
        coachingContext.setGhostCalculationService(null);
        shutdownReplay();
        coachingContext.setSessionConfiguration(null);
        coachingContext.setAutoPauseStateListener(null);
    }
    
    @Override
    public CompletedWorkout getCurrentWorkoutSession() {
        return coachingContext.getCurrentRecordingStore();
    }
    
    @Override
    public WorkoutStatistics getCurrentWorkoutStatistics() {

        WorkoutStatistics retval = null;

        // Live statistics come from the workout manager only while recording and not paused;
        // otherwise the recording store's stored statistics are used, and null is returned when
        // there is no store.
        if (this.coachingContext.isRecordingWorkout() && !this.coachingContext.isRecordingWorkoutPaused()) {
            retval = this.coachingContext.getCurrentWorkoutManager().getWorkoutStatistics();
        } else if (coachingContext.getCurrentRecordingStore() != null) {
            retval = this.coachingContext.getCurrentRecordingStore().getStatistics();
        }

        return retval;
    }
    
    @Override
    public boolean hasSession() {
        // True only when a recording store exists and the context reports recording.
        return (coachingContext.getCurrentRecordingStore() != null) && coachingContext.isRecordingWorkout();
    }
    
    @Override
    public boolean pause() {
        // Delegates to the pause helper and returns whatever it reports for the request.
        return this.pauseResumeHelper.requestPause();
    }
    
    @Override
    public boolean resume() {
        return this.pauseResumeHelper.requestResume();
    }
    
    // ***** internal helper
    
    private void doStartWorkout(BaseWorkout workout, SessionConfiguration sessionConfiguration) throws WorkoutStartException {
        
        // build fresh coaching context for every start call!
        this.resetCoachingContext();
        
        // for statistics send most necessary things:
        
        localSettingsService.setRawUserInfoString(-5924527997200908707L, workout.getWorkoutName());
        // Together with the workout name stored just above, records the workout's id and class
        // under fixed keys; planned workouts also record the id under a further key.
        localSettingsService.setRawUserInfoInt(-8602185760485908918L, workout.getWorkoutId());
        localSettingsService.setRawUserInfoInt(144L, workout.getWorkoutClass());
        if (workout.isPlanned()) {
            localSettingsService.setRawUserInfoInt(-698485586262033368L, workout.getWorkoutId());
        }
        
        // now start depending on workout class
        if (this.workoutClassHelper.isSfWorkout(workout)) {
            // Dispatch by class: 2 and 4 go to strength and flex, 5 to free, 10 to the fit test
            // service, and any other workout must be a BaseIntervalWorkout because it is cast to
            // one.
            this.startSfWorkout((BaseSfWorkout) workout, sessionConfiguration);
        } else if (this.workoutClassHelper.isFreeWorkout(workout)) {
            this.startFreeWorkout((FreeWorkout) workout, sessionConfiguration);
        } else if (this.workoutClassHelper.isFitWorkout(workout)) {
            this.startFitWorkout((FitWorkout) workout, sessionConfiguration);
        } else {
            this.startIntervalWorkout((BaseIntervalWorkout) workout, sessionConfiguration);
        }
    }

    private void startFitWorkout(FitWorkout workout, SessionConfiguration sessionConfiguration) {
        // Fit tests do not go through GpsService.beginRoute; the fit test service starts them, and
        // stopWorkout stops that service.
        this.fitTestService.startFitWorkout(workout, sessionConfiguration);
    }
    
    /**
     * Clears per-start lap state: the manual marker flag, the last auto lap marker (set to 0) and
     * the active lap statistics.
     */
    private void resetCoachingContext() {
        this.coachingContext.setManualMarkerPlaced(false);
        this.coachingContext.setLastAutoLapMarker(0);
        this.coachingContext.getActiveLapStatisticsService().reset();
    }
    
    private void startSfWorkout(BaseSfWorkout workout, SessionConfiguration sessionConfiguration) throws WorkoutStartException {
        // Strength and flex and free workouts always pass false as the assessment flag.
        this.beginRoute(workout, sessionConfiguration, WorkoutType.STRENGTH_AND_FLEX, false);
    }
    
    private void startFreeWorkout(FreeWorkout workout, SessionConfiguration sessionConfiguration) throws WorkoutStartException {
        this.beginRoute(workout, sessionConfiguration, WorkoutType.FREE, false);
    }
    
    private void startIntervalWorkout(BaseIntervalWorkout workout, SessionConfiguration sessionConfiguration) throws WorkoutStartException {
        
        // just do some initialization of variables needed in the call to
        // beginRoute.
        WorkoutType workoutType = WorkoutType.FREE;
        boolean isAssessmentWorkout = false;
        
        if (workout != null) {
            
            IntervalDefinition definition = workout.getIntervalDefinition();
            int intervalWorkoutType = definition.getWorkoutType();
            // Worked cases: unplanned with interval type 2 and getIsAssessment() true gives
            // ASSESSMENT_WORKOUT with the flag true; unplanned otherwise gives CUSTOM; planned
            // gives PLAN with the flag false, even for type 2; a null workout keeps FREE and
            // false.
            if (!workout.isPlanned()) {
                // interval workout type 2 marks an assessment
                isAssessmentWorkout = (intervalWorkoutType == 2 && workout.getIsAssessment());
                if (isAssessmentWorkout) {
                    workoutType = WorkoutType.ASSESSMENT_WORKOUT;
                } else {
                    workoutType = WorkoutType.CUSTOM;
                }
            } else {
                workoutType = WorkoutType.PLAN;
            }
            
            // Fills in zone-based speed targets before the route begins, changing the definition's
            // intervals in place.
            setupSpeedTargets(definition);
        }
        
        this.beginRoute(workout, sessionConfiguration, workoutType, isAssessmentWorkout);
    }
    
    /**
     * Calls gpsService.beginRoute.
     * 
     * @param workout workout
     * @param sessionConfiguration config
     * @param workoutType workoutType
     * @param isAssessment assment flag
     * @throws WorkoutStartException on error
     */
    private void beginRoute(BaseWorkout workout, SessionConfiguration sessionConfiguration, WorkoutType workoutType, boolean isAssessment) throws WorkoutStartException {
        try {
            // Any exception from the GPS service, checked or runtime, is wrapped so callers only
            // ever see WorkoutStartException.
            gpsService.beginRoute(workoutType, workout, isAssessment, sessionConfiguration);
        } catch (Exception e) {
            throw new WorkoutStartException(e);
        }
    }
    
    private void setupSpeedTargets(IntervalDefinition intervalDefinition) {
        
        // Only the first interval's speed target is checked: if it is 0, every interval's target
        // is overwritten from the user profile by zone color id; otherwise all are left unchanged.
        // An empty interval list is left untouched.
        if (intervalDefinition.getIntervals().size() > 0 && intervalDefinition.getIntervals().iterator().next().getSpeedTarget() == 0) {
            LOGGER.debug("Speed targets are not set for intervals. Configuring manually.");
            
            // The profile service is obtained through the provider only when targets must be
            // filled.
            UserProfileService userProfileService = userProfileServiceProvider.get();
            
            for (Interval interval : intervalDefinition.getIntervals()) {
                interval.setSpeedTarget(userProfileService.getSpeedTargetForZoneColorId(interval.getZoneColorId()));
            }
            
        } else {
            LOGGER.debug("Speed targets are found.");
        }
    }
    
    @Override
    public LapMarker addManualLapMarker() {
        // All three lap marker methods delegate to the context's manual lap placer.
        return coachingContext.getManualLapPlacer().addManualLapMarker();
    }
    
    @Override
    public LapMarker getNewManualLapMarker() {
        return coachingContext.getManualLapPlacer().getNewManualLapMarker();
    }
    
    @Override
    public void addManualLapMarker(LapMarker marker) {
        coachingContext.getManualLapPlacer().addManualLapMarker(marker);
    }
    
    @Override
    public long getLapTime(LapMarker start, LapMarker end) {
        // Returns 0 when there is no recording data store or the lap service throws
        // DataAccessException, which is logged rather than propagated.
        long retval = 0;
        
        WorkoutDataService dataService = coachingContext.getCurrentRecordingDataStore();
        if (null != dataService) {
            try {
                retval = dataService.getLapService().calculateLapTime(start, end);
            } catch (DataAccessException e) {
                LOGGER.error("Error calculating laptime.", e);
            }
        }
        return retval;
    }
    
    private void setUpReplay(SessionConfiguration configuration) {
        if (replayController != null) {
            // Replay is told whether the session uses heart rate and GPS.
            replayController.startWorkout(configuration.isHrm(), configuration.isGps());
        }
    }
    
    private void shutdownReplay() {
        if (replayController != null) {
            replayController.stopWorkout();
        }
    }

    /**
     * Not part of WorkoutSessionController; returns null and logs an error when gpsService is
     * null.
     */
    public WorkoutTimeTracker getWorkoutTimeTracker() {
        WorkoutTimeTracker retval = null;
        
        if( null != this.gpsService ){
            retval = this.gpsService.getWorkoutTimeTracker();
        }
        else{
            LOGGER.error("GpsService is null in getWorkoutTimeTracker()");
        }
        
        return retval;
    }
}
