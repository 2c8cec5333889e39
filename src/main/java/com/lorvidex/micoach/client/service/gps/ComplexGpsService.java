/*
 * Records one workout session from start to finish. beginRoute builds the completed-workout
 * record, its data store and a DefaultWorkoutManager, stores them in the shared CoachingContext,
 * configures narration triggers and starts the timer. While the context's recording flag is set,
 * each smoothed GPS reading goes through newSmoothedGpsReadingAvailable into the manager, map
 * tracking, auto-pause and speed statistics, and broadcastStatistics pushes the current statistics
 * to storage, laps and an Intent broadcast. endRoute stops the timer, drains buffered readings,
 * finalizes and saves the record, and stops the sensors. A receiver tracks which sensor services
 * are present so that found and lost triggers fire once per change.
 */
package com.lorvidex.micoach.client.service.gps;

import com.lorvidex.micoach.client.gps.WorkoutEventConstants;
import android.content.Context;
import android.content.Intent;

import com.lorvidex.micoach.batelli.BatelliDataProvider;
import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.client.coaching.context.WorkoutRunnerService;
import com.lorvidex.micoach.client.narration.trigger.Trigger;
import com.lorvidex.micoach.client.service.accessory.DeviceAccessoryHelper;
import com.lorvidex.micoach.client.service.accessory.StrideSensorCalibrationHelper;
import com.lorvidex.micoach.client.service.coaching.DefaultWorkoutManager;
import com.lorvidex.micoach.client.service.coaching.WorkoutManager;
import com.lorvidex.micoach.client.service.configuration.DeviceIdProvider;
import com.lorvidex.micoach.client.service.gps.filter.PaceSmoothingFilter;
import com.lorvidex.micoach.client.service.gps.filter.SmootherResult;
import com.lorvidex.micoach.client.service.gps.receiver.GpsReceiver;
import com.lorvidex.micoach.client.service.media.AudioManagerService;
import com.lorvidex.micoach.client.service.media.triggering.TriggerManager;
import com.lorvidex.micoach.client.service.media.triggering.TriggerManagerData;
import com.lorvidex.micoach.client.service.workout.TrainingComponentConverter;
import com.lorvidex.micoach.client.service.workout.WorkoutEventLogger;
import com.lorvidex.micoach.client.service.workout.WorkoutTimeTracker;
import com.lorvidex.micoach.client.service.workout.controller.WorkoutController;
import com.lorvidex.micoach.client.service.workout.controller.configuration.SessionConfiguration;
import com.lorvidex.micoach.client.service.workout.pause.AutoPauseController;
import com.lorvidex.micoach.client.service.workout.reading.WorkoutReadingCollector;
import com.lorvidex.micoach.client.service.workout.runscore.RunScoreService;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.accessory.DeviceAccessory;
import com.lorvidex.micoach.client.store.domain.data.GpsReading;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.narration.SteveIndex;
import com.lorvidex.micoach.client.store.domain.user.AutoUpdateMode;
import com.lorvidex.micoach.client.store.domain.user.CoachingMethod;
import com.lorvidex.micoach.client.store.domain.user.CoachingMode;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.user.UpdateReports;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutStatus;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalDefinition;
import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;
import com.lorvidex.micoach.easysensor.SensorHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.GlobalSettingsService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.persistency.workout.WorkoutDataFactory;
import com.lorvidex.micoach.persistency.workout.cardio.data.WorkoutDataService;
import com.lorvidex.micoach.reporting.IllegalGPStateException;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.lorvidex.micoach.sensors.batelli.model.BatelliDualModeEvent;
import com.lorvidex.micoach.sensors.batelli.model.BatelliStatisticsEventData;
import com.lorvidex.micoach.sensors.btle.broadcast.SensorServiceBroadcastReceiver;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.utils.UtilsMath;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.inject.ContextScopedProvider;

/**
 * One instance serves every workout, so the fields below carry over between sessions; beginRoute
 * resets the GPS flags, the last-saved time and the start timestamp.
 */
@Singleton
public class ComplexGpsService implements GpsService {
    /**
     * Minimum gap between two readings that are forwarded for saving. For example, with the last
     * save at 1000, a reading at 1150 is skipped (150 < 190) and one at 1190 is saved.
     */
    private static final long MIN_GPS_INTERGAP_MSECS_GPS_FOR_SAVING = 190;

    private static final Logger LOGGER = LoggerFactory.getLogger(ComplexGpsService.class);

    @Inject
    private CompletedWorkoutService workoutService;

    @Inject
    private PaceSmoothingFilter paceSmoothingFilter;

    @Inject
    private CoachingContext coachingContext;

    @Inject
    private UserProfileService userProfileService;

    @Inject
    private WorkoutController workoutController;

    @Inject
    private WorkoutReadingCollector readingCollector;

    @Inject
    private TriggerManager triggerManager;

    @Inject
    private TriggerManagerData triggerManagerData;

    @Inject
    private AutoPauseController autoPauseController;

    @Inject
    private Context context;

    @Inject
    private DeviceIdProvider deviceIdProvider;

    @Inject
    private GpsReceiver gpsReceiver;

    @Inject
    private Provider<AudioManagerService> audioManagerService;

    @Inject
    private Provider<WorkoutEventLogger> eventLoggerProvider;

    @Inject
    private WorkoutRunnerService workoutUtils;
    
    @Inject
    private WorkoutTimeTracker timeTracker;
    
    @Inject
    private DeviceAccessoryHelper deviceAccessoryHelper;
    
    @Inject
    private StrideSensorCalibrationHelper calibrationHelper;
    
    @Inject
    private GlobalSettingsService globalSettingsService;
    
    @Inject
    private LocalSettingsService localSettingsService;
    
