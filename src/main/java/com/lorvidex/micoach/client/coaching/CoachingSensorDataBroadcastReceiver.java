/*
 * Turns sensor broadcasts into coaching actions on the shared CoachingContext. Heart rate, stride,
 * wrist and pedometer data go to the current WorkoutManager and the reading collector, but only
 * while a workout is recording, and for most data only while it is not paused. Sensor start and
 * stop become HRM or SDM status events in the recording store, and dual-mode device events are
 * dispatched to the dual-mode coaching handlers. Statistics events from the device are unpacked
 * into a heart rate reading, routed through the same path as HRM data, and, unless a separate SDM
 * is configured, into a calibrated stride reading.
 */
package com.lorvidex.micoach.client.coaching;

import com.lorvidex.micoach.client.gps.WorkoutEventConstants;
import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.client.coaching.context.WorkoutRunnerService;
import com.lorvidex.micoach.client.service.accessory.DeviceAccessoryHelper;
import com.lorvidex.micoach.client.service.coaching.WorkoutInfoService;
import com.lorvidex.micoach.client.service.coaching.WorkoutManager;
import com.lorvidex.micoach.client.service.media.triggering.TriggerManagerData;
import com.lorvidex.micoach.client.store.domain.accessory.DeviceAccessory;
import com.lorvidex.micoach.client.store.domain.data.GpsReading;
import com.lorvidex.micoach.client.store.domain.data.HrmReading;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.workout.cardio.data.WorkoutDataService;
import com.lorvidex.micoach.sensors.batelli.model.BatelliDualModeEvent;
import com.lorvidex.micoach.sensors.batelli.model.BatelliStatisticsEvent;
import com.lorvidex.micoach.sensors.batelli.model.BatelliStatisticsEventData;
import com.lorvidex.micoach.sensors.btle.broadcast.SensorServiceBroadcastReceiver;
import com.lorvidex.micoach.sensors.btle.dto.BatelliData;
import com.lorvidex.micoach.sensors.btle.dto.HeartRateData;
import com.lorvidex.micoach.sensors.btle.dto.PedometerData;
import com.lorvidex.micoach.sensors.btle.dto.StrideData;
import com.lorvidex.micoach.sensors.btle.dto.WristData;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.utils.UtilsMath;
import com.google.inject.Inject;

