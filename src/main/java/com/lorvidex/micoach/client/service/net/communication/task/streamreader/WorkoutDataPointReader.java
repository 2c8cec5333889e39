/*
 * Turns one workout data point of thirteen tokens into a ReadingEvent. The tokens are read in a
 * fixed order: timestamp, calories, distance, heart rate, interval order number, speed, stride
 * rate, steps, latitude, longitude, altitude, accuracy and mask. A point with zero coordinates but
 * a positive heart rate or stride rate gets the HRM_SDM_EVENT code. The timestamp is converted
 * from float seconds to long milliseconds.
 */
package com.lorvidex.micoach.client.service.net.communication.task.streamreader;

import com.lorvidex.micoach.client.gps.WorkoutEventConstants;
import com.lorvidex.micoach.client.service.net.StreamTabTokenizer;
import com.lorvidex.micoach.client.store.domain.workout.event.ReadingEvent;
import com.lorvidex.micoach.client.store.domain.workout.event.WorkoutEvent;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WorkoutDataPointReader extends AbstractTokenStreamReader<WorkoutEvent> {

	/**
	 * Multiplier from seconds to milliseconds used by convertTimestamp.
	 */
	private static final long TO_MILLIS = 1000l;

	private static final Logger LOGGER = LoggerFactory.getLogger(WorkoutDataPointReader.class);

	@Override
	public WorkoutEvent read(StreamTabTokenizer tokenizer, WorkoutEvent target, boolean historicalRead)
		throws IOException {

		Float timestamp = readFloat(tokenizer);
		Integer calories = readInt(tokenizer);
		Integer distance = readInt(tokenizer);
		Integer heartRate = readInt(tokenizer);
		Integer intervalOrderNumber = readInt(tokenizer);
		Integer speed = readInt(tokenizer);
		Integer sr = readInt(tokenizer);
		Integer steps = readInt(tokenizer);
		Double latitude = readDouble(tokenizer);
		Double longitude = readDouble(tokenizer);
		// Altitude uses the reader variant that accepts an empty string token, unlike the other
		// integer fields.
		Integer altitude = readIntSupportsEmptyString(tokenizer);
		Integer accuracy = readInt(tokenizer);
		// The mask is read to keep the tokenizer aligned, and it appears only in the trace log
		// below.
		Integer mask = readInt(tokenizer);

		if (LOGGER.isTraceEnabled()) {
			LOGGER.trace("Downloaded event data: timestamp: {}, lon: {}, lat: {}, hr: {}, mask: {}", timestamp, longitude, latitude, heartRate,
				mask);
		}

		// The passed target is not used; a fresh ReadingEvent is returned.
		ReadingEvent retval = new ReadingEvent();

		// no GPS position, but heart rate or stride rate present
		if (latitude == 0.0 && longitude == 0.0 && (heartRate > 0 || sr > 0)) {
			if (LOGGER.isTraceEnabled()) {
				LOGGER.trace("Set eventCode to {}", WorkoutEventConstants.HRM_SDM_EVENT);
			}
			retval.setEventCode(WorkoutEventConstants.HRM_SDM_EVENT);
		}

		retval.setTimestamp(convertTimestamp(timestamp));

		retval.setCalories(calories);

		retval.setDistance(distance);

		retval.setHrm(heartRate);

		retval.setIntervalOrderNumber(intervalOrderNumber);

		retval.setSpeed(speed);

		retval.setLatitude(latitude);

		retval.setLongitude(longitude);

		retval.setAltitude(altitude);

		retval.setLatLonAccuracy(accuracy);

		retval.setStrideRate(sr);

		retval.setTotalSteps(steps);

		return retval;
	}

	/**
	 * A null timestamp gives 0. Otherwise the product is cast to long, which drops any fraction:
	 * 2.5f gives 2500, and 0.0004f gives 0.
	 */
	protected long convertTimestamp(Float timestamp) {
		// seconds to milliseconds
		long retval = 0;
		if (timestamp != null) {
			retval = (long) (timestamp * TO_MILLIS);
		}
		return retval;
	}

}
