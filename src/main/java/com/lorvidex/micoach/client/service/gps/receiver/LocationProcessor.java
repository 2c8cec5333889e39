/*
 * Receives locations from a sensor callback and processes them on a separate worker thread.
 * submitNewLocation puts the location in a single slot and notifies the object's monitor, and run
 * loops, processing whatever is in that slot each time it wakes. A location is processed only if
 * its time is newer than the previous one; it is then turned into a GpsReading. During a recorded
 * workout, valid readings go to the distance smoothing filter; otherwise they go to the acquire
 * service. onStart must supply the filter and acquire service before locations arrive, onStop ends
 * the loop, and reset clears the terminated flag so the processor can be run again.
 */
package com.lorvidex.micoach.client.service.gps.receiver;

import android.location.Location;

import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.client.service.gps.filter.DistanceSmoothingFilter;
import com.lorvidex.micoach.client.store.domain.data.GpsReading;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.reporting.IllegalGPStateException;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LocationProcessor implements Runnable {

    private static final Logger LOGGER = LoggerFactory.getLogger(LocationProcessor.class);

    /**
     * Set by onStop to end the run loop, and cleared again both when run exits and by reset.
     */
    private boolean isTerminated;
    /**
     * Holds only the latest unprocessed location, so a newer submission overwrites one that has
     * not been processed yet; run sets it back to null after processing.
     */
    private Location lastReceivedLocation;
    /**
     * Passed to the acquire service together with each valid reading taken outside a workout.
     */
    private Sensor startedSensor;
    /**
     * Holds the location time divided by 10, so ordering is compared in units of 10 ms.
     */
    private long lastReceivedTimestamp;
    private DistanceSmoothingFilter distanceSmoothingFilter;
    private GpsAcquireService gpsAcquireService;

    @Inject
    private GpsReadingFactory gpsReadingFactory;

    @Inject
    private CoachingContext coachingContext;

    // Max allowed location accuracy.
    private final static float MAX_ACCEPTABLE_LAT_LON_ACCURACY = 12200f;

    public LocationProcessor() {

    }

    /**
     * Performs processor initialization. Should be called when the acquisition
     * of locations starts.
     * 
     * @param distanceSmoothingFilter Smoothing filter to use for processing discovered locations during a workout
     * @param gpsAcquireService Acquire service to use for processing discovered locations outside of a workout
     */
    public synchronized void onStart(DistanceSmoothingFilter distanceSmoothingFilter, GpsAcquireService gpsAcquireService) {
        this.distanceSmoothingFilter = distanceSmoothingFilter;
        this.gpsAcquireService = gpsAcquireService;
        // Resetting to 0 lets the first location after a start pass the newer-time check, even if
        // an earlier session saw later times.
        this.lastReceivedTimestamp = 0;

    }

    /**
     * Performs processor de-initialization. Should be called when the
     * acquisition of locations stops.
     */
    public synchronized void onStop() {
        isTerminated = true;
        startedSensor = null;
        lastReceivedLocation = null;
        distanceSmoothingFilter = null;
        gpsReadingFactory.reset();
        // Wakes the run thread from wait so that it sees isTerminated and leaves its loop.
        notify();
    }

    /**
     * Resets internal processor state making it ready to be used again.
     */
    public void reset() {
        gpsReadingFactory.reset();
        // Not synchronized; run also clears this flag when it exits.
        isTerminated = false;
    }

    /**
     * Inform the processor of a new location to be processed.
     * 
     * @param locationSensor sensor that delivered the location
     * @param location the new location
     */
    public synchronized void submitNewLocation(Sensor locationSensor, Location location) {
        ReportUtil.logBreadcrumb("submitNewLocation()");
        this.startedSensor = locationSensor;
        this.lastReceivedLocation = location;
        // run holds the monitor while it processes and releases it only in wait, so this method
        // blocks until the worker is waiting, and then wakes it.
        this.notify();
    }

    @Override
    public void run() {
        LOGGER.debug("Gps thread entry");

        while (!isTerminated) {
            synchronized (this) {
                // Checked before waiting, so a location submitted before the thread first took the
                // lock is still processed.
                if (lastReceivedLocation != null) {
                    ReportUtil.logBreadcrumb("processLocation()");
                    processLocation(lastReceivedLocation);
                    lastReceivedLocation = null;
                }

                // Skips the wait when onStop has already run, since its notify would otherwise be
                // missed and the thread would wait forever.
                if (!isTerminated) {
                    LOGGER.debug("Waiting for next location.");
                    try {
                        this.wait();
                    } catch (final InterruptedException e) {
                        // An interrupt is only logged; the loop continues and rechecks the flag.
                        LOGGER.debug("Interrupted GpsReceiver.", e);
                    }
                }
            }
        }

        LOGGER.debug("Gps thread - exiting");
        // Clearing the flag here allows the same processor to be started again after a stop.
        isTerminated = false;
    }

    /**
     * Processes the location if its timestamp is newer than the last received one.
     */
    private void processLocation(Location location) {
        // Example: times of 1000 ms and 1005 ms both give 100, so the second location is rejected
        // as not newer.
        long timestamp = location.getTime() / 10;
        if (timestamp > this.lastReceivedTimestamp) {
            this.lastReceivedTimestamp = timestamp;
            LOGGER.debug("Processing new location: {}", location);
            try {
                doProcessLocation(location);
            } catch (DataAccessException e) {
                LOGGER.warn("Error processing location.", e);
                // The stored timestamp has already advanced, so a location with the same time is
                // not retried.
                reportIllegalState(e);
            }
        } else {
            reportIllegalState(timestamp, lastReceivedTimestamp);
        }
    }

    private void doProcessLocation(Location location) throws DataAccessException {
        // Invalid readings taken during a workout are reported, while invalid readings taken
        // outside a workout are dropped silently.
        if (coachingContext.isRecordingWorkout()) {
            final GpsReading newReading = gpsReadingFactory.createForRunningWorkout(location);
            if (newReading.isValid(MAX_ACCEPTABLE_LAT_LON_ACCURACY)) {
                ReportUtil.logBreadcrumb("submitForDistanceSmoothing()");
                // The filter is set in onStart and becomes null after onStop.
                distanceSmoothingFilter.submitForDistanceSmoothing(newReading);
            } else {
                reportIllegalState(newReading);
            }
        } else {
            final GpsReading newReading = gpsReadingFactory.createDuringAcquiringState(location);
            if (newReading.isValid(MAX_ACCEPTABLE_LAT_LON_ACCURACY)) {
                gpsAcquireService.onReadingAcquired(startedSensor, newReading);
            }
        }
    }

    /**
     * Stamps the acquired reading with the acquisition time and feeds it to the smoothing filter
     * if one is set; the acquire state is reset even when the reading is null.
     */
    public synchronized void addAcquirePtToDataStream(GpsReading newAcquireReading, long gpsAcquisitionTimestamp) {
        if (newAcquireReading != null) {
            newAcquireReading.setPhoneTimestamp(gpsAcquisitionTimestamp);
            if (distanceSmoothingFilter != null) {
                distanceSmoothingFilter.submitForDistanceSmoothing(newAcquireReading);
            }
        }
        gpsAcquireService.resetAcquireState();
    }

    public boolean isTerminated() {
        return this.isTerminated;
    }

    /**
     * Illegal State; timestamps not increasing
     */
    private void reportIllegalState(long timestamp, long lastReceivedTimestamp) {
        ReportUtil.logHandledException(new IllegalGPStateException("processLocation() timestamp = " + timestamp
                + " lastReceived = " + lastReceivedTimestamp));
    }

    /**
     * Illegal State; data access error
     */
    private void reportIllegalState(DataAccessException e) {
        ReportUtil.logHandledException(new IllegalGPStateException(e));
    }

    /**
     * Illegal State; Invalid location
     */
    private void reportIllegalState(GpsReading newReading) {
        // Reports only the first reason that matches, checked in this order: timestamp, accuracy,
        // then coordinates. For example, a reading with timestamp 0 and accuracy 20000 is reported
        // only as an invalid timestamp.
        if (newReading.getTimestamp() == 0) {
            ReportUtil.logHandledException(new IllegalGPStateException("Invalid timestamp."));
        } else if (newReading.getAccuracy() > MAX_ACCEPTABLE_LAT_LON_ACCURACY) {
            ReportUtil.logHandledException(new IllegalGPStateException("Invalid accuracy (" + newReading.getAccuracy() + ")."));
        } else {
            ReportUtil.logHandledException(new IllegalGPStateException("Invalid coordinates."));
        }
    }

}
