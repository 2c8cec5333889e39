package com.lorvidex.micoach.sensors.sensor.controller;

import android.os.Parcelable;

import com.lorvidex.micoach.sensors.sensor.ProvidedService;

/**
 * A controller of a given sensor.
 */
public interface SensorController {
    
    /**
     * Starts services.
     */
    void startServices();
    
    /**
     * Stops services.
     */
    void stopServices(boolean pVoid);

    /**
     * Sends data to services
     * 
     * @param service a service source
     * @param data data to send
     */
    void sendData(ProvidedService service, Parcelable data);
}
