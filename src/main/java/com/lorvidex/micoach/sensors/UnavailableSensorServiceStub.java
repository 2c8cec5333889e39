package com.lorvidex.micoach.sensors;

import android.os.Parcelable;

import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;

import java.util.HashSet;
import java.util.Set;

/**
 * Sensor service Implementation that performs no action for Bluetooth Low Energy network. This simulates the situation
 * where no Bluetooth devices are discoverable or even possible by the end user.
 * 
 * @see SensorService
 */
public class UnavailableSensorServiceStub implements SensorService
{

	/**
	 * Every method is a no-op or returns an empty or false value, so callers never need a null
	 * check.
	 */
	@Override
	public void enableService()
	{
	}

	@Override
	public void disableService()
	{
	}

	@Override
	public boolean isAvailable()
	{
		return false;
	}

	@Override
	public boolean isEnabled()
	{
		return false;
	}

	@Override
	public void startSearch(Set<SensorServiceFilter> filters)
	{
	}

	@Override
	public void stopSearch()
	{
	}

	@Override
	public void stopSensor(Sensor sensor)
	{
	}

	@Override
	public void stopAllSensors()
	{
	}

	@Override
	public void startSensor(Sensor sensor, ProvidedService service)
	{
	}

	@Override
	public int getServiceId()
	{
		// The id is derived from the class, so all instances of this stub share it.
		return getClass().hashCode();
	}

	@Override
	public Set<Sensor> getRunningSensors()
	{
		// A new empty set each call, so caller changes have no effect on the stub.
		return new HashSet<Sensor>();
	}

	@Override
	public boolean isDiscoveryInProgress()
	{
		return false;
	}

	@Override
	public void sendData(Sensor sensor, ProvidedService providedService, Parcelable data)
	{

	}
}
