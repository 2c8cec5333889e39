package com.lorvidex.micoach.client.store.domain.workout.event;

import com.lorvidex.micoach.client.service.workout.reading.ReadingRow;
import com.lorvidex.micoach.client.store.domain.data.GpsReading;
import com.lorvidex.micoach.client.store.domain.data.HrmReading;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.util.ReadingRowTimestampUtil;
import com.lorvidex.micoach.sensors.btle.dto.StrideData;
import com.lorvidex.utils.UtilsMath;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Creates reading events from reading rows, GPS, HRM and stride data.
 */
public class ReadingEventFactory {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(ReadingEventFactory.class);
    /**
     * -1 means no timestamp has been logged yet, so the first reading is never adjusted.
     */
    private long lastPhoneTimestampLogged = -1;
	
	/**
	 * The returned event's timestamp comes from the row through ReadingRowTimestampUtil, not from
	 * the GPS fix.
	 */
	public ReadingEvent create(ReadingRow row, int intervalOrderNumber, long timeZoneOffset) {
        GpsReading readingToSave = row.getLastGps();
        HrmReading reading;
        if (row.getLastHrm() == null) {
            reading = null;
        } else {
            reading = new HrmReading(row.getLastHrm());
        }
		StrideData sdmToSave = row.getLastSdm();
		int calories = row.getCalories();
		int speed = row.getSpeed();
		int distance = row.getDistance();
        
        // With neither GPS nor HRM nor stride data, readingToSave stays null and the timestamp
        // call below throws a NullPointerException.
        if ((readingToSave == null) && ((reading != null) || (sdmToSave != null))) {
            // save fake location, for foot-pods and heart-rate monitors
            // either one of them must be valid
            readingToSave = GpsReading.empty();
            readingToSave.setIntervalOrderNumber(intervalOrderNumber);
            // Status 13 tells doCreate to skip the coordinates and phone time and build an empty
            // ReadingEvent.
            readingToSave.setStatusCode((byte) 13);
        }
        readingToSave.setTimestamp(
                ReadingRowTimestampUtil.selectSavedTimestamp(row, timeZoneOffset));
        ReadingEvent retval = doCreate(readingToSave, reading, sdmToSave, calories, speed, distance);

        // A lap marker in the row is only logged here and does not change the returned event.
        if (row.getLapMarker() != null) {
            LOGGER.debug("Saving reading: ts: {}", retval.getTimestamp());
            LOGGER.info("Registered LapMarker.");
        }
        return retval;
    }
	
	/**
	 * With null stats this returns a blank ReadingEvent and ignores gpsReading. It returns null if
	 * the conversion throws.
	 */
	public ReadingEvent create(
            final GpsReading gpsReading, final WorkoutStatistics stats) {
        if (gpsReading == null) {
            throw new IllegalArgumentException();
        }
        ReadingEvent retval = new ReadingEvent();
        if (stats != null) {
            try {
                int calories = stats.getTotalCaloriesInt();
                int speed = (int)UtilsMath.kphToThousandthMetersPerSec(
                        stats.getCurrentSpeed(true));
                // Distance is multiplied by 1000 and rounded, so 1.2345 becomes 1235.
                int distance = (int)UtilsMath.round(
                        stats.getTotalDistance(true) * 1000.0F, 0);
                retval = doCreate(gpsReading, null, null, calories, speed, distance);
            } catch (Exception e) {
                LOGGER.warn("Unable to create reading event", e);
                retval = null;
            }
        }
        return retval;
    }
	
	/**
	 * A failure in doCreate is logged and gives null, while a null gpsReading throws instead.
	 */
	public ReadingEvent create(final GpsReading gpsReading, final HrmReading hrmReading,
			int calories, int speed, int distance) {
		if (gpsReading == null) {
            throw new IllegalArgumentException();
        }
		ReadingEvent retval = null;
        try {
            retval = doCreate(gpsReading, hrmReading, null, calories, speed, distance);
        } catch (Exception e) {
            LOGGER.warn("Unable to create reading event", e);
        }
		return retval;
	}
	
