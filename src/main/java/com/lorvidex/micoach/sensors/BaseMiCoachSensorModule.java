/*
 * Guice module built with an Android Context, which configure passes into the BluetoothAdapter
 * provider before mapping the sensor service provider interface.
 */
package com.lorvidex.micoach.sensors;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.google.inject.AbstractModule;
import com.google.inject.Inject;

/**
 * Guice module that provides the default SensorServiceProvider implementation, and the BluetoothAdapter instance.
 */
public class BaseMiCoachSensorModule extends AbstractModule
{
	private Context context;

	@Inject
	public BaseMiCoachSensorModule(Context context)
	{
		this.context = context;
	}

	@Override
	protected void configure()
	{
		bind(BluetoothAdapter.class).toProvider(new BluetoothAdapterProvider(context));
		// No scope is given here, but MiCoachSensorServiceProvider is marked @Singleton, so one
		// instance is shared.
		bind(SensorServiceProvider.class).to(MiCoachSensorServiceProvider.class);
	}
}
