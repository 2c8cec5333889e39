/*
 * Buckets GPS, heart rate, stride, lap marker and statistics samples into ReadingRow objects keyed
 * by their timestamp floored to a whole second, and hands rows out through pull in ten-second
 * steps. startWorkout must run first: it stores the offset, clears the rows, resets the post
 * processor and sets the window start. Samples older than the window start are rejected with a
 * warning, since rows before it may already have been pulled. Pause and resume times only reach
 * the post processor, which also fills gaps in each pulled batch. ReadingCollectorDistanceFinder
 * reads the same rows to map distance to time.
 */
package com.lorvidex.micoach.client.service.workout.reading;

import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.client.coaching.context.SpeedSource;
import com.lorvidex.micoach.client.store.domain.data.GpsReading;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.workout.event.LapMarker;
import com.lorvidex.micoach.client.store.domain.workout.event.LapMarkerUnits;
import com.lorvidex.micoach.sensors.btle.dto.HeartRateData;
import com.lorvidex.micoach.sensors.btle.dto.StrideData;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Collects sensor readings and organizes them into rows, one row per second.<br />
 * <br />
 * Pause, resume and lap marker timestamps are reported in local time and converted to UTC based on the timezone
 * offset given at the start of the workout.
 */
public class DefaultWorkoutReadingCollector implements WorkoutReadingCollector {
    /**
     * One second in the millisecond timestamps the rows use; it is both the row width and the unit
     * of the ten-second flush step.
     */
    private static final long SEC = 1000;

    private static final Logger LOGGER = LoggerFactory.getLogger(DefaultWorkoutReadingCollector.class);

    private int timezoneOffset;

    /**
     * Lower bound for accepted samples; each pull that emits rows moves it forward by
     * flushWindowSize.
     */
    private long flushWindowStart;

    private long flushWindowSize;

    private boolean reportedGps;

    /**
     * Rows not yet pulled, keyed by second-floored timestamp. findRow creates entries on demand,
     * and pull deletes every entry it returns or drops.
     */
    private Map<Long, ReadingRow> reportedReadings = new HashMap<Long, ReadingRow>();

    private CoachingContext coachingContext;

    private ReadingRowPostProcessor postProcessor;

    private SpeedSource speedSource;

    private ReadingCollectorDistanceFinder distanceFinder;

    private WorkoutReadingCollectorGpsLog gpsLog;

    @Inject
    public DefaultWorkoutReadingCollector(CoachingContext coachingContext, ReadingRowPostProcessor postProcessor) {
        this.coachingContext = coachingContext;
        this.postProcessor = postProcessor;
        this.distanceFinder = new ReadingCollectorDistanceFinder(this);
        this.gpsLog = new WorkoutReadingCollectorGpsLog();
    }

    @Override
    public synchronized void startWorkout(long localWorkotTs, int timezoneOffset) {
        this.timezoneOffset = timezoneOffset;
        if (postProcessor != null) {
            postProcessor.reset();
        }
        reportedReadings.clear();
        this.flushWindowSize = (10 * SEC);
        // Example: a local start of 3600000 with an offset of 3600000 puts the window start at 0.
        this.flushWindowStart = localWorkotTs - timezoneOffset;
        reportedGps = false;
        this.speedSource = coachingContext.getSpeedSource();
        gpsLog.startWorkout();
    }

    @Override
    public synchronized List<ReadingRow> pull(boolean flushAll, long currentTimestamp) {
        List<ReadingRow> retval = new ArrayList<ReadingRow>();
        // Trace with window start 0 and size 10000: the next start is 10000 and the end is 20000.
        // A pull at 20001 returns rows keyed below 10000 and moves the start to 10000. A pull at
        // 20000 or earlier returns nothing unless flushAll is set. The start advances only one
        // step per pull, however far currentTimestamp has run ahead.
        long nextWindowStart = flushWindowStart + flushWindowSize;
        long nextWindowEnd = nextWindowStart + flushWindowSize;
        if (currentTimestamp > nextWindowEnd || flushAll) {
            // flushAll passes 0, which getTimestampList reads as every key, so all stored rows are
            // emitted; the window start still advances by only one step.
            List<Long> timestampList = getTimestampList(flushAll ? 0 : nextWindowStart);
            for (Long timestamp : timestampList) {
                ReadingRow r = reportedReadings.get(timestamp);
                // Rows without data are left out of the result but are still deleted below.
                if (r.hasData()) {
                    retval.add(r);
                } else {
                    LOGGER.debug("Warning, row with no data dropped at {}", r.getTimestamp());
                }
            }
            delete(timestampList);
            flushWindowStart = nextWindowStart;
            LOGGER.debug("CurrentTS: {}, FlushWindow: {} - {}, Pulled timestamp list: {}", new Object[] {
                    currentTimestamp, flushWindowStart, nextWindowStart, timestampList });
        }
        // The post processor runs on every pull, including when the list is empty because the
        // window has not yet elapsed.
        fillGaps(retval);
        return retval;
    }

