package com.lorvidex.micoach.client.coaching.batelli.events;

import android.content.Context;

import com.lorvidex.micoach.client.coaching.batelli.events.model.ZoneChangeEvent;
import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.narration.SteveIndex;
import com.lorvidex.micoach.client.store.domain.workout.event.LapMarkerUnits;
import com.lorvidex.micoach.easysensor.SensorHelper;
import com.lorvidex.micoach.sensors.batelli.model.BatelliDualModeEvent;
import com.lorvidex.micoach.sensors.batelli.model.BatelliEventData;
import com.lorvidex.micoach.sensors.batelli.model.BatelliLapEventData;
import com.lorvidex.micoach.sensors.batelli.model.BatelliStatisticsEventData;
import com.lorvidex.micoach.sensors.batelli.model.BatelliZoneChangeEvent;
import com.lorvidex.micoach.sensors.batelli.model.BatelliZoneChangeEventData;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.google.inject.Inject;

import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Workout event coaching framework hooks. Intercepts coaching framework calls, transforms them in Batelli-dual mode
 * compatible events and sends commands to sensor.
 * 
 */
public class DualModeAppCoachingEventHandler {

    /**
     * Seconds; during an assessment, screen updates are held back until the workout passes this
     * duration.
     */
    private static final int ASSESSMENT_WORKOUT_DURATION = 720;

    private static final ProvidedService PROVIDED_SERVICE = ProvidedService.BATELLI_DUAL_MODE_SERVICE;

    private static final boolean LAP_TYPE_AUTO = true;
    private static final boolean LAP_TYPE_MANUAL = false;

    private static final Logger LOGGER = LoggerFactory.getLogger(DualModeAppCoachingEventHandler.class);

    @Inject
    private WorkoutStatisticsConverter workoutStatisticsConverter;

    private Context context;
    private Sensor sensor;
    @Inject
    private BatelliLapHelper autoLapHelper;
    @Inject
    private BatelliLapHelper manualLapHelper;

    private boolean hasConnection;
    private boolean isHrmLost;

    /**
     * 
     * Replaces the sensor in cache. Expects connected sensor.
     * 
     * @param context
     *            local context
     * @param sensor
     *            found sensor
     */
    public synchronized void handleSensorFound(Context context, Sensor sensor) {
        // Only sensors offering the dual mode service are accepted; anything else fails before any
        // state changes.
        if (sensor == null || !sensor.getProvidedServices().contains(PROVIDED_SERVICE)) {
            throw new IllegalArgumentException("Invalid sensor provided.");
        }
        this.context = context;
        this.sensor = sensor;
        // Finding a sensor also marks the connection live, so queued sends start going out.
        this.hasConnection = true;
    }

    /**
     * 
     * Only logs the event.
     * 
     * @param sensorSet
     *            services being searched for
     */
    public void handleSearchingForSensorsEvent(Set<ProvidedService> sensorSet) {
        LOGGER.debug("Handle searching event {}.", sensorSet);
    }

    /**
     * 
     * Send ready event to sensor.
     */
    public void handleCanStartEvent() {
        LOGGER.debug("Handle can start event.");
        checkSensor();
        sendCommand(BatelliDualModeEvent.MOBILE_READY);
    }

    /**
     * 
     * Send start workout event to sensor.
     */
    public void handleStartedEvent() {
        LOGGER.debug("Handle started event.");
        checkSensor();
        sendCommand(BatelliDualModeEvent.START_WORKOUT);
    }

    /**
     * 
     * Send pause event to sensor.
     */
    public void handlePausedEvent() {
        LOGGER.debug("Handle paused event.");
        checkSensor();
        sendCommand(BatelliDualModeEvent.PAUSE_WORKOUT);
    }

    /**
     * 
     * Send resume event to sensor.
     */
    public void handleResumedEvent() {
        LOGGER.debug("Handle resumed event.");
        checkSensor();
        sendCommand(BatelliDualModeEvent.RESUME_WORKOUT);
    }

    /**
     * 
     * Send final statistics to sensor.
     * 
     * @param finalStatistics
     *            WorkoutStatistics
     * @param runScore
     *            final run score
     */
    public void handleEndedEvent(WorkoutStatistics finalStatistics, int runScore) {
        LOGGER.debug("Handle ended event.");
        checkSensor();
        BatelliStatisticsEventData sensorData = BatelliStatisticsEventData
                .createForFinalMetrics(workoutStatisticsConverter.toBatelliParcelable(finalStatistics, runScore));
        sendCommand(sensorData);

        // prevent sensor disconnection
        SensorHelper.retainSensor(context, sensor);
    }

    /**
     * Exit dual mode event.
     * 
     * @return true if on dual mode, false otherwise.
     */
    public synchronized boolean handleExitDualModeEvent() {
        boolean retval = false;
        if (sensor != null) {
            retval = true;

            LOGGER.debug("Handle exit event.");
            // Sent before reset, because reset clears the connection flag and sends would then be
            // dropped.
            sendCommand(BatelliDualModeEvent.STOP_DUAL_MODE);

            // release the sensor.
            reset();
        }
        return retval;
    }

