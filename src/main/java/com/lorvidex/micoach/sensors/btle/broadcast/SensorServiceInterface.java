package com.lorvidex.micoach.sensors.btle.broadcast;

import android.os.Parcelable;

import com.lorvidex.micoach.sensors.batelli.model.BatelliDualModeEvent;
import com.lorvidex.micoach.sensors.batelli.model.BatelliStatisticsEventData;
import com.lorvidex.micoach.sensors.btle.dto.BatelliData;
import com.lorvidex.micoach.sensors.btle.dto.BatelliProgressData;
import com.lorvidex.micoach.sensors.btle.dto.BatelliSessionData;
import com.lorvidex.micoach.sensors.btle.dto.BatteryData;
import com.lorvidex.micoach.sensors.btle.dto.DeviceInfoData;
import com.lorvidex.micoach.sensors.btle.dto.ErrorData;
import com.lorvidex.micoach.sensors.btle.dto.HeartRateData;
import com.lorvidex.micoach.sensors.btle.dto.LocationReading;
import com.lorvidex.micoach.sensors.btle.dto.StrideData;
import com.lorvidex.micoach.sensors.btle.dto.SupportedServicesData;
import com.lorvidex.micoach.sensors.btle.dto.WristData;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.event.CutEvent;
import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.event.JumpEvent;
import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.event.ReactionTimeEvent;
import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.event.ShuttleEvent;

/**
 * SensorServiceInterface class
 * 
 */
public interface SensorServiceInterface
{
    /**
     * Search for sensor was finished for specified service.
     * 
     * @param serviceId int
     */
    void searchingStopped(int serviceId);

    /**
     * Searching for sensor started.
     * 
     * @param serviceId int
     */
    void searchingStarted(int serviceId);

    /**
     * Provided service was stopped.
     * 
     * @param serviceId int
     */
    void serviceStopped(int serviceId);

    /**
     * Provided service was started.
     * 
     * @param serviceId int
     */
    void serviceStarted(int serviceId);

    /**
     * Provided service reported error, use error parameter to determine which error occurred.
     * 
     * @param serviceId int
     * @param error ErrorData
     */
    void serviceError(int serviceId, ErrorData error);

    /**
     * Searched sensor was found.
     * 
     * @param sensor Sensor
     */
    void sensorFound(Sensor sensor);

    /**
     * Searched sensor was not found.
     * 
     */
    void sensorNotFound();

    /**
     * Sensor started for connected services.
     * 
     * @param sensor Sensor
     */
    void sensorStarted(Sensor sensor);

    /**
     * Sensor stopped for connected services.
     * 
     * @param sensor Sensor
     */
    void sensorStopped(Sensor sensor);

    /**
     * Firmware version doens't comply requirements.
     * 
     * @param sensor Sensor
     */
    void sensorFirmwareNotMatch(Sensor sensor);

    /**
     * Sensor lost it's connection.
     * 
     * @param sensor Sensor
     */
    void sensorLost(Sensor sensor);

    /**
     * Generale sensor error.
     * 
     * @param sensor Sensor
     * @param error ErrorData
     */
    void sensorError(Sensor sensor, ErrorData error);

    /**
     * WRIST data arrived.
     * 
     * @param sensor Sensor
     * @param data WristData
     */
    void receivedWristData(Sensor sensor, WristData data);

    /**
     * STRIDE data arrived.
     * 
     * @param sensor Sensor
     * @param data StrideData
     */
    void receivedStride(Sensor sensor, StrideData data);

    /**
     * Location data arrived.
     * 
     * @param sensor sensor
     * @param data Location
     */
    void receivedLocation(Sensor sensor, LocationReading data);

    /**
     * HeartRate data arrived.
     * 
     * @param sensor sensor
     * @param data HeartRate
     */
    void receivedHeartRate(Sensor sensor, HeartRateData data);

    /**
     * Arrived list of supported services.
     * 
     * @param sensor sensor
     * @param data SupportedServicesData
     */
    void receivedServices(Sensor sensor, SupportedServicesData data);

    /**
     * Battery data arrived.
     * 
     * @param sensor sensor
     * @param data BatteryData
     */
    void receivedBattery(Sensor sensor, BatteryData data);