    @Inject
    private TimeProvider timeProvider;
    
    @Inject
    private ContextScopedProvider<WorkoutDataFactory> workoutDataFactoryProvider;
    
    @Inject
    private BatelliDataProvider batelliDataProvider;
    
    @Inject
    private RunScoreService runscoreService;
   
    /**
     * Set by checkForLowGPS and noGPSPointReceived; only beginRoute clears it.
     */
    private boolean gpsLowDetected;
    /**
     * Timestamp of the last reading passed to the workout manager. beginRoute sets it to 0, so the
     * first reading whose timestamp is at least 190 passes the gap check.
     */
    private long timeLastPointSaved;
    /**
     * Start time of the workout, taken in beginRoute and used as both the record's timestamp and
     * the manager's start time. endRoute sets it to 0, and setGpsAcquisitionTimestamp can
     * overwrite it.
     */
    private long currentTimestamp = 0;
    
    /**
     * Last low-GPS state reported by checkForLowGPS; comparing against it means the listener is
     * told only when the state changes.
     */
    private boolean lowGPSFeed;
    /**
     * Set by noGPSPointReceived and cleared by the first gpsPointReceived after a loss, which is
     * when the GPS-found event and trigger fire.
     */
    private boolean lostGPSFeed = false;
    
    /**
     * Sensor services currently counted as present. The receiver uses the boolean results of add
     * and remove, so a FOUND or LOST trigger fires only on an actual change. beginRoute seeds it
     * from the session configuration, which stops an expected sensor's first data from firing a
     * FOUND trigger.
     */
    private Set<ProvidedService> foundServices = new HashSet<ProvidedService>();

    /**
     * SmoothedGpsReadingAvailable.
     * 
     * @param result
     *            smoother result
     */
    @Override
	public synchronized void newSmoothedGpsReadingAvailable(SmootherResult result) {
    	// Readings are dropped unless recording is on. For this reason endRoute drains the pipe
    	// before it clears the recording flag.
    	if(coachingContext.isRecordingWorkout())
    	{
	        if (result != null && result.getSmoothedReading() != null) {
	            // update stats; submit for speed smoothing
	            processSmoothedReading(result);
	            
	            // Runs only for non-null readings, so this is what ends a lost-GPS state.
	            gpsPointReceived();
	        } else {
	            LOGGER.debug("Smoothed reading dropped: null values provided.");
	        }
    	} else {
    		LOGGER.debug("Smoothed reading dropped: not recording workout.");
    	}
    }

    /**
     * ProcessSmoothedReading.
     * 
     * @param result
     *            smoothed reading
     */
    private void processSmoothedReading(SmootherResult result) {
        GpsReading newReading = result.getSmoothedReading();
        long timestamp = newReading.getTimestamp();
        WorkoutManager workoutManager = coachingContext.getCurrentWorkoutManager();
        // Readings are saved only after the minimum gap and only while not paused. A paused
        // reading leaves timeLastPointSaved unchanged, so the first reading after resuming is
        // saved as long as the gap holds.
        if (timestamp - timeLastPointSaved >= MIN_GPS_INTERGAP_MSECS_GPS_FOR_SAVING
                && !coachingContext.isRecordingWorkoutPaused()) {
            timeLastPointSaved = timestamp;
            workoutManager.reportGpsReading(newReading);
            workoutUtils.addToMapPointTracking(newReading);
        }
        // Auto-pause sees every smoothed reading, including throttled and paused ones, so it can
        // still notice movement while recording is paused.
        autoPauseController.updateFromGps(result);
        
        // we reset the flag that the next pace can be acquired from the gps
        // after we received at least one point from the gps (used for sdm/gps dropout)
        gpsReceiver.clearAcquireReading();

        // GPS speed feeds the statistics unless a stride sensor is configured. Cycling always uses
        // GPS speed, even when a stride sensor is configured.
        if (!coachingContext.getSessionConfiguration().isSdm() || workoutManager.isCyclingActivityType()) {
        	processSmoothedSpeed(result);
        }
    }

    /**
     * ProcessSmoothedSpeed.
     * 
     * @param result
     *            smoothed result
     */
    private void processSmoothedSpeed(SmootherResult result) {
        // Stays 0 only if neither branch below assigns a value.
        float currentSpeed = 0;
        if (result.hasSmoothedSpeed()) {
            // A speed already provided by the smoother (thousandths of a metre per second) is
            // converted to mph.
            currentSpeed = UtilsMath.thousandthMetersPerSecToMph(result.getSmoothedSpeed());
        } 
        else 
        {
            // Without a smoothed speed, the context's pace filter (the injected filter set in
            // beginRoute) derives speed from the reading's position.
            PaceSmoothingFilter speedSmoother = coachingContext.getSpeedSmoother();
            speedSmoother.submitForPaceSmoothing(result.getSmoothedReading());
            currentSpeed = speedSmoother.getCurrentSpeed();
        }

        // first send current speed to the workout manager, recalculate stats
        WorkoutManager workoutManager = coachingContext.getCurrentWorkoutManager();
        // The manager recalculates the statistics with the new speed first, and the collector then
        // records those statistics at the reading's own timestamp.
        workoutManager.reportCurrentSpeed(currentSpeed);
        // then override precise current speed stat with smoothed speed one
        readingCollector.reportStatistics(result.getSmoothedReading().getTimestamp(),
                workoutManager.getWorkoutStatistics());
    }

