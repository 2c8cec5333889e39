package com.lorvidex.micoach.client.service.gps.receiver;

import com.lorvidex.micoach.client.service.util.SchedulerHelper;
import com.lorvidex.micoach.client.store.domain.data.GpsReading;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.smoother.implementation.vmkal.calculations.Distance;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Monitor gps signal and notify on-going workout if gps was or was no longer found
 */
public class GpsAcquireService {
    private static final Logger LOGGER = LoggerFactory.getLogger(GpsAcquireService.class);

    /**
     * Default state check interval. Unit: milliseconds.
     * 
     * @see #gpsLostCheckInterval
     * @see #gpsLostTimeoutMillis
     */
    private static final int DEFAULT_GPS_LOST_CHECK_INTERVAL = 1000;

    /**
     * Default gps lost timeout. If last point was found earlier - will notify about lost signal.
     * 
     * @see #gpsLostCheckInterval
     * @see #gpsLostTimeoutMillis
     */
    private static final long DEFAULT_GPS_LOST_TIMEOUT_MILLIS = 10000;

    /**
     * Number of consecutive readings required to regard the gps stream as stable.
     */
    private static final int REQUIRED_LOCATION_READINGS = 2;

    /**
     * Maximum distance of two points that is assumed to be no outlier.
     */
    private static final long MAX_DISTANCE_DELTA = 250000;

    /**
     * State check interval. Unit: milliseconds.
     * 
     * @see #gpsLostCheckInterval
     * @see #gpsLostTimeoutMillis
     */
    private final long gpsLostCheckInterval;

    /**
     * Gps lost timeout. If last point was found earlier - will notify about lost signal.
     * 
     * @see #gpsLostCheckInterval
     * @see #gpsLostTimeoutMillis
     */
    private final long gpsLostTimeoutMillis;

    /**
     * Scheduled task for checking gps connection state.
     * 
     * @see #onCheckGpsLostTimerTick(GpsAcquireStateListener)
     */
    private SchedulerHelper.ScheduledTask checkGpsLostTask;

    /**
     * Listener for gps state notifications. (When acquired, when lost)
     * 
     * @see #satellitesFound
     * @see #onCheckGpsLostTimerTick(GpsAcquireStateListener)
     */
    private GpsAcquireStateListener acquireStateListener;

    /**
     * Acquire state. When <code>true</code> it means stable gps signal was found.
     */
    private boolean satellitesFound;

    /**
     * Started sensor.
     */
    private Sensor startedSensor;

    /**
     * Last acquired gps readings.
     */
    private List<GpsReading> lastAcquiredReadings = new ArrayList<GpsReading>();

    /**
     * Basic constructor.
     */
    public GpsAcquireService() {
        this.gpsLostCheckInterval = DEFAULT_GPS_LOST_CHECK_INTERVAL;
        this.gpsLostTimeoutMillis = DEFAULT_GPS_LOST_TIMEOUT_MILLIS;
    }

    /**
     * Constructor with additional parameter.
     * 
     * @see #gpsLostCheckInterval
     * @see #gpsLostTimeoutMillis
     * @param checkPeriod
     *            how frequently to check gps lost
     * @param timeoutMillis
     *            how long there should be no points for us to treat gps as lost
     */
    GpsAcquireService(final long checkPeriod, final long timeoutMillis) {
        this.gpsLostCheckInterval = checkPeriod;
        this.gpsLostTimeoutMillis = timeoutMillis;
    }

    /**
     * Set newly acquired location.
     * <p>
     * During acquire process we are just storing everything that arrives, but notify only when second point is
     * acquired. This is done to ignore GPS signal glitches or delay in location updates.
     * <p>
     * After acquiring stable gps rhythm we start lost gps detection.
     * 
     * @see #acquireStateListener
     * @see #satellitesFound
     * 
     * @param sensor
     *            sensor that the point came from
     * @param newReading
     *            newly acquired location
     */
    public synchronized void onReadingAcquired(final Sensor sensor, final GpsReading newReading) {
        startedSensor = sensor;

        // Append at end.
        lastAcquiredReadings.add(newReading);

        // Size must be at most required readings. Remove oldest x, that exceeds required.
        while (lastAcquiredReadings.size() > REQUIRED_LOCATION_READINGS) {
            // Dropping from the front keeps the list in arrival order, so the last element is
            // always the newest reading and its predecessor sits just before it.
            lastAcquiredReadings.remove(0);
        }

        LOGGER.debug("onReadingAcquired(), size is {}.", lastAcquiredReadings.size());
        // The outlier check runs after trimming, so it compares the newest reading with the one
        // before it and may empty the list before the size test below.
        checkLastPointDistanceDelta();

        // A reading that follows an outlier lands in an emptied list, so at least two close
        // readings in a row are needed before the stream counts as stable.
        if (lastAcquiredReadings.size() >= REQUIRED_LOCATION_READINGS) {
            // Enter gps found mode.
            satellitesFound = true;
            LOGGER.debug("Entered satellitesFound=true state.");

            if (acquireStateListener != null) {
                LOGGER.debug("Notify listener onFoundStableGpsStream().");
                // The listener is called on every reading while the list is full, not only on the
                // first transition to the found state.
                acquireStateListener.onFoundStableGpsStream(sensor);
            }
        } else {
            LOGGER.debug("More points required.");
        }
    }

