/*
 * Contract for calibration logging: create the output files first, then write location and
 * calibration rows, then close.
 */
package com.lorvidex.micoach.client.batelli.calibration.logger;

import android.location.Location;

public interface CalibrationDataLogger {

    void createFiles(boolean hasGps);

    void writeLocationLog(Location location);

    void writeCalibrationLog(CalibrationLogData calibrationLogData);

    public void close();
}
