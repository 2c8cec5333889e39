/*
 * Contract for distance, pace and speed values chosen by a calibrated flag, plus a settable
 * calibration factor.
 */
package com.lorvidex.micoach.client.store.domain.data;

public interface CalibratedStatistics {

    float getDistance(boolean calibrated);

    float getPace(boolean calibrated);

    float getAvgPace(boolean calibrated);

    float getSpeed(boolean calibrated);

    float getAvgSpeed(boolean calibrated);

    float getCalibrationFactor();

    void setCalibrationFactor(float calibrationFactor);
}
