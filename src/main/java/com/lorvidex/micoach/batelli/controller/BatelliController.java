/*
 * Bridges the app and a native Batelli protocol library that is loaded when the class initializes.
 * Public commands forward to native methods. The native side calls back into the private methods,
 * which either issue Bluetooth LE reads and writes through the BTLECommunicationListener or report
 * results to the BatelliResponseHandler and to the per-operation firmware and calibration
 * listeners. Bluetooth data the app receives must be passed back through didUpdateCharacteristics
 * and didWriteCharacteristics so the native protocol can advance. Callbacks dereference the
 * listener and handler without null checks, so both must be set before any command that leads to a
 * callback.
 */
package com.lorvidex.micoach.batelli.controller;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

public class BatelliController {
	
	/**
	 * Outgoing Bluetooth LE link; null until setBtleCommunicatonListener, and the write and read
	 * callbacks use it directly.
	 */
	private BTLECommunicationListener btleCommunicatonListener;
	/**
	 * Receives most command results and notifications; null until setBatelliResponseHandler is
	 * called.
	 */
	private BatelliResponseHandler batelliResponseHandler;
	/**
	 * Replaced on each updateFirmware call, so only the listener of the most recent update
	 * receives progress and finish callbacks.
	 */
	private BatelliFirmwareUpdateListener firmwareUpdateListener;
	/**
	 * Replaced on each writeCalibrationFactor call; only the write result reaches it, while read
	 * results go to the response handler.
	 */
	private BatelliWriteCalibrationFactorListener writeCalibrationFactorListener;
	
	/**
	 * Cache filled by onDeviceInfo; the getter returns this same instance, so callers see later
	 * updates.
	 */
	private BatelliDeviceInfo batelliDeviceInfo;
	/**
	 * Starts at construction time and is overwritten in place by onDeviceTime rather than
	 * replaced.
	 */
	private Date batelliLastTime;
	
	public BatelliController() {
		reset();
		batelliDeviceInfo = new BatelliDeviceInfo();
		batelliLastTime = new Date();
	}
	
	public BatelliDeviceInfo getBatelliDeviceInfo() {
		return batelliDeviceInfo;
	}
	
	/**
	 * Returns the live Date that onDeviceTime mutates, so a caller that needs a fixed value must
	 * copy it.
	 */
	public Date getBatelliLastSetTime() {
		return batelliLastTime;
	}
	
	public void setBtleCommunicatonListener(BTLECommunicationListener btleCommunicatonListener) {
		this.btleCommunicatonListener = btleCommunicatonListener;
	}
	
	public void setBatelliResponseHandler(BatelliResponseHandler batelliResponseHandler) {
		this.batelliResponseHandler = batelliResponseHandler;
	}
	
	public String[] getRequiredCharacteristics() {
		return getRequiredCharacteristicsNative();
	}
	
	public String[] getCharacteristicsForNotification() {
		return getCharacteristicsForNotificationNative();
	}
	
	public void startSync() {
		startSyncNative();
	}
	
	public void endSync() {
		endSyncNative();
	}
	
	/**
	 * Only relays an end-sync acknowledgement to the response handler; no native call is made.
	 */
	public void onEndSyncAcknolidged(boolean pairFinished) {
		this.batelliResponseHandler.onEndSyncAcknoledged(pairFinished);
	}
	
	public void connectWithUserId(String userId) {
		connectWithUserIdNative(userId);
	}
	
	public void connectWithUserConfigurationAndTime(String userId, BatelliUserConfiguration user, Date time) {
		// Sends local wall-clock seconds: epoch seconds minus getTimezoneOffset (minutes, positive
		// west of UTC) times 60. Example: in UTC+2 the offset is -120, so 1,000,000 s UTC becomes
		// 1,007,200; milliseconds are truncated by the integer division first.
		connectWithUserConfigurationAndTimeNative(userId, user, time.getTime() / 1000 - time.getTimezoneOffset() * 60);
	}
	
