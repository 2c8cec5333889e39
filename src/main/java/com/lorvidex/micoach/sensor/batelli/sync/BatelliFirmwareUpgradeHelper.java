/*
 * Drives a firmware update on one sensor and turns the sensor service's broadcast events into
 * calls on a single FirmWareUpgradeEventListener. updateFirmware must come first: it stores the
 * listener and sensor, registers this receiver for all events and starts the sensor in firmware
 * update mode. The overridden callbacks then relay start, progress and outcome. The
 * uploadInProgress flag is shared between the finish callback and sensorStopped, so a stop that
 * arrives before a finished event is reported as a failure. On success the new firmware version is
 * read from BatelliDataProvider and saved to SensorDatabase.
 */
package com.lorvidex.micoach.sensor.batelli.sync;

import android.content.Context;

import com.lorvidex.micoach.batelli.BatelliDataProvider;
import com.lorvidex.micoach.easysensor.SensorHelper;
import com.lorvidex.micoach.sensors.btle.broadcast.SensorServiceBroadcastReceiver;
import com.lorvidex.micoach.sensors.btle.dto.BatelliData;
import com.lorvidex.micoach.sensors.btle.dto.BatelliProgressData;
import com.lorvidex.micoach.sensors.btle.dto.ErrorData;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BatelliFirmwareUpgradeHelper extends SensorServiceBroadcastReceiver {
    
    private static final Logger LOGGER = LoggerFactory.getLogger(BatelliFirmwareUpgradeHelper.class);

    @Inject
    BatelliDataProvider batelliDataProvider;

    @Inject
    private SensorDatabase sensorDatabase;

    private FirmWareUpgradeEventListener listener;
    /**
     * The sensor given to updateFirmware; used when the sensor is not found.
     */
    private Sensor sensor;
    /**
     * Set to true by updateFirmware and cleared by onFirmwareUpdateFinished and sensorNotFound;
     * sensorError leaves it set.
     */
    private boolean uploadInProgress;
    
    private final Context context;
    
    @Inject
    public BatelliFirmwareUpgradeHelper(Context context) {
        this.context = context;
    }

    /**
     * Start firmware update.
     * 
     * @param sensor
     *            the sensor to update
     * @param listener
     *            the listener of events
     */
    public void updateFirmware(Sensor sensor, FirmWareUpgradeEventListener listener) {
        this.listener = listener;
        this.sensor = sensor;
        // Registration comes before the sensor is started, so the started and progress broadcasts
        // caused by the next lines can reach this receiver.
        registerForAllEvent(context);
        uploadInProgress = true;
        SensorHelper.startSensor(context, sensor, ProvidedService.FIRMWARE_UPDATE);
        SensorHelper.retainSensor(context, sensor);
    }

    @Override
    public void sensorError(Sensor sensor, ErrorData error) {
        // On an error the listener is told of the failure first, then the sensor is stopped and
        // this receiver unregistered; uploadInProgress keeps its value.
        LOGGER.error("Sensor error during firmware update code was {} message was {} ",
                error.getErrorCode(),
                error.getInternalMessage());
        if (listener != null) {
            listener.onFirmWareUpdateFailed(sensor);
        }
        SensorHelper.stopSensor(context, sensor);
        unregister();
    }

    @Override
    public void sensorNotFound() {
        // This callback has no sensor argument, so the sensor stored by updateFirmware is the one
        // reported to the listener and stopped.
        LOGGER.error("Sensor not found during firmware update");
        if (listener != null) {
            listener.onFirmWareUpdateFailed(sensor);
        }
        SensorHelper.stopSensor(context, sensor);
        uploadInProgress = false;
        unregister();
    }

    @Override
    public void sensorStarted(Sensor sensor) {
        if (listener != null) {
            listener.onFirmWareUpdateStarted(sensor);
        }
    }

    @Override
    public void onBatelliSyncProgressChanged(Sensor sensor, BatelliProgressData data) {
        if (listener != null) {
            listener.onFirmwareUpdateProgress(sensor, data.getPercentage());
        }
    }

    @Override
    public void onFirmwareUpdateFinished(Sensor sensor, BatelliData data) {
        LOGGER.info("Firmware update finished with success {}", data.isSuccess());
        if (listener != null) {
            if (data.isSuccess()) {
                // The new version is written and saved before the listener hears of success, so a
                // listener that reads the database at that point already sees it.
                updateFirmWareVersion(sensor);
                listener.onFirmwareUploadSuccess(sensor);
            } else {
                listener.onFirmWareUpdateFailed(sensor);
            }
        }
        SensorHelper.stopSensor(context, sensor);
        // Clearing the flag here means a later stop event makes sensorStopped call
        // onFirmwareUpdateFinished, after either a successful or a failed result.
        uploadInProgress = false;
    }

    @Override
    public void sensorStopped(Sensor sensor) {
        LOGGER.info("Sensor stopped");
        // For example, a stop during the upload gives onFirmWareUpdateFailed, while a successful
        // run gives onFirmwareUploadSuccess followed, once the sensor stops, by
        // onFirmwareUpdateFinished.
        if (uploadInProgress) {
            listener.onFirmWareUpdateFailed(sensor);
        } else {
            listener.onFirmwareUpdateFinished(sensor);
        }
        uploadInProgress = false;
        unregister();
    }

    private void updateFirmWareVersion(Sensor sensor) {
        // This logs the version the sensor held before the overwrite on the next line, not the new
        // one.
        LOGGER.debug("Updating firmware version to {} ", sensor.getFirmwareVersion());
        sensor.setFirmwareVersion(batelliDataProvider.getBatelliFirmwareVersion());
        // The sensor is saved under BATELLI_SERVICE, not under the FIRMWARE_UPDATE service it was
        // started with.
        sensorDatabase.saveSensorForService(sensor, ProvidedService.BATELLI_SERVICE);
    }

    public interface FirmWareUpgradeEventListener {

        /**
         * Called when firmware update process was started.
         * 
         * @param sensor
         *            sensor that is getting updated
         */
        void onFirmWareUpdateStarted(Sensor sensor);

        /**
         * Called when progress was updated.
         * 
         * @param sensor
         *            sensor that is getting updated
         * @param percentageProgress
         *            percentage progress
         */
        void onFirmwareUpdateProgress(Sensor sensor, float percentageProgress);

        /**
         * Called when firmware update was finished.
         * 
         * @param sensor
         *            sensor that is getting updated
         */
        void onFirmwareUpdateFinished(Sensor sensor);

        /**
         * Called when firmware update was successful.
         * 
         * @param sensor
         *            sensor that is getting updated
         */
        void onFirmwareUploadSuccess(Sensor sensor);

        /**
         * Called when firmware update failed.
         * 
         * @param sensor
         *            sensor that is getting updated
         */
        void onFirmWareUpdateFailed(Sensor sensor);
    }
}
