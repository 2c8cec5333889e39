package com.lorvidex.micoach.sensor.batelli.sync;

import com.lorvidex.micoach.sensors.sensor.Sensor;

/**
 * One way to put a sensor through a sync; the listener receives the result events.
 */
public interface BatelliSyncStrategy {

    /**
     * Goes sensor to Sync mode.
     *
     * @param sensor
     *          the sensor
     * @param listener
     *          event listener
     */
    void sync(Sensor sensor, SyncEventListener listener);
    
    /**
     * Stops Synchronization.
     * 
     * @param sensor the sensor
     */
    void endSync(Sensor sensor);
}
