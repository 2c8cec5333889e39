package com.lorvidex.micoach.client.store.util;

import com.lorvidex.micoach.client.service.workout.reading.ReadingRow;
import com.lorvidex.micoach.client.store.domain.data.GpsReading;
import com.lorvidex.micoach.client.store.domain.workout.event.LapMarker;
import com.lorvidex.micoach.sensors.btle.dto.HeartRateData;
import com.lorvidex.micoach.sensors.btle.dto.StrideData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Chooses the timestamp saved with a reading row.
 */
public final class ReadingRowTimestampUtil
{

    private static final Logger LOGGER = LoggerFactory.getLogger(ReadingRowTimestampUtil.class);

    /**
     * Lap marker timestamps are multiplied by this factor to get milliseconds.
     */
    private static final int TO_MILLIS = 10;

    private ReadingRowTimestampUtil()
    {
    }

    /**
     * Selects the most appropriate timestamp from the provided input data so as
     * to adjust the timestamp value of the row before it is saved.
     * 
     * @param gpsReading
     *            the last GPS reading
     * @param hrmReading
     *            the last heart rate reading
     * @param strideData
     *            the stride data to select a timestamp from
     * @param lapMarker
     *            the lap and knowledge markers to select a timestamp from
     * @return the proper timestamp that should be saved to the reading row object before serialization
     */
    private static long selectSavedTimestamp(GpsReading gpsReading, HeartRateData hrmReading, StrideData strideData,
            LapMarker lapMarker, long timeZoneOffset)
    {
        long timestamp;

        // Priority order: lap marker, GPS, heart rate, stride, and finally the current time, so a
        // row always gets a timestamp.
        if (lapMarker != null)
        {
            // always use timestamp of lap marker when present;
            // it is converted to a GMT timestamp by subtracting the time zone offset
            timestamp = lapMarker.getTimestamp() * TO_MILLIS - timeZoneOffset;
            LOGGER.debug("Using LapMarker timestamp: {}.", Long.valueOf(timestamp));
        }
        else if (gpsReading != null)
        {
            timestamp = gpsReading.getTimestamp();
        }
        else if (hrmReading != null)
        {
            timestamp = hrmReading.getTimestamp();
        }
        else if (strideData != null)
        {
            timestamp = strideData.getTimestamp();
        }
        else
        {
            timestamp = System.currentTimeMillis();
        }

        return timestamp;
    }

    /**
     * Selects the most appropriate timestamp from the provided input data so as
     * to adjust the timestamp value of the row before it is saved.
     * 
     * @param row
     *            the reading row to determine the timestamp for
     * @return the proper timestamp that should be saved to the reading row object before serialization
     */
    public static long selectSavedTimestamp(ReadingRow row, long timeZoneOffset)
    {
        return selectSavedTimestamp(row.getLastGps(), row.getLastHrm(), row.getLastSdm(), row.getLapMarker(),
                timeZoneOffset);
    }
}
