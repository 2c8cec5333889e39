/*
 * Builds a sensor descriptor that provides only LOCATION, uses its address as its name and reports
 * an UNKNOWN connection type. Equality still comes from SensorImpl's address comparison.
 */
package com.lorvidex.micoach.sensors.sensor.gps;

import com.lorvidex.micoach.sensors.sensor.ConnectionType;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.SensorImpl;

import java.util.EnumSet;

/**
 * A GPS sensor: it provides LOCATION only, and its address doubles as its name.
 */
public class SimpleGpsSensor extends SensorImpl implements GpsSensor {

    /**
     * @param address
     *            the address (and name) of the sensor.
     * @param serviceId
     *            the id of the GPS sensor service that handles the sensor.
     */
    public SimpleGpsSensor(String address, int serviceId) {
        // EnumSet.of creates a separate mutable set for each sensor, and SensorImpl keeps that set
        // by reference.
        super(address, ConnectionType.UNKNOWN, EnumSet.of(ProvidedService.LOCATION), serviceId, address);
    }
}
