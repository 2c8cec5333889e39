/*
 * Maps GpsSensorServiceProvider to ReplayGpsSensorServiceProvider; it cannot share an injector
 * with the internal or mock GPS modules, which bind that key too.
 */
package com.lorvidex.micoach.sensors;

import com.lorvidex.micoach.sensors.sensor.gps.GpsSensorServiceProvider;
import com.lorvidex.micoach.sensors.service.gps.ReplayGpsSensorServiceProvider;
import com.google.inject.AbstractModule;

public class MiCoachReplayGpsSensorModule extends AbstractModule
{
	@Override
	protected void configure()
	{
		bind(GpsSensorServiceProvider.class).to(ReplayGpsSensorServiceProvider.class);
	}
}
