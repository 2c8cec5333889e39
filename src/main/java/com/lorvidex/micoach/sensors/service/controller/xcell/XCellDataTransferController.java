/*
 * Downloads recorded sessions from an XCell sensor over Bluetooth LE by chaining GATT tasks
 * through the shared task queue: each callback removes the finished head task and calls
 * executeNextTask to start the next. After connect and discovery, startServices enables
 * notifications, reads the device clock and requests a directory listing. onChangeCharValue then
 * works as a state machine over custom responses and incoming data packets, building a
 * DirectoryModel and then reading, parsing, broadcasting and deleting one session at a time. When
 * the downloaded count matches the session model, the device clock is set and the controller
 * disconnects gracefully.
 */
package com.lorvidex.micoach.sensors.service.controller.xcell;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Parcelable;

import com.lorvidex.micoach.sensors.btle.BluetoothLESensorTaskFactory;
import com.lorvidex.micoach.sensors.btle.BluetoothLESensorTaskQueue;
import com.lorvidex.micoach.sensors.btle.BluetoothLESensorUtils;
import com.lorvidex.micoach.sensors.btle.BluetoothLEServiceAndChar;
import com.lorvidex.micoach.sensors.btle.dto.BatteryData;
import com.lorvidex.micoach.sensors.btle.dto.ErrorData;
import com.lorvidex.micoach.sensors.event.SensorServiceEvent;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.sensors.sensor.broadcast.SensorServiceBroadcaster;
import com.lorvidex.micoach.sensors.service.GoogleLEAbstractController;
import com.lorvidex.micoach.sensors.service.GoogleLEGattCallback;
import com.lorvidex.micoach.sensors.service.GoogleLESensorEventReceiver;
import com.lorvidex.micoach.sensors.service.executor.GoogleLETaskExecutorFactory;
import com.lorvidex.micoach.x_cell.businessrules.XCellBusinessRules;
import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.ActionType;
import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.CommandType;
import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.CustomRequest;
import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.CustomResponse;
import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.StatusType;
import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.session.DirectoryData;
import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.session.DirectoryModel;
import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.session.SessionData;
import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.session.SessionModel;
import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.transport.Sequential;
import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.transport.Transport;

