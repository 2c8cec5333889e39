package com.lorvidex.micoach.sensors.sensor.gps;

import com.lorvidex.micoach.sensors.sensor.Sensor;

/**
 * The GPS sensor.
 */
public interface GpsSensor extends Sensor {
    
}
