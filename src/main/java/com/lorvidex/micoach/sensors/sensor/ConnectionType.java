package com.lorvidex.micoach.sensors.sensor;

/**
 * Supported sensor connection types.
 */
public enum ConnectionType {
	/** Standard bluetooth */
	BLUETOOTH,
	/** Ant plus */
	ANTPLUS,
	/** Internal sensors */
	INTERNAL,
	/** Bluetooth low energy */
	BLUETOOTH_LE, 
	/** Unknown connection type */
	UNKNOWN;
	
	/**
	 * Gets connection type from string name
	 * @param name connection type string name (toString of this class)
	 * @return connection type or <code>null</code> if not found
	 */
	public static ConnectionType fromString(String name) {
		ConnectionType result = null;
		for (ConnectionType type: values()) {
			if (type.toString().equals(name)) {
				result = type;
				break;
			}
		}
		return result;
	} 
}
