/*
 * Keeps discovered sensors in an in-memory HashSet, so a duplicate is any sensor equal to one
 * already held.
 */
package com.lorvidex.micoach.easysensor.service.discovery;

import com.lorvidex.micoach.sensors.sensor.Sensor;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MemoryDiscoveryCache implements DiscoveryCache {

    private static final Logger LOGGER = LoggerFactory.getLogger(MemoryDiscoveryCache.class);
    
    private Set<Sensor> sensors = new HashSet<Sensor>();
    
    @Override
    public boolean sensorFound(Sensor sensor) {
        // The logged size is the size before the add. add returns false for a sensor that is
        // already cached.
        LOGGER.info("New sensor cached: {}, size: {}.", sensor, sensors.size());
        return this.sensors.add(sensor);
    }
    
    @Override
    public void resetCache(Set<Sensor> initialState) {
        LOGGER.info("Reseting pre-discovery cache.");
        sensors.clear();
        if (initialState != null) {
            sensors.addAll(initialState);
        }
    }
    
    @Override
    public boolean isDiscovered(Set<Sensor> s) {
        // An empty argument always counts as discovered, since containsAll is true for it.
        return sensors.containsAll(s);
    }

    @Override
    public Set<Sensor> getNotDiscoveredSensors(Set<Sensor> s) {
        // Works on a copy so the caller's set is left unchanged. For example, {A, B} with {B}
        // cached gives {A}.
        Set<Sensor> notFound = new HashSet<Sensor>(s);
        notFound.removeAll(sensors);
        return notFound;
    }
}