    /**
     * Device info data arrived.
     * 
     * @param sensor sensor
     * @param data DeviceInfoData
     */
    void receivedDeviceInfo(Sensor sensor, DeviceInfoData data);

    /**
     * CUT data arrived.
     * 
     * @param sensor sensor
     * @param data CutEvent
     */
    void receivedCut(Sensor sensor, CutEvent data);

    /**
     * JUMP data arrived.
     * 
     * @param sensor sensor
     * @param event JumpEvent
     */
    void receivedJump(Sensor sensor, JumpEvent event);

    /**
     * SHUTTL data arrived.
     * 
     * @param sensor sensor
     * @param event ShuttleEvent
     */
    void receivedShuttle(Sensor sensor, ShuttleEvent event);

    /**
     * REACTION data arrived.
     * 
     * @param sensor sensor
     * @param event ReactionTimeEvent
     */
    void receivedReaction(Sensor sensor, ReactionTimeEvent event);

    /**
     * Session list data arrived.
     * 
     * @param sensor sensor
     * @param data parcelable
     */
    void receivedSessionList(Sensor sensor, Parcelable data);

    /**
     * Session transfer data arrived.
     * 
     * @param sensor sensor
     * @param data parcelable
     */
    void receivedSessionTransfer(Sensor sensor, Parcelable data);

    /**
     * Batelli dual mode command arrived.
     * 
     * @param sensor sensor
     * @param event command
     */
    void onBatelliDualModeEvent(Sensor sensor, BatelliDualModeEvent event);

    /**
     * Batelli Firmware update finished.
     * 
     * @param sensor sensor
     * @param event BatelliData
     */
    void onFirmwareUpdateFinished(Sensor sensor, BatelliData event);

    /**
     * Batelli pair process finished.
     * 
     * @param sensor sensor
     * @param event BatelliData
     */
    void onBatelliPairFinished(Sensor sensor, BatelliData event);

    /**
     * Batelli user config upload finished.
     * 
     * @param sensor sensor
     * @param event BatelliData
     */
    void onUserConfigUploadFinished(Sensor sensor, BatelliData event);

    /**
     * Batelli workout details upload finished.
     * 
     * @param sensor sensor
     * @param event BatelliData
     */
    void onWorkoutUploadFinished(Sensor sensor, BatelliData event);

    /**
     * Batelli sync process progress changed.
     * 
     * @param sensor sensor
     * @param event BatelliProgressData
     */
    void onBatelliSyncProgressChanged(Sensor sensor, BatelliProgressData event);

    /**
     * Batelli workout session download finished.
     * 
     * @param connectedSensor sensor
     * @param event BatelliSessionData
     */
    void onWorkoutDownloadFinished(Sensor connectedSensor, BatelliSessionData event);

    /**
     * Batelli all sessions delete event.
     * 
     * @param connectedSensor sensor
     * @param event BatelliData
     */
    void onAllSessionsDeletedFromDevice(Sensor connectedSensor, BatelliData event);

    /**
     * Batelli event data arrived.
     * 
     * @param connectedSensor sensor
     * @param event BatelliStatisticsEventData
     */
    void onBatelliEventDataReceived(Sensor connectedSensor, BatelliStatisticsEventData event);

    /**
     * Bluetooth on event arrived.
     * 
     * @param bluetoothStatePrevious previous state
     */
    void onBluetoothOn(int bluetoothStatePrevious);

    /**
     * Bluettoth turning on.
     * 
     * @param bluetoothStatePrevious previous state
     */
    void onBluetoothTurningOn(int bluetoothStatePrevious);

    /**
     * Bluettoth turning off.
     * 
     * @param bluetoothStatePrevious previous state
     */
    void onBluetoothTurningOff(int bluetoothStatePrevious);

    /**
     * Bluetooth off event arrived.
     * 
     * @param bluetoothStatePrevious previous state
     */
    void onBluetoothOff(int bluetoothStatePrevious);

    /**
     * Sensor reset.
     * 
     * @param sensor Sensor
     */
    void sensorReboot(Sensor sensor);
}
