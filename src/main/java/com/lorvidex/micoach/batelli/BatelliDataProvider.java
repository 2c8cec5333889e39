/*
 * Declares what the host app supplies for syncing: a store for downloaded sessions, the user
 * configuration and id, the calibration factor, and the expected firmware version with its image
 * stream.
 */
package com.lorvidex.micoach.batelli;

import com.lorvidex.micoach.sensors.batelli.model.BatelliSensorSession;
import com.lorvidex.micoach.sensors.batelli.model.BatelliUserConfig;

import java.io.IOException;
import java.io.InputStream;

public interface BatelliDataProvider {
	
	void saveBatelliSessions(BatelliSensorSession[] sessions);

	BatelliUserConfig getUserConfiguration();

	int getUserId();

	float getCalibrationFactor();

	String getBatelliFirmwareVersion();
	
	InputStream getFirmware() throws IOException;
	
}
