package com.lorvidex.micoach.sensors;

import com.lorvidex.micoach.sensors.service.bluetooth.BluetoothSensorServiceStub;
import com.google.inject.AbstractModule;

/**
 * Guice module that binds a stubbed SensorService to the default SensorService implementation.
 */
public class MiCoachStubSensorModule extends AbstractModule
{

	@Override
	protected void configure()
	{
		// Binds the Bluetooth stub in place of a real service.
		bind(SensorService.class).to(BluetoothSensorServiceStub.class);
	}
}
