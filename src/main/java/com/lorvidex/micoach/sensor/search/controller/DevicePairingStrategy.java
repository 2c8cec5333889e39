package com.lorvidex.micoach.sensor.search.controller;

import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;

/**
 * The Interface DevicePairingStrategy that defines strategy how devices are paired with application. Usually
 * simple implementation will directly send request to database for pairing but some devices need another strategy like
 * Batelli.
 */
public interface DevicePairingStrategy {

    /**
     * Pair.
     * 
     * @param sensor
     *            the sensor
     * @param providedService the provided service
     */
    void pair(Sensor sensor, ProvidedService providedService);

    /**
     * The listener interface for receiving onPair events.
     */
    public interface OnPairListener {

        /**
         * On pair finished.
         * 
         * @param sensor
         *            the sensor
         */
        void onPairFinished(Sensor sensor);

        /**
         * On pair failed.
         * 
         * @param sensor
         *            the sensor
         */
        void onPairFailed(Sensor sensor);
    }
}
