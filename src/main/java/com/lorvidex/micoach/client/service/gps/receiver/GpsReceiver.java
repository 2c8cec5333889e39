package com.lorvidex.micoach.client.service.gps.receiver;

import android.content.Context;
import android.location.Location;

import com.lorvidex.micoach.client.service.gps.filter.DistanceSmoothingFilter;
import com.lorvidex.micoach.client.service.gps.filter.SimpleSmootherResult;
import com.lorvidex.micoach.client.service.gps.filter.SmootherResult;
import com.lorvidex.micoach.client.store.domain.data.GpsReading;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.lorvidex.micoach.sensors.SensorServiceProvider;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.sensors.service.gps.GpsSensorService;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
public class GpsReceiver implements Gps {
    private static final Logger LOGGER = LoggerFactory.getLogger(GpsReceiver.class);

    /**
     * The injected sensor service provider.
     * 
     * @see SensorServiceProvider
     */
    @Inject
    private SensorServiceProvider sensorServiceProvider;

    /**
     * The injected application context.
     * 
     * @see Context
     */
    @Inject
    private Context context;

    /**
     * Receives smoothed gps readings.
     * <p>
     * Once filter completes processing of incoming points and has a smoothed reading ready - this reading is passed
     * to this receiver.
     */
    private SmoothedGpsReadingReceiver smoothedGpsReadingReceiver;

    /**
     * Processes newly acquired location received.
     * <p>
     * All locations, incoming from sensors are sent here and stored until {@link GpsAcquireService} will determine the
     * current acquire state. When state allows - will be added to
     * {@link com.lorvidex.micoach.client.service.gps.filter.DistanceSmoothingFilter}.
     */
    private LocationProcessor locationProcessor;

    /**
     * Determines the current gps acquire state.
     * <p>
     * When gps signal was stable for 2 consecutive samples - flag is raised. Remains raised until timeout is reached.
     */
    private GpsAcquireService gpsAcquireService;

    private GpsListener gpsListener;

    private boolean gpsThreadRunning;

    private Thread workerThread;

    private DistanceSmoothingFilter distanceSmoothingFilter;

    @Inject
    private Provider<DistanceSmoothingFilter> distSmoothingFilterProvider;

    @Inject
    public GpsReceiver(SmoothedGpsReadingReceiver smoothedGpsReadingReceiver,
                       LocationProcessor locationProcessor,
                       GpsAcquireService gpsAcquireService) {
        this.smoothedGpsReadingReceiver = smoothedGpsReadingReceiver;
        this.locationProcessor = locationProcessor;
        this.gpsAcquireService = gpsAcquireService;

        // Init state
        resetState();

        LOGGER.debug(this + " GpsReceiver created");
    }

    public synchronized void listenForGPS() {
        // Every start clears the filter, the smoothed output and the acquire state, so no readings
        // carry over from an earlier session.
        resetState();
        startGps();
    }

    public synchronized void terminate() {
        // Stopping happens only once; a second terminate does nothing after the processor reports
        // it has terminated.
        if (!locationProcessor.isTerminated()) {
            this.stopGps();
        }
    }

    public boolean areSatellitesFound() {
        return gpsAcquireService.areSatellitesFound();
    }

    /**
     * Reset all states and flags of GPS receiver.
     */
    private void resetState() {
        LOGGER.debug("Reseting Gps state.");
        // The filter is only created in startGps, so restarting without discarding points does
        // nothing before a start.
        distanceSmoothingFilter = null;
        smoothedGpsReadingReceiver.reset();
        locationProcessor.reset();
        gpsAcquireService.resetAcquireState();
    }

    /**
     * Add new location for gps receiver processing.
     * <p>
     * The location will be analyzed and passed further when appropriate.
     * 
     * @see com.lorvidex.micoach.client.service.gps.receiver.Gps#submitNewLocation(com.lorvidex.micoach.sensors.sensor.Sensor,
     *      android.location.Location)
     * 
     * @param sensor
     *            source sensor
     * @param location
     *            new location acquired by the sensor
     */
    @Override
    public void submitNewLocation(Sensor sensor, Location location) {
        locationProcessor.submitNewLocation(sensor, location);
    }