import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CoachingSensorDataBroadcastReceiver extends SensorServiceBroadcastReceiver {
    
    /**
     * Name used for the injection binding; AndroidCoachingService injects its receiver under the
     * same name.
     */
    public static final String COACHING_SENSOR_DATA_RECEIVER_NAME = "sensorDataReceiver";

    private static final Logger LOGGER = LoggerFactory.getLogger(CoachingSensorDataBroadcastReceiver.class);

    @Inject
    private CoachingContext coachingContext;

    @Inject
    private WorkoutInfoService infoService;

    @Inject
    private WorkoutRunnerService runnerService;

    @Inject
    private TriggerManagerData triggerManagerData;

    @Inject
    private DeviceAccessoryHelper accessoryHelper;
        
    @Override
    public void sensorStarted(Sensor sensor) {
        // Heart rate is checked first, so a sensor that provides both heart rate and stride
        // produces only the HRM event.
        super.sensorFound(sensor);
        if (sensor.getProvidedServices().contains(ProvidedService.HEART_RATE)) {
            addStatusEvent(WorkoutEventConstants.HRM_FOUND_EVENT);
        } else if (sensor.getProvidedServices().contains(ProvidedService.STRIDE)) {
            addStatusEvent(WorkoutEventConstants.SDM_FOUND_EVENT);
        }
    }

    @Override
    public void sensorStopped(Sensor sensor) {
        super.sensorLost(sensor);
        if (sensor.getProvidedServices().contains(ProvidedService.HEART_RATE)) {
            addStatusEvent(WorkoutEventConstants.HRM_LOST_EVENT);
        } else if (sensor.getProvidedServices().contains(ProvidedService.STRIDE)) {
            addStatusEvent(WorkoutEventConstants.SDM_LOST_EVENT);
        }
        // Checked independently of the branches above, so a dual-mode sensor marks the app-side
        // handler as disconnected even when it also produced an HRM or SDM lost event.
        if (sensor.getProvidedServices().contains(
                ProvidedService.BATELLI_DUAL_MODE_SERVICE)) {
            coachingContext.getDualModeAppCoachingEventHandler().setConnected(
                    false);
        }
    }

    @Override
    public void receivedHeartRate(Sensor sensor, HeartRateData data) {
        super.receivedHeartRate(sensor, data);
        onHrmReceived(sensor, data);
    }

    @Override
    public void receivedStride(Sensor sensor, StrideData data) {
        super.receivedStride(sensor, data);
        onStrideReceived(data);
    }

    @Override
    public void receivedWristData(Sensor sensor, WristData data) {
        super.receivedWristData(sensor, data);
        onWristDataReceived(data);
    }

    @Override
    protected void receivedPedometerActivity(Sensor sensor, PedometerData data) {
        super.receivedPedometerActivity(sensor, data);
        LOGGER.debug("Pedometer activity received. Stopped state is {}.", data);
        WorkoutManager workoutManager = coachingContext
                .getCurrentWorkoutManager();
        // Pedometer activity is forwarded even while the workout is paused; only an active
        // recording and a current manager are required.
        if (coachingContext.isRecordingWorkout() && workoutManager != null) {
            workoutManager.reportPedometerActivity(data);
        }
    }

    private void onHrmReceived(Sensor sensor, HeartRateData data) {
        LOGGER.debug("HRM received. Data timestamp: {}", data.getTimestamp());

        // Readings of zero or below are discarded, as are any received while not recording or
        // while paused.
        if (data.getHeartRate() > 0 && coachingContext.isRecordingWorkout() && ! coachingContext.isRecordingWorkoutPaused() ) {
            
            HrmReading hrm = new HrmReading(data);

            // register with workout store
            coachingContext.getReadingCollector().reportHrm(hrm.getData());

            WorkoutManager workoutManager = coachingContext.getCurrentWorkoutManager();
            // The collector records the reading even with no current manager; the trigger heart
            // rate is updated only together with the manager.
            if(workoutManager != null) {
                workoutManager.reportHrmReading(hrm);
                triggerManagerData.setCurrentHr(hrm.getHrm());
            }
        }
    }

    private void onStrideReceived(StrideData data) {
        WorkoutManager workoutManager = coachingContext.getCurrentWorkoutManager();
        if (workoutManager != null &&  data != null && coachingContext.isRecordingWorkout()) {
            // While paused the reading skips the collector and speed reporting but still reaches
            // reportSdmReading below.
            if (!coachingContext.isRecordingWorkoutPaused()) {
                coachingContext.getReadingCollector().reportSdm(data);
                // In cycling activities speed is not taken from the stride sensor.
                if (!workoutManager.isCyclingActivityType()) {
                    workoutManager.reportCurrentSpeed(data.getCurrentSpeed());
                }
            }

            workoutManager.reportSdmReading(data);
        }
    }
    
    private void onWristDataReceived(WristData data) {
        WorkoutManager workoutManager = coachingContext
                .getCurrentWorkoutManager();
        if (workoutManager != null
                && coachingContext.isRecordingWorkout()
                && !coachingContext.isRecordingWorkoutPaused()) {
            workoutManager.reportWristReading(data);
            // Only the first wrist reading of a recording marks the store and adds the wrist
            // accessory; later readings find the flag set and skip this block.
            if (!coachingContext.getCurrentRecordingStore().isWorkoutUsedSs()) {
                coachingContext.getCurrentRecordingStore().setWorkoutUsedSs(
                        true);
                DeviceAccessory wristAccessory = accessoryHelper
                        .getWristDeviceAccessory();
                Collection<DeviceAccessory> accessories = coachingContext
                        .getCurrentRecordingStore().getDeviceAccessories();
                // The contains check keeps the accessory from being added twice when the store's
                // collection already holds it.
                if (wristAccessory != null
                        && !accessories.contains(wristAccessory)) {
                    wristAccessory
                            .setType(1);
                    accessories.add(wristAccessory);
                }
            }

            // build a standard SDM reading from wrist reading and report it to
            // the collector
            StrideData stride = new StrideData(data);
            // Distance and speed of the derived stride come from the runner's current statistics
            // rather than from the wrist reading itself.
            WorkoutStatistics statistics = runnerService.getWorkoutStatistics();
            stride.setTotalDistance(statistics.getTotalDistance());
            stride.setCurrentSpeed(statistics.getCurrentSpeed());
            coachingContext.getReadingCollector().reportSdm(stride);
        }
    }
    
    @Override
    public void onBatelliDualModeEvent(Sensor sensor,
            BatelliDualModeEvent event) {
        // Pause, resume and stop go to the device-side handler, while split and heart rate changes
        // go to the app-side handler; any other event is ignored.
        if (event == BatelliDualModeEvent.PAUSE_WORKOUT) {
            coachingContext.getDualModeBatelliCoachingEventHandler()
                    .handlePause();
        } else if (event == BatelliDualModeEvent.RESUME_WORKOUT) {
            coachingContext.getDualModeBatelliCoachingEventHandler()
                    .handleResume();
        } else if (event == BatelliDualModeEvent.STOP_WORKOUT) {
            coachingContext.getDualModeBatelliCoachingEventHandler()
                    .handleStop();
        } else if (event == BatelliDualModeEvent.SPLIT) {
            coachingContext.getDualModeAppCoachingEventHandler()
                    .handleManualSplitEvent(coachingContext);
        } else if (event == BatelliDualModeEvent.HEART_RATE_FOUND) {
            coachingContext
                    .getDualModeAppCoachingEventHandler()
                    .handleHeartRateFound(
                            coachingContext.getLastWorkoutStatistics());
        } else if (event == BatelliDualModeEvent.HEART_RATE_LOST) {
            coachingContext
                    .getDualModeAppCoachingEventHandler()
                    .handleHeartRateLost(
                            coachingContext.getLastWorkoutStatistics());
        }
    }
    
    @Override
    public void onBatelliPairFinished(Sensor sensor, BatelliData data) {
        // Only a successful pairing sets connected; a failed pairing leaves the previous state,
        // which sensorStopped clears.
        if (data.isSuccess()) {
            coachingContext.getDualModeAppCoachingEventHandler().setConnected(
                    true);
        }
    }

    @Override
    public void onBatelliEventDataReceived(Sensor sensor,
            BatelliStatisticsEventData data) {
        WorkoutManager workoutManager = coachingContext.getCurrentWorkoutManager();
        // Same gating as wrist data: a current manager, an active recording and no pause are all
        // required.
        if (workoutManager != null && coachingContext.isRecordingWorkout() && ! coachingContext.isRecordingWorkoutPaused()) {
            BatelliStatisticsEvent event = data.getBatelliStatisticsEvent();
            LOGGER.debug("onBatelliEventDataReceived() with {}", event);

            boolean drop = false;
            
            // a zero distance after some distance was already recorded is dropped
            if(event.getDistance() == 0) {
                WorkoutStatistics lastStats = coachingContext.getLastWorkoutStatistics();
                // Example: an event distance of 0 with a last total of 0.5 is dropped, while 0
                // with a last total of 0 or no statistics yet is kept, so the start of a workout
                // can still report zero.
                if(lastStats != null && lastStats.getTotalDistance() > 0.001) {
                    drop = true;
                }
            }
            
            if(!drop){
                int hr = event.getHeartRate();
                HeartRateData hrData = new HeartRateData(hr);
                // The heart rate takes the HRM path, so a zero value from the event is discarded
                // there without affecting the stride data below.
                onHrmReceived(sensor, hrData);
    
                // When the session uses a separate SDM, the device's stride values are not
                // reported, only its heart rate.
                if (!coachingContext.getSessionConfiguration().isSdm()) {
                    StrideData strideData = new StrideData();
                    strideData.setCurrentStrideRate(event.getStrideRate());
                    strideData.setTotalStepCount(event.getSteps());
                    // calibration factor
                    float calibrationFactor = workoutManager.getWorkoutDistanceCalibrationFactor();
                    // Example with a factor of 1.25: an event speed of 10 becomes 3.6 before
                    // kphToMph, and the converted value is then divided by 1.25; a factor of 1
                    // leaves it unchanged.
                    LOGGER.debug("Reporting stride data with CF {}", calibrationFactor);
                    // convert device speed to mph and apply the calibration factor
                    strideData.setCurrentSpeed(UtilsMath.kphToMph(0.36F * event.getSpeed()) / calibrationFactor);
                    // Transform meters to miles and apply the calibration factor
                    final float distLiteralPrj = (UtilsMath.kmToMiles(0.001F
                            * event.getDistance()));
                    
                    // The factor 0.001 turns the event distance into the km value passed to
                    // kmToMiles, so 1609 becomes 1.609; the resulting total is divided by the same
                    // calibration factor as the speed.
                    strideData.setTotalDistance(distLiteralPrj / calibrationFactor);
                    
                    // register with workout store
                    coachingContext.getReadingCollector().reportSdm(strideData);
                    
                    
                    // don't report when currently in cycling mode or a gps workout
                    if (!workoutManager.isCyclingActivityType() && !coachingContext.getSessionConfiguration().isGps()) {
                        // Speed is not reported in cycling mode or when the session uses GPS, yet
                        // the stride reading is still passed on below.
                        workoutManager.reportCurrentSpeed(strideData.getCurrentSpeed());
                    }
                
                    workoutManager.reportSdmReading(strideData);
                }
            }
            else {
                // Only zero-distance events that arrive after distance has been recorded reach
                // this branch.
                LOGGER.debug("Dropped event due to negative distance delta.");    
            }
        }
    }
    
    /**
     * Status events are written only while recording and not paused; the reading carries the
     * current time and interval order number together with the runner's statistics.
     */
    private void addStatusEvent(byte eventType) {
        if (coachingContext.isRecordingWorkout()
                && !coachingContext.isRecordingWorkoutPaused()) {
            WorkoutDataService dataService = coachingContext
                    .getCurrentRecordingDataStore();
            try {
                GpsReading reading = GpsReading.fromStatusEvent(
                        eventType,
                        System.currentTimeMillis(),
                        infoService.getCurrIntervalOrderNumber());
                dataService.addStatusEvent(reading,
                        runnerService.getWorkoutStatistics());
            } catch (DataAccessException e) {
                LOGGER.error("Error adding HRM lost/found event.", e);
            }
        }
    }
}
