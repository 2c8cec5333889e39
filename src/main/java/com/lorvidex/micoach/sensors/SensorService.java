package com.lorvidex.micoach.sensors;

import android.os.Parcelable;

import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;

import java.util.Set;

/**
 * Sensor services are provided objects for discovering and controlling the lifecycle of {@code Sensor} that provide
 * input to MiCoach.
 */
public interface SensorService
{
	/**
	 * Enables the service.
	 */
	public void enableService();

	/**
	 * Disables the service.
	 */
	public void disableService();

	/**
	 * Used to determine whether sensors for this service are available at all.
	 * 
	 * @return true if the service is available; false if underlying radio was disabled
	 */
	public boolean isAvailable();

	/**
	 * Specifies whether this service is enabled or not.
	 * 
	 * @return TRUE if the service is enabled, FALSE otherwise
	 */
	public boolean isEnabled();

	/**
	 * Used to start search for sensors and handle advertisements.
	 * 
	 * @param filters filtering parameters
	 */
	public void startSearch(Set<SensorServiceFilter> filters);

	/**
	 * Used to stop the search operation.
	 */
	public void stopSearch();

	/**
	 * Used to stop a running sensor.
	 * 
	 * @param sensor the sensor to be stopped.
	 */
	public void stopSensor(Sensor sensor);

	/**
	 * Used to stop all sensors of this SensorService implementation.
	 */
	public void stopAllSensors();

	/**
	 * Used to restart a sensor that has previously been stopped.
	 * 
	 * @param sensor the sensor to restart listening for advertisements.
	 * @param serviceType the service the sensor is started for
	 */
	public void startSensor(Sensor sensor, ProvidedService serviceType);

	/**
	 * Returns the service identifier.
	 * 
	 * @return the service id of the current SensorService object.
	 */
	public int getServiceId();

	/**
	 * Reports whether a search started by startSearch is still in progress.
	 */
	boolean isDiscoveryInProgress();

	/**
	 * Returns all current sensor objects that are running, satisfying the filter criteria with which startSearch was
	 * invoked on this service. Sensors that are not running after startSearch will not be contained within the result.
	 * 
	 * @return a set containing all current and active sensor instances based on the previously set filter.
	 */
	public Set<Sensor> getRunningSensors();

	/**
	 * Transfers data to the receiving sensor.
	 *
	 * @param sensor sensor to receive
	 * @param providedService type of data
	 * @param data parcelable object to transfer
	 */
	void sendData(Sensor sensor, ProvidedService providedService, Parcelable data);
}
