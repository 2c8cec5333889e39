/*
 * Outgoing Bluetooth LE reads and writes, addressed by characteristic UUID, that the controller
 * forwards to the app.
 */
package com.lorvidex.micoach.batelli.controller;

public interface BTLECommunicationListener {

	void writeCharacteristics(String characteristicsUUID, byte[] data);
	
	void writeCharacteristicsWithoutResponse(String characteristicsUUID, byte[] data);
	
	void readValueFromCharacteristic(String characteristicsUUID);
	
}
