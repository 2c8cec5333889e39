/*
 * Writes each GPS sample as one space-separated text line through a DebugWriter. The line holds
 * status, timestamp, phone timestamp, latitude, longitude, altitude and interval order number.
 * startWorkout copies the constant flag into enabled, and isEnabled exposes it.
 */
package com.lorvidex.micoach.client.service.workout.reading;

import com.lorvidex.micoach.client.store.domain.data.GpsReading;
import com.lorvidex.micoach.testutils.DebugWriter;

/**
 * Prints GPS readings into a debug log file.
 */

public class WorkoutReadingCollectorGpsLog {

	private final static boolean BOB_GPS_RAW_DATA_LOGGING = false;
	private boolean enabled;
	private DebugWriter debugWriter;
	private final static String LOG_FOLDER = "smartrunlogs";
	private final static String LOG_FILE_NAME = "smoothed";
	private final static char SPACE = ' ';

	public void startWorkout() {
		enabled = BOB_GPS_RAW_DATA_LOGGING;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void write(GpsReading sample) {
		byte status = sample.getStatusCode();
		long systemTime = sample.getTimestamp();
		long phoneTime = sample.getPhoneTimestamp();
		double latitude = sample.getLatitude();
		double longitude = sample.getLongitude();
		float altitude = sample.getAltitude();
		int lap = sample.getIntervalOrderNumber();
		// String.valueOf(status) comes first so that every following + is string concatenation;
		// adding the char SPACE straight to a byte would do numeric addition instead.
		debugWriter.write(String.valueOf(status) + SPACE + systemTime + SPACE + phoneTime + SPACE + latitude + SPACE
				+ longitude + SPACE + altitude + SPACE + lap);
	}

}
