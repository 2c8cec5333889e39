package com.lorvidex.micoach.sensors.service.gps;

import com.lorvidex.micoach.sensors.SensorService;

/**
 * The base Interface for GPS Sensor Services.
 * 
 */
public interface GpsSensorService extends SensorService {
  // GPS sensor interface collects all the SensorService related interfaces, that must be implemented by all the GPS
  // sensor services. This interface does not add anything to the SensorService interface.
}
