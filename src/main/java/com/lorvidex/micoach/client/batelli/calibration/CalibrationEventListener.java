package com.lorvidex.micoach.client.batelli.calibration;

import com.lorvidex.micoach.client.service.accessory.StrideSensorCalibrationPreference;
import com.lorvidex.micoach.sensors.sensor.Sensor;

/**
 * Batelli calibration callbacks interface so calibration events like success or error could be processed (e.g. by UI).
 * 
 */
public interface CalibrationEventListener {

    /**
     * Notification sent when calibration completes with success.
     * 
     * @param sensor
     *            Batelli sensor instance
     * @param newCalibration
     *            contains new calibration factor
     */
    void onSuccess(Sensor sensor, StrideSensorCalibrationPreference.Calibration newCalibration);

    /**
     * Notification sent when an error occurs.
     * 
     * @param sensor
     *            Batelli sensor instance
     * @param description
     *            description of the error
     */
    void onError(Sensor sensor, String description);
}
