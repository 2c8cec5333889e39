package com.lorvidex.micoach.sensors.sensor;

import com.lorvidex.micoach.sensors.sensor.broadcast.SensorServiceBroadcaster;

/**
 * Constant names double as persistence keys in SensorDatabase and as broadcast extras, so renaming
 * a constant orphans stored pairings.
 */
public enum ProvidedService {
	@SuppressWarnings("nls")
	DISCOVERY, 
	@SuppressWarnings("nls")
	BATTERY, 
	@SuppressWarnings("nls")
	HEART_RATE, 
	@SuppressWarnings("nls")
	STRIDE, 
	@SuppressWarnings("nls")
	JUMP, 
	@SuppressWarnings("nls")
	CUT, 
	@SuppressWarnings("nls")
	SHUTTLE, 
	@SuppressWarnings("nls")
	REACTION, 
	@SuppressWarnings("nls")
	SESSION_LIST, 
	@SuppressWarnings("nls")
	SESSION_TRANSFER, 
	@SuppressWarnings("nls")
	DEVICE_INFO, 
	@SuppressWarnings("nls")
	LOCATION, 
	@SuppressWarnings("nls")
	WRIST_STRIDE, 
	@SuppressWarnings("nls")
	PEDOMETER_ACTIVITY,	
	@SuppressWarnings("nls")
	BATELLI_SERVICE, 
	@SuppressWarnings("nls")
	PAIRING,
	@SuppressWarnings("nls")
	BATELLI_UPLOAD_USER_CONFIG,
	@SuppressWarnings("nls")
	BATELLI_UPLOAD_WORKOUT,
	@SuppressWarnings("nls")
	BATELLI_SESSION_DOWNLOAD,
	@SuppressWarnings("nls")
	BATELLI_SYNC_PROGRESS_CHANGE,
	@SuppressWarnings("nls")
	BATELLI_DUAL_MODE_SERVICE,
	@SuppressWarnings("nls")
	BATELLI_DUAL_MODE_EVENT,
	@SuppressWarnings("nls")
	BATELLI_DELETE_SESSIONS,
	@SuppressWarnings("nls")
	BATELLI_SESSION_DELETE_FINISHED,
	@SuppressWarnings("nls")
	BATELLI_FINISH_SYNC, 

	/**
	 * Firmware file transfer
	 */
	FIRMWARE_UPDATE,
	
	/**
	 * Starts and monitors progress of a background synchronization 
	 */
	BATELLI_BACKGROUND_SYNC;
	
	/**
	 * Gets broadcast action for sensor
	 * @return broadcast action for sensor
	 */
	public String getAction() {
		// All services share one data action, so receivers must tell services apart by the extra.
		return SensorServiceBroadcaster.ACTION_SENSOR_DATA_EVENT;
	}
	
	/**
	 * Gets extra variable for broadcast
	 * @return extra variable for broadcast
	 */
	public String getExtra() {
		return this.toString();
	}
	
	/**
	 * Gets provided service from string name
	 * @param name name of provided service
	 * @return provided service
	 */
	public static ProvidedService fromString(String name) {
		ProvidedService result = null;
		for (ProvidedService type: values()) {
			if (type.toString().equals(name)) {
				result = type;
				break;
			}
		}
		
		return result;
	}
}
