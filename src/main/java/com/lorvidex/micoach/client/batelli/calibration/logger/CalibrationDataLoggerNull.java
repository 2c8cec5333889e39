/*
 * No-op logger: every method returns without effect, so callers can log unconditionally when the
 * provider disables file logging.
 */
package com.lorvidex.micoach.client.batelli.calibration.logger;

import android.location.Location;

public class CalibrationDataLoggerNull implements CalibrationDataLogger {

    @Override
    public void createFiles(boolean hasGps) {
    }

    @Override
    public void writeLocationLog(Location location) {
    }

    @Override
    public void writeCalibrationLog(CalibrationLogData calibrationLogData) {
    }

    @Override
    public void close() {
    }
}
