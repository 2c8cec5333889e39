package com.lorvidex.micoach.sensors;

import com.google.inject.AbstractModule;

/**
 * Guice module that binds a SensorService that does nothing to the default SensorService implementation.
 */
public class MiCoachNoSensorModule extends AbstractModule
{
	@Override
	protected void configure()
	{
		// The stub reports isAvailable false and does nothing else.
		bind(SensorService.class).to(UnavailableSensorServiceStub.class);
	}
}
