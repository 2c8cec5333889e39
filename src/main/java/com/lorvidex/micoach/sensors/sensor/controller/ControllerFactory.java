package com.lorvidex.micoach.sensors.sensor.controller;

import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;

/**
 * Controller factory.
 */
public interface ControllerFactory {
    
    /**
     * Creates a controller for a given service.
     * 
     * @param service a service
     * @param sourceSensor the source sensor
     * @return a controller
     */
    SensorController createController(ProvidedService service, Sensor sourceSensor);
    
}
