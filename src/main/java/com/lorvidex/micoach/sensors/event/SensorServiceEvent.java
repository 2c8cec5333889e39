package com.lorvidex.micoach.sensors.event;

import java.util.Arrays;
import java.util.Iterator;

import com.lorvidex.micoach.sensors.sensor.broadcast.SensorServiceBroadcaster;

/**
 * Each event carries the broadcast action it is sent under: service-level events use the service
 * action, sensor-level events the sensor action.
 */
public enum SensorServiceEvent {
	/** Service started searching */
	SERVICE_SEARCHING_STARTED(SensorServiceBroadcaster.ACTION_SERVICE_EVENT), 
	/** Service stopped searching */
	SERVICE_SEARCHING_FINISHED(SensorServiceBroadcaster.ACTION_SERVICE_EVENT), 
	/** Service was stopped */
	SERVICE_STOPPED(SensorServiceBroadcaster.ACTION_SERVICE_EVENT), 
	/** Service was started */
	SERVICE_STARTED(SensorServiceBroadcaster.ACTION_SERVICE_EVENT),
	/** Service encountered an error */
	SERVICE_ERROR(SensorServiceBroadcaster.ACTION_SERVICE_EVENT), 
	/** Sensor started sending data */
	SENSOR_STARTED(SensorServiceBroadcaster.ACTION_SENSOR_EVENT), 
	/** Sensor was lost */
	SENSOR_LOST(SensorServiceBroadcaster.ACTION_SENSOR_EVENT), 
	/** Sensor was disconnected */
	SENSOR_STOPPED(SensorServiceBroadcaster.ACTION_SENSOR_EVENT), 
	/** Sensor was found */
	SENSOR_FOUND(SensorServiceBroadcaster.ACTION_SENSOR_EVENT), 
	/** Sensor was not found */
	SENSOR_NOT_FOUND(SensorServiceBroadcaster.ACTION_SENSOR_EVENT), 
	/** New sensor data */
	SENSOR_DATA(SensorServiceBroadcaster.ACTION_SENSOR_EVENT), 
	/** Sensor encountered an error */
	SENSOR_ERROR(SensorServiceBroadcaster.ACTION_SENSOR_EVENT),
	/** Connected sensor has a firmware which is not supported */
	SENSOR_FIRMWARE_NOT_MATCH(SensorServiceBroadcaster.ACTION_SENSOR_EVENT),
	/** Connected sensor reboot */
	SENSOR_REBOOT(SensorServiceBroadcaster.ACTION_SENSOR_EVENT);
	
	private final String action;
	
	private SensorServiceEvent(String action) {
		this.action = action;
	}
	
	/**
	 * Gets sensor broadcast action
	 * @return sensor broadcast action
	 */
	public String getAction() {
		return action;
	}
	
	/**
	 * Gets extra variable for broadcast
	 * @return extra variable for broadcast
	 */
	public String getExtra() {
		// The extra is the constant's name. Renaming a constant breaks matching against broadcasts
		// already in flight and in findByExtra.
		return this.toString();
	}
	
	/**
	 * Finds sensor service event by string
	 * @param extra extra string to find sensor service event for
	 * @return sensor service event or <code>null</code> if not found
	 */
	public static SensorServiceEvent findByExtra(String extra) {
		SensorServiceEvent result = null;
		
		Iterator<SensorServiceEvent> ite = Arrays.asList(SensorServiceEvent.values()).iterator();
		// Stops at the first match. Names are unique, so at most one can match.
		while(result == null && ite.hasNext()) {
			SensorServiceEvent next = ite.next();
			if(next.getExtra().equals(extra)) {
				result = next;
			}
		}
		
		return result;
	}
}
