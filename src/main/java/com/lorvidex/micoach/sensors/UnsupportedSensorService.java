/*
 * SensorService that does no work: each method only logs a warning naming itself with an
 * unsupported-device tag, and the query methods return fixed results of false, 0 or an empty set.
 * It can stand wherever a SensorService is expected, and each call leaves one log line.
 */
package com.lorvidex.micoach.sensors;

import android.os.Parcelable;

import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UnsupportedSensorService implements SensorService
{
    private static final Logger LOG = LoggerFactory.getLogger(UnsupportedSensorService.class);

    @Override
    public void enableService()
    {
        LOG.warn("enableService [Unsupported device]");
    }
    @Override
    public void disableService()
    {
        LOG.warn("disableService [Unsupported device]");
    }
    @Override
    public boolean isAvailable()
    {
        LOG.warn("isAvailable [Unsupported device]");
        // Returning false means MiCoachSensorServiceProvider.listServices leaves this service out
        // of its results.
        return false;
    }
    @Override
    public boolean isEnabled()
    {
        LOG.warn("isEnabled [Unsupported device]");
        return false;
    }
    @Override
    public void startSearch(Set<SensorServiceFilter> filters)
    {
        LOG.warn("startSearch [Unsupported device]");
    }
    @Override
    public void stopSearch()
    {
        LOG.warn("stopSearch [Unsupported device]");
    }
    @Override
    public void stopSensor(Sensor sensor)
    {
        LOG.warn("stopSensor [Unsupported device]");
    }
    @Override
    public void stopAllSensors()
    {
        LOG.warn("stopAllSensors [Unsupported device]");
    }
    @Override
    public void startSensor(Sensor sensor, ProvidedService serviceType)
    {
        LOG.warn("startSensor [Unsupported device]");
    }
    @Override
    public int getServiceId()
    {
        LOG.warn("getServiceId [Unsupported device]");
        // A fixed 0, unlike UnavailableSensorServiceStub, which returns its class hash code, so
        // this id is the same for every instance.
        return 0;
    }
    @Override
    public Set<Sensor> getRunningSensors()
    {
        LOG.warn("getRunningSensors [Unsupported device]");
        // A new empty set on each call, so a caller that changes it does not affect later results.
        return new HashSet<Sensor>();
    }

	@Override
	public void sendData(Sensor sensor, ProvidedService providedService, Parcelable data)
	{
        LOG.warn("sendData [Unsupported device]");
	}

	@Override
    public boolean isDiscoveryInProgress()
    {
        LOG.warn("isDiscoveryInProgress [Unsupported device]");
        return false;
    }
}
