package com.lorvidex.micoach.sensor.search.controller;

import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;

public class SimpleDevicePairingStrategy implements DevicePairingStrategy {

    /** The database. */
    private SensorDatabase database;

    /** The listener. */
    private OnPairListener listener;

    /**
     * Instantiates a new simple device pairing strategy.
     * 
     * @param database
     *            the database
     * @param listener
     *            the listener
     */
    public SimpleDevicePairingStrategy(SensorDatabase database, OnPairListener listener) {
        super();
        this.database = database;
        this.listener = listener;
    }

    /*
     * (non-Javadoc)
     * @see com.lorvidex.micoach.sensor.search.controller.DevicePairingStrategy#pair(com.lorvidex.micoach.sensors.sensor.
     * Sensor, com.lorvidex.micoach.sensors.sensor.ProvidedService)
     */
    @Override
    public void pair(Sensor sensor, ProvidedService providedService) {
        // The sensor is saved before the listener is told that pairing has finished.
        database.saveSensorForService(sensor, providedService);
        listener.onPairFinished(sensor);
    }
}
