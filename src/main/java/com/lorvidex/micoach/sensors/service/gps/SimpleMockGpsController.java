/*
 * Feeds a speed value into the GPS sensor service as LOCATION data, sent from one fixed mock
 * sensor tied to that service.
 */
package com.lorvidex.micoach.sensors.service.gps;

import com.lorvidex.micoach.sensors.SensorService;
import com.lorvidex.micoach.sensors.SensorServiceProvider;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.sensors.sensor.gps.SimpleGpsSensor;
import com.lorvidex.micoach.sensors.service.gps.mock.MockGpsController;
import com.google.inject.Inject;

public class SimpleMockGpsController implements MockGpsController {

    private static final String UUID = "mockGps";

    private SensorService sensorService;

    private Sensor sensor;

    @Inject
    public SimpleMockGpsController(SensorServiceProvider sensorServiceProvider) {
        // The service is resolved once here, so every later update goes to the service that
        // existed at construction.
        this.sensorService = sensorServiceProvider.getGpsSensorService();
        // Built once from the fixed UUID and the service's id, then reused for every update.
        this.sensor = new SimpleGpsSensor(UUID, sensorService.getServiceId());
    }

    @Override
    public void updateZone(double speed) {
        // The speed is wrapped in a DTO because sendData takes a Parcelable payload.
        MockGpsSensorServiceDto data = new MockGpsSensorServiceDto(speed);
        sensorService.sendData(sensor, ProvidedService.LOCATION, data);

    }
}
