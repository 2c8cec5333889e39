/*
 * Migrates local data from version 4 to 5 by rewriting the stored heart-rate and stride sensors so
 * that each carries a fixed service id. update does the rewrite only when its guard matches, and
 * returns 5 whenever it finishes without an exception; getSupportedLocalVersion reports 4.
 * migrateSensor reads the sensor registered for a service and builds a new SensorImpl with the
 * same address, connection type, services and name. It then saves that sensor back under the same
 * service.
 */
package com.lorvidex.micoach.migration.general.migrator;

import com.lorvidex.micoach.client.service.configuration.DeviceIdProvider;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.sensors.sensor.SensorImpl;
import com.google.inject.Inject;

public class SensorSeviceIdMigrator implements DataMigrator {

    private static final int FROM_VERSION = 4;
    private static final int TO_VERSION = 5;
    private static final int GOOGLE_LE_SENSOR_SERVICE_ID = 2349587;
    
    @Inject
    SensorDatabase sensorDatabase;
    
    @Inject
    DeviceIdProvider deviceIdProvider;
    
    @Override
    public int update(int localVersion) throws DataAccessException {
        if(TO_VERSION == deviceIdProvider.getDeviceId()) {
            migrateSensor(ProvidedService.HEART_RATE);
            migrateSensor(ProvidedService.STRIDE);
        }
        return TO_VERSION;
    }

    @Override
    public int getSupportedLocalVersion() {
        return FROM_VERSION;
    }

    /**
     * make copy of sensor for a given service to prevent modify to the same instance of sensor
     */
    private void migrateSensor(ProvidedService providedService) {
        Sensor sensor = sensorDatabase.getSensorForService(providedService);
        // A service with no stored sensor is skipped, so a missing stride sensor leaves nothing to
        // write.
        if (sensor != null) {
            Sensor mutableSensor = new SensorImpl(sensor.getAddress(), sensor.getConnectionType(),
                    sensor.getProvidedServices(), GOOGLE_LE_SENSOR_SERVICE_ID, sensor.getName());
            sensorDatabase.saveSensorForService(mutableSensor, providedService);
        }
    }
}
