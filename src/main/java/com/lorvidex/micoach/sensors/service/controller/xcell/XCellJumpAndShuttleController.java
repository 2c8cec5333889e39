/*
 * Drives an X-Cell Jump or Shuttle sensor over Bluetooth LE by adding GATT steps to a shared task
 * queue and running them one at a time. The constructor queues connect and service discovery.
 * startServices checks for the data transfer and X-Cell services and their three characteristics,
 * then queues notification setup, a state command chosen by provided service, and a GO. sendData
 * queues further GO requests. Write and change callbacks remove the finished task and call
 * executeNextTask, so each step waits for the device's answer. The supportsAugmentedFeedback flag
 * links startServices, onReadCharValue and stopServices.
 */
package com.lorvidex.micoach.sensors.service.controller.xcell;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Parcelable;

import com.lorvidex.micoach.sensors.btle.BluetoothLESensorEvent;
import com.lorvidex.micoach.sensors.btle.BluetoothLESensorTaskFactory;
import com.lorvidex.micoach.sensors.btle.BluetoothLESensorTaskQueue;
import com.lorvidex.micoach.sensors.btle.BluetoothLESensorUtils;
import com.lorvidex.micoach.sensors.btle.BluetoothLEServiceAndChar;
import com.lorvidex.micoach.sensors.btle.dto.BatteryData;
import com.lorvidex.micoach.sensors.btle.dto.XCellCustomRequest;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.sensors.sensor.broadcast.SensorServiceBroadcaster;
import com.lorvidex.micoach.sensors.service.GoogleLEAbstractController;
import com.lorvidex.micoach.sensors.service.GoogleLEGattCallback;
import com.lorvidex.micoach.sensors.service.GoogleLESensorEventReceiver;
import com.lorvidex.micoach.sensors.service.executor.GoogleLETaskExecutorFactory;
import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.ActionType;
import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.CommandType;
import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.CustomRequest;
import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.CustomResponse;
import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.StatusType;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Controls a X-Cell Jump or a X-Cell Shuttle device.
 */
public class XCellJumpAndShuttleController extends GoogleLEAbstractController {
    
    private static final Logger LOG = LoggerFactory.getLogger(XCellJumpAndShuttleController.class.getSimpleName());
    
    /**
     * Starts false and becomes true only at the end of a complete setup in startServices. It
     * decides whether startServices runs the queue or stops, whether a battery read continues or
     * stops, and whether stopServices sends the stop-feedback command.
     */
    private boolean supportsAugmentedFeedback;
    
    /**
     * @see com.lorvidex.micoach.sensors.service.GoogleLEAbstractController#GoogleLEAbstractController(Context, Sensor,
     *      UUID, ProvidedService, BluetoothAdapter, SensorServiceBroadcaster, GoogleLESensorEventReceiver,
     *      GoogleLEGattCallback, BluetoothLESensorTaskFactory, BluetoothLESensorTaskQueue, GoogleLETaskExecutorFactory)
     */
    public XCellJumpAndShuttleController(Context context, Sensor sensor, UUID deviceUuid,
            ProvidedService providedService, BluetoothAdapter bluetoothAdapter, SensorServiceBroadcaster broadcaster,
            GoogleLESensorEventReceiver receiver, GoogleLEGattCallback gattCallback,
            BluetoothLESensorTaskFactory taskFactory, BluetoothLESensorTaskQueue taskQueue,
            GoogleLETaskExecutorFactory executorFactory) {
        super(context, sensor, deviceUuid, providedService, bluetoothAdapter, broadcaster, receiver, gattCallback,
                taskFactory, taskQueue, executorFactory);
        
        // Connect is queued ahead of service discovery, so the queue runs them in that order;
        // startServices later looks services up on the GATT client, which on Android only lists
        // them after discovery.
        getTaskQueue().add(getTaskFactory().getConnDev(true));
        getTaskQueue().add(getTaskFactory().getDiscServ(true));
        // Starts the first queued task; the callbacks below start each later task as the previous
        // one completes.
        executeNextTask();
    }
    