import java.util.Arrays;
import java.util.Calendar;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XCellDataTransferController extends GoogleLEAbstractController {
    private final static Logger LOG = LoggerFactory.getLogger(XCellDataTransferController.class.getSimpleName());

    /**
     * Used only to parse the raw bytes of a downloaded session into SessionData.
     */
    private XCellBusinessRules mBusinessRules;

    /**
     * Collects the packets that arrive on the from-server characteristic. It is created when a
     * directory response reports sessions, and replaced with a fresh instance after each completed
     * directory or session transfer.
     */
    private Transport mTransport;

    /**
     * Holds the first UPDATE_TIMESTAMP_RESPONSE, which is the device clock. While it is null, a
     * timestamp response is taken as the answer to the time read; after that, as the answer to the
     * set-time request that ends the exchange. Its fields also give the base time passed to
     * session parsing.
     */
    private CustomResponse mReadTimeResponse;

    private DirectoryModel mDirectoryModel;

    private SessionModel mSessionModel;

    /**
     * True from a directory response until a session response, so incoming packets are read as
     * directory entries rather than session bytes.
     */
    private boolean mListingDirectory;

    /**
     * Expected byte count of the current transfer, taken from the latest directory or accepted
     * session-read response and compared with the accumulated transport length.
     */
    private int dataSize;

    /**
     * Set true only when the transfer service and all three of its characteristics exist. It
     * decides whether stopServices deregisters the from-server notification.
     */
    private boolean mSupportsDataTransfer;

    /**
     * Sessions parsed since the directory arrived. After each accepted delete it is compared with
     * the session model's count to choose between reading another session and finishing.
     */
    private int mDownloadedSessions;

    /**
     * The first battery value, whether read or notified, is dropped; only later values are
     * broadcast.
     */
    private boolean mFirstBatteryReading;

    public XCellDataTransferController(Context context, Sensor sensor, UUID profileUUID, ProvidedService providedService, BluetoothAdapter bluetoothAdapter,
            SensorServiceBroadcaster broadcaster, GoogleLESensorEventReceiver sensorEventReceiver, GoogleLEGattCallback bluetoothLEGattCallback,
            BluetoothLESensorTaskFactory taskFactory, BluetoothLESensorTaskQueue taskQueue, GoogleLETaskExecutorFactory taskExecutorFactory,
            XCellBusinessRules businessRules) {
        super(context, sensor, profileUUID, providedService, bluetoothAdapter, broadcaster, sensorEventReceiver, bluetoothLEGattCallback, taskFactory,
                taskQueue, taskExecutorFactory);

        mBusinessRules = businessRules;
        mFirstBatteryReading = true;

        // Only connection and discovery are queued here; startServices looks services up through
        // the GATT client, so it must run after discovery has finished.
        getTaskQueue().add(getTaskFactory().getConnDev(true));
        getTaskQueue().add(getTaskFactory().getDiscServ(true));
        executeNextTask();
    }

    @Override
    public void sendData(ProvidedService providedService, Parcelable data) {
        // TRANSFER SERVICE DOES NOT RECEIVE ANY DATA FROM DOWNLOAD SERVICE
    }

    @Override
    public void startServices() {
        // Nothing is queued when the sensor is not connected.
        if (isSensorConnected()) {
            BluetoothGattService batteryService = getGATTClient().getService(BluetoothLEServiceAndChar.Battery_Serv.uuid());
            BluetoothGattService dataTransferService = getGATTClient().getService(BluetoothLEServiceAndChar.DataTransfer_Serv.uuid());

            if (batteryService != null) {
                BluetoothGattCharacteristic batteryLevel = batteryService.getCharacteristic(BluetoothLEServiceAndChar.BatteryLevel_Char.uuid());
                if (batteryLevel != null) {
                    // Two reads pair with mFirstBatteryReading: the first result is discarded and
                    // the second is broadcast.
                    getTaskQueue().add(getTaskFactory().getReadCharValue(true, BluetoothLEServiceAndChar.BatteryLevel_Char));
                    getTaskQueue().add(getTaskFactory().getReadCharValue(true, BluetoothLEServiceAndChar.BatteryLevel_Char));
                }
            } else {
                LOG.info("Battery service not supported by XCellSensor {}", getSensor());
            }

            if (dataTransferService != null) {
                BluetoothGattCharacteristic command = dataTransferService.getCharacteristic(BluetoothLEServiceAndChar.DataTransfer_CustomCommand_Char
                        .uuid());
                BluetoothGattCharacteristic response = dataTransferService.getCharacteristic(BluetoothLEServiceAndChar.DataTransfer_CustomResponse_Char
                        .uuid());
                BluetoothGattCharacteristic receivedData = dataTransferService.getCharacteristic(BluetoothLEServiceAndChar.DataTransfer_FromServer_Char
                        .uuid());
                // If any of the three characteristics is missing, nothing is queued and
                // mSupportsDataTransfer keeps its current value, false on a new instance, so the
                // block below calls stopServices(false).
                if ((command != null) && (response != null) && (receivedData != null)) {
                    // Local notification registration comes before the descriptor writes below,
                    // which enable indications where the characteristic supports them and
                    // notifications otherwise.
                    getTaskQueue().add(getTaskFactory().getRegNotif(false, BluetoothLEServiceAndChar.DataTransfer_CustomResponse_Char));
                    getTaskQueue().add(getTaskFactory().getRegNotif(false, BluetoothLEServiceAndChar.DataTransfer_FromServer_Char));

                    // Enable INDICATE or NOTIFICATION on Custom Response characteristic BEFORE ANY WRITE
                    // COMMAND
                    if ((response.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
                        getTaskQueue().add(getTaskFactory().getWriteRegInd(true, BluetoothLEServiceAndChar.DataTransfer_CustomResponse_Char));
                    } else {
                        getTaskQueue().add(getTaskFactory().getWriteRegNotif(true, BluetoothLEServiceAndChar.DataTransfer_CustomResponse_Char));
                    }

                    // Enable INDICATE or NOTIFICATION on Data Transfer from Server characteristic
                    if ((receivedData.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
                        getTaskQueue().add(getTaskFactory().getWriteRegInd(true, BluetoothLEServiceAndChar.DataTransfer_FromServer_Char));
                    } else {
                        getTaskQueue().add(getTaskFactory().getWriteRegNotif(true, BluetoothLEServiceAndChar.DataTransfer_FromServer_Char));
                    }

                    // The clock read is queued before the directory request, so mReadTimeResponse
                    // is already set when the directory response arrives and later sessions are
                    // parsed.
                    getTaskQueue().add(getTaskFactory().getSendReadTime());

                    getTaskQueue().add(getTaskFactory().getSendDirectoryListing());

                    // Register for notification to start listening for incoming packets
                    getTaskQueue().add(getTaskFactory().getCharNotif(BluetoothLEServiceAndChar.DataTransfer_FromServer_Char));

                    mSupportsDataTransfer = true;
                }
            } else {
                String errorMessage = String.format("Data transfer service not supported by XCellSensor %s", getSensor().toString());
                LOG.error(errorMessage);
                // The error is broadcast before stopServices(false) runs below.
                getBroadcaster().broadcastSensorError(
                        SensorServiceEvent.SENSOR_ERROR,
                        getSensor(),
                        new ErrorData(301, errorMessage));
                mSupportsDataTransfer = false;
            }

            if (mSupportsDataTransfer) {
                LOG.debug("Starting service {}", getTaskQueue().toString());
                executeNextTask();
            } else {
                stopServices(false);
            }
        }
    }

    /**
     * setStopping runs first and pending tasks are cleared, so the disconnect sequence runs next.
     * The graceful path disables the from-server notification and then asks the sensor to
     * disconnect; a forced stop disconnects directly.
     */
    @Override
    public void stopServices(boolean forceStop) {
        setStopping();
        if (isSensorConnected()) {
            clearTasks();
            if (!forceStop) {
                if (mSupportsDataTransfer) {
                    getTaskQueue().add(getTaskFactory().getWriteDeregNotif(true, BluetoothLEServiceAndChar.DataTransfer_FromServer_Char));
                    getTaskQueue().add(getTaskFactory().getDeregNotif(false, BluetoothLEServiceAndChar.DataTransfer_FromServer_Char));
                }
                getTaskQueue().add(getTaskFactory().getGracefulDisconnectFromXCell());
            } else {
                getTaskQueue().add(getTaskFactory().getDisconnDev(true));
            }
            executeNextTask();
        }
    }

    /**
     * Completes the head read task. Only battery reads yield data, and the chain then continues.
     */
    @Override
    protected void onReadCharValue(String charUuid, byte[] bytes) {
        getTaskQueue().remove();
        if (BluetoothLEServiceAndChar.BatteryLevel_Char.uuid128().equalsIgnoreCase(charUuid)) {
            if (mFirstBatteryReading) {
                mFirstBatteryReading = false;
            } else {
                BatteryData sensorData = new BatteryData();
                sensorData.setBatteryLevel(BluetoothLESensorUtils.extractBatteryLevel(bytes));
                getBroadcaster().broadcastSensorData(ProvidedService.BATTERY, getSensor(), sensorData);
            }
        }
        executeNextTask();
    }

    @Override
    protected void onReadCharDesc(String charDesc, byte[] bytes) {
    }

    @Override
    protected void onWriteCharDesc(String charDesc) {
        // Descriptor write done; advance to the next queued task.
        getTaskQueue().remove();
        executeNextTask();
    }

    @Override
    protected void onWriteCharValue(String charUuid) {
        // Value write done; advance to the next queued task.
        getTaskQueue().remove();
        executeNextTask();
    }

    /**
     * Dispatches on the characteristic: custom responses drive the protocol steps, from-server
     * packets carry directory or session bytes, and battery notifications are broadcast. An
     * unknown characteristic is only logged, and the queue is not advanced.
     */
    @Override
    protected void onChangeCharValue(String charUuid, byte[] bytes) {
        if (BluetoothLEServiceAndChar.DataTransfer_CustomResponse_Char.uuid128().equalsIgnoreCase(charUuid)) {
            // Custom command response arrived so remove the last task from queue
            getTaskQueue().remove();
            
            // The response type, action and status decide the branch. dataSize and the session
            // counter come from the same parsed response.
            CustomResponse response = new CustomResponse(bytes);
            if (response.getCommandType().equals(CommandType.UPDATE_TIMESTAMP_RESPONSE)) {
                // The first timestamp response is the clock read, after which the directory
                // request runs. A later one answers the set-time request, and the exchange ends
                // with a graceful stop.
                if (mReadTimeResponse == null) {
                    mReadTimeResponse = new CustomResponse(bytes);
                    LOG.debug("Read Time {}", mReadTimeResponse.toString());
                    LOG.debug("Task queue: {}", getTaskQueue().toString());
                    executeNextTask();
                } else {
                    LOG.debug("Set Time {}", new CustomResponse(bytes).toString());
                    stopServices(false);
                }
            } else if (response.getCommandType().equals(CommandType.DIRECTORY_RESPONSE)) {
                // A directory response with sessions leaves the pending wait task from
                // startServices to receive the listing packets. With zero sessions, the empty
                // directory is broadcast, the queue is cleared and the clock is set straight away.
                mListingDirectory = true;
                mDirectoryModel = new DirectoryModel();
                mDirectoryModel.setCustomResponse(new CustomResponse(bytes));
                if (response.getSessionCounter() > 0) {
                    mTransport = new Transport();
                    dataSize = response.getDataSize();
                    LOG.debug("Directory Response {} where data size {}", response.toString(), dataSize);
                } else {
                    getBroadcaster().broadcastSensorData(ProvidedService.SESSION_LIST, getSensor(), mDirectoryModel);
                    getTaskQueue().removeAll();

                    // Set time Custom Command
                    Calendar current = Calendar.getInstance();
                    // Field values go in as Calendar returns them, so the month is zero-based and
                    // the hour uses the 24-hour clock.
                    CustomRequest customRequest = new CustomRequest.Builder().commandType(
                            com.lorvidex.micoach.x_cell.service.sensor.xcell.model.CommandType.UPDATE_TIME_STAMP_REQUEST)
                            .timeStamp(
                                    current.get(Calendar.SECOND),
                                    current.get(Calendar.MINUTE),
                                    current.get(Calendar.HOUR_OF_DAY),
                                    current.get(Calendar.DAY_OF_MONTH),
                                    current.get(Calendar.MONTH),
                                    current.get(Calendar.YEAR))
                            .RTC(true).build();
                    getTaskQueue().add(getTaskFactory().getSendCustomRequest(customRequest));
                    LOG.debug(
                            "Updating Time {} with queue content {}",
                            customRequest.toString(),
                            getTaskQueue().toString());
                    executeNextTask();
                }
            } else if (response.getCommandType().equals(CommandType.SESSION_RESPONSE)) {
                // Any session response switches packet handling from directory mode to session
                // mode.
                mListingDirectory = false;
                if (response.getActionType().equals(ActionType.STATE_ENDSESSION_OR_DATATRANSFERREAD_OR_GOFAILURE_OR_HEARTRATEBEGIN)
                        && response.getStatusType().equals(StatusType.SUCCESS_OR_ACCEPT)) {
                    // An accepted read gives the size of the session that follows. The wait task
                    // queued with the read request receives its packets.
                    dataSize = response.getDataSize();
                } else if (response.getActionType().equals(ActionType.STATE_AFJUMP_OR_DATATRANSFERDELETE_OR_HEARTRATEEND)
                        && response.getStatusType().equals(StatusType.SUCCESS_OR_ACCEPT)) {
                    // An accepted delete follows each parsed session. Once every listed session is
                    // downloaded, the full model is broadcast and the clock is set. The resulting
                    // timestamp response then triggers stopServices(false).
                    if (mDownloadedSessions == mSessionModel.getNumberOfSessions()) {
                        getBroadcaster().broadcastSensorData(getProvidedService(), getSensor(), mSessionModel);

                        Calendar current = Calendar.getInstance();
                        getTaskQueue().add(
                                getTaskFactory().getSendSetTime(
                                        current.get(Calendar.SECOND),
                                        current.get(Calendar.MINUTE),
                                        current.get(Calendar.HOUR_OF_DAY),
                                        current.get(Calendar.DAY_OF_MONTH),
                                        current.get(Calendar.MONTH),
                                        current.get(Calendar.YEAR)));
                        executeNextTask();
                    } else {
                        // More sessions remain, so the next one is read and a wait task is queued
                        // for its packets.
                        getTaskQueue().add(getTaskFactory().getSendReadSession());
                        getTaskQueue().add(getTaskFactory().getCharNotif(BluetoothLEServiceAndChar.DataTransfer_FromServer_Char));
                        executeNextTask();
                    }
                } else {
                    LOG.error("Unexpected Session response {}", response.toString());
                }
            } else {
                LOG.error("Unexpected Custom response {}", response.toString());
            }
        } else if (BluetoothLEServiceAndChar.DataTransfer_FromServer_Char.uuid128().equalsIgnoreCase(charUuid)) { // Indication on Data Transfer from Server
            // Received more data to accumulate
            getTaskQueue().remove();
            // Every packet is appended before the completion check, including the last one.
            mTransport.addSequentialAsBytes(bytes);

            if (mListingDirectory) {
                // The directory completes only when the length matches exactly. Otherwise another
                // wait task is queued for the next packet.
                if (mTransport.getLength() == dataSize) {
                    for (Sequential seq : mTransport.getSequentials()) {
                        mDirectoryModel.addDirectoryData(new DirectoryData(seq.getEncapsulatedRawData()));
                    }
                    LOG.debug("Directory {}", mDirectoryModel.toString());
                    getBroadcaster().broadcastSensorData(ProvidedService.SESSION_LIST, getSensor(), mDirectoryModel);
                    mTransport = new Transport();
                    // A new session model is linked to the directory and the counter is reset
                    // before the first session read.
                    mSessionModel = new SessionModel();
                    mSessionModel.setDirectory(mDirectoryModel);
                    mDownloadedSessions = 0;
                    getTaskQueue().add(getTaskFactory().getSendReadSession());
                    getTaskQueue().add(getTaskFactory().getCharNotif(BluetoothLEServiceAndChar.DataTransfer_FromServer_Char));
                    executeNextTask();
                } else {
                    getTaskQueue().add(getTaskFactory().getCharNotif(BluetoothLEServiceAndChar.DataTransfer_FromServer_Char));
                    executeNextTask();
                }
            } else {
                // Session data is complete once the accumulated length reaches dataSize. Shorter
                // transfers queue another wait task.
                if (mTransport.getLength() >= dataSize) {
                    byte[] delimiterPackage = bytes;
                    // Count the zero padding bytes at the end of the last package
                    int i = 0;
                    // Scans back from index 19 of the last packet, at most 18 bytes, counting
                    // trailing zeros. For example, a packet that ends in three zero bytes gives i
                    // = 3.
                    while (i < 18 && delimiterPackage[19 - i] == 0) {
                        i++;
                    }
                    // Useful length assumes 18 payload bytes per 20-byte packet before the last,
                    // plus a full 18-byte final packet minus its padding. Example: dataSize 60 with
                    // 4 padding bytes gives (60 - 1) / 20 * 18 + 18 - 4 = 50.
                    mTransport.setUsefulLength((dataSize - 1) / 20 * 18 + 18 - i);
                    LOG.debug("Raw session {}", Arrays.toString(mTransport.getUsefulBytes()));
                    Calendar current = Calendar.getInstance();
                    // The clock saved from the first timestamp response is rebuilt as a Calendar.
                    // Its fields are passed as stored, so they must match Calendar's conventions.
                    current.set(mReadTimeResponse.getYear(), mReadTimeResponse.getMonth(), mReadTimeResponse.getDay(), mReadTimeResponse.getHours(),
                            mReadTimeResponse.getMinutes(), mReadTimeResponse.getSeconds());
                    // The base time is passed in whole seconds since the epoch, because
                    // getTimeInMillis is divided by 1000.
                    SessionData session = mBusinessRules.parseSessionData(mTransport.getUsefulBytes(), current.getTimeInMillis() / 1000);
                    LOG.debug("Parsed session {}", session);

                    mSessionModel.addSession(session);
                    mDownloadedSessions++;
                    // The growing model is broadcast after each session, not only at the end.
                    getBroadcaster().broadcastSensorData(getProvidedService(), getSensor(), mSessionModel);
                    mTransport = new Transport();
                    // Deleting the parsed session leads to an accepted delete response, which
                    // decides whether to read the next session or finish.
                    getTaskQueue().add(getTaskFactory().getSendDeleteSession());
                    executeNextTask();
                } else {
                    getTaskQueue().add(getTaskFactory().getCharNotif(BluetoothLEServiceAndChar.DataTransfer_FromServer_Char));
                    executeNextTask();
                }
            }
        } else if (BluetoothLEServiceAndChar.BatteryLevel_Char.uuid128().equalsIgnoreCase(charUuid)) {
            // Battery level
            getTaskQueue().remove();
            // Notified battery values follow the same first-value-dropped rule as reads, using the
            // same flag.
            if (mFirstBatteryReading) {
                mFirstBatteryReading = false;
            } else {
                BatteryData data = new BatteryData();
                data.setBatteryLevel(BluetoothLESensorUtils.extractBatteryLevel(bytes));
                getBroadcaster().broadcastSensorData(ProvidedService.BATTERY, getSensor(), data);
            }
            executeNextTask();
        } else {
            // Unknown characteristic: the head task is left in place and no next task is started.
            LOG.error("Unexpected Sensor response {}", Arrays.toString(bytes));
        }
    }
}
