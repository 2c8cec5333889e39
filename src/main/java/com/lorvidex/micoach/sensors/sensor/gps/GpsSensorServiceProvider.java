/*
 * Supplies a GpsSensorService instance through a single get call.
 */
package com.lorvidex.micoach.sensors.sensor.gps;

import com.lorvidex.micoach.sensors.service.gps.GpsSensorService;

public interface GpsSensorServiceProvider {
	
	GpsSensorService get();
}
