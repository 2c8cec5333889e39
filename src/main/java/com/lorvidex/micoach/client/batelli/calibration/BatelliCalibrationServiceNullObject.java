/*
 * Implements every calibration service method as an empty no-op, so callers can use the same
 * start, reset and stop sequence when no calibration source is selected.
 */
package com.lorvidex.micoach.client.batelli.calibration;

/**
 * Null object implementation for the BatelliCalibrationService.
 * 
 */
public class BatelliCalibrationServiceNullObject implements BatelliCalibrationService {

    /**
     * The listener is discarded, so no success or error callback ever arrives.
     */
    @Override
    public void setCalibrationEventListener(CalibrationEventListener calibrationEventListener) {
    }

    @Override
    public void startCalibrationService() {
    }

    @Override
    public void resetCalibrationService() {
    }

    @Override
    public void stopCalibrationService() {
    }
}