	public void updateFirmware(InputStream firmwareFileStream, BatelliFirmwareUpdateListener listener) throws IOException {
		// The listener is stored before the native call so progress and finish callbacks can reach
		// it; if reading the stream throws, the listener is already replaced but no native update
		// starts.
		this.firmwareUpdateListener = listener;
		// The whole image is buffered in memory before it is handed to the native side.
		updateFirmwareNative(getBytesFromInputStream(firmwareFileStream));
	}
	
	public void rebootBatelli() {
		// The native fullReboot flag is always false from this entry point.
		rebootBatelliNative(false);
	}
	
	/**
	 * Reads in 16 KiB chunks until read returns -1; an empty stream yields a zero-length array,
	 * and the stream is left open for the caller to close.
	 */
	private byte[] getBytesFromInputStream(InputStream is) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		
		int nRead;
		byte[] data = new byte[16384];

		while ((nRead = is.read(data, 0, data.length)) != -1) {
		  buffer.write(data, 0, nRead);
		}

		buffer.flush();

		return buffer.toByteArray();
	}
	
	public void getDeviceInfo() {
		getDeviceInfoNative();
	}
	
	public void getDeviceTime() {
		getDeviceTimeNative();
	}
	
	public void setDeviceTime(Date date) {
		// Uses the same local-seconds conversion as connectWithUserConfigurationAndTime.
		setDeviceTimeNative(date.getTime() / 1000 - date.getTimezoneOffset() * 60);
	}
	
	public void uploadWorkout(BatelliWorkout workout) {
		uploadWorkoutNative(workout);
	}
	
	public void writeUserConfiguration(BatelliUserConfiguration user) {
		writeUserConfigurationNative(user);
	}
	
	public void downloadAllSession() {
		downloadAllSessionNative();
	}
	
	public void deleteAllSession() {
		deleteAllSessionNative();
	}
	
	public void reset() {
		resetNative();
	}
	
	/**
	 * Feeds notified or read characteristic values into the native protocol; without this, native
	 * operations waiting on device replies never complete.
	 */
	public void didUpdateCharacteristics(byte[] value, String characteristicUUID) {
		didUpdateCharacteristicsNative(value, characteristicUUID);
	}
	
	/**
	 * Reports a completed characteristic write to the native side, which may then issue the next
	 * write.
	 */
	public void didWriteCharacteristics(byte[] success, String characteristicUUID) {
		didWriteCharacteristicsNative(success, characteristicUUID);
	}
	
	/* BEGIN OF METHODS CALLED FROM C++ CODE */
	
	private void writeCharacteristics(String characteristicsUUID, byte[] data) {
		// Throws NullPointerException if no communication listener has been set.
		btleCommunicatonListener.writeCharacteristics(characteristicsUUID, data);
	}
	
	private void writeCharacteristicsWithoutResponse(String characteristicsUUID, byte[] data) {
		btleCommunicatonListener.writeCharacteristicsWithoutResponse(characteristicsUUID, data);
	}
	
	private void readValueFromCharacteristic(String characteristicsUUID) {
		btleCommunicatonListener.readValueFromCharacteristic(characteristicsUUID);
	}
	
	/**
	 * Only logs; device state is not forwarded to the response handler.
	 */
	private void onDeviceStatus(int state, int subState) {
		System.out.println("onDeviceStatus state: " + state + " subState: " + subState);
	}
	
	private void onDeviceInfo(boolean success, String manufacturerName, String modelNumber, String serialNumber, 
			String hardwareRevision, String firmwareRevision, String softwareRevision) {
		System.out.println("onDeviceInfo: " + manufacturerName + ", " + modelNumber + ", " + serialNumber + ", " + 
					hardwareRevision + ", " + firmwareRevision + ", " + softwareRevision);
		
		// Values are stored even when success is false; the handler gets only the flag and reads
		// the details through getBatelliDeviceInfo.
		batelliDeviceInfo.setValues(manufacturerName, modelNumber, serialNumber, hardwareRevision, firmwareRevision, softwareRevision);
		batelliResponseHandler.onDeviceInfo(success);
	}
	
	private void onDeviceTime(boolean success, long lastSyncTime) {
		System.out.println("onDeviceTime: " + lastSyncTime);
		// Inverse of the setDeviceTime conversion, using the offset of the Date's previous value:
		// in UTC+2, 1,007,200 s gives 1,007,200,000 − 7,200,000 = 1,000,000,000 ms UTC.
		batelliLastTime.setTime(1000 * lastSyncTime + batelliLastTime.getTimezoneOffset() * 60 * 1000);
		// The handler receives only the flag and reads the time through getBatelliLastSetTime.
		batelliResponseHandler.onDeviceTime(success);
	}
	
	private void onUpdateUserProfile(boolean success) {
		System.out.println("onUpdateUserProfile");
		batelliResponseHandler.onUpdateUserProfile(success);
	}
	
	/**
	 * Public, so the app can also inject readings; they go straight to the response handler.
	 */
	public void didUpdateSensorReading(BatelliSensorReadings batelliSensorReadings) {
		batelliResponseHandler.didUpdateSensorReading(batelliSensorReadings);
	}
	
	public void didGetEventNotification(int event) {
		batelliResponseHandler.didGetEventNotification(event);
	}
	
	private void onUploadWorkout(boolean success) {
		System.out.println("onUploadWorkout");
		batelliResponseHandler.onUploadWorkout(success);
	}
	
	private void onFinishAllSessionDownload(BatelliSession[] sessions) {
		System.out.println("onFinishAllSessionDownload");
		// The session array is passed through unchanged under the handler's
		// didFinishAllSessionDownload name.
		batelliResponseHandler.didFinishAllSessionDownload(sessions);
	}
	
	private void didFinishAllSessionDelete(boolean success) {
		batelliResponseHandler.didFinishAllSessionDelete(success);
	}
	
	private void onUpdateSyncProgress(float progress) {
		System.out.println("onUpdateSyncProgress");
		batelliResponseHandler.didUpdateSyncProgress(progress);
	}
	
	private void onPairFinished(boolean success) {
		System.out.println("onPairFinished");
		batelliResponseHandler.onPairFinished(success);
	}
	
	private void onFirmwareUpdateFinish(boolean status) {
		System.out.println("onFirmwareUpdateFinish");
		// Relies on updateFirmware having stored a listener; otherwise this throws
		// NullPointerException.
		firmwareUpdateListener.onFirmwareUpdateFinish(status);
	}
	
	private void onFirmwareUpdateProgress(float progress) {
		System.out.println("onFirmwareUpdateProgress");
		firmwareUpdateListener.onFirmwareUpdateProgress(progress);
	}
	
	/* END OF METHODS CALLED FROM C++ CODE */
	
	/* DUAL MODE COMMANDS */
	
	public void startDualMode() {
		startDualModeNative();
	}
	
	public void startDualModeAssessment() {
		startDualModeAssessmentNative();
	}
	
	public void startDualModeForCoachedWorkout() {
		startDualModeForCoachedWorkoutNative();
	}
	
	public void startDualModeForStrengthAndFlexWorkout() {
		startDualModeForStrengthAndFlexWorkoutNative();
	}
	
	public void dualModeStartWorkout() {
		dualModeStartWorkoutNative();
	}
	
	public void endDualMode() {
		endDualModeNative();
	}
	
	
	public void dualModeReady() {
		dualModeReadyNative();
	}
	
	public void dualModeStopWorkout() {
		dualModeStopWorkoutNative();
	}
	
	public void dualModePauseWorkout() {
		dualModePauseWorkoutNative();
	}
	
	public void dualModeResumeWorkout() {
		dualModeResumeWorkoutNative();
	}
	
	// Scenes
	
	public void dualModeSceneAWZoneUp(BatelliDualModeSceneZoneColor color) {
		// Sends the color's id rather than its ordinal, e.g. Yellow sends 3.
		dualModeSceneAWZoneUpNative(color.getValue());
	}
	
	public void dualModeSceneAWZoneUpVibra(BatelliDualModeSceneZoneColor color) {
		dualModeSceneAWZoneUpVibraNative(color.getValue());
	}
	
	public void dualModeSceneAWZoneDown(BatelliDualModeSceneZoneColor color) {
		dualModeSceneAWZoneDownNative(color.getValue());
	}
	
	public void dualModeSceneAWZone(BatelliDualModeSceneZoneColor color, int timeInZone, int percentageOfCompletion) {
		// Color id is sent with the two ints unchanged; no range checks happen on the Java side.
		dualModeSceneAWZoneNative(color.getValue(), timeInZone, percentageOfCompletion);
	}
	
	public void dualModeSceneAWEndCountdown() {
		dualModeSceneAWEndCountdownNative();
	}
	
	public void dualModeSceneSpeedUp(BatelliDualModeSceneZoneColor color) {
		dualModeSceneSpeedUpNative(color.getValue());
	}
	
	public void dualModeSceneSlowDown(BatelliDualModeSceneZoneColor color) {
		dualModeSceneSlowDownNative(color.getValue());
	}
	
	public void dualModeSceneKeepUp(BatelliDualModeSceneZoneColor color) {
		dualModeSceneKeepUpNative(color.getValue());
	}
	
	public void dualModeSceneZoneChangeUp(BatelliDualModeSceneZoneColor color, int countdownValue) {
		dualModeSceneZoneChangeUpNative(color.getValue(), countdownValue);
	}
	
	public void dualModeSceneZoneChangeDown(BatelliDualModeSceneZoneColor color, int countdownValue) {
		dualModeSceneZoneChangeDownNative(color.getValue(), countdownValue);
	}
	
	public void dualModeSceneZoneChangeKeepUp(BatelliDualModeSceneZoneColor color, int countdownValue) {
		dualModeSceneZoneChangeKeepUpNative(color.getValue(), countdownValue);
	}
	
	public void dualModeSceneSplitTime(int splitNumber, int totalTime, int normalizedPace) {
		dualModeSceneSplitTimeNative(splitNumber, totalTime, normalizedPace);
	}
	
	public void dualModeSceneSplitDistance(int splitNumber, int totalDistance, int normalizedPace) {
		dualModeSceneSplitDistanceNative(splitNumber, totalDistance, normalizedPace);
	}
	
	public void dualModeSceneAutoLapTime(int splitNumber, int totalTime, int normalizedPace) {
		dualModeSceneAutoLapTimeNative(splitNumber, totalTime, normalizedPace);
	}
	
	public void dualModeSceneAutoLapDistance(int splitNumber, int totalDistance, int normalizedPace) {
		dualModeSceneAutoLapDistanceNative(splitNumber, totalDistance, normalizedPace);
	}
	
	public void dualModeUpdateInstantMetrics(BatelliSensorReadings sensorReadings) {
		dualModeUpdateInstantMetricsNative(sensorReadings);
	}
	
	public void dualModeUpdateSummaryMetrics(BatelliSensorReadings sensorReadings) {
		dualModeUpdateSummaryMetricsNative(sensorReadings);
	}
	
	public boolean isInDualMode() {
		return isInDualModeNative();
	}
	
	public void dualModeDisplayHeartRateLost() {
		dualModeDisplayHeartRateLostNative();
	}
	
	public void dualModeDisplayHeartRateFound() {
		dualModeDisplayHeartRateFoundNative();
	}
	
	//Calibration
	public void writeCalibrationFactor(float calibrationFactor, BatelliWriteCalibrationFactorListener writeCalibrationFactorListener) {
		// Same pattern as updateFirmware: the listener is stored before the native call that
		// reports back through onWriteCalibrationFactorFinish.
		this.writeCalibrationFactorListener = writeCalibrationFactorListener;
		writeCalibrationFactorNative(calibrationFactor);
	}
	
	public void readCalibrationFactor() {
		readCalibrationFactorNative();
	}
	
	private void onWriteCalibrationFactorFinish(boolean wasSuccessfull) {
		// Uses the listener from the most recent writeCalibrationFactor call.
		writeCalibrationFactorListener.onWriteCalibrationFactorFinish(wasSuccessfull);
	}
	
	private void onReadCalibrationFactorFinish(boolean wasSuccessfull, float calibrationFactor) {
		// Read results go to the response handler, not to the calibration write listener.
		batelliResponseHandler.didReceiveCalibrationFactor(wasSuccessfull, calibrationFactor);
	}
	
	/* JNI NATIVE */
	
	static {
		// Runs once at class initialization; if the library cannot be loaded, the
		// UnsatisfiedLinkError propagates and the class cannot be used.
		System.loadLibrary("micoach-sensor-batelli-controller-native");
	}

	/**
	 * Native methods are resolved against the library by name and signature, so renaming or
	 * retyping them here requires matching native changes.
	 */
	private native void connectWithUserIdNative(String userId);
	/**
	 * timeStamp is in local wall-clock seconds, as computed by
	 * connectWithUserConfigurationAndTime.
	 */
	private native void connectWithUserConfigurationAndTimeNative(String userId, BatelliUserConfiguration user, long timeStamp);
	private native void getDeviceInfoNative();
	private native void getDeviceTimeNative();
	private native void setDeviceTimeNative(long timeStamp);
	private native void uploadWorkoutNative(BatelliWorkout workout);
	private native void writeUserConfigurationNative(BatelliUserConfiguration user);
	private native void downloadAllSessionNative();
	private native void deleteAllSessionNative(); 
	private native void resetNative();
	private native void startSyncNative();
	private native void endSyncNative();
	private native void updateFirmwareNative(byte[] firmwareFileData);
	/**
	 * Java callers here only ever pass false.
	 */
	private native void rebootBatelliNative(boolean fullReboot);
	
	private native void startDualModeNative(); 
	private native void startDualModeAssessmentNative(); 
	private native void startDualModeForCoachedWorkoutNative(); 
	private native void startDualModeForStrengthAndFlexWorkoutNative(); 
	private native void dualModeStartWorkoutNative(); 
	private native void endDualModeNative(); 
	private native void dualModeReadyNative(); 
	private native void dualModeStopWorkoutNative(); 
	private native void dualModePauseWorkoutNative(); 
	private native void dualModeResumeWorkoutNative(); 
	/**
	 * The int parameters of the scene methods carry BatelliDualModeSceneZoneColor ids (1 to 4).
	 */
	private native void dualModeSceneAWZoneUpNative(int zoneColor); 
	private native void dualModeSceneAWZoneUpVibraNative(int zoneColor); 
	private native void dualModeSceneAWZoneDownNative(int zoneColor);
	private native void dualModeSceneAWZoneNative(int zoneColor, int timeInZone, int percentageOfCompletion);
	private native void dualModeSceneAWEndCountdownNative();
 
	private native void dualModeSceneSpeedUpNative(int color); 
	private native void dualModeSceneSlowDownNative(int color); 
	private native void dualModeSceneKeepUpNative(int color); 
 
	private native void dualModeSceneZoneChangeUpNative(int color, int countdownValue);
	private native void dualModeSceneZoneChangeDownNative(int color, int countdownValue);
	private native void dualModeSceneZoneChangeKeepUpNative(int color, int countdownValue); 
	private native void dualModeSceneSplitTimeNative(int splitNumber, int totalTime, int normalizedPace);
	private native void dualModeSceneSplitDistanceNative(int splitNumber, int totalDistance, int normalizedPace);
	private native void dualModeSceneAutoLapTimeNative(int splitNumber, int totalTime, int normalizedPace);
	private native void dualModeSceneAutoLapDistanceNative(int splitNumber, int totalDistance, int normalizedPace);
	
	private native void dualModeUpdateInstantMetricsNative(BatelliSensorReadings sensorReadings);
	private native void dualModeUpdateSummaryMetricsNative(BatelliSensorReadings sensorReadings);
	private native boolean isInDualModeNative();
	private native void dualModeDisplayHeartRateLostNative();
	private native void dualModeDisplayHeartRateFoundNative();

	/**
	 * Supplies the UUIDs whose notifications must be routed back through didUpdateCharacteristics.
	 */
	private native String[] getCharacteristicsForNotificationNative();
	private native void didUpdateCharacteristicsNative(byte[] value, String characteristicUUID);
	private native void didWriteCharacteristicsNative(byte[] success, String characteristicUUID);
	private native String[] getRequiredCharacteristicsNative();
	
	//Calibration
	private native void writeCalibrationFactorNative(float calibrationFactor);
	private native void readCalibrationFactorNative();
}