    /**
     * @see com.lorvidex.micoach.sensors.service.GoogleLEAbstractController#startServices()
     */
    @Override
    public void startServices() {
        
        // When the sensor is not connected the call does nothing: no tasks are queued and
        // stopServices is not called.
        if (isSensorConnected()) {
            
            // BluetoothGatt.getService returns null when the device lacks the service, so both
            // lookups are checked before any characteristic is read.
            final BluetoothGattService dataTransferService = getGATTClient().getService(
                    BluetoothLEServiceAndChar.DataTransfer_Serv.uuid());
            
            final BluetoothGattService augmentedFeedbackService = getGATTClient().getService(
                    BluetoothLEServiceAndChar.XCellService_Serv.uuid());
            
            if (dataTransferService != null && augmentedFeedbackService != null) {
                // All three characteristics must be present; otherwise nothing is queued and the
                // flag stays false, which leads to stopServices below.
                final BluetoothGattCharacteristic customCommand = dataTransferService
                        .getCharacteristic(BluetoothLEServiceAndChar.DataTransfer_CustomCommand_Char.uuid());
                
                final BluetoothGattCharacteristic customResponse = dataTransferService
                        .getCharacteristic(BluetoothLEServiceAndChar.DataTransfer_CustomResponse_Char.uuid());
                
                final BluetoothGattCharacteristic augmentedFeedback = augmentedFeedbackService
                        .getCharacteristic(BluetoothLEServiceAndChar.XCellService_AugmentedFeedback_Char.uuid());
                
                // data transfer service
                if (customCommand != null && customResponse != null && augmentedFeedback != null) {
                    // step 1: register notifications for custom response
                    getTaskQueue().add(
                            getTaskFactory().getRegNotif(false,
                                    BluetoothLEServiceAndChar.DataTransfer_CustomResponse_Char));
                    
                    // step 2: register notifications for augmented feedback
                    getTaskQueue().add(
                            getTaskFactory().getRegNotif(false,
                                    BluetoothLEServiceAndChar.XCellService_AugmentedFeedback_Char));
                    
                    // step 3: enable custom response indication
                    if ((customResponse.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
                        // Indication is chosen when PROPERTY_INDICATE (0x20) is set. For example,
                        // properties 0x30 contain that bit and take this branch, while 0x10
                        // (notify only) takes the notification branch.
                        getTaskQueue().add(
                                getTaskFactory().getWriteRegInd(true,
                                        BluetoothLEServiceAndChar.DataTransfer_CustomResponse_Char));
                    } else {
                        getTaskQueue().add(
                                getTaskFactory().getWriteRegNotif(true,
                                        BluetoothLEServiceAndChar.DataTransfer_CustomResponse_Char));
                    }
                    
                    // step 4: enable augmented feedback indication
                    if ((augmentedFeedback.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
                        // Same indicate-or-notify choice as step 3, decided from this
                        // characteristic's own properties.
                        getTaskQueue().add(
                                getTaskFactory().getWriteRegInd(true,
                                        BluetoothLEServiceAndChar.XCellService_AugmentedFeedback_Char));
                    } else {
                        getTaskQueue().add(
                                getTaskFactory().getWriteRegNotif(true,
                                        BluetoothLEServiceAndChar.XCellService_AugmentedFeedback_Char));
                    }
                    
                    // step 5: set state in XcellCore (special variant for JUMP)
                    if (getProvidedService().equals(ProvidedService.JUMP)) {
                        // JUMP selects the STATE_AFJUMP_OR_DATATRANSFERDELETE_OR_HEARTRATEEND
                        // action; every other provided service, SHUTTLE included, takes the
                        // STATE_AFCUT branch.
                        CustomRequest customRequest = new CustomRequest.Builder()
                                .commandType(CommandType.SET_XCELL_STATE_REQUEST)
                                .actionType(ActionType.STATE_AFJUMP_OR_DATATRANSFERDELETE_OR_HEARTRATEEND).build();
                        
                        // The request's raw bytes go to the custom command characteristic;
                        // onChangeCharValue advances the queue when the matching
                        // SET_XCELL_STATE_RESPONSE arrives on the custom response characteristic.
                        getTaskQueue().add(
                                getTaskFactory().getWriteCharValue(true,
                                        BluetoothLEServiceAndChar.DataTransfer_CustomCommand_Char,
                                        customRequest.getRawData()));
                    } else {
                        CustomRequest customRequest = new CustomRequest.Builder()
                                .commandType(CommandType.SET_XCELL_STATE_REQUEST).actionType(ActionType.STATE_AFCUT)
                                .build();
                        
                        getTaskQueue().add(
                                getTaskFactory().getWriteCharValue(true,
                                        BluetoothLEServiceAndChar.DataTransfer_CustomCommand_Char,
                                        customRequest.getRawData()));
                    }
                    
                    // step 6: enable indications for custom response
                    getTaskQueue().add(
                            getTaskFactory().getCharNotif(BluetoothLEServiceAndChar.DataTransfer_CustomResponse_Char));
                    
                    // step 7: send GO to the XCellShuttle/Jump
                    getTaskQueue().add(getTaskFactory().getSendGo());
                    
                    // step 8: enable indications for augmented feedback
                    getTaskQueue().add(
                            getTaskFactory().getCharNotif(
                                    BluetoothLEServiceAndChar.XCellService_AugmentedFeedback_Char));
                    
                    // Reached only when both services and all three characteristics were found and
                    // the eight steps are queued.
                    supportsAugmentedFeedback = true;
                }
            }
            
            // On success the queued setup starts; otherwise nothing was queued and the controller
            // shuts down while still connected.
            if (supportsAugmentedFeedback) {
                executeNextTask();
            } else {
                // With the flag false, stopServices skips the stop-feedback command and queues
                // only the graceful disconnect.
                stopServices(false);
            }
            
        }
    }
    
    /**
     * @see com.lorvidex.micoach.sensors.service.GoogleLEAbstractController#sendData(com.lorvidex.micoach.sensors.sensor.ProvidedService, android.os.Parcelable)
     */
    @Override
    public void sendData(ProvidedService providedService, Parcelable parcelable) {
        ProvidedService thisProvidedService = getProvidedService();
        // ProvidedService values are compared by identity; data for any other service is ignored
        // without touching the queue.
        if (providedService == thisProvidedService) {
            try {
                // Anything other than an XCellCustomRequest throws ClassCastException here. It is
                // caught below and logged, so nothing is queued and the queue is not advanced.
                XCellCustomRequest xCellRequest = (XCellCustomRequest) parcelable;
                LOG.debug("Got {} for {}", requestToString(xCellRequest), getSensor());
                
                // Switches on the controller's own service, which equals the argument here, so
                // JUMP and SHUTTLE share one path.
                switch (getProvidedService()) {
                case JUMP:
                case SHUTTLE:
                    // step 7: only do if providedService is jump or shuttle
                    // and message payload is GO_REQUEST
                    if (xCellRequest.getCommandType().equals(CommandType.GO_REQUEST)) {
                        // A GO request is queued together with a fresh augmented feedback
                        // notification enable, in the same order as steps 7 and 8 of
                        // startServices; any other command type queues nothing.
                        getTaskQueue().add(getTaskFactory().getSendCustomRequest(xCellRequest));
                        getTaskQueue().add(
                                getTaskFactory().getCharNotif(
                                        BluetoothLEServiceAndChar.XCellService_AugmentedFeedback_Char));
                    }
                    break;
                default: 
                    // unknown service -> ignore it
                    break;
                }
                
                // Called even when the switch queued nothing.
                executeNextTask();
            } catch (ClassCastException e) {
                LOG.error("Sent data for {} is ignored, becase {} it is not a valid request!", getSensor(),
                        parcelable.toString());
            }
        }
    }
    
    /**
     * @see com.lorvidex.micoach.sensors.service.GoogleLEAbstractController#stopServices(boolean)
     */
    @Override
    public void stopServices(boolean controllerLost) {
        // Marks the controller as stopping before the connection check, so the mark is set even
        // when the sensor is already disconnected and nothing is queued.
        setStopping();
        
        if (isSensorConnected()) {
            // Pending tasks, including any unfinished setup steps, are dropped so the shutdown
            // tasks queued next are the ones that run.
            clearTasks();
            // The stop-feedback command is skipped when controllerLost is true, and also when
            // setup never completed.
            if (!controllerLost && supportsAugmentedFeedback) {
                // only send disable to XCell if controller is connected, otherwise just try to cleanup GATT and close
                // cleanly
                getTaskQueue().add(getTaskFactory().getStopAugmentedFeedback(false));
            }
            // While connected, graceful disconnect is always the last task queued.
            getTaskQueue().add(getTaskFactory().getGracefulDisconnectFromXCell());
            executeNextTask();
        }
    }
    
    /**
     * @see com.lorvidex.micoach.sensors.service.GoogleLEAbstractController#onReadCharValue(java.lang.String, byte[])
     */
    @Override
    protected void onReadCharValue(String uuid, byte[] value) {
        // Only a read of the battery level characteristic completes a task here; a read of any
        // other uuid is logged.
        if (BluetoothLEServiceAndChar.BatteryLevel_Char.uuid128().equals(uuid)) {
            // The read task is finished, so it is removed before the value is broadcast as BATTERY
            // data stamped with the current wall-clock time.
            getTaskQueue().remove();
            BatteryData batteryData = new BatteryData();
            batteryData.setBatteryLevel(BluetoothLESensorUtils.extractBatteryLevel(value));
            batteryData.setTimestamp(System.currentTimeMillis());
            getBroadcaster().broadcastSensorData(ProvidedService.BATTERY, getSensor(), batteryData);
            // Without augmented feedback support nothing else is queued, so the controller stops;
            // otherwise the queue continues.
            if (!supportsAugmentedFeedback) {
                stopServices(false);
            } else {
                executeNextTask();
            }
        } else {
            // The queue is left as it is, so the current task stays pending.
            LOG.error("Got {}, but queue of {} contains{}",
                    eventToString(BluetoothLESensorEvent.CHANGE_CHARVALUE, uuid, value), getSensor(),
                    getTaskQueue().toString());
        }
    }
    
    /**
     * @see com.lorvidex.micoach.sensors.service.GoogleLEAbstractController#onReadCharDesc(java.lang.String, byte[])
     */
    @Override
    protected void onReadCharDesc(String uuid, byte[] value) {
        // nothing to do here
    }
    
    /**
     * @see com.lorvidex.micoach.sensors.service.GoogleLEAbstractController#onChangeCharValue(java.lang.String, byte[])
     */
    @Override
    protected void onChangeCharValue(String uuid, byte[] value) {
        // Custom response notifications are matched case-insensitively against the
        // characteristic's 128-bit uuid string.
        if (BluetoothLEServiceAndChar.DataTransfer_CustomResponse_Char.uuid128().equalsIgnoreCase(uuid)) {
            CustomResponse customResponse = new CustomResponse(value);
            // Two answers complete the pending task: SET_XCELL_STATE_RESPONSE with status
            // FAILURE_OR_REJECT_OR_XCELL_STATE_SUCCESS, or GO_RESPONSE with action SUCCESS. Any
            // other response is only logged, and the queue stays on its current task.
            if ((customResponse.getCommandType().equals(CommandType.SET_XCELL_STATE_RESPONSE) && customResponse
                    .getStatusType().equals(StatusType.FAILURE_OR_REJECT_OR_XCELL_STATE_SUCCESS))
                    || (customResponse.getCommandType().equals(CommandType.GO_RESPONSE) && customResponse
                            .getActionType().equals(ActionType.SUCCESS))) {
                getTaskQueue().remove();
                executeNextTask();
            } else {
                LOG.error("Unexpected reponse {} from {}", responseToString(customResponse), getSensor());
            }
        } else if (BluetoothLEServiceAndChar.XCellService_AugmentedFeedback_Char.uuid128().equalsIgnoreCase(uuid)) {
            switch (getProvidedService()) {
            case JUMP:
                getTaskQueue().remove();
                //TODO: Get the xcell proprietary format interpreter and parse the data.
                // Send them as broadcast.
                // See GoogleLEAbstractController.onChangeCharValue() on how to use the parsed data.
                throw new UnsupportedOperationException("Augmented Feedback parsing missing from Business Rules Library!");
            case SHUTTLE:
                getTaskQueue().remove();
                //TODO: Get the xcell proprietary format interpreter and parse the data.
                // Send them as broadcast.
                // See GoogleLEAbstractController.onChangeCharValue() on how to use the parsed data.
                throw new UnsupportedOperationException("Augmented Feedback parsing missing from Business Rules Library!");
            // For other provided services, feedback notifications are ignored and the queue is
            // left untouched.
            default: 
                //unknown service -> ignore it
                break;
            }
        } else {
            // Changes on any other characteristic are logged and leave the queue unchanged.
            LOG.error("Got {}, but queue of {} contains{}",
                    eventToString(BluetoothLESensorEvent.CHANGE_CHARVALUE, uuid, value), getSensor(),
                    getTaskQueue().toString());
        }
    }
    
    /**
     * @see com.lorvidex.micoach.sensors.service.GoogleLEAbstractController#onWriteCharDesc(java.lang.String)
     */
    @Override
    protected void onWriteCharDesc(String uuid) {
        // Every descriptor write, such as enabling notifications or indications, completes the
        // current task regardless of uuid.
        getTaskQueue().remove();
        executeNextTask();
    }
    
    /**
     * @see com.lorvidex.micoach.sensors.service.GoogleLEAbstractController#onWriteCharValue(java.lang.String)
     */
    @Override
    protected void onWriteCharValue(String uuid) {
        // Every characteristic value write completes the current task regardless of uuid, then the
        // next task starts.
        getTaskQueue().remove();
        executeNextTask();
    }
}