	private ReadingEvent doCreate(final GpsReading reading, final HrmReading hrmReading, 
			final StrideData strideData, int calories, int speed, int distance) {
        ReadingEvent retval;
        // Only status 13 skips the GPS fields, so every other code, even a nonzero one, copies the
        // coordinates.
        if (reading.getStatusCode() != 13) {
            retval = createGpsReading(reading, hrmReading);
        } else {
            retval = new ReadingEvent();
        }
        // add stride reading data
        if(strideData != null){
            retval.setTotalSteps(strideData.getTotalStepCount());
            retval.setStrideRate(strideData.getCurrentStrideRate());
        }
        

        retval.setSpeed(speed);
        // Undo conversion factor-10 since we're now in milliseconds,
        // to place into the Events Domain Object.
        retval.setTimestamp(UtilsMath.longToFactor10(reading.getTimestamp(), -1));
        // The GPS status code becomes the event code, so fake-location readings are stored with
        // code 13.
        retval.setEventCode(reading.getStatusCode());
        retval.setCalories(calories);
        retval.setDistance(distance);
        retval.setIntervalOrderNumber(reading.getIntervalOrderNumber());
        // An HRM value of 0 or below counts as absent. Status 0 then keeps the default 0, and any
        // other status stores -1.
        if ((hrmReading != null) && (hrmReading.getHrm() > 0)) {
            retval.setHrm(hrmReading.getHrm());
        } else if (reading.getStatusCode() != 0) {
            retval.setHrm(-1);
        }
        return retval;
    }
	
	 /**
     * Creates GPS portion of the reading. The
     * {@link #doCreate(GpsReading, HrmReading, StrideData, int, int, int)}
     * method will produce a ReadingEvent out of this by adding information.
     * 
     * NOTE: This method applies a conversion-factor-10 operation on the phone time.
     * @param reading
     * @param hrmReading
     */
    private ReadingEvent createGpsReading(final GpsReading reading, final HrmReading hrmReading) {
        // This runs before the event is built because it updates lastPhoneTimestampLogged, which
        // is shared across calls on this factory.
        long newPhoneTimestamp = adjustPhoneTimestamp(reading);
        ReadingEvent retval = new ReadingEvent();
        retval.setLatitude(reading.getLatitude());
        retval.setLongitude(reading.getLongitude());
        retval.setAltitude((int)UtilsMath.round(reading.getAltitude(), 0));
        retval.setLatLonAccuracy((int)UtilsMath.round(reading.getAccuracy(), 0));
        // A result of 0 means the status was nonzero, so the HRM timestamp is used as a fallback
        // if there is one.
        if (newPhoneTimestamp > 0) {
            retval.setPhoneTimestamp(newPhoneTimestamp);
        } else if (hrmReading != null) {
            // in case there wasn't a GPS reading for this timestamp
            // this HRM reading is now the time-reference for this reading
            retval.setPhoneTimestamp(hrmReading.getData().getTimestamp());
        }
        return retval;
    }
    
    /**
     * <code>PhoneTimestamp</code> is forced to increase at each reading, so duplicated
     * or decreasing phone times are not stored.
     */
    private long adjustPhoneTimestamp(final GpsReading reading) {
        long retval = 0;
        if (reading.getStatusCode() != 0) {
            return retval;
        }
        // Undo conversion factor-10 since we're now in milliseconds,
        // to place into the Events Domain Object.
        long newPhoneTimestamp = UtilsMath.longToFactor10(reading.getPhoneTimestamp(), -1);
        // Example: if the last value was 500 and the new one is 480 or 500, 501 is stored, so the
        // series strictly increases.
        if ((lastPhoneTimestampLogged > -1)
                && (newPhoneTimestamp <= lastPhoneTimestampLogged)) {
            newPhoneTimestamp = lastPhoneTimestampLogged + 1;
        }
        lastPhoneTimestampLogged = newPhoneTimestamp;
        retval = newPhoneTimestamp;
        return retval;
    }
}