    /**
     * Updates completed workout running store.
     * 
     * @param currRecordingStore
     *            completed workout from the store
     * @param stats
     *            workout statistics
     */
    private void updateWorkoutUsesGpsState(CompletedWorkout currRecordingStore, WorkoutStatistics stats) {
        // The workout is flagged as not using GPS only when it covered zero distance and the
        // collector never reported a GPS reading. The service's own collector is read, because the
        // context drops its reference when the recording stops, before the final flush.
        if (currRecordingStore.isWorkoutUsedGps() && stats.getTotalDistance() == 0
                && !readingCollector.hasReportedGps()) {
            // This only moves the flag from true to false. A workout that started without GPS
            // stays false.
            currRecordingStore.setWorkoutUsedGps(false);
        }
    }

    /**
     * Updates workout with the currently calculated workout statistics.
     * 
     * @param saveToPersistentStorage
     *            true, if flushed statistics should be saved into persistent
     *            storage as well as broadcasted to registered receivers
     */
    @Override
    public void broadcastStatistics(boolean saveToPersistentStorage) {
        // Every exception is caught and logged, so periodic callers never see a failure. When
        // there is no manager, record or statistics, nothing is done.
        try {
            CompletedWorkout currRecordingStore = coachingContext.getCurrentRecordingStore();
            WorkoutManager currentWorkoutManager = coachingContext.getCurrentWorkoutManager();
            if (currentWorkoutManager != null) {
                WorkoutStatistics currStats = currentWorkoutManager.getWorkoutStatistics();
                if (currRecordingStore != null && currStats != null) {
                    // The original flag is kept so that the GPS-used downgrade applies only to
                    // what is saved below, and each later flush evaluates it again.
                    boolean originalGpsState = currRecordingStore.isWorkoutUsedGps();
                    updateWorkoutUsesGpsState(currRecordingStore, currStats);
                    currRecordingStore.setAvgHeartRate(currStats.getTotalAvgHeartRate());
                    currRecordingStore.setAvgStrideRate(currStats.getTotalAvgStrideRate());
                    currRecordingStore.setStatistics(currStats);

                    if (saveToPersistentStorage) {
                        // save the workout in the persistency.
                        workoutService.save(currRecordingStore);
                    }

                    // we restore the original value because such updateDatabase
                    // operation can not change this field value
                    currRecordingStore.setWorkoutUsedGps(originalGpsState);

                    // The latest statistics are kept in the context; endRoute sets them back to
                    // null when the workout finishes.
                    coachingContext.setLastWorkoutStatistics(currStats);
                    coachingContext.getActiveLapStatisticsService().updateLapStatistics(currStats);
                    context.sendBroadcast(createStatsBroadcast(currStats));

                    // Screen updates for dual mode go out only while recording is active and not
                    // paused, even though the broadcast above is always sent.
                    if (coachingContext.getSessionConfiguration().isBatelliDualMode()
                            && coachingContext.isRecordingWorkout() && !coachingContext.isRecordingWorkoutPaused()) {
                        coachingContext.getDualModeAppCoachingEventHandler().handleScreenUpdateEvent(coachingContext,
                                currStats);
                    }

                }
            }
        } catch (Exception e) {
            LOGGER.error("Error while flushing WO statistics", e);
        }
    }

    /**
     * Receivers match on these literal action and extra names, so any change here must also be
     * made on the receiving side.
     */
    private Intent createStatsBroadcast(WorkoutStatistics currStats) {
        Intent broadcastIntent = new Intent("ACTION_UPDATE_WORKOUT_STATISTICS");
        broadcastIntent.putExtra("EXTRA_STATISTICS", currStats);
        return broadcastIntent;
    }

    /**
     * EndRoute.
     * 
     * @return true if ok<br>
     *         false if not
     */
    @Override
    public boolean endRoute() {
        // Returns true when no manager exists, because there is nothing to end. Otherwise it
        // returns the result of flushCompletedWorkout.
        boolean endedOK = false;

        if (coachingContext.getCurrentWorkoutManager() == null) {
            endedOK = true;
        } else {
            WorkoutStatistics finalStats;
            // The order matters here. The timer stops first. The GPS pipe is drained next, while
            // recording is still set, so buffered readings still reach the manager before
            // stopWorkout produces the final statistics. Recording stops after the drain.
            currentTimestamp = 0;
            // Narration that is playing is cancelled before the final readings and statistics are
            // produced.
            audioManagerService.get().cancelPlaying();
            timeTracker.stopTimer();
            flushGpsPipe();
            coachingContext.setRecordingWorkout(false);
            coachingContext.setRecordingWorkoutPaused(false);
            gpsReceiver.resetAcquireState();
            
            long now = timeProvider.now();
            // The same 'now' value stops the manager and stamps the completion narration event, so
            // both share one end time.
            finalStats = coachingContext.getCurrentWorkoutManager().stopWorkout(now);
            // From this point broadcastStatistics finds no manager and does nothing, so no
            // periodic flush can overwrite the final save.
            coachingContext.setCurrentWorkoutManager(null);

            eventLoggerProvider.get().logNarrationEventWithTS(SteveIndex.SI_WORKOUT_COMPLETE, now, 0, 0, 0);

            // run event listener
            workoutController.stopWorkout(finalStats);
            
            // update, finalize completed workout, then commit
            endedOK = flushCompletedWorkout(finalStats);
            // The GPS receiver and sensors are shut down only after the record and data have been
            // flushed.
            gpsReceiver.terminate();
            stopReceiveSensorData();
            stopSensors(finalStats);
            coachingContext.setLastWorkoutStatistics(null);
        }

        return endedOK;
    }

    /**
     * In dual mode, ending is handed to the dual-mode event handler; otherwise every sensor is
     * stopped through SensorHelper.
     */
    private void stopSensors(WorkoutStatistics finalStats) {
        if (coachingContext.getSessionConfiguration().isBatelliDualMode()) {
        	endBatelliDualMode(finalStats);
        } else {
        	SensorHelper.stopAll(context);
        }
    }

