/*
 * Implements the androlog Reporter so that each sent report is turned into JSON and written as its
 * own file in a log directory on device storage. configure must run first: it resolves the
 * directory, reads the on/off flag and creates the directory, and a failure there clears working.
 * send writes only while both working and active hold.
 */
package com.lorvidex.micoach.logging.reporter;

import android.content.Context;

import de.akquinet.android.androlog.Log;
import de.akquinet.android.androlog.reporter.Report;
import de.akquinet.android.androlog.reporter.Reporter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Properties;

/**
 * Writes reports to log files.
 *
 */
public class FileReporter implements Reporter {

    /**
     * Property key for the log directory.
     * The path will be created in the temporary storage directory, in the directory passed in this
     * property.
     * Default value is given by {@value #DEFAULT_LOG_DIRECTORY}
     */
    public static final String LOG_DIRECTORY = "androlog.reporter.file.directory";

    /**
     * Default name of the directory where the reports will be written.
     */
    public static final String DEFAULT_LOG_DIRECTORY = "micoach-log";

    private static final String FILE_NAME_PREFIX = "micoach-report-";

    private static final String LOG_TAG = "miCoach-FileReporter";

    private static final String ACTIVE_KEY = "androlog.report.active";

    /**
     * Starts true and is cleared by a null configuration, no usable storage path or a failed
     * mkdirs; once it is false, send returns false without writing.
     */
    private boolean working = true;

    private boolean active;

    private String logDirectory;

    
    @Override
	public void configure(Properties configuration) {
        if (configuration != null) {
            try {
                doConfigure(configuration);
            } catch (FileNotFoundException e) {
                Log.v(LOG_TAG, "Log report configuration failed", e);
                working = false;
            }
        } else {
            working = false;
            Log.i(LOG_TAG, "Unable to configure log reporting, no configuration found.");
        }
    }

    private void doConfigure(Properties configuration) throws FileNotFoundException {
        // The LogUtils base path already ends in '/', so the directory name is appended directly,
        // giving <base>/micoach-log by default.
        logDirectory = LogUtils.getTempStorageDir() + configuration.getProperty(LOG_DIRECTORY, DEFAULT_LOG_DIRECTORY);
        configureActive(configuration);
        File logDir = new File(logDirectory);
        if (!logDir.exists()) {
            working = logDir.mkdirs();
        }
    }

    private void configureActive(Properties configuration) {
        // Only the exact string "true" turns reporting on; a missing key, "TRUE" or any other
        // value leaves it off.
        active = Boolean.TRUE.toString().equals(configuration.getProperty(ACTIVE_KEY, Boolean.FALSE.toString()));
    }

    @Override
	public boolean send(Context context, String text, Throwable throwable) {
        // When the reporter is working but inactive, nothing is written and true is still
        // returned; false comes only from an unusable reporter or a failed write.
        boolean result = working;
        if (working && active) {
            Report report = new Report(context, text, throwable);
            String json = report.getReportAsJSON().toString();
            try {
                writeReport(json);
            } catch (IOException e) {
                Log.w(LOG_TAG, "error saving report.", e);
                result = false;
            }
        }
        return result;
    }

    private void writeReport(String json) throws IOException {
        // The file is named by the current millisecond, so two reports in the same millisecond
        // share a path and the later one replaces the earlier. PrintWriter does not throw on write
        // errors, so the IOException here comes from opening the file.
        FileOutputStream fos = new FileOutputStream(new File(getPath()));
        PrintWriter writer = new PrintWriter(fos);
        writer.append(json);
        writer.close();
    }

    private String getPath() {
        return logDirectory+ '/' + FILE_NAME_PREFIX + System.currentTimeMillis();
    }
}
