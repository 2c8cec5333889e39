package com.lorvidex.micoach.easysensor.service.discovery;

import com.lorvidex.micoach.sensors.sensor.Sensor;

import java.util.Set;

/**
 * Responsible for saving discovered sensors (in order to avoid duplicates) and
 * discovery states.
 */
public interface DiscoveryCache {

        /**
         * Add a new found sensor to the cache.
         * 
         * @param sensor
         *            The newly discovered sensor.
         * @return <code>true</code> when the sensor was successfully added to
         *         the cache.
         */
        boolean sensorFound(Sensor sensor);

        /**
         * Reset the cache.
         */
        void resetCache(Set<Sensor> initialState);

        /**
         * Tests whether the provided list of sensors in included in this cache.
         * 
         * @param sensors
         *            The list of sensors to search for.
         * @return <code>true</code> if the provided list is included.
         */
        boolean isDiscovered(Set<Sensor> sensors);

        /**
         * Get a set of sensors that are not in this cache.
         * 
         * @param sensors
         *            The starting set of sensors.
         * @return The list of sensors not discovered in this cache.
         */
        Set<Sensor> getNotDiscoveredSensors(Set<Sensor> sensors);
}