    /**
     * The recording store is still set in the context at this point, because endRoute never clears
     * it. A run score of 0 is sent when the workout does not qualify for one.
     */
    private void endBatelliDualMode(WorkoutStatistics finalStats) {
        CompletedWorkout workout = coachingContext.getCurrentRecordingStore();
        int runScore = 0;
        if(workout.isRunScoreApplicable()){
        	runScore = runscoreService.calculate(workout, false).getRunScore();
        }
    	coachingContext.getDualModeAppCoachingEventHandler().handleEndedEvent(finalStats, runScore);
    }

    /**
     * Both the record save and the data flush are attempted even if the first fails, and either
     * failure makes the result false. A failure to remove auto lap markers is logged but does not
     * change the result.
     */
    private boolean flushCompletedWorkout(WorkoutStatistics finalStats) {
        boolean success = true;
        CompletedWorkout currRecordingWorkout = coachingContext.getCurrentRecordingStore();
        if (currRecordingWorkout != null) {
            try {
                updateWorkoutUsesGpsState(currRecordingWorkout, finalStats);
                currRecordingWorkout.setAvgHeartRate(finalStats.getTotalAvgHeartRate());
                currRecordingWorkout.setAvgStrideRate(finalStats.getTotalAvgStrideRate());
                // The status changes from IN_PROGRESS (set in beginRoute) to SAVED before the
                // final save.
                currRecordingWorkout.setWorkoutStatus(WorkoutStatus.SAVED);
                currRecordingWorkout.setStatistics(finalStats);
                workoutService.save(currRecordingWorkout);
            } catch (Exception e) {
                LOGGER.debug("Unable to save completed workout.", e);
                success = false;
            }

            WorkoutDataService currRecordingDataService = coachingContext.getCurrentRecordingDataStore();
            if (currRecordingDataService != null) {
                try {
                    currRecordingDataService.flush();
                } catch (DataAccessException e) {
                    LOGGER.debug("Unable to save workout data.", e);
                    success = false;
                }
            }
         
            // Auto lap markers are removed only when the user has the auto lap setting turned off.
            if(!localSettingsService.isAutoLapMarkerEnabled()){
            	try {
            		// we remove the auto lap markers only if user doesn't want them
            		currRecordingDataService.getLapService().removeCachedAutoLapMarkers();
            	} catch (DataAccessException e) {
            		LOGGER.debug("Unable to remove auto lap markers.", e);
            	}
            }
        }

        return success;
    }

    /**
     * Flushes the remaining readings in the GPS pipe.
     */
    private void flushGpsPipe() {
        // After the smoother is restarted, each pulled result goes through the same path as a live
        // reading until a pull returns null.
        gpsReceiver.restartSmoothing(false);
        SmootherResult nextReading = gpsReceiver.pullSmoothedReading();
        while (nextReading != null) {
            this.newSmoothedGpsReadingAvailable(nextReading);
            nextReading = gpsReceiver.pullSmoothedReading();
        }
    }

