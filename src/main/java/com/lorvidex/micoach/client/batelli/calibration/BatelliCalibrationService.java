package com.lorvidex.micoach.client.batelli.calibration;

/**
 * Interface for the batelli calibration service.
 * 
 */
public interface BatelliCalibrationService {

    /**
     * Set calibration event listener for callbacks about calibration success.
     * 
     * @param calibrationEventListener
     */
    void setCalibrationEventListener(CalibrationEventListener calibrationEventListener);

    /**
     * Start calibration service - the service will wait for the differential Batelli data and data from the accurate
     * source (GPS or stride sensor).
     * 
     */
    void startCalibrationService();

    /**
     * Reset calibration service - stop calibration, discard already calculated values and allow calibration
     * service to run again which will allow to recalibrate Batelli.
     * 
     */
    void resetCalibrationService();

    /**
     * Stop calibration service after successful calibration.
     * 
     */
    void stopCalibrationService();
}