    /**
     * 
     * Send workout statistics update to sensor.
     * 
     * @param coachingContext
     *            CoachingContext reference
     * @param workoutStatistics
     *            WorkoutStatistics relating to the workout in progress
     */
    public void handleScreenUpdateEvent(CoachingContext coachingContext, WorkoutStatistics workoutStatistics) {
        // Checked before checkSensor so an early update is silently dropped rather than throwing.
        if (!hasConnection) {
            // if statistics update is sent before search completed, disregard update
            return;
        }

        boolean isScreenUpdate = screenUpdate(coachingContext, workoutStatistics);
        if (isScreenUpdate) {
            LOGGER.debug("Handle screen update event.");

            checkSensor();
            BatelliStatisticsEventData sensorData = BatelliStatisticsEventData
                    .createForMetrics(workoutStatisticsConverter.toBatelliParcelable(workoutStatistics));

            // While the heart rate monitor is lost, every update reports 0 instead of the last
            // known value.
            if (isHrmLost) {
                LOGGER.debug("Heart rate is lost, resetting value.");
                sensorData.getBatelliStatisticsEvent().setHeartRate(0);
            }

            sendCommand(sensorData);
        }
    }

    private boolean screenUpdate(CoachingContext coachingContext, WorkoutStatistics workoutStatistics) {
        long workoutDuration = 0;
        long currentWorkoutDuration = workoutStatistics.getTotalWorkoutDurationSecs();
        if (coachingContext.getSessionConfiguration().isAssessment()) {
            workoutDuration = ASSESSMENT_WORKOUT_DURATION;
        }
        // Strictly greater, so for non-assessments an update at 0 seconds is skipped.
        return (currentWorkoutDuration > workoutDuration);
    }

    /**
     * Handles audio zone change event.
     * 
     * @param zoneChangeEvent
     *            zone change event.
     */
    public void handleIntervalZoneChangeEvent(ZoneChangeEvent zoneChangeEvent) {
        // Throws if no sensor was found, even for events later cancelled.
        checkSensor();

        if (invalidZoneChangeEvent(zoneChangeEvent)) {
            LOGGER.debug("Cancelling non-zone narration.");
        } else {
            if (SteveIndex.SI_WORKOUT_COMPLETE == zoneChangeEvent.getNarrationId()) {
                LOGGER.debug("Handle workout complete countdown event {}", zoneChangeEvent);
            } else {
                LOGGER.debug("Handle zone change event {}", zoneChangeEvent);
            }
            BatelliZoneChangeEvent sensorData = zoneChangeEvent.toParcelable();
            sendCommand(new BatelliZoneChangeEventData(sensorData));
        }
    }

    private boolean invalidZoneChangeEvent(ZoneChangeEvent zoneChangeEvent) {
        // Workout complete narration always passes; other events need a zone color from 1 to 4.
        return (SteveIndex.SI_WORKOUT_COMPLETE != zoneChangeEvent.getNarrationId())
                && (zoneChangeEvent.getZoneColorId() < 1 || zoneChangeEvent.getZoneColorId() > 4);
    }

    /**
     * Handle assessment specific zone change narrations.
     * 
     * @param zoneChangeEvent
     *            zone change or final countdown event.
     */
    public void handleAssessmentZoneChangeEvent(ZoneChangeEvent zoneChangeEvent) {
        checkSensor();

        if (SteveIndex.SI_WORKOUT_COMPLETE == zoneChangeEvent.getNarrationId()) {
            LOGGER.debug("Handle assessment workout complete countdown event {}", zoneChangeEvent);
        } else {
            LOGGER.debug("Handle assessment zone change event {}", zoneChangeEvent);
        }
        BatelliZoneChangeEvent sensorData = zoneChangeEvent.toParcelable();
        BatelliZoneChangeEventData commandData = new BatelliZoneChangeEventData(sensorData);
        // Assessment events reuse the zone change payload but are sent under a different command.
        commandData.setCommand(BatelliDualModeEvent.ASSESSMENT_EVENT);
        sendCommand(commandData);

    }

    /**
     * Handle reminder events.
     * 
     * @param narrationIndex
     *            reminder index
     * @param zoneColorId
     *            index.
     */
    public void handleCoachingReminder(SteveIndex narrationIndex, int zoneColorId) {
        checkSensor();

        LOGGER.debug("Handle zone coaching reminder {},zone:{}", narrationIndex, zoneColorId);

        // Same 1 to 4 zone range as zone change events; reminders outside it are not sent.
        if (zoneColorId < 1 || zoneColorId > 4) {
            LOGGER.debug("Cancelling non-zone narration.");
        } else {
            BatelliZoneChangeEvent sensorData = ZoneChangeEvent.reminder(narrationIndex, zoneColorId).toParcelable();
            sendCommand(new BatelliZoneChangeEventData(sensorData));
        }
    }