    /**
     * BeginRoute.
     * 
     * @param workoutType
     *            type of workout
     * @param runningWorkoutObject
     *            workout object
     * @param isAssessmentWO
     *            is assessment workout
     * @param sessionConfiguration
     *            session configuration
     * @throws DataAccessException
     */
    @Override
    public void beginRoute(final WorkoutType workoutType, final BaseWorkout runningWorkoutObject,
            final boolean isAssessmentWO, final SessionConfiguration sessionConfiguration) throws DataAccessException {
        // Statistics left over from a previous workout are cleared so they are not shown for the
        // new one.
        coachingContext.setLastWorkoutStatistics(null);

        // Expected services are marked present up front, so their first data fires no FOUND
        // trigger, while a later loss still fires LOST.
        if (sessionConfiguration.isHrm()) {
            foundServices.add(ProvidedService.HEART_RATE);
        }

        if (sessionConfiguration.isSdm()) {
            foundServices.add(ProvidedService.STRIDE);
        }

        // A dual-mode device supplies both heart rate and stride.
        if (sessionConfiguration.isBatelliDualMode()) {
            foundServices.add(ProvidedService.HEART_RATE);
            foundServices.add(ProvidedService.STRIDE);
        }

        // Do initialization.
        gpsLowDetected = false;
        lowGPSFeed = false;
        setLostGPSFeed(false);

        // Start listening to sensor events
        startReceiveSensorData();

        int workoutId = runningWorkoutObject.getWorkoutId();
        timeLastPointSaved = 0;
        
        // get the user's preferred activity type for this wo.
        long activityType4WorkoutKey = 0;
        // NONE remains the recorded activity type only for an interval workout that has a
        // definition; for every other case a later line replaces it.
        int recordingActivityTypeID = ActivityTypeId.NONE.getId();
        IntervalDefinition intervalDefinition = null;

        boolean isSFWorkout = WorkoutType.STRENGTH_AND_FLEX.equals(workoutType);
        boolean usingGPSForWorkout = localSettingsService.isGPSEnabledForWorkout();

        int workoutOrderNumber = 0;
        
        // The start time is captured once and then used for the record's timestamp and for the
        // manager's start.
        currentTimestamp = timeProvider.now();
        
        // An interval workout takes its activity type from its interval definition, or RUN when it
        // has none. Only planned interval workouts supply an order number.
        if (runningWorkoutObject instanceof BaseIntervalWorkout) {
            if (runningWorkoutObject.isPlanned()) {
                intervalDefinition = ((BaseIntervalWorkout) runningWorkoutObject).getIntervalDefinition();
                if (intervalDefinition == null)
                    recordingActivityTypeID = ActivityTypeId.RUN.getId();

                // Get order number for generated interval workouts
                workoutOrderNumber = ((BaseIntervalWorkout) runningWorkoutObject).getWorkoutOrderNumber();
            } else {
                intervalDefinition = ((BaseIntervalWorkout) runningWorkoutObject).getIntervalDefinition();
                if (intervalDefinition == null)
                    recordingActivityTypeID = ActivityTypeId.RUN.getId();
            }

        } else {
            // Other workouts read the user's stored activity type, with strength-and-flex and
            // cardio using different settings keys and RUN as the default.
            if (isSFWorkout) {
                activityType4WorkoutKey = 629073L;
            } else {
                activityType4WorkoutKey = 4142299750278606518L;
            }

            recordingActivityTypeID = localSettingsService.getRawUserInfoInt(activityType4WorkoutKey,
                    ActivityTypeId.RUN.getId());
        }

        // the interval definition's activity type takes precedence
        if (intervalDefinition != null) {
            // When present, the interval definition's activity type wins over both the default and
            // the stored preference.
            recordingActivityTypeID = intervalDefinition.getActivityTypeId();
        }

        // For strength-and-flex, the manager always uses RUN's activity type, while the record
        // keeps the stored id. For example, a stored cycling id is recorded as cycling but
        // computed as RUN.
        ActivityType actType = globalSettingsService.getGlobalSettings().getActivityTypeByID(isSFWorkout ? ActivityTypeId.RUN.getId()
                : recordingActivityTypeID);

        // create resources
        coachingContext.setSpeedSmoother(paceSmoothingFilter);

        CompletedWorkout currentCompletingWorkout = new CompletedWorkout();
        currentCompletingWorkout.setDeviceId(deviceIdProvider.getDeviceId());

        // The record goes into the context before its data service is created, and the manager and
        // the dual-mode end handler later read it from there.
        coachingContext.setCurrentRecordingStore(currentCompletingWorkout);

        setUpWorkoutTs(currentCompletingWorkout);
        
        WorkoutDataFactory workoutDataFactory = workoutDataFactoryProvider.get(context);
        WorkoutDataService currCompletingDataService = workoutDataFactory
                .createDataService(currentCompletingWorkout);
        
        coachingContext.setCurrentRecordingDataStore(currCompletingDataService);
        // The context gets the same collector that updateWorkoutUsesGpsState reads.
        coachingContext.setReadingCollector(readingCollector);
        
        DefaultWorkoutManager workoutMgr = new DefaultWorkoutManager(coachingContext, timeProvider, globalSettingsService.getGlobalSettings(), actType,
                userProfileService, 
                autoPauseController);
        coachingContext.setCurrentWorkoutManager(workoutMgr);
        // The manager starts at the captured start time with the record's statistics object.
        workoutMgr.startNewWorkout(this.currentTimestamp, currentCompletingWorkout.getStatistics());

        // The accessory collection must exist before setUpSdm, setUpHrm and setupBatelli add to
        // it.
        setupDeviceAccessories(currentCompletingWorkout);
        // A stride sensor is never used for strength-and-flex workouts.
        setUpSdm(workoutMgr, currentCompletingWorkout, sessionConfiguration.isSdm() && !isSFWorkout);
        setUpHrm(currentCompletingWorkout, sessionConfiguration.isHrm());
        if (sessionConfiguration.isBatelliDualMode()) {
        	// This runs after setUpSdm and setUpHrm and sets both used flags to true, whatever
        	// those calls decided.
        	setupBatelli(workoutMgr, currentCompletingWorkout, sessionConfiguration);
        }

        final CoachingMethod coachingMethod = setUpCoachingMethod();

        // setting Workout
        currentCompletingWorkout.setWorkoutStatus(WorkoutStatus.IN_PROGRESS);
        currentCompletingWorkout.setActivityTypeId(recordingActivityTypeID);

        // An unplanned strength-and-flex workout is custom, and its recorded workout type becomes
        // CUSTOM.
        final boolean isCustomSf = (runningWorkoutObject instanceof BaseSfWorkout && !((BaseSfWorkout) runningWorkoutObject)
                .isPlanned());
        final BaseSfWorkout runningSFCustomWO = (BaseSfWorkout) (isCustomSf ? runningWorkoutObject : null);

        if (isSFWorkout) {
            currentCompletingWorkout.setWorkoutType(runningSFCustomWO != null ? WorkoutType.CUSTOM : workoutType);
        } else {
            currentCompletingWorkout.setWorkoutType(workoutType);
        }
        currentCompletingWorkout.setPlanType(isSFWorkout ? 2 : 1);
        currentCompletingWorkout.setMiCoachWorkoutId(workoutId);
        currentCompletingWorkout.setAssessmentWorkout(isAssessmentWO);
        // The initial GPS flag comes from the setting; updateWorkoutUsesGpsState may clear it
        // later for zero-distance workouts.
        currentCompletingWorkout.setWorkoutUsedGps(usingGPSForWorkout);
        currentCompletingWorkout.setWorkoutOrderNumber(workoutOrderNumber);
        // Save value of HR zone preference on workout begin
        CoachingMethod zonePreference = localSettingsService.getCoachingMethod();
        currentCompletingWorkout.setZonePreference(zonePreference.getValue());

        // Save units for SF Workout
        currentCompletingWorkout.setSfWorkoutWeightUnits(localSettingsService.getSfWorkoutWeightUnitPreference());

        String scratch = localSettingsService.getRawUserInfoString(
                -5924527997200908707L,
                "");

        // A stored name replaces the default only when it is non-empty.
        if (scratch.length() > 0) {
            currentCompletingWorkout.setWorkoutName(scratch);
        }

        WorkoutStatistics workoutStatistics = workoutMgr.getWorkoutStatistics();
        // The record now holds the manager's live statistics object.
        currentCompletingWorkout.setStatistics(workoutStatistics);

        if (intervalDefinition != null) {
            // The record gets a new IntervalDefinition built from the workout's, rather than the
            // running workout's own instance.
            IntervalDefinition intervalDefCopy = new IntervalDefinition(intervalDefinition);
            currentCompletingWorkout.setIntervalWorkout(intervalDefCopy);
        }

        // Training components come from the session configuration when it supplies them; otherwise
        // they are built from the workout and the configuration.
        if (sessionConfiguration.getSfTrainingComponents() != null) {
            currentCompletingWorkout.setSfTrainingComponents(sessionConfiguration.getSfTrainingComponents());
        } else {
            currentCompletingWorkout.setSfTrainingComponents(TrainingComponentConverter.createTrainingComponents(
                    runningWorkoutObject, sessionConfiguration));
        }

        // flush the new record
        workoutService.save(currentCompletingWorkout);

        // From here on, smoothed readings are accepted by newSmoothedGpsReadingAvailable.
        coachingContext.setRecordingWorkout(true);

        eventLoggerProvider.get().logNarrationEventWithTS(SteveIndex.SI_BEGIN_WORKOUT,
                currentCompletingWorkout.getWorkoutTs(), 0, 0, 0);

        // configure auto audio stuff
        boolean useMetricDistance = localSettingsService.getDistanceUnitPreference() == UnitsOfMeasurement.METRIC;

        AutoUpdateMode updateMode = localSettingsService.getAutoUpdateMode();
        long autoUpdateIntervalMins = updateMode.getMinutes();
        float autoUpdateIntervalDistance = updateMode.getDistance();
        // Neither distance-based nor time-based means automatic updates are off.
        boolean autoUpdateNever = !updateMode.isDistanceBased() && !updateMode.isTimeBased();
        
        UpdateReports reports = localSettingsService.getUpdateReports();
        boolean autoUpdateTime = reports.isReportTime();
        boolean autoUpdateDistance = reports.isReportDistance();
        boolean autoUpdateCalories = reports.isReportCalories();
        boolean autoUpdatePace = reports.isReportPace();
        boolean autoUpdateTargetPace = reports.isReportTargetPace();
        boolean autoUpdateCoaching = reports.isReportRepeatCoaching();
        // Heart-rate reports need both the user setting and a heart-rate source, which is either
        // an HRM or dual mode.
        boolean autoUpdateHeartRate = reports.isReportHrm() && (sessionConfiguration.isHrm() || sessionConfiguration.isBatelliDualMode());

        // Free workouts have coaching off. Assessments are instructional. Everything else uses the
        // user's strength-and-flex or cardio coaching mode.
        if (WorkoutType.FREE == workoutType) {
            triggerManagerData.setCoachingState(CoachingMode.OFF.getValue());
        } else {
            CoachingMode mode = isAssessmentWO ? CoachingMode.INSTRUCTIONAL
                    : (isSFWorkout ? localSettingsService.getSfCoachingMode()
                            : localSettingsService.getCardioCoachingMode());
            triggerManagerData.setCoachingState(mode.getValue());
        }
        triggerManagerData.setUseMetricUnits(useMetricDistance);
        triggerManagerData.setCoachToIntensityWithPace(coachingMethod == CoachingMethod.PACE);
        triggerManagerData.setUseGps(usingGPSForWorkout);
        triggerManagerData.setUseHrm(sessionConfiguration.isHrm() || sessionConfiguration.isBatelliDualMode());
        triggerManagerData.setUseSdm(sessionConfiguration.isSdm() || sessionConfiguration.isBatelliDualMode());
        triggerManagerData.setDisplayIsPace(globalSettingsService.getGlobalSettings()
                .getSpeedDisplayPrefForActivityID(recordingActivityTypeID) == 1);
        // The first flag is true when updates are off or the workout is strength-and-flex.
        triggerManagerData.setVoiceFeedback(autoUpdateNever || isSFWorkout, autoUpdateTime, autoUpdateDistance,
                autoUpdateCalories, autoUpdatePace, autoUpdateTargetPace, autoUpdateCoaching, autoUpdateHeartRate);
        triggerManagerData.setSpeedLimits(userProfileService.getEntity().getSpeedTargetDeltaUpper(),
                userProfileService.getEntity().getSpeedTargetDeltaLower());

        // Strength-and-flex workouts get zero time and distance update intervals.
        triggerManagerData.setAutoUpdateIntervals(isSFWorkout ? 0 : autoUpdateIntervalMins,
                isSFWorkout ? 0 : autoUpdateIntervalDistance);
        {
            // send message to the workout controller
            workoutController.startWorkout(runningWorkoutObject, paceSmoothingFilter, workoutMgr);
        }

        // The timer starts last, and endRoute stops it first.
        timeTracker.startTimer(usingGPSForWorkout);
    }

