/*
 * Contract for getting sensor services, as a full list, filtered by type, or as the main or GPS
 * service singly.
 */
package com.lorvidex.micoach.sensors;

import com.lorvidex.micoach.sensors.service.gps.GpsSensorService;

import java.util.List;

public interface SensorServiceProvider
{
	List<SensorService> listSensorServices();

	<T extends SensorService> List<T> listServices(Class<T> serviceType);

	SensorService getSensorService();

	GpsSensorService getGpsSensorService();
}
