/*
 * Maps GpsSensorServiceProvider to InternalGpsSensorServiceProvider; the mock and replay modules
 * bind the same key, so only one can join an injector.
 */
package com.lorvidex.micoach.sensors;

import com.lorvidex.micoach.sensors.sensor.gps.GpsSensorServiceProvider;
import com.lorvidex.micoach.sensors.service.gps.InternalGpsSensorServiceProvider;
import com.google.inject.AbstractModule;

public class MiCoachInternalGpsSensorModule extends AbstractModule
{
	@Override
	protected void configure()
	{
		bind(GpsSensorServiceProvider.class).to(InternalGpsSensorServiceProvider.class);
	}
}