    /**
     * Sets up device accessories.
     * 
     * @param currentCompletingWorkout
     *            completed workout from store
     */
    private void setupDeviceAccessories(CompletedWorkout currentCompletingWorkout) {
        Collection<DeviceAccessory> deviceAccessories = currentCompletingWorkout.getDeviceAccessories();
        // A missing collection is replaced with an empty list that is attached to the record, so
        // later add calls have a target.
        if (deviceAccessories == null) {
            deviceAccessories = new ArrayList<DeviceAccessory>();
            currentCompletingWorkout.setDeviceAccessories(deviceAccessories);
        }
    }

    /**
     * Sets up workout timestamp in the completed workout object.
     * 
     * @param currentCompletingWorkout
     *            completed workout from store
     */
    private void setUpWorkoutTs(CompletedWorkout currentCompletingWorkout) {
        currentCompletingWorkout.setWorkoutTsInSec(currentTimestamp);
    }

    /**
     * Sets up coaching method by retrieving its value from local settings.
     * 
     * @return retrieved coaching method
     */
    private CoachingMethod setUpCoachingMethod() {
        // Any method other than HR coaches to GPS.
        CoachingMethod coachingMethod = localSettingsService.getCoachingMethod();
        if (coachingMethod == CoachingMethod.HR) {
            triggerManagerData.setWorkoutCoachedToHrm(true);
            triggerManagerData.setWorkoutCoachedToGps(false);
        } else {
            triggerManagerData.setWorkoutCoachedToHrm(false);
            triggerManagerData.setWorkoutCoachedToGps(true);
        }
        return coachingMethod;
    }

