/*
 * Receives sensor broadcasts, starts each location-providing sensor that is found, and forwards
 * locations from the started sensor to the Gps receiver. startListening registers for broadcasts
 * and starts a search, sensorFound then starts the sensor, and receivedLocation passes each
 * location on through onLocationReceived. startedSensor is the shared state: it is read and
 * written under this object's lock and gates which locations are forwarded. stopListening
 * unregisters and stops the sensor. Locations that cannot be forwarded are reported as handled
 * exceptions instead of being thrown.
 */
package com.lorvidex.micoach.client.service.gps.receiver;

import android.content.Context;
import android.location.Location;

import com.lorvidex.micoach.reporting.IllegalGPStateException;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.lorvidex.micoach.sensors.SensorServiceFilter;
import com.lorvidex.micoach.sensors.btle.broadcast.SensorServiceBroadcastReceiver;
import com.lorvidex.micoach.sensors.btle.dto.LocationReading;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.sensors.service.gps.GpsSensorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class GpsListener extends SensorServiceBroadcastReceiver {
    private static final Logger LOGGER = LoggerFactory.getLogger(GpsListener.class);

    private Context context;

    private GpsSensorService sensorService;
    /**
     * The single sensor whose locations are forwarded; it is null before any sensor starts and
     * after stopListening.
     */
    private Sensor startedSensor;
    private Gps gpsReceiver;

    /**
     * @param context
     *            Application context
     * @param sensorService
     *            GPS Sensor Service
     * @param gpsHandler
     *            receiver of the locations
     */
    public GpsListener(Context context, GpsSensorService sensorService, Gps gpsHandler) {
        this.context = context;
        this.sensorService = sensorService;
        this.gpsReceiver = gpsHandler;
    }

    public synchronized void startListening() {
        // Without a sensor service, nothing is registered and no search starts, so no sensor will
        // ever be found or started.
        if (sensorService != null) {
            this.registerForAllEvent(context);
            this.sensorService.startSearch(SensorServiceFilter.LOCATION_SET);
        }
    }

    @Override
    public void sensorFound(Sensor sensor) {
        super.sensorFound(sensor);

        if ((sensor != null) && sensor.getProvidedServices().contains(ProvidedService.LOCATION)) {
            LOGGER.trace("Found sensor " + sensor.getAddress());
            startSensor(sensor);
        }
    }

    private synchronized void startSensor(Sensor sensor) {
        LOGGER.trace("Starting sensor " + sensor.getAddress());
        // Only one sensor is kept running: if a different sensor was started earlier, it is
        // stopped before switching to the new one.
        if ((startedSensor != null) && !startedSensor.equals(sensor)) {
            sensorService.stopSensor(startedSensor);
        }
        // A repeated sensorFound for a sensor that is already running does not start it a second
        // time.
        if (!sensorService.getRunningSensors().contains(sensor)) { // make sure that we are not already started
            sensorService.startSensor(sensor, ProvidedService.LOCATION);
        }

        startedSensor = sensor;
    }

    public synchronized void stopListening() {
        // startedSensor may already be null here, for example after an earlier stop, so the log
        // text falls back to a placeholder.
        LOGGER.trace("Stopping sensor " + (startedSensor == null ? "<unknown>" : startedSensor.getAddress()));
        this.unregister();

        // Clearing startedSensor makes any later location fail the address check in
        // onLocationReceived, so it is reported rather than forwarded.
        if (startedSensor != null) {
            sensorService.stopSensor(startedSensor);
            startedSensor = null;
        }
    }

    @Override
    public void receivedLocation(Sensor sensor, LocationReading data) {
        super.receivedLocation(sensor, data);
        onLocationReceived(sensor.getAddress(), data);
    }

    /**
     * @param address
     *            address of the sensor the location came from
     * @param data
     *            received location reading
     */
    synchronized public void onLocationReceived(String address, LocationReading data) {
        // The trace text is built only when trace logging is on; a null location prints as
        // "<null>" instead of being dereferenced.
        if (LOGGER.isTraceEnabled()) {
            String s = "";
            Location l = data.getLocation();
            if (l == null) {
                s = "<null>";
            } else {
                s = " " + String.format("(%f;%f)", l.getLongitude(), l.getLatitude());
            }
            LOGGER.trace("Received location from address " + address + " " + s);
        }

        ReportUtil.logBreadcrumb("onLocationReceived()");
        // A location is forwarded only when its address equals the started sensor's address. A
        // null address, no started sensor or any other address goes to the report branch. The
        // location itself is passed on unchecked, even when it is null.
        if ((address != null) && (startedSensor != null) && address.equals(startedSensor.getAddress())) {
            if (gpsReceiver != null) {
                gpsReceiver.submitNewLocation(startedSensor, data.getLocation());
            } else {
                reportIllegalState(gpsReceiver);
            }
        } else {
            reportIllegalState(address, startedSensor);
        }
    }

    @Override
    public void searchingStarted(int serviceId) {
        super.searchingStarted(serviceId);
    }

    @Override
    public void searchingStopped(int serviceId) {
        super.searchingStopped(serviceId);
    }

    /**
     * Report illegal state to ReportUtil.
     * 
     * @see ReportUtil#logHandledException(Throwable)
     * 
     * @param address
     *            address
     * @param startedSensor
     *            startedSensor
     */
    private void reportIllegalState(final String address, final Sensor startedSensor) {
        // A null started sensor gets its own marker in the message, so the report tells "nothing
        // started" apart from an address mismatch.
        String s = startedSensor == null ? "? (startedSensor is null)" : startedSensor.getAddress();

        String receivedAddressInfo = address;

        IllegalGPStateException exception = new IllegalGPStateException("onLocationReceived() started address = " + s
                + " received address = " + receivedAddressInfo);

        ReportUtil.logHandledException(exception);
    }

    /**
     * Report illegal state to ReportUtil.
     * 
     * @see ReportUtil#logHandledException(Throwable)
     * 
     * @param gpsReceiver
     *            gpsReceiver
     */
    private void reportIllegalState(final Gps gpsReceiver) {
        IllegalGPStateException exception = new IllegalGPStateException("onLocationReceived() gpsReceiver = "
                + gpsReceiver);

        ReportUtil.logHandledException(exception);
    }

}
