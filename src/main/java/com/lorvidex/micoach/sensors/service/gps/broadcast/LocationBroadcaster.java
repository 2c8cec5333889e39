/*
 * Broadcasts GPS sensor events and location readings through the shared sensor broadcaster.
 * Android Location objects are converted into LocationReading before sending.
 */
package com.lorvidex.micoach.sensors.service.gps.broadcast;

import android.content.Context;
import android.location.Location;

import com.lorvidex.micoach.sensors.btle.dto.LocationReading;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.broadcast.SimpleSensorServiceBroadcaster;
import com.lorvidex.micoach.sensors.sensor.gps.GpsSensor;
import com.google.inject.Inject;

public class LocationBroadcaster extends SimpleSensorServiceBroadcaster {

    @Inject
    public LocationBroadcaster( Context context ) {
        super(context);
    }

    public void broadcastLocation(GpsSensor sensor, Location reading) {
        // Each call wraps the reading in a new LocationReading and tags it as LOCATION data from
        // the given sensor.
        broadcastSensorData( ProvidedService.LOCATION, sensor, new LocationReading( reading ) );
    }

}