    /**
     * Set ups heart rate monitor accessory.
     * 
     * @param currentWorkout
     *            completed workout from store
     * @param hasHrm
     *            true, if HR monitor is available. false otherwise
     */
    private void setUpHrm(CompletedWorkout currentWorkout, boolean hasHrm) {
        // The used flag follows the session configuration even when no accessory is available; the
        // accessory is added only when the helper returns one.
        currentWorkout.setWorkoutUsedHrm(hasHrm);
        if (hasHrm) {

            DeviceAccessory hrmAccessory = deviceAccessoryHelper.getHrmDeviceAccessory();
            Collection<DeviceAccessory> deviceAccessories = currentWorkout.getDeviceAccessories();

            if (hrmAccessory != null) {
                deviceAccessories.add(hrmAccessory);
            }
        }
    }

    /**
     * Set ups speed sensor accessory.
     * 
     * @param workoutMgr
     *            workout manager
     * @param currentWorkout
     *            completed workout from store
     * @param hasSdm
     *            true if SDM is available. false otherwise
     */
    private void setUpSdm(DefaultWorkoutManager workoutMgr, CompletedWorkout currentWorkout, boolean hasSdm) {
        // The calibration factor is applied only for non-cycling activities, but the accessory is
        // added in both cases.
        currentWorkout.setWorkoutUsedSs(hasSdm);
        if (hasSdm) {
            DeviceAccessory sdmAccessory = deviceAccessoryHelper.getSdmDeviceAccessory();
            if (sdmAccessory != null) {
                if (!workoutMgr.isCyclingActivityType()) {
                	workoutMgr.getWorkoutStatistics().setCalibrationFactor(sdmAccessory.getCalibrationFactor());
                    calibrationHelper.loadCalibrationFactor(sdmAccessory);
                    LOGGER.debug("Calibration factor loaded for device accessory: {}", sdmAccessory);
                }
                currentWorkout.getDeviceAccessories().add(sdmAccessory);
            }
        }
    }
    
    private void setupBatelli(DefaultWorkoutManager workoutMgr, CompletedWorkout currentWorkout, SessionConfiguration sessionConfiguration) {
    	currentWorkout.setWorkoutUsedHrm(true);
    	currentWorkout.setWorkoutUsedSs(true);
    	DeviceAccessory hrmAccessory = deviceAccessoryHelper.getBatelliHrmDeviceAccessory();
    	currentWorkout.getDeviceAccessories().add(hrmAccessory);
    	// The wrist accessory is added only when no separate stride sensor is configured. Its
    	// calibration factor comes from the dual-mode data provider and is copied into the
    	// manager's statistics.
    	if (!sessionConfiguration.isSdm()) {
    		//only if the device is the Wrist device, we add its related device accessory
	    	DeviceAccessory wristAccessory = deviceAccessoryHelper.getBatelliWristDeviceAccessory();
	    	if(wristAccessory != null){
	    		wristAccessory.setCalibrationFactor(batelliDataProvider.getCalibrationFactor());
	    		workoutMgr.getWorkoutStatistics().setCalibrationFactor(wristAccessory.getCalibrationFactor());
	    		currentWorkout.getDeviceAccessories().add(wristAccessory);
	    	}
    	}
    }

    /**
     * Starts receiving data from sensors.
     */
    private void startReceiveSensorData() {
    	// Registers the anonymous receiver below for every sensor event.
    	receiver.registerForAllEvent(context);
    }

    /**
     * Stops receiving data from sensors.
     */
    private void stopReceiveSensorData() {
    	// Unregister failures are logged and swallowed, so endRoute still goes on to stop the
    	// sensors.
    	if (receiver != null) {
            try {
            	receiver.unregister();
            } catch (Exception e) {
                LOGGER.warn("Unable to stop hr receiver", e);
            }
        }
    }

	@Override
	public void checkForLowGPS() {
		// Reads the context's speed smoother, which beginRoute sets. The listener is notified only
		// on changes; for example, low, low, normal produces a true notice followed by a false
		// notice.
		if (coachingContext.getSpeedSmoother().isGpsLow()) {
			if (!gpsLowDetected) {
				gpsLowDetected = true;
			}

			if (!lowGPSFeed) {
				lowGPSFeed = true;
				GpsStatusListener gpsStatusListener = coachingContext.getGpsStatusListener();
				if (gpsStatusListener != null) {
					gpsStatusListener.refreshGPSLowState(true);
				}
			}
		} else {
			if (lowGPSFeed) {
				lowGPSFeed = false;
				GpsStatusListener gpsStatusListener = coachingContext.getGpsStatusListener();
				if (gpsStatusListener != null) {
					gpsStatusListener.refreshGPSLowState(false);
				}
			}
		}
	}

	
    @Override
	public synchronized void gpsPointReceived() {
		// The first point after a loss logs the found event and clears the lost state. The
		// GPS_FOUND trigger fires only when a listener exists, and every point is forwarded to the
		// listener.
		GpsStatusListener gpsStatusListener = coachingContext.getGpsStatusListener();
    	if (isLostGPSFeed()) {
			ReportUtil.logBreadcrumb("noPointReceived() in lost state");
			setLostGPSFeed(false);
			
			try {
				// GPS acquired event
				eventLoggerProvider.get().logEvent(WorkoutEventConstants.GPS_FOUND_EVENT);
			} catch (Exception e) {
				LOGGER.error("Error", e);
			}
			
			if (gpsStatusListener != null) {
				triggerManager.fireTrigger(Trigger.GPS_FOUND);
            }
		}
    	
    	if (gpsStatusListener != null) {
			gpsStatusListener.gpsPointReceived();
		}
	}