    private void fillGaps(List<ReadingRow> retval) {
        if (postProcessor != null) {
            postProcessor.process(retval, speedSource);
        }
    }

    /**
     * Returns keys in ascending order; because they are sorted, the loop stops at the first key
     * not below the bound. A bound of 0 returns every key. The result is a new list, so callers
     * such as ReadingCollectorDistanceFinder can remove from it without touching the map.
     */
    List<Long> getTimestampList(long ltTimestamp) {
        List<Long> retval = new ArrayList<Long>();
        List<Long> keys = new ArrayList<Long>(reportedReadings.keySet());
        Collections.sort(keys);
        if (ltTimestamp != 0) {
            for (Long l : keys) {
                if (l < ltTimestamp) {
                    retval.add(l);
                } else {
                    break;
                }
            }
        } else {
            retval = keys;
        }
        return retval;
    }

    private void delete(List<Long> timestampList) {
        for (Long l : timestampList) {
            reportedReadings.remove(l);
        }
    }

    @Override
    public synchronized void reportGps(GpsReading gpsReading) {
        if (gpsReading != null) {
            LOGGER.debug("Report gps reading: {}", gpsReading.getTimestamp());
            // Readings at or after the window start are stored; earlier ones are only warned
            // about. reportedGps is set only for stored readings, while the GPS log, when enabled,
            // gets every non-null reading.
            if (gpsReading.getTimestamp() >= flushWindowStart) {
                ReadingRow row = findRow(gpsReading.getTimestamp());
                row.setLastGps(gpsReading);
                reportedGps = true;
            } else {
                LOGGER.warn("Reported gps reading is out of the window: {}", gpsReading.getTimestamp());
            }
            if (gpsLog.isEnabled()) {
                LOGGER.debug("Writing gps reaading to log file.");
                gpsLog.write(gpsReading);
            }
        }
    }

    @Override
    public synchronized void reportHrm(HeartRateData hrmReading) {
        if (hrmReading != null) {
            LOGGER.debug("Report hrm reading: {}", hrmReading.getTimestamp());
            if (hrmReading.getTimestamp() >= flushWindowStart) {
                ReadingRow row = findRow(hrmReading.getTimestamp());
                row.setLastHrm(hrmReading);
            } else {
                LOGGER.warn("Reported hrm reading is out of the window: val: {}, windowEnd: {}",
                        hrmReading.getTimestamp(),
                        flushWindowStart);
            }
        }
    }

    @Override
    public synchronized void reportSdm(StrideData sdmReading) {
        if (sdmReading != null) {
            LOGGER.debug("Report sdm reading: {}", sdmReading.getTimestamp());
            if (sdmReading.getTimestamp() >= flushWindowStart) {
                ReadingRow row = findRow(sdmReading.getTimestamp());
                row.setLastSdm(sdmReading);
            } else {
                LOGGER.warn("Reported sdm reading is out of the window: {}", sdmReading.getTimestamp());
            }
        }
    }

    /**
     * Package-visible so the distance finder can read rows. Any lookup of a missing second inserts
     * an empty row, so reads also grow the map; for example, 12345 maps to key 12000.
     */
    ReadingRow findRow(long timestamp) {
        long floor = floorToSec(timestamp);
        ReadingRow row = reportedReadings.get(floor);
        if (row == null) {
            row = new ReadingRow(floor);
            reportedReadings.put(floor, row);
        }
        return row;
    }

    private long floorToSec(long timestamp) {
        // Subtracts the remainder of division by 1000, for example 12345 - 345 = 12000.
        return timestamp - (timestamp % SEC);
    }

