/*
 * Supplies what a Batelli sync needs from app state: the user id from network preferences, the
 * bundled firmware asset and its version, the stride calibration factor of the registered Batelli
 * sensor and the user configuration. It also stores sessions downloaded from the sensor. Apart
 * from the firmware name and version, each getter reads its source at call time. Saving refreshes
 * the download converter once and then converts the sessions one by one.
 */
package com.lorvidex.micoach.sensor.batelli.sync;

import android.content.Context;

import com.lorvidex.micoach.batelli.BatelliDataProvider;
import com.lorvidex.micoach.client.service.accessory.DeviceAccessoryHelper;
import com.lorvidex.micoach.client.service.accessory.StrideSensorCalibrationPreference;
import com.lorvidex.micoach.client.service.net.communication.configuration.NetworkPreferences;
import com.lorvidex.micoach.persistency.batelli.BatelliUserConfigurationConverter;
import com.lorvidex.micoach.persistency.batelli.BatelliUserConfigurationProvider;
import com.lorvidex.micoach.persistency.batelli.BatelliWorkoutDownloadConverter;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.sensors.batelli.model.BatelliSensorSession;
import com.lorvidex.micoach.sensors.batelli.model.BatelliUserConfig;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.google.inject.Inject;

import java.io.IOException;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultBatelliDataProvider implements BatelliDataProvider {

    private static final Logger LOGGER = LoggerFactory.getLogger(DefaultBatelliDataProvider.class);

    /**
     * getFirmware opens this asset name; if the app has no such asset, the open throws an
     * IOException.
     */
    private static final String FIRMWARE_NAME = "fw_update_1.2.0.bin";
    /**
     * Returned as the version of the bundled firmware; change it together with FIRMWARE_NAME.
     */
    private static final String FIRMWARE_VERSION = "1.2.0";

    @Inject
    private Context context;

    private DeviceAccessoryHelper batelliDeviceAccessoryHelper;

    @Inject
    private NetworkPreferences networkPreferences;

    @Inject
    private StrideSensorCalibrationPreference calibrationPreference;

    @Inject
    private SensorDatabase sensorDatabase;

    @Inject
    private BatelliUserConfigurationProvider userConfigurationProvider;

    @Inject
    private BatelliWorkoutDownloadConverter batelliWorkoutDownloadConverter;

    @Inject
    public DefaultBatelliDataProvider(DeviceAccessoryHelper batelliDeviceAccessoryHelper) {
        this.batelliDeviceAccessoryHelper = batelliDeviceAccessoryHelper;
    }

    @Override
    public int getUserId() {
        return (int) networkPreferences.getUserId();
    }

    @Override
    public InputStream getFirmware() throws IOException {
        // The caller owns the returned stream and must close it.
        return context.getAssets().open(FIRMWARE_NAME);
    }

    @Override
    public String getBatelliFirmwareVersion() {
        return FIRMWARE_VERSION;
    }

    @Override
    public float getCalibrationFactor() {
        // 1.0 is the fallback when no sensor provides BATELLI_SERVICE, no preference was injected,
        // or no calibration is stored for that serial number; a stored cf of 1.05, for example, is
        // returned unchanged.
        float retVal = 1.0f;
        Sensor batelli = sensorDatabase.getSensorForService(ProvidedService.BATELLI_SERVICE);
        if (batelli != null && calibrationPreference != null) {
            StrideSensorCalibrationPreference.Calibration cal = calibrationPreference.loadCalibrationProperties(batelli
                    .getSerialNumber());
            if (cal != null) {
                retVal = cal.getCf();
            }
        }
        return retVal;
    }

    @Override
    public BatelliUserConfig getUserConfiguration() {
        try {
            // The checked DataAccessException is turned into an unchecked IllegalStateException,
            // so a missing configuration fails the caller at once.
            return BatelliUserConfigurationConverter.convertParcelable(userConfigurationProvider.get());
        } catch (DataAccessException e) {
            throw new IllegalStateException("Batelli user configuration not found");
        }
    }

    @Override
    public void saveBatelliSessions(BatelliSensorSession[] sessions) {
        // sessions must not be null; an empty array still refreshes the converter and converts
        // nothing.
        LOGGER.info("persistSessionData numOfSessions: {}", sessions.length);
        int length = sessions.length;
        batelliWorkoutDownloadConverter.refresh();
        for (int i = 0; i < length; i++) {
            try {
                batelliWorkoutDownloadConverter.convert(sessions[i]);
            } catch (DataAccessException e) {
                // A failed session is logged with its index and skipped, so the rest are still
                // converted; with three sessions and index 1 failing, sessions 0 and 2 are
                // converted.
                LOGGER.error("Error converting session {}", i, e);
            }
        }
    }

}