	@Override
	public synchronized void noGPSPointReceived() {
		// Each call logs a lost event and reports a handled exception, and also marks GPS as low.
		// The lost and searching triggers fire only when a listener exists.
		try {
			// GPS lost event
			eventLoggerProvider.get().logEvent(WorkoutEventConstants.GPS_LOST_EVENT);
		} catch (Exception e) {
			LOGGER.error("Error", e);
		}
		
		setLostGPSFeed(true);
		gpsLowDetected = true;
		if (coachingContext.getGpsStatusListener() != null) {
			coachingContext.getGpsStatusListener().noGPSPointReceived();
			triggerManager.fireTrigger(Trigger.GPS_LOST);
			triggerManager.fireTrigger(Trigger.SEARCHING_FOR_GPS);
		}
		ReportUtil.logBreadcrumb("noGpsPointReceived()");
		ReportUtil.logHandledException(new IllegalGPStateException("GPS lost."));
	}

	@Override
	public boolean isGPSFeedLost() {
		// Reads the same flag as isLostGPSFeed.
		return isLostGPSFeed();
	}

	@Override
	public void setLostGPSFeed(boolean lostGPSFeed) {
		this.lostGPSFeed = lostGPSFeed;
	}

	@Override
	public boolean isLostGPSFeed() {
		return lostGPSFeed;
	}
	
	/**
	 * Checks run in the order dual mode, then heart rate, then stride. A sensor that offers both
	 * heart rate and stride therefore counts only as heart rate, and a dual-mode device counts as
	 * heart rate.
	 */
	private SensorServiceBroadcastReceiver receiver = new SensorServiceBroadcastReceiver() {
		@Override
        public void sensorStopped(Sensor sensor) {
            super.sensorLost(sensor);

            if (sensor.getProvidedServices().contains(ProvidedService.BATELLI_DUAL_MODE_SERVICE)) {
                if (foundServices.remove(ProvidedService.HEART_RATE)) {
                    triggerManager.fireTrigger(Trigger.HRM_LOST);
                }
            } else if (sensor.getProvidedServices().contains(ProvidedService.HEART_RATE)) {
                if (foundServices.remove(ProvidedService.HEART_RATE)) {
                    triggerManager.fireTrigger(Trigger.HRM_LOST);
                }
            } else if (sensor.getProvidedServices().contains(ProvidedService.STRIDE)) {
                if (foundServices.remove(ProvidedService.STRIDE)) {
                    triggerManager.fireTrigger(Trigger.SDM_LOST);
                }
            }
        }

        @Override
        public void onBatelliDualModeEvent(Sensor sensor, final BatelliDualModeEvent batelliDualModeEvent) {
            // Dual-mode heart-rate events fire triggers directly without updating foundServices.
            if (batelliDualModeEvent == BatelliDualModeEvent.HEART_RATE_FOUND) {
                triggerManager.fireTrigger(Trigger.HRM_FOUND);
            } else if (batelliDualModeEvent == BatelliDualModeEvent.HEART_RATE_LOST) {
                triggerManager.fireTrigger(Trigger.HRM_LOST);
            }
        }

        @Override
        protected void handleSensorDataEvent(Intent intent, String action, Sensor sensor) {
            // Any sensor data event also marks that sensor's service as found.
            super.handleSensorDataEvent(intent, action, sensor);
            onSensorFound(sensor);
        }
        
        

		@Override
		public void onBatelliEventDataReceived(Sensor sensor,
				BatelliStatisticsEventData batelliStatisticsEventData) {
			super.onBatelliEventDataReceived(sensor, batelliStatisticsEventData);
			onSensorFound(sensor);
		}

		// Mirrors sensorStopped: a trigger fires only when add changes the set, so repeated data
		// from a sensor already present fires nothing.
		private void onSensorFound(Sensor sensor) {
			if (sensor.getProvidedServices().contains(ProvidedService.BATELLI_DUAL_MODE_SERVICE)) {
	            if (foundServices.add(ProvidedService.HEART_RATE)) {
	                triggerManager.fireTrigger(Trigger.HRM_FOUND);
	            }
	        } else if (sensor.getProvidedServices().contains(ProvidedService.HEART_RATE)) {
	            if (foundServices.add(ProvidedService.HEART_RATE)) {
	                triggerManager.fireTrigger(Trigger.HRM_FOUND);
	            }
	        } else if (sensor.getProvidedServices().contains(ProvidedService.STRIDE)) {
	            if (foundServices.add(ProvidedService.STRIDE)) {
	                triggerManager.fireTrigger(Trigger.SDM_FOUND);
	            }
	        }
		}
    };

    @Override
    public void setGpsAcquisitionTimestamp(long gpsAcquisitionTimestamp) {
        // Overwrites the start timestamp that beginRoute captured.
        this.currentTimestamp = gpsAcquisitionTimestamp;
    }

    @Override
    public long getGpsAcquisitionTimestamp() {
        return this.currentTimestamp;
    }

    @Override
    public WorkoutTimeTracker getWorkoutTimeTracker() {
        return timeTracker;
    }

}
