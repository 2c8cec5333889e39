package com.lorvidex.micoach.client.service.broadcast;

import android.content.Context;

import com.lorvidex.micoach.sensors.btle.broadcast.SensorServiceBroadcastReceiver;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Decorates BTLE state broadcast and provides
 * information whether specific device is running.
 */
public class SensorStateTracker {
    
    /** The broadcastReceiver. */
    private SensorServiceBroadcastReceiver broadcastReceiver;
    
    /** The running devices. */
    private final Set<Sensor> runningSensors;
    
    /**
     * Instantiates a new Sensor state tracker.
     */
    public SensorStateTracker() {
        // A synchronized set is used because broadcast callbacks and queries can come from
        // different threads.
        this(Collections.synchronizedSet(new HashSet<Sensor>()));
        // The receiver shares this same set, so its updates are what isRunning reads.
        broadcastReceiver = new SensorStateTrackingReceiver(runningSensors);
    }
    
    /**
     * Instantiates a tracker with the given set of running sensors.
     * 
     * @param runningSensors the running sensors
     */
    protected SensorStateTracker(Set<Sensor> runningSensors) {
        this.runningSensors = runningSensors;
    }
    
    /**
     * Start.
     * 
     * @param context the context
     */
    public void start(Context context) {
        broadcastReceiver.registerForAllEvent(context);
    }

    /**
     * Stop.
     */
    public void stop() {
        broadcastReceiver.unregister();
    }
    
    /**
     * Checks if is running.
     * 
     * @param sensor 
     *         the device which is to be checked
     * @return true, if  is running
     */
    public boolean isRunning(Sensor sensor) {
        return runningSensors.contains(sensor);
    }
    
    /**
     * Checks if 'service' is running for any device.
     * 
     * @param service the service
     * 
     * @return true, if is service running
     */
    public boolean isServiceRunning(ProvidedService service) {
        boolean result = false;
        // Iterating a synchronized set is not itself locked, so a concurrent add or remove during
        // this loop can throw.
        Iterator<Sensor> it = runningSensors.iterator();
        // Stops at the first sensor that provides the service.
        while(!result && it.hasNext()) {
            result = it.next().getProvidedServices().contains(service);
        }
        
        return result;
    }
    
    /**
     * Overrides broadcast receiver.
     * 
     * @param broadcastReceiver the new broadcast receiver
     */
    protected void setBroadcastReceiver(SensorServiceBroadcastReceiver broadcastReceiver) {
        this.broadcastReceiver = broadcastReceiver;
    }
    
}
