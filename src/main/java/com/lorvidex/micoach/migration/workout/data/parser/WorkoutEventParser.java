package com.lorvidex.micoach.migration.workout.data.parser;

import com.lorvidex.micoach.client.store.domain.data.GpsReading;
import com.lorvidex.micoach.client.store.domain.data.HrmReading;
import com.lorvidex.micoach.client.store.domain.workout.event.LapMarker;
import com.lorvidex.micoach.client.store.domain.workout.event.NarrationEvent;
import com.lorvidex.micoach.client.store.domain.workout.event.ReadingEvent;
import com.lorvidex.micoach.client.store.domain.workout.event.ReadingEventFactory;
import com.lorvidex.micoach.client.store.domain.workout.event.SongStartEvent;
import com.lorvidex.micoach.client.store.domain.workout.event.WorkoutEvent;
import com.lorvidex.micoach.sensors.btle.dto.HeartRateData;
import com.google.inject.Inject;

import java.io.IOException;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Turns one comma-separated workout event record into a WorkoutEvent, chosen by the event code in
 * field 1.
 */
public class WorkoutEventParser {

    private static final Logger LOGGER = LoggerFactory.getLogger(WorkoutEventParser.class);

    // Event code mask belonging to a lap marker events
    private static final byte[] LAP_MARKER_CODES = { 30, 31 };

    // Event code mask belonging to a GPS reading events
    private static final byte[] GPS_MARKER_CODES = { 0, 2, 3, 6, 7, 14, 15, 126, 127 };

    // Event code mask belonging to Heart reading events
    private static final byte[] HRM_MARKER_CODES = { 13 };

    // Event code mask belonging to Narration events
    private static final byte[] NARRATION_MARKER_CODES = { 11 };

    // Event code mask belonging to Song start events
    private static final byte[] SONG_MARKER_CODES = { 12 };

    // workout event entity record delimiter
    private static final String FIELD_DELIMITER = ",";

    // Position of the event timestamp. Applied for all data events
    private static final int ALL_READING_TIMESTAMP_POS = 0;

    // Position of the event code. Applied for all data events
    private static final int ALL_READING_EVENT_CODE_POS = 1;

    // Position of the latitude value in the GPS reading event record
    private static final int GPS_READING_LATITUDE_POS = 2;

    // Position of the longitude value in the GPS reading event record
    private static final int GPS_READING_LONGITUDE_POS = 3;

    // Position of the altitude value in the GPS reading event record
    private static final int GPS_READING_ALTITUDE_POS = 4;

    // Position of the accuracy value in the GPS reading event record
    private static final int GPS_READING_ACCURACY_POS = 5;

    // Position of the calories value in the GPS reading event record
    private static final int GPS_READING_CALORIES_POS = 6;

    // Position of the workout interval order number value in the GPS reading event record
    private static final int GPS_READING_INTERVAL_ORDER_POS = 7;

    // Position of the speed value in the GPS reading event record
    private static final int GPS_READING_SPEED_POS = 8;

    // Position of the distance value in the GPS reading event record
    private static final int GPS_READING_DISTANCE_POS = 9;

    // Position of the phone timestamp value in the GPS reading event record
    private static final int GPS_READING_PHONE_TIMESTAMP_POS = 10;

    // Position of the heart rate value in the GPS reading event record
    private static final int GPS_READING_HR_POS = 13;

    // Position of the calories value in the Heart reading event record
    private static final int HR_EVENT_CALORIES_POS = 2;

    // Position of the distance value in the Heart reading event record
    private static final int HR_EVENT_DISTANCE_POS = 3;

    // Position of the workout interval order number value in the Heart reading event record
    private static final int HR_EVENT_INTERVAL_ORDER_POS = 4;

    // Position of the speed value in the Heart reading event record
    private static final int HR_EVENT_SPEED_POS = 5;

    // Position of the heart rate value in the Heart reading event record
    private static final int HR_EVENT_HR_VALUE_POS = 8;

    // Position of the target speed value in the NarrationMarker record
    private static final int NARRATION_MARKER_TARGET_SPEED_POS = 3;

    // Position of the trigger value value in the NarrationMarker record
    private static final int NARRATION_MARKER_TRIGGER_POS = 2;

    // Position of the duration type value in the NarrationMarker record
    private static final int NARRATION_MARKER_DURATION_TYPE_POS = 5;

    // Position of the duration value in the NarrationMarker record
    private static final int NARRATION_MARKER_DURATION_POST = 4;

    // Position of the songInfo value in the SongStart record
    private static final int SONG_EVENT_SONGINFO_POS = 2;

    private ReadingEventFactory eventFactory;

    @Inject
    public WorkoutEventParser(ReadingEventFactory eventFactory) {
        this.eventFactory = eventFactory;
    }

    /**
     * Parse workout event original string representation into {@link WorkoutEvent} object.
     * 
     * @param workoutEventString Workout event entity string.
     * @return {@link WorkoutEvent} object represented by the original string.
     * @throws IOException Workout event parse exception.
     */
    public WorkoutEvent parse(String workoutEventString) throws IOException {
        WorkoutEvent result;
        try {
            // Any failure, including a missing field index or a bad number, is rewrapped as
            // IOException with the record text.
            result = doParseEvent(workoutEventString);
        } catch (Throwable e) {
            LOGGER.warn("Cant parse workout event record.", e);
            IOException exception = new IOException("Can not parse string: " + workoutEventString);
            System.out.println(e.toString());
            exception.initCause(e);
            throw exception;
        }
        return result;
    }

