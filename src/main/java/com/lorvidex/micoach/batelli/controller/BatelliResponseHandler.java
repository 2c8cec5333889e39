/*
 * Receives controller results and device notifications. Many calls carry only a success flag, and
 * the data is read back from the controller (device info, device time). Sessions, sensor readings,
 * events, progress and the calibration factor arrive as arguments.
 */
package com.lorvidex.micoach.batelli.controller;

public interface BatelliResponseHandler {
	void onDeviceTime(boolean wasSucessful);
	void onDeviceInfo(boolean wasSucessful);
	void onUpdateUserProfile(boolean wasSucessful);
	void didGetEventNotification(int eventId);
	void didUpdateSensorReading(BatelliSensorReadings batelliSensorReadings);
	void onUploadWorkout(boolean wasSucessful);
	void didFinishAllSessionDownload(BatelliSession[] podcSessions);
	void didFinishAllSessionDelete(boolean didFinishAllSessionDelete);
	void didUpdateSyncProgress(float syncProgress);
	void onPairFinished(boolean pairFinished);
	void onEndSyncAcknoledged(boolean pairFinished);
	void didReceiveCalibrationFactor(boolean wasSuccessful, float calibrationFactor);
}
