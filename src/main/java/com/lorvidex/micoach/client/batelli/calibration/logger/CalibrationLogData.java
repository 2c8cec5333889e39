/*
 * Mutable holder for one calibration attempt, read field by field by writeCalibrationLog to build
 * one CSV row.
 */
package com.lorvidex.micoach.client.batelli.calibration.logger;

public class CalibrationLogData {

    /**
     * Labels for calibrationType; the logger prints calibrationType as given, and a type that was
     * never set prints as null.
     */
    public static final String GPS = "GPS";

    public static final String STRIDE = "STRIDE";

    private String calibrationType;

    private float accurateDistance;

    private float batelliDistance;

    private float oldCalibrationFactor;

    /**
     * Only written to the log when success is true; otherwise that column stays empty.
     */
    private float newCalibrationFactor;

    /**
     * Defaults to false, so a record whose outcome was never set is logged as FAIL.
     */
    private boolean success;

    public String getCalibrationType() {
        return calibrationType;
    }

    public void setCalibrationType(String calibrationType) {
        this.calibrationType = calibrationType;
    }

    public float getAccurateDistance() {
        return accurateDistance;
    }

    public void setAccurateDistance(float accurateDistance) {
        this.accurateDistance = accurateDistance;
    }

    public float getBatelliDistance() {
        return batelliDistance;
    }

    public void setBatelliDistance(float batelliDistance) {
        this.batelliDistance = batelliDistance;
    }

    public float getOldCalibrationFactor() {
        return oldCalibrationFactor;
    }

    public void setOldCalibrationFactor(float oldCalibrationFactor) {
        this.oldCalibrationFactor = oldCalibrationFactor;
    }

    public float getNewCalibrationFactor() {
        return newCalibrationFactor;
    }

    public void setNewCalibrationFactor(float newCalibrationFactor) {
        this.newCalibrationFactor = newCalibrationFactor;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

}