    /**
     * Start listening to signals from sensors.
     * <p>
     * Will start the capture thread, which will be responsible for gathering, validation and processing of incoming
     * gps stream.
     */
    private void startGps() {
        distanceSmoothingFilter = distSmoothingFilterProvider.get();
        // The receiver has to be set before the processor gets the filter, or smoothed readings
        // would have nowhere to go.
        distanceSmoothingFilter.setReceiver(smoothedGpsReadingReceiver);

        locationProcessor.onStart(distanceSmoothingFilter, gpsAcquireService);

        LOGGER.debug("startGps - starting Capture thread");

        // Start GPS worker only if not already running
        if (workerThread == null) {
            // The processor is the thread's runnable, so there is one worker per start-stop cycle.
            workerThread = new Thread(locationProcessor);
            workerThread.setName("GpsReceiver - " + workerThread.getId());

            workerThread.start();
            gpsThreadRunning = true;
        } else {
            // Start the existing worker if it is not running yet.
            if (!gpsThreadRunning) {
                // A Thread can be started only once; starting one that has already been started
                // throws an illegal state exception.
                workerThread.start();
            }
        }

        // The listener is kept across calls and created only when the service exists, so a later
        // call can retry after the service becomes available.
        if (gpsListener == null) {
            // The gps sensor service may not be available yet.
            GpsSensorService gpsService = sensorServiceProvider.getGpsSensorService();
            if (gpsService != null) {
                gpsListener = new GpsListener(context, gpsService, this);
            }
        }

        LOGGER.debug("startGps - calling gpsListener.startListening");
        if (gpsListener != null) {
            // Registration and search start only once a listener exists; without one, no locations
            // arrive.
            gpsListener.startListening();
        } else {
            LOGGER.debug("startGps - unable to start");
        }

        LOGGER.debug("startGps - exiting");
    }

    /**
     * Stop listening to signals from sensors.
     */
    private void stopGps() {
        // Finish processing first, so that point arriving later would be skipped.
        locationProcessor.onStop();

        // Clear previous workerThread, as it will be re-created on next start.
        this.workerThread = null;
        gpsThreadRunning = false;

        // Stop gps listener. This will stop receiving points from sensors.
        if (gpsListener != null) {
            LOGGER.debug("Stopping Gps listener");
            gpsListener.stopListening();
            gpsListener = null;
        }
    }

    /**
     * Restart gps smoothing.
     * 
     * @param discardPoints
     *            whether to discard current buffered raw points
     */
    @Override
    public synchronized void restartSmoothing(boolean discardPoints) {
        if (distanceSmoothingFilter != null || discardPoints) {
            ReportUtil.logBreadcrumb("restartSmoothing(" + discardPoints + ")");
            if (!discardPoints) {
                // Restart filter, but add previous reading start point.
                // So, that re-reads are not for the same period of time, but are still continuous.
                distanceSmoothingFilter.reset();
                GpsReading acquireReading = gpsAcquireService.getAcquireReading();
                if (acquireReading != null) {
                    // The last acquired point is put through as a smoothed reading, so the next
                    // smoothed segment starts where the previous one ended.
                    smoothedGpsReadingReceiver.acceptSmoothedReading(new SimpleSmootherResult(acquireReading));
                }
            } else {
                // Discard all points - calculation will start from scratch.
                smoothedGpsReadingReceiver.reset();
            }
            // As in startGps, the new filter gets the receiver before the processor gets the filter.
            distanceSmoothingFilter = distSmoothingFilterProvider.get();
            distanceSmoothingFilter.setReceiver(smoothedGpsReadingReceiver);
            locationProcessor.onStart(distanceSmoothingFilter, gpsAcquireService);
        }
    }

    /**
     * @see Gps#pullSmoothedReading()
     * 
     * @return pulled smoothed reading, or null, if the smoother was not ready yet, or if he might have more points
     *         coming
     */
    @Override
    public synchronized SmootherResult pullSmoothedReading() {
        return smoothedGpsReadingReceiver.getAvailableGPSReading();
    }

    public synchronized void clearAcquireReading() {
        gpsAcquireService.clearAcquireReading();
    }

    public synchronized void resetAcquireState() {
        gpsAcquireService.resetAcquireState();
    }

    public synchronized GpsReading getAcquireReading() {
        return gpsAcquireService.getAcquireReading();
    }

    public synchronized void addAcquirePtToDataStream(GpsReading newAcquireReading, long gpsAcquisitionTimestamp) {
        locationProcessor.addAcquirePtToDataStream(newAcquireReading, gpsAcquisitionTimestamp);
    }

    /**
     * Set gps acquire state listener
     * 
     * @param acquireStateListener
     *            listener that will receive state changes
     */
    public void setAcquireStateListener(GpsAcquireStateListener acquireStateListener) {
        gpsAcquireService.setAcquireStateListener(acquireStateListener);
    }

}
