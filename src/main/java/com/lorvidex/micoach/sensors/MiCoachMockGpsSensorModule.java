/*
 * Maps GpsSensorServiceProvider to MockGpsSensorServiceProvider and MockGpsController to
 * SimpleMockGpsController, so the mock provider and its controller come from one module.
 */
package com.lorvidex.micoach.sensors;

import com.lorvidex.micoach.sensors.sensor.gps.GpsSensorServiceProvider;
import com.lorvidex.micoach.sensors.service.gps.MockGpsSensorServiceProvider;
import com.lorvidex.micoach.sensors.service.gps.SimpleMockGpsController;
import com.lorvidex.micoach.sensors.service.gps.mock.MockGpsController;
import com.google.inject.AbstractModule;

public class MiCoachMockGpsSensorModule extends AbstractModule
{
	@Override
	protected void configure()
	{
		bind(GpsSensorServiceProvider.class).to(MockGpsSensorServiceProvider.class);
		bind(MockGpsController.class).to(SimpleMockGpsController.class);
	}
}