    private WorkoutEvent doParseEvent(String workoutEventString) {
        // String.split drops trailing empty fields, so a record ending in commas yields a shorter
        // array and a later index may be out of bounds.
        String[] eventParts = workoutEventString.split(FIELD_DELIMITER);
        long timestamp = toLong(eventParts[ALL_READING_TIMESTAMP_POS]);
        // Byte.valueOf accepts only -128 to 127; larger codes throw and the record is rejected.
        byte eventCode = Byte.valueOf(eventParts[ALL_READING_EVENT_CODE_POS]);
        WorkoutEvent result = null;
        if (isEvent(eventCode, LAP_MARKER_CODES)) {
            // TODO: add reset timer value to marker
            result = new LapMarker(timestamp, (eventCode == LAP_MARKER_CODES[0]), 0);
        } else if (isEvent(eventCode, GPS_MARKER_CODES)) {
            result = convertToReadingEvent(eventCode, timestamp, eventParts);
        } else if (isEvent(eventCode, HRM_MARKER_CODES)) {
            result = convertHrmToReadingEvent(eventCode, timestamp, eventParts);
        } else if (isEvent(eventCode, NARRATION_MARKER_CODES)) {
            result = new NarrationEvent(toInt(eventParts[NARRATION_MARKER_TRIGGER_POS]),
                    toInt(eventParts[NARRATION_MARKER_TARGET_SPEED_POS]),
                    toInt(eventParts[NARRATION_MARKER_DURATION_POST]),
                    toInt(eventParts[NARRATION_MARKER_DURATION_TYPE_POS]));
        } else if (isEvent(eventCode, SONG_MARKER_CODES)) {
            result = new SongStartEvent(eventParts[SONG_EVENT_SONGINFO_POS]);
        }
        // Code and timestamp are set on every recognized event, overriding whatever the
        // constructors or factory stored.
        if (null != result) {
            result.setEventCode(eventCode);
            result.setTimestamp(timestamp);
        }
        return result;
    }

    private WorkoutEvent convertHrmToReadingEvent(byte eventCode, long timestamp, String[] eventString) {
        // The eventCode and timestamp parameters are unused here; doParseEvent sets both
        // afterwards.
        ReadingEvent result = new ReadingEvent();
        result.setCalories(toInt(eventString[HR_EVENT_CALORIES_POS]));
        result.setDistance(toInt(eventString[HR_EVENT_DISTANCE_POS]));
        result.setIntervalOrderNumber(toInt(eventString[HR_EVENT_INTERVAL_ORDER_POS]));
        result.setSpeed(toInt(eventString[HR_EVENT_SPEED_POS]));
        result.setHrm(toInt(eventString[HR_EVENT_HR_VALUE_POS]));
        return result;
    }

    private ReadingEvent convertToReadingEvent(byte eventCode, long timestamp, String[] eventArray) {
        HrmReading hrm = null;
        GpsReading gpsReading = GpsReading.empty();
        // если значение сердцебиения есть, то парсинг hrm
        if (eventArray.length > GPS_READING_HR_POS && !"".equals(eventArray[GPS_READING_HR_POS])) {
            HeartRateData heartRateData = new HeartRateData(toInt(eventArray[GPS_READING_HR_POS]));
            heartRateData.setTimestamp(timestamp);
            hrm = new HrmReading(heartRateData);
        }
        gpsReading.setStatusCode(eventCode);
        gpsReading.setTimestamp(timestamp);
        gpsReading.setLatitude(toDouble(eventArray[GPS_READING_LATITUDE_POS]));
        gpsReading.setLongitude(toDouble(eventArray[GPS_READING_LONGITUDE_POS]));
        gpsReading.setAltitude(toFloat(eventArray[GPS_READING_ALTITUDE_POS]));
        gpsReading.setAccuracy(toFloat(eventArray[GPS_READING_ACCURACY_POS]));
        gpsReading.setIntervalOrderNumber(toInt(eventArray[GPS_READING_INTERVAL_ORDER_POS]));
        // The stored phone timestamp is multiplied by ten, e.g. 12345 becomes 123450.
        gpsReading.setPhoneTimestamp(toLong(eventArray[GPS_READING_PHONE_TIMESTAMP_POS]) * 10);
        return eventFactory.create(gpsReading, hrm, toInt(eventArray[GPS_READING_CALORIES_POS]),
                toInt(eventArray[GPS_READING_SPEED_POS]), toInt(eventArray[GPS_READING_DISTANCE_POS]));
    }

    /**
     * Null or empty text yields 0 instead of throwing; other non-numeric text still throws
     * NumberFormatException.
     */
    private long toLong(String value) {
        long result = 0;
        if (null != value && !"".equals(value)) {
            result = Long.valueOf(value);
        }
        return result;
    }

    private int toInt(String value) {
        int result = 0;
        if (null != value && !"".equals(value)) {
            result = Integer.valueOf(value);
        }
        return result;
    }

    /**
     * An empty field becomes 0.0, so a missing altitude or accuracy cannot be told apart from a
     * real zero.
     */
    private float toFloat(String value) {
        Float result = Float.valueOf(0);
        if (null != value && !"".equals(value)) {
            result = Float.valueOf(value);
        }
        return result;
    }

    private double toDouble(String value) {
        Double result = Double.valueOf(0);
        if (null != value && !"".equals(value)) {
            result = Double.valueOf(value);
        }
        return result;
    }

    /**
     * binarySearch returns a non-negative index only when the value is found, so any result above
     * -1 means a match.
     */
    private boolean isEvent(byte value, byte[] codes) {
        return Arrays.binarySearch(codes, value) > -1;
    }
}
