/*
 * Writes calibration diagnostics to CSV files in the app's external files directory. createFiles
 * must run first: it opens a calibration writer and, when GPS is available, a locations writer,
 * and each file starts with a header row. writeLocationLog and writeCalibrationLog then append one
 * comma-separated row per call. Each returns early while its writer is null, so calls made before
 * createFiles or after a failed open write nothing. close releases whichever writers were opened,
 * and both file names share one timestamp captured at construction.
 */
package com.lorvidex.micoach.client.batelli.calibration.logger;

import android.content.Context;
import android.location.Location;

import com.google.inject.Inject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.inject.ContextSingleton;

/**
 * RoboGuice keeps one instance per Context, so every file created through it in that context
 * shares the same timestamp suffix.
 */
@ContextSingleton
public class CalibrationDataLoggerImpl implements CalibrationDataLogger {

    private static final Logger LOGGER = LoggerFactory.getLogger(CalibrationDataLoggerImpl.class);

    private static final String LOCATIONS_LOG_FILE_NAME = "locationsLog";

    private static final String CALIBRATIONS_LOG_FILE_NAME = "distances";

    private static final String CSV_EXTENSION = ".csv";

    private Context context;

    /**
     * Suffix in the pattern _yyyyMMdd_HHmmss, placed between the base name and .csv in both file
     * names.
     */
    private String timestamp;

    /**
     * Null until createFiles opens it with GPS available; the null checks in writeLocationLog and
     * close depend on this.
     */
    private PrintWriter locationsWriter;

    private PrintWriter calibrationWriter;

    @Inject
    public CalibrationDataLoggerImpl(Context context) {
        this.context = context;
        createTimestamp();
    }

    private void createTimestamp() {
        timestamp = new SimpleDateFormat("_yyyyMMdd_HHmmss").format(Calendar
                .getInstance().getTime());
    }

    @Override
    public void createFiles(boolean hasGps) {
        try {
            // Without GPS the locations writer is never opened, so writeLocationLog then writes
            // nothing.
            if (hasGps) {
                File locationsLog = new File(
                        context.getExternalFilesDir(null),
                        LOCATIONS_LOG_FILE_NAME + timestamp + CSV_EXTENSION);
                // Opened with append false, so an existing file of the same name is truncated and
                // starts again from the header.
                locationsWriter = new PrintWriter(new FileOutputStream(
                        locationsLog, false));
                LOGGER.debug("Log file created: " + context.getExternalFilesDir(null));
                printGpsHeader();
            }

            File log = new File(context.getExternalFilesDir(null),
                    CALIBRATIONS_LOG_FILE_NAME + timestamp + CSV_EXTENSION);
            // Opened in append mode, unlike the locations file; a second createFiles on the same
            // instance reuses the same timestamped name and adds another header below the existing
            // rows.
            calibrationWriter = new PrintWriter(new FileOutputStream(log, true));
            LOGGER.debug("Log file created: " + context.getExternalFilesDir(null));
            printCalibrationHeader();
        } catch (FileNotFoundException e) {
            LOGGER.error(e.toString());
        }
    }

    /**
     * Column order here must match the field order in writeLocationLog: six columns.
     */
    private void printGpsHeader() {
        locationsWriter.print("Timestamp");
        nextGpsColumn();
        locationsWriter.print("Accuracy");
        nextGpsColumn();
        locationsWriter.print("Altitude");
        nextGpsColumn();
        locationsWriter.print("Latitude");
        nextGpsColumn();
        locationsWriter.print("Longitude");
        nextGpsColumn();
        locationsWriter.print("Speed");
        newGpsLine();
    }

    /**
     * Seven header columns, matching the order written by writeCalibrationLog.
     */
    private void printCalibrationHeader() {
        calibrationWriter.print("Timestamp");
        nextCalibrationCoulumn();
        calibrationWriter.print("Calibration type");
        nextCalibrationCoulumn();
        calibrationWriter.print("Accurate distance");
        nextCalibrationCoulumn();
        calibrationWriter.print("Batelli distance");
        nextCalibrationCoulumn();
        calibrationWriter.print("Old calibration factor");
        nextCalibrationCoulumn();
        calibrationWriter.print("New calibration factor");
        nextCalibrationCoulumn();
        calibrationWriter.print("Is Succeed?");
        newCalibrationLine();
    }

    private void nextGpsColumn() {
        locationsWriter.print(',');
    }

    private void newGpsLine() {
        locationsWriter.println();
    }

    @Override
    public void writeLocationLog(Location location) {
        if (locationsWriter == null) {
            return;
        }
        // Location.getTime is milliseconds since the epoch, unlike the formatted timestamp used in
        // the calibration rows.
        locationsWriter.print(location.getTime());
        nextGpsColumn();
        locationsWriter.print(location.getAccuracy());
        nextGpsColumn();
        locationsWriter.print(location.getAltitude());
        nextGpsColumn();
        locationsWriter.print(location.getLatitude());
        nextGpsColumn();
        locationsWriter.print(location.getLongitude());
        nextGpsColumn();
        locationsWriter.print(location.getSpeed());
        newGpsLine();
    }

    @Override
    public void writeCalibrationLog(CalibrationLogData calibrationLogData) {
        if (calibrationWriter == null) {
            return;
        }
        // Each row gets a fresh timestamp in the same pattern as the file suffix, so it records
        // when the row was written rather than when the file was opened.
        calibrationWriter.print(new SimpleDateFormat("_yyyyMMdd_HHmmss").format(Calendar
                .getInstance().getTime()));
        nextCalibrationCoulumn();
        calibrationWriter.print(calibrationLogData.getCalibrationType());
        nextCalibrationCoulumn();
        calibrationWriter.print(calibrationLogData.getAccurateDistance());
        nextCalibrationCoulumn();
        calibrationWriter.print(calibrationLogData.getBatelliDistance());
        nextCalibrationCoulumn();
        calibrationWriter.print(calibrationLogData.getOldCalibrationFactor());
        nextCalibrationCoulumn();
        // On failure the new factor column is left empty, so both branches still put the status in
        // the last column.
        if (calibrationLogData.isSuccess()) {
            calibrationWriter.print(calibrationLogData.getNewCalibrationFactor());
            nextCalibrationCoulumn();
            calibrationWriter.println("SUCCESS");
        } else {
            nextCalibrationCoulumn();
            calibrationWriter.println("FAIL");
        }
        newCalibrationLine();
    }

    private void nextCalibrationCoulumn() {
        calibrationWriter.print(',');
    }

    private void newCalibrationLine() {
        calibrationWriter.println();
    }

    @Override
    public void close() {
        if (locationsWriter != null) {
            locationsWriter.close();
        }
        if (calibrationWriter != null) {
            calibrationWriter.close();
        }
    }

}
