/*
 * Callbacks the finder uses to hand over each new sensor, one method per recognised sensor kind.
 */
package com.lorvidex.micoach.sensors.service;

import com.lorvidex.micoach.sensors.sensor.Sensor;

public interface GoogleLESensorFoundListener {
    void onSensorFound(Sensor sensor);

    void onXCellFound(Sensor xCell);

    void onSpeedCellFound(Sensor speedCell);
    
    void onBatelliFound(Sensor batelli);
    
}