    /**
     * 
     * Creates a lap message if this is a valid lap scenario. Auto laps are cancelled if manual split is already set.
     * 
     * @param autoLapUnits
     *            auto-lap unit
     * @param workoutStatistics
     *            workout statistics at the time of event
     */
    public void handleAutoLapEvent(LapMarkerUnits autoLapUnits, WorkoutStatistics workoutStatistics) {
        LOGGER.debug("Handle auto lap event {},time={},distance={}", autoLapUnits,
                workoutStatistics.toStringTotalWorkoutDuration(), workoutStatistics.getTotalDistance(true));

        // Once any manual split exists, auto laps are no longer sent for the rest of the session.
        BatelliLapHelper helper = manualLapHelper;
        if (helper.hasLaps()) {
            LOGGER.debug("Cancelled broadcast due to already existing manual split.");

        } else {
            BatelliLapEventData eventData = autoLapHelper.createLapEvent(LAP_TYPE_AUTO, autoLapUnits,
                    workoutStatistics);
            sendCommand(eventData);
        }
    }

    /**
     * 
     * Creates lap-event data and sends to sensor. Lap-type (distance or time) is given by the manual split mode.
     */
    public void handleManualSplitEvent(CoachingContext coachingContext) {
        LapMarkerUnits units = coachingContext.getSessionConfiguration().getBatelliPreferences().getManualSplitMode();
        LOGGER.debug("Handle manual lap event. Split mode is {}", units);

        // The lap marker is placed in the workout before the sensor event is built.
        coachingContext.getManualLapPlacer().addManualLapMarker();
        BatelliLapEventData eventData = manualLapHelper.createLapEvent(LAP_TYPE_MANUAL, units,
                coachingContext.getLastWorkoutStatistics());
        sendCommand(eventData);
    }

    /**
     * 
     * Sends current statistics if a heart rate is available, then sends heart rate found event.
     * 
     * @param lastStats
     *            WorkoutStatistics relating to the workout in progress
     */
    public void handleHeartRateFound(WorkoutStatistics lastStats) {
        // Current stats are pushed first so the sensor has a real heart rate when it gets the
        // found event.
        if (lastStats != null && lastStats.getCurrentHeartRate() > 0) {
            BatelliStatisticsEventData eventData = BatelliStatisticsEventData
                    .createForMetrics(workoutStatisticsConverter.toBatelliParcelable(lastStats));
            sendCommand(eventData);
        }
        sendCommand(BatelliDualModeEvent.HEART_RATE_FOUND);

        // Cleared after sending so later screen updates stop forcing heart rate to 0.
        isHrmLost = false;
    }

    /**
     * 
     * Resets the HRM value on sensor and sends batelli event.
     * 
     * @param lastStats
     *            WorkoutStatistics relating to the workout in progress
     */
    public void handleHeartRateLost(WorkoutStatistics lastStats) {
        if (lastStats != null) {
            BatelliStatisticsEventData eventData = BatelliStatisticsEventData
                    .createForMetrics(workoutStatisticsConverter.toBatelliParcelable(lastStats));
            // Heart rate is zeroed before sending so the sensor does not keep showing the stale
            // value.
            eventData.getBatelliStatisticsEvent().setHeartRate(0);
            sendCommand(eventData);
        }
        sendCommand(BatelliDualModeEvent.HEART_RATE_LOST);

        isHrmLost = true;
    }

    /**
     * 
     * Ensure context session is prepared.
     * 
     * @throws IllegalStateException
     *             if context / sensor have not been prepared
     */
    private void checkSensor() {
        // Only checks that a sensor was found; the connection may still be down, in which case
        // sends are skipped.
        if (context == null || sensor == null) {
            throw new IllegalStateException("Should call sensor found first.");
        }
    }

    /**
     * 
     * Send command event to sensor.
     * 
     * @param command
     *            command to send
     */
    private void sendCommand(BatelliDualModeEvent command) {
        if (hasConnection) {
            BatelliEventData commandEvent = new BatelliEventData(command);
            sendCommand(commandEvent);
        }
    }

    /**
     * 
     * Send provided event to sensor.
     * 
     * @param commandEvent
     *            BatelliEventData relating to the workout in progress
     */
    private void sendCommand(BatelliEventData commandEvent) {
        // Every send is dropped without error while disconnected.
        if (hasConnection) {
            SensorHelper.sendData(context, sensor, PROVIDED_SERVICE, commandEvent);
        }
    }

    /**
     * Clear sensor state.
     */
    private void reset() {
        // Clearing lap helpers here means a later dual mode session starts again at lap 1.
        context = null;
        sensor = null;
        autoLapHelper.reset();
        manualLapHelper.reset();
        hasConnection = false;
        isHrmLost = false;
    }

    /**
     * Set connection variable.
     * 
     * @param connected
     *            connected state
     */
    public void setConnected(boolean connected) {
        LOGGER.debug("Set connected state to {}", connected);
        // Not synchronized and does not need a sensor; it only gates whether sends go out.
        this.hasConnection = connected;
    }
}
