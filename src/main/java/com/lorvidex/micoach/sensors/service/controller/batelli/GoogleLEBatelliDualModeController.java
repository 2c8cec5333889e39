/*
 * Relays dual-mode traffic between the app and a Batelli device. Commands arrive through
 * sendToBatelli, are spaced at least COMMAND_INTERVAL milliseconds apart using
 * lastCommandTimestamp and the handler, and processCommand turns each one into one or more
 * batelliController calls, with helper methods choosing a scene from the narration type. In the
 * other direction, integer event notifications are matched to BatelliDeviceDualModeEvent, mapped
 * to BatelliDualModeEvent and broadcast on BATELLI_DUAL_MODE_EVENT. Sensor readings are broadcast
 * on the same service as metrics. Sync, upload and profile callbacks do nothing here.
 */
package com.lorvidex.micoach.sensors.service.controller.batelli;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Parcelable;

import com.lorvidex.micoach.batelli.BatelliDataProvider;
import com.lorvidex.micoach.batelli.controller.BatelliController;
import com.lorvidex.micoach.batelli.controller.BatelliDeviceDualModeEvent;
import com.lorvidex.micoach.batelli.controller.BatelliDualModeSceneZoneColor;
import com.lorvidex.micoach.batelli.controller.BatelliResponseHandler;
import com.lorvidex.micoach.batelli.controller.BatelliSensorReadings;
import com.lorvidex.micoach.batelli.controller.BatelliSession;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.easysensor.SensorHelper;
import com.lorvidex.micoach.sensors.batelli.model.BatelliDualModeEvent;
import com.lorvidex.micoach.sensors.batelli.model.BatelliEventData;
import com.lorvidex.micoach.sensors.batelli.model.BatelliLapEvent;
import com.lorvidex.micoach.sensors.batelli.model.BatelliLapEventData;
import com.lorvidex.micoach.sensors.batelli.model.BatelliStatisticsEvent;
import com.lorvidex.micoach.sensors.batelli.model.BatelliStatisticsEventData;
import com.lorvidex.micoach.sensors.batelli.model.BatelliZoneChangeEvent;
import com.lorvidex.micoach.sensors.batelli.model.BatelliZoneChangeEvent.NarrationType;
import com.lorvidex.micoach.sensors.batelli.model.BatelliZoneChangeEventData;
import com.lorvidex.micoach.sensors.btle.BluetoothLESensorTaskFactory;
import com.lorvidex.micoach.sensors.btle.BluetoothLESensorTaskQueue;
import com.lorvidex.micoach.sensors.btle.dto.BatelliData;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.sensors.sensor.broadcast.SensorServiceBroadcaster;
import com.lorvidex.micoach.sensors.service.GoogleLEGattCallback;
import com.lorvidex.micoach.sensors.service.GoogleLESensorEventReceiver;
import com.lorvidex.micoach.sensors.service.executor.GoogleLETaskExecutorFactory;
import com.lorvidex.micoach.sensors.util.BatelliStatisticsEventMapper;
import com.lorvidex.micoach.sensors.util.BatelliZoneColorConverter;
import com.lorvidex.micoach.sensors.util.SensorContextAwareRunnable;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements BatelliResponseHandler so the controller's device responses come back to this class;
 * only the pairing, event-notification and sensor-reading callbacks act on them.
 */
