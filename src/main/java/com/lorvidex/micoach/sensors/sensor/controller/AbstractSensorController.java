package com.lorvidex.micoach.sensors.sensor.controller;

import android.os.Parcelable;

import com.lorvidex.micoach.sensors.sensor.ProvidedService;

/**
 * A controller of a given sensor.
 */
public abstract class AbstractSensorController implements SensorController {
    
    /**
     * {@inheritDoc}
     */
    @Override
    public abstract void startServices();
    
    /**
     * {@inheritDoc}
     */
    @Override
    public abstract void stopServices(boolean pVoid);

    /**
     * {@inheritDoc}
     */
    @Override
    public abstract void sendData(ProvidedService service, Parcelable data);
}
