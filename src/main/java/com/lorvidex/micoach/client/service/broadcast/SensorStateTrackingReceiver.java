/*
 * Keeps a set of running sensors in step with sensor broadcasts: a sensor is added when one of its
 * data events arrives and removed when it is lost or stopped.
 */
package com.lorvidex.micoach.client.service.broadcast;

import android.content.Intent;

import com.lorvidex.micoach.sensors.btle.broadcast.SensorServiceBroadcastReceiver;
import com.lorvidex.micoach.sensors.sensor.Sensor;

import java.util.Set;

/**
 * Tracks state of the BTLE sensors from broadcast events.
 */
public class SensorStateTrackingReceiver extends SensorServiceBroadcastReceiver {

    /** The running devices. */
    private final Set<Sensor> runningSensors;

    /**
     * Creates and initializes the instance.
     *
     * @param runningSensors
     *            the running devices
     */
    public SensorStateTrackingReceiver(Set<Sensor> runningSensors) {
        // The set is kept by reference, not copied, so changes made here are visible to the
        // caller; SensorStateTracker passes a synchronized set and reads it.
        this.runningSensors = runningSensors;
    }

    /**
     * Finding a sensor does not mark it running; only a data event does.
     */
    @Override
    public void sensorFound(Sensor sensor) {
    }

    @Override
    public void sensorLost(Sensor sensor) {
        this.runningSensors.remove(sensor);
    }

    @Override
    public void sensorStopped(Sensor sensor) {
        this.runningSensors.remove(sensor);
    }

    @Override
    protected void handleSensorDataEvent(Intent intent, String event, Sensor sensor) {
        super.handleSensorDataEvent(intent, event, sensor);
        runningSensors.add(sensor);
    }

}
