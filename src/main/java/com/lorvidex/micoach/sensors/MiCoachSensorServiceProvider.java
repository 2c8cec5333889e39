/*
 * Singleton that hands out sensor services: the heart rate service comes from a context-scoped
 * provider given the injected Context, and a GPS service is added only when a
 * GpsSensorServiceProvider is bound. listServices builds on listSensorServices and keeps only the
 * entries that are available and of the requested type.
 */
package com.lorvidex.micoach.sensors;

import android.content.Context;

import com.lorvidex.micoach.sensors.sensor.gps.GpsSensorServiceProvider;
import com.lorvidex.micoach.sensors.service.gps.GpsSensorService;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import roboguice.inject.ContextScopedProvider;

@Singleton
public class MiCoachSensorServiceProvider implements SensorServiceProvider
{
	@Inject
	private ContextScopedProvider<SensorService> hrSensorServiceProvider;
	/**
	 * Left null when no GpsSensorServiceProvider is bound; listSensorServices then lists the heart
	 * rate service alone.
	 */
	@Inject(optional = true)
	private GpsSensorServiceProvider gpsServiceProvider;

	@Inject
	private Context context;

	@Override
	public List<SensorService> listSensorServices()
	{
		List<SensorService> services = new ArrayList<SensorService>();

		// the HRM sensor service is always added
		services.add(hrSensorServiceProvider.get(context));

		// the GPS sensor service is only added when configured
		if (gpsServiceProvider != null)
		{
			SensorService gpsService = gpsServiceProvider.get();
			services.add(gpsService);
		}

		return services;
	}

	@Override
	public <T extends SensorService> List<T> listServices(Class<T> serviceType)
	{
		List<SensorService> services = listSensorServices();
		List<T> filteredServices = new LinkedList<T>();

		for (SensorService service : services)
		{
			// The type test uses the runtime class, so asking for SensorService.class returns
			// every available service, and a type none extends gives an empty list.
			if (service.isAvailable() && serviceType.isAssignableFrom(service.getClass()))
			{
				filteredServices.add((T) service);
			}
		}

		return filteredServices;
	}

	@Override
	public SensorService getSensorService()
	{
		return hrSensorServiceProvider.get(context);
	}

	@Override
	public GpsSensorService getGpsSensorService()
	{
		return gpsServiceProvider.get();
	}

}
