/*
 * Starts the sensors a session asks for. When GPS is requested and satellites are not yet found,
 * it first makes the GPS receiver listen. It then starts the heart rate and stride sensors looked
 * up in the sensor database, skipping any already running. stop() delegates to
 * SensorHelper.stopAll.
 */
package com.lorvidex.micoach.client.service.workout.controller;

import android.content.Context;

import com.lorvidex.micoach.client.service.gps.receiver.GpsReceiver;
import com.lorvidex.micoach.client.service.workout.controller.configuration.SessionConfiguration;
import com.lorvidex.micoach.easysensor.SensorHelper;
import com.lorvidex.micoach.sensors.SensorService;
import com.lorvidex.micoach.sensors.SensorServiceProvider;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.lorvidex.micoach.sensors.exception.UnexpectedSensorOperationException;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.google.inject.Inject;

import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helper class to start/stop sensors for workouts.
 * 
 */
public class SensorController {
    
    private static final Logger LOGGER = LoggerFactory.getLogger(SensorController.class);
    
    private SensorService sensorService;
    private SensorDatabase database;
    private Context context;
    
    private GpsReceiver gpsService;
    
    /**
     * C'tor with irequired services.
     * 
     * @param context ctx
     * @param sensorServiceProvider provider
     * @param database db with devs
     * @param gps service 
     */
    @Inject
    public SensorController(Context context, SensorServiceProvider sensorServiceProvider, SensorDatabase database,
            GpsReceiver gps) {
        this.context = context;
        this.database = database;
        // The sensor service is taken once from the provider at construction and reused for every
        // start.
        this.sensorService = sensorServiceProvider.getSensorService();
        this.gpsService = gps;
    }
    
    /**
     * Starts all requested sensors.
     * 
     * @param sessionConfiguration configuration
     * @throws UnexpectedSensorOperationException on error
     */
    public void start(SessionConfiguration sessionConfiguration) throws UnexpectedSensorOperationException {
        LOGGER.debug("SensorController start");
        
        if (sessionConfiguration.isGps()) {
            // Listening is requested only while no satellites are found, so a start with an
            // existing fix does not request it again.
            if (!this.gpsService.areSatellitesFound()) {
                this.gpsService.listenForGPS();
            }
        }
        
        startRequestedSensors(sessionConfiguration);
    }

    public void stop() {
        SensorHelper.stopAll(this.context);
    }
    
    private void startRequestedSensors(SessionConfiguration sessionConfiguration) {
        // A null configuration starts no heart rate or stride sensor here.
        if (sessionConfiguration != null) {
            if (sessionConfiguration.isHrm()) {
                startSensor(ProvidedService.HEART_RATE);
            }
            if (sessionConfiguration.isSdm()) {
                startSensor(ProvidedService.STRIDE);
            }
        }
    }
    
    private void startSensor(final ProvidedService providedService) {
        Sensor sensorDescriptor = database.getSensorForService(providedService);
        // If the service reports no running-sensor set, nothing is started; a sensor already in
        // the set is not started twice. The check uses Set.contains, so it depends on Sensor's
        // equality.
        if (sensorService.getRunningSensors() != null) {

            Set<Sensor> runningSensors = sensorService.getRunningSensors();

            if (!runningSensors.contains(sensorDescriptor)) {
                SensorHelper.startSensor(context, sensorDescriptor, providedService);
            }
        }
    }
}