public class GoogleLEBatelliDualModeController extends GoogleLEBatelliAbstractController implements
        BatelliResponseHandler {

    // minimum pause between subsequent commands; closer commands are delayed
    private final static int COMMAND_INTERVAL = 200; // in ms

    private final static Logger LOGGER = LoggerFactory.getLogger(GoogleLEBatelliDualModeController.class);

    /**
     * Wall-clock millis of the last command sent or reserved. It starts at 0, so the first command
     * always passes the interval check. Each delayed command moves it forward by COMMAND_INTERVAL,
     * so it can point to a future slot.
     */
    private long lastCommandTimestamp;

    public GoogleLEBatelliDualModeController(Context context, Sensor sensor, UUID uuid, ProvidedService service,
            BluetoothAdapter getDefaultAdapter, SensorServiceBroadcaster sensorServiceBroadcaster,
            GoogleLESensorEventReceiver sensorEventReceiver, GoogleLEGattCallback googleLEGattCallback,
            BluetoothLESensorTaskFactory sensorFactory, BluetoothLESensorTaskQueue sensorQueue,
            GoogleLETaskExecutorFactory googleExecutor, BatelliController batelliController,
            TimeProvider timeProvider, BatelliDataProvider batelliDataProvider) {

        super(context, sensor, uuid, service, getDefaultAdapter, sensorServiceBroadcaster, sensorEventReceiver,
                googleLEGattCallback, sensorFactory, sensorQueue, googleExecutor, batelliController, timeProvider,
                batelliDataProvider);
    }

    /**
     * Reports the pairing outcome to the app on the PAIRING service as a success or failed
     * BatelliData.
     */
    @Override
    public void onPairFinished(boolean result) {
        LOGGER.debug("**** onPairFinished()");
        getBroadcaster().broadcastSensorData(ProvidedService.PAIRING, getSensor(),
                result ? BatelliData.success() : BatelliData.failed());
    }

    @Override
    public void sendData(ProvidedService service, Parcelable data) {
        // Forwards to the superclass only when a sensor is set. Otherwise the data is dropped and
        // only a warning is logged.
        if (getSensor() != null) {
            super.sendData(service, data);
        } else {
            LOGGER.warn("Unable to send data {}. Sensor is null.", data);
        }
    }

    @Override
    public void sendToBatelli(ProvidedService service, Parcelable data) {
        // Data for any other service is ignored without a log entry.
        if (service == ProvidedService.BATELLI_DUAL_MODE_SERVICE) {
            long currentTimestamp = System.currentTimeMillis();
            // The gap must be strictly more than 200 ms. Example: last at 1000 and now 1250 gives
            // a gap of 250, so the command runs at once and last becomes 1250. Now at 1100 (gap
            // 100) or exactly 1200 (gap 200) sends the command to the delayed path.
            if (currentTimestamp - lastCommandTimestamp > COMMAND_INTERVAL) {
                lastCommandTimestamp = currentTimestamp;
                processCommand(data);
            } else {
                delayProcessCommand(currentTimestamp, data);
            }
        }
    }

    private void delayProcessCommand(long currentTimestamp, final Parcelable data) {
        // Reserves the next free slot, then waits until it comes. Example: last 1000, now 1100
        // gives last 1200 and a delay of 100. A second command at 1150 gives last 1400 and a delay
        // of 250. Queued commands therefore run 200 ms apart in the order they arrived.
        lastCommandTimestamp += COMMAND_INTERVAL;
        long timeInterval = Math.max(0, lastCommandTimestamp - currentTimestamp);
        // The log call casts data to BatelliEventData, so another Parcelable type throws
        // ClassCastException here before anything is posted.
        LOGGER.debug("**** delayProcessCommand() {} for {} millis", ((BatelliEventData) data).getCommand(),
                timeInterval);
        getHandler().postDelayed(new SensorContextAwareRunnable(GoogleLEBatelliDualModeController.this) {
            @Override
            public void runConnected() {
                processCommand(data);
            }
        }, timeInterval);
    }

    /**
     * Any command not listed below, for example SPLIT, CANCEL_WORKOUT or HEART_RATE_NOT_DETECTED,
     * reaches the default branch and throws IllegalStateException. On the delayed path it throws
     * inside the posted runnable.
     */
    private void processCommand(final Parcelable data) {
        BatelliEventData eventData = (BatelliEventData) data;
        LOGGER.debug("**** processCommand() with {}", eventData.getCommand());
        switch (eventData.getCommand()) {
            case START_DUAL_MODE:
                batelliController.startDualMode();
                break;
            case START_DUAL_MODE_ASSESSMENT:
                // Two device calls go out back to back without the COMMAND_INTERVAL spacing: start
                // the assessment, then show the blue zone-up vibration scene.
                batelliController.startDualModeAssessment();
                batelliController.dualModeSceneAWZoneUpVibra(BatelliDualModeSceneZoneColor.Blue);
                break;
            case START_DUAL_MODE_COACHED:
                batelliController.startDualModeForCoachedWorkout();
                break;
            case START_DUAL_MODE_STRENGTH_AND_FLEX:
                batelliController.startDualModeForStrengthAndFlexWorkout();
                break;
            case START_WORKOUT:
                batelliController.dualModeStartWorkout();
                break;
            case STOP_DUAL_MODE:
                // Ends dual mode on the device first, then stops the sensor through SensorHelper
                // using this controller's context and sensor.
                batelliController.endDualMode();
                SensorHelper.stopSensor(getContext(), getSensor());
                break;
            case MOBILE_READY:
                batelliController.dualModeReady();
                break;
            case PAUSE_WORKOUT:
                batelliController.dualModePauseWorkout();
                break;
            case RESUME_WORKOUT:
                batelliController.dualModeResumeWorkout();
                break;
            case ZONE_CHANGE:
                // The ZONE_CHANGE, ASSESSMENT_EVENT, UPDATE_METRICS, STOP_WORKOUT and lap branches
                // cast to a specific subclass, so the event data must be of that subtype or a
                // ClassCastException follows.
                processZoneChangeCommand((BatelliZoneChangeEventData) eventData);
                break;
            case ASSESSMENT_EVENT:
                processAssessmentEvent((BatelliZoneChangeEventData) eventData);
                break;
            case UPDATE_METRICS:
                processUpdateMetricsCommand((BatelliStatisticsEventData) eventData);
                break;
            case STOP_WORKOUT:
                processStopWorkoutCommand((BatelliStatisticsEventData) eventData);
                break;
            case LAP_DISTANCE:
            case LAP_TIME:
                processLapCommand((BatelliLapEventData) eventData);
                break;
            case HEART_RATE_LOST:
                batelliController.dualModeDisplayHeartRateLost();
                break;
            case HEART_RATE_FOUND:
                batelliController.dualModeDisplayHeartRateFound();
                break;
            default:
                throw new IllegalStateException("Unknown command: " + eventData.getCommand());
        }
    }

    /**
     * The zone colour comes from BatelliZoneColorConverter. Reminders use the keep-up, speed-up
     * and slow-down scenes without a duration, and any other narration type on a reminder sends
     * nothing. Non-reminders also pass getDurationSeconds, and MAINTAIN and INSTRUCTIONAL_ONLY
     * share the keep-up zone change. A narration type not matched by any branch sends no command.
     */
    private void processZoneChangeCommand(BatelliZoneChangeEventData zoneChangeEventData) {
        BatelliZoneChangeEvent zoneChangeEvent = zoneChangeEventData.getZoneChangeEvent();
        BatelliDualModeSceneZoneColor zoneColor = BatelliZoneColorConverter.toSyncable(zoneChangeEvent);
        if (zoneChangeEvent.isReminder()) {

            if (zoneChangeEvent.getNarrationType() == NarrationType.MAINTAIN) {
                batelliController.dualModeSceneKeepUp(zoneColor);
            } else if (zoneChangeEvent.getNarrationType() == NarrationType.SPEED_UP) {
                batelliController.dualModeSceneSpeedUp(zoneColor);
            } else if (zoneChangeEvent.getNarrationType() == NarrationType.SLOW_DOWN) {
                batelliController.dualModeSceneSlowDown(zoneColor);
            }
        } else if (zoneChangeEvent.getNarrationType() == NarrationType.WORKOUT_COMPLETE) {
            batelliController.dualModeSceneAWEndCountdown();
        } else if (zoneChangeEvent.getNarrationType() == NarrationType.MAINTAIN
                || zoneChangeEvent.getNarrationType() == NarrationType.INSTRUCTIONAL_ONLY) {
            batelliController.dualModeSceneZoneChangeKeepUp(zoneColor, zoneChangeEvent.getDurationSeconds());
        } else if (zoneChangeEvent.getNarrationType() == NarrationType.SPEED_UP) {
            batelliController.dualModeSceneZoneChangeUp(zoneColor, zoneChangeEvent.getDurationSeconds());
        } else if (zoneChangeEvent.getNarrationType() == NarrationType.SLOW_DOWN) {
            batelliController.dualModeSceneZoneChangeDown(zoneColor, zoneChangeEvent.getDurationSeconds());
        }

    }

    /**
     * Always uses Blue rather than converting a colour from the event. Only MAINTAIN passes the
     * remaining seconds and getZoneColorId to the device. Narration types other than the four
     * checked send nothing.
     */
    private void processAssessmentEvent(BatelliZoneChangeEventData zoneChangeEventData) {
        BatelliZoneChangeEvent zoneChangeEvent = zoneChangeEventData.getZoneChangeEvent();
        LOGGER.debug("**** processAssessmentEvent(), remaining time is {}", zoneChangeEvent.getRemainingSeconds());
        BatelliDualModeSceneZoneColor zoneColor = BatelliDualModeSceneZoneColor.Blue;
        if (zoneChangeEvent.getNarrationType() == NarrationType.MAINTAIN) {
            batelliController.dualModeSceneAWZone(zoneColor, zoneChangeEvent.getRemainingSeconds(),
                    zoneChangeEvent.getZoneColorId());
        } else if (zoneChangeEvent.getNarrationType() == NarrationType.SPEED_UP) {
            batelliController.dualModeSceneAWZoneUpVibra(zoneColor);
        } else if (zoneChangeEvent.getNarrationType() == NarrationType.SLOW_DOWN) {
            batelliController.dualModeSceneAWZoneDown(zoneColor);
        } else if (zoneChangeEvent.getNarrationType() == NarrationType.WORKOUT_COMPLETE) {
            batelliController.dualModeSceneAWEndCountdown();
        }
    }

    private void processUpdateMetricsCommand(BatelliStatisticsEventData eventData) {
        // Maps the parcelable statistics event to device readings and pushes them as instant
        // metrics.
        BatelliSensorReadings sensorReadings = BatelliStatisticsEventMapper.toSyncable(eventData
                .getBatelliStatisticsEvent());
        LOGGER.debug("**** processUpdateMetricsCommand(), workout time is {}", sensorReadings.getWorkoutTime());
        batelliController.dualModeUpdateInstantMetrics(sensorReadings);
    }

    private void processStopWorkoutCommand(BatelliStatisticsEventData eventData) {
        BatelliSensorReadings sensorReadings = BatelliStatisticsEventMapper.toSyncable(eventData
                .getBatelliStatisticsEvent());
        LOGGER.debug("**** processStopWorkoutCommand() summary metrics update, workout time is {}",
                sensorReadings.getWorkoutTime());
        // Summary metrics go out first, and the stop command follows COMMAND_INTERVAL later. This
        // delayed stop does not move lastCommandTimestamp, so a throttled command may still be
        // sent inside that window.
        batelliController.dualModeUpdateSummaryMetrics(sensorReadings);
        getHandler().postDelayed(new SensorContextAwareRunnable(GoogleLEBatelliDualModeController.this) {
            @Override
            public void runConnected() {
                LOGGER.debug("**** processStopWorkoutCommand() calling stop.");
                batelliController.dualModeStopWorkout();
            }
        }, COMMAND_INTERVAL);

    }

    /**
     * Both lap kinds pass the same three lap fields; the command alone picks the distance scene or
     * the time scene.
     */
    private void processLapCommand(BatelliLapEventData eventData) {
        BatelliLapEvent lapEvent = eventData.getLapEvent();
        LOGGER.debug("**** processLapCommand() with {}.", eventData);
        if (eventData.getCommand() == BatelliDualModeEvent.LAP_DISTANCE) {
            batelliController.dualModeSceneAutoLapDistance(lapEvent.getNumberOfSplits(), lapEvent.getValue1(),
                    lapEvent.getValue2());
        } else if (eventData.getCommand() == BatelliDualModeEvent.LAP_TIME) {
            batelliController.dualModeSceneAutoLapTime(lapEvent.getNumberOfSplits(), lapEvent.getValue1(),
                    lapEvent.getValue2());
        }
    }

    @Override
    public void didFinishAllSessionDownload(BatelliSession[] sessions) {
        // ignore all session info
    }

    @Override
    public void didGetEventNotification(int event) {
        LOGGER.debug("**** didGetEventNotification() called, eventId = {}", event);
        // Linear search over the enum constants for the one whose getValue equals the id. An id
        // that matches no constant leaves this null. The mapper then switches on null, which
        // throws NullPointerException.
        BatelliDeviceDualModeEvent recognisedDeviceEvent = null;
        for (BatelliDeviceDualModeEvent e : BatelliDeviceDualModeEvent.values()) {
            if (event == e.getValue()) {
                recognisedDeviceEvent = e;
                break;
            }
        }

        BatelliDualModeEvent broadcastEvent = mapDeviceEventToBroadcastEvent(recognisedDeviceEvent);

        // Device events that map to null, namely EndWorkoutSummary, SceneCancelled and
        // SceneComplete, are logged on entry but never broadcast.
        if (broadcastEvent != null) {
            getBroadcaster().broadcastSensorData(ProvidedService.BATELLI_DUAL_MODE_EVENT, getSensor(),
                    new BatelliEventData(broadcastEvent));
            LOGGER.debug("**** didGetEventNotification() event broadcasted, event is {}", broadcastEvent);
        }
    }

    /**
     * Translates device-side constants into the app's event type. The three scene and summary
     * cases return null on purpose so the caller skips them. A constant not listed here throws
     * IllegalArgumentException.
     */
    private BatelliDualModeEvent mapDeviceEventToBroadcastEvent(BatelliDeviceDualModeEvent deviceEvent) {
        BatelliDualModeEvent broadcastEvent = null;
        switch (deviceEvent) {
            case Pause:
                broadcastEvent = BatelliDualModeEvent.PAUSE_WORKOUT;
                break;
            case Resume:
                broadcastEvent = BatelliDualModeEvent.RESUME_WORKOUT;
                break;
            case Split:
                broadcastEvent = BatelliDualModeEvent.SPLIT;
                break;
            case Start:
                broadcastEvent = BatelliDualModeEvent.START_WORKOUT;
                break;
            case Stop:
                broadcastEvent = BatelliDualModeEvent.STOP_WORKOUT;
                break;
            case HeartRateDetected:
                broadcastEvent = BatelliDualModeEvent.HEART_RATE_FOUND;
                break;
            case HeartRateLost:
                broadcastEvent = BatelliDualModeEvent.HEART_RATE_LOST;
                break;
            case WorkoutCancelled:
                broadcastEvent = BatelliDualModeEvent.CANCEL_WORKOUT;
                break;
            case HeartRateNotDetected:
                broadcastEvent = BatelliDualModeEvent.HEART_RATE_NOT_DETECTED;
                break;
            case EndWorkoutSummary:
                break;
            case SceneCancelled:
                break;
            case SceneComplete:
                break;
            default:
                throw new IllegalArgumentException("Unknown device event: " + deviceEvent);
        }
        return broadcastEvent;
    }

    @Override
    public void didUpdateSensorReading(BatelliSensorReadings readings) {
        // Device readings are converted to a parcelable statistics event and broadcast as metrics
        // on the same BATELLI_DUAL_MODE_EVENT service used for device events.
        BatelliStatisticsEvent sensorReading = BatelliStatisticsEventMapper.toPArcelableDTO(readings);
        getBroadcaster().broadcastSensorData(ProvidedService.BATELLI_DUAL_MODE_EVENT, getSensor(),
                BatelliStatisticsEventData.createForMetrics(sensorReading));
        LOGGER.debug("**** didUpdateSensorReading() sensor data broadcasted, data was {}", sensorReading);
    }

    /**
     * From here down, the sync, upload, device-info, profile and delete callbacks do nothing in
     * dual mode.
     */
    @Override
    public void didUpdateSyncProgress(float progress) {
        // NA
    }

    @Override
    public void onUploadWorkout(boolean result) {
        // NA
    }

    @Override
    public void onDeviceInfo(boolean success) {
        // NA
    }

    @Override
    public void onUpdateUserProfile(boolean success) {
        // NA
    }

    @Override
    public void didFinishAllSessionDelete(boolean success) {
        // NA
    }

    @Override
    public void onEndSyncAcknoledged(boolean status) {
        // NA
    }
}