    @Override
    public synchronized void reportPause(long localTimestamp) {
        // Only forwarded to the post processor; no row is touched, and without a post processor
        // the pause has no effect here.
        long utcPause = localTimestamp - timezoneOffset;

        if (postProcessor != null) {
            postProcessor.reportPause(utcPause);
        }
    }

    @Override
    public synchronized void reportResume(long localTimestamp) {
        long utcResume = localTimestamp - timezoneOffset;
        if (postProcessor != null) {
            postProcessor.reportResume(utcResume);
        }
    }

    long getLastResume() {
        // Returns 0 when there is no post processor, which the distance finder then uses as its
        // resume bound.
        long retval = 0;
        if (postProcessor != null) {
            retval = postProcessor.getLastResume();
        }
        return retval;
    }

    @Override
    public synchronized void reportManualLapMarker(LapMarker marker) {
        if (marker != null) {
            // The marker timestamp is multiplied by 10 before the offset is removed, and the
            // result is what is compared with the window start and used as the row key.
            long utcTimestamp = marker.getTimestamp() * 10 - timezoneOffset;
            LOGGER.debug("Report manual lapMarker: {}", utcTimestamp);
            if (utcTimestamp >= flushWindowStart) {
                ReadingRow row = findRow(utcTimestamp);
                row.setLapMarker(marker);
            } else {
                LOGGER.warn("Reported manual marker is out of the window: {}", utcTimestamp);
            }
        }
    }

    @Override
    public synchronized void reportAutoLapMarker(LapMarker marker, LapMarkerUnits units,
            float autoLapUnitCurrentValue) {
        if (marker != null) {
            long utcTimestamp = (marker.getTimestamp() * 10) - timezoneOffset;
            LOGGER.debug("Report auto lapMarker: {}, unit: {}, currentValue: {}", new Object[] { utcTimestamp, units,
                    autoLapUnitCurrentValue });
            if (utcTimestamp >= flushWindowStart) {
                ReadingRow row = findRow(utcTimestamp);
                row.setLapMarker(marker);
                if (units == LapMarkerUnits.DISTANCE) {
                    // The current auto-lap value is scaled by 1000 and truncated, so 2.5 becomes
                    // 2500. This is the same factor ReadingCollectorDistanceFinder applies to its
                    // distance argument. Only distance-based markers set the row distance.
                    int distanceStatistic = (int) (1000.0F * autoLapUnitCurrentValue);
                    row.setDistance(distanceStatistic);
                }
            } else {
                LOGGER.warn("Reported auto marker is out of the window: {}", marker.getTimestamp());
            }
        } else {
            LOGGER.warn("Reported null lap marker");
        }
    }

    @Override
    public synchronized void reportStatistics(long utcTimestamp, WorkoutStatistics stats) {
        if (stats != null) {
            LOGGER.debug("Report workout statistics: {}", utcTimestamp);
            if (utcTimestamp >= flushWindowStart) {
                ReadingRow row = findRow(utcTimestamp);
                row.updateWithStatistics(stats);
            } else {
                LOGGER.warn("Reported statistics are out of the window: {}", utcTimestamp);
            }
        }
    }

    @Override
    public boolean hasReportedGps() {
        // Not synchronized; it reads the flag that reportGps sets for accepted readings.
        return reportedGps;
    }

    @Override
    public synchronized long findTimestampForDistance(float geDistance) {
        return distanceFinder.findTimestamp(geDistance);
    }

    @Override
    public synchronized int findDistanceForTimestamp(long timestamp) {
        // Falls back one second when the row's distance is 0: 12345 reads row 12000, then row
        // 11000. Both lookups go through findRow, so missing seconds gain empty rows that pull
        // later drops if they hold no data.
        int retval = doFindDistance(timestamp);
        if (retval == 0) {
            retval = doFindDistance(timestamp - SEC);
        }
        return retval;
    }

    private int doFindDistance(long timestamp) {
        return findRow(floorToSec(timestamp)).getDistance();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Lists each stored second with its distance in ascending key order, as "12000:
        // 1500,13000: 1520,".
        for (Long l : getTimestampList(0)) {
            builder.append(l + ": " + reportedReadings.get(l).getDistance());
            builder.append(",");
        }
        return builder.toString();
    }

}