    /**
     * Checks if the last point and its predecessor have a distance that does not exceed the physical limits; if not
     * they are regarded as outliers and the buffer is cleared.
     */
    private void checkLastPointDistanceDelta() {
        if (lastAcquiredReadings.size() > 1) {
            int previousIndex = lastAcquiredReadings.size() - 2;
            int lastIndex = previousIndex + 1;
            long distanceDelta = Distance.calculate(lastAcquiredReadings.get(previousIndex),
                    lastAcquiredReadings.get(lastIndex));
            LOGGER.debug("Distance delta is {} mm", distanceDelta);
            // The distance is compared in millimetres, so 250000 mm allows up to 250 m between two
            // consecutive readings.
            if (distanceDelta > MAX_DISTANCE_DELTA) {
                LOGGER.debug("Outlier, restart acquire process.");
                lastAcquiredReadings.clear();
                // Clearing alone would leave the found flag raised with an empty list, and the
                // timer tick would then skip the loss check; notifying lost resets the flag too.
                if (satellitesFound) {
                    notifyLost();
                }
            }
        }
    }

    /**
     * Check lost gps timer tick.
     * 
     * @see #checkGpsLostTask
     * @see #gpsLostTimeoutMillis
     * 
     * @param acquireStateListener
     *            listener that will receive notification about lost gps
     */
    private synchronized void onCheckGpsLostTimerTick(final GpsAcquireStateListener acquireStateListener) {
        LOGGER.debug("Tick.");

        // The found flag is only raised when the list is full, but the list may since have been
        // cleared on its own, so the last reading is only read when it exists.
        if (satellitesFound && !lastAcquiredReadings.isEmpty()) {
            LOGGER.debug("In satellitesFound=true state, checking for lost gps stream.");

            // If last location sample was long time ago - notify err and exit.
            long lastSampleDelta = System.currentTimeMillis() - getLastAcquiredReading().getTimestamp();
            if (lastSampleDelta > gpsLostTimeoutMillis) {
                LOGGER.debug("GPS lost, {} millis since last sample.", lastSampleDelta);
                notifyLost();
            }
        }
    }

    /**
     * Notify listener about lost GPS signal.
     * <p>
     * Exit in <code>satellitesFound==true</code> acquire state. Reset in <code>satellitesFound==false</code> to
     * re-trigger period checks from initial acquire state.
     */
    private void notifyLost() {
        // The sensor is captured first because the reset below sets it to null and the listener
        // must still receive the sensor that was lost.
        Sensor stoppedSensor = startedSensor;
        resetAcquireState();

        if (acquireStateListener != null) {
            LOGGER.debug("Notify listener onLostStableGpsStream().");
            acquireStateListener.onLostStableGpsStream(stoppedSensor);
        }
    }

    /**
     * Reset acquire state to <code>satellitesFound = false</code>
     * <p>
     * Will also clear the last location.
     * 
     * @see #satellitesFound
     */
    public synchronized void resetAcquireState() {
        LOGGER.debug("Reset.");
        satellitesFound = false;
        lastAcquiredReadings.clear();
        startedSensor = null;
    }

    /**
     * Check if satellites were found.
     * 
     * @see #satellitesFound
     * 
     * @return <code>true</code> if we previously acquired stable gps stream.
     */
    public boolean areSatellitesFound() {
        return satellitesFound;
    }

    /**
     * This empties the buffer but leaves the found flag as it is.
     */
    public synchronized void clearAcquireReading() {
        lastAcquiredReadings.clear();
    }

    public synchronized GpsReading getAcquireReading() {
        GpsReading reading = null;
        if (!lastAcquiredReadings.isEmpty()) {
            // Return a copy - so that acquireReading is not changed by callers.
            reading = GpsReading.copy(getLastAcquiredReading());
        }
        return reading;
    }

    private GpsReading getLastAcquiredReading() {
        // This throws on an empty list, so callers must check that the list is not empty first.
        return lastAcquiredReadings.get(lastAcquiredReadings.size() - 1);
    }

    /**
     * Listener for stable gps events.
     */
    public synchronized void setAcquireStateListener(final GpsAcquireStateListener acquireStateListener) {
        this.acquireStateListener = acquireStateListener;

        // Each call cancels any earlier timer, so at most one check task runs at a time.
        if (checkGpsLostTask != null) {
            LOGGER.debug("Unregister checkGpsLostTask.");
            checkGpsLostTask.cancel();
            checkGpsLostTask = null;
        }

        // A null listener stops loss detection completely, because no new task is scheduled.
        if (acquireStateListener != null) {
            LOGGER.debug("Scheduling new checkGpsLostTask.");
            checkGpsLostTask = SchedulerHelper.schedule(new Runnable() {
                @Override
                public void run() {
                    // The listener captured at scheduling time is passed on, but notifications go
                    // through the field, which may have been replaced since then.
                    onCheckGpsLostTimerTick(acquireStateListener);
                };
            }, 0, gpsLostCheckInterval);
        }
    }
}
