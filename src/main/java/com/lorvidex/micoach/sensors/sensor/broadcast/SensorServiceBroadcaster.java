package com.lorvidex.micoach.sensors.sensor.broadcast;

import android.os.Parcelable;

import com.lorvidex.micoach.sensors.event.SensorServiceEvent;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;

public interface SensorServiceBroadcaster {
	/**
	 * All actions share this prefix. Receivers must filter on the full action strings below.
	 */
	public static final String ACTION_PREFIX = "com.lorvidex.micoach";
	
	/**
	 * Intent action for sensor events
	 */
	public static final String ACTION_SENSOR_EVENT = ACTION_PREFIX + ".ACTION_SENSOR_EVENT";

	/**
	 * Intent action for sensor data events
	 */
	public static final String ACTION_SENSOR_DATA_EVENT = ACTION_PREFIX + ".ACTION_SENSOR_DATA_EVENT";

	/**
	 * Sensor manager ready event
	 */
	public static final String ACTION_SENSOR_READY = ACTION_PREFIX + ".ACTION_SENSOR_READY";

	/**
	 * Intent action for sensor manager events
	 */
	public static final String ACTION_SERVICE_EVENT = ACTION_PREFIX + ".ACTION_SERVICE_EVENT";
	
	/** extra for sensor type */
	public static final String EXTRA_SERVICE_ID = "extra_serviceId";
	/** extra for data */
	public static final String EXTRA_DATA = "extra_data";
	/** extra for error */
	public static final String EXTRA_ERROR = "extra_error";
	/** extra for event type */
	public static final String EXTRA_EVENT_TYPE = "extra_eventType";
	/** extra for sensor */
	public static final String EXTRA_SENSOR = "extra_sensor";
	
	/**
	 * Sends simple simple service event
	 * @param type event type
	 * @param serviceId service id
	 */
	public void broadcastServiceEvent(SensorServiceEvent type, int serviceId);
	
	/**
	 * Sends service error
	 * @param type event type
	 * @param serviceId service id
	 * @param error error
	 */
	public void broadcastServiceError(SensorServiceEvent type, int serviceId, Parcelable error);

	/**
	 * Sends simple sensor event
	 * @param type event type
	 * @param descriptor sensor descriptor
	 */
	public void broadcastSensorEvent(SensorServiceEvent type, Sensor descriptor);
	
	/**
	 * Sends sensor data to clients
	 * @param type service
	 * @param descriptor source of the data
	 * @param data data to send
	 */
	public void broadcastSensorData(ProvidedService type, Sensor descriptor, Parcelable data);

	/**
	 * Sends sensor error
	 * @param type event type
	 * @param descriptor sensor descriptor
	 * @param error error to send
	 */
	public void broadcastSensorError(SensorServiceEvent type, Sensor descriptor, Parcelable error);
	
	/**
	 * Sends sensor ready message
	 * @param descriptor sensor descriptor
	 */
	public void broadcastSensorReady(Sensor descriptor);
}
