/*
 * Drives an X-Cell Reaction sensor over Bluetooth LE with the same queued GATT setup as the jump
 * and shuttle controller, except that only REACTION sends a state command and setup sends no GO. A
 * GO is sent only after a ResetTimer handshake. sendData sets sendGoRequest and calls
 * sendResetTimer. Each successful ResetTimer response in onChangeCharValue measures the round trip
 * from resetTimerSentAt, then queues the GO if that took under 60 ms, or else another ResetTimer.
 * Write callbacks and accepted responses remove the finished task and start the next.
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
import com.lorvidex.micoach.sensors.btle.BluetoothLEServiceAndChar;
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
 * Controls a X-Cell Reaction device.
 */
public class XCellReactionController extends GoogleLEAbstractController {
    
    private static final Logger LOG = LoggerFactory.getLogger(XCellReactionController.class.getSimpleName());
    
    /** Maximal reset timer response time in milliseconds. */
    private static final long RESET_TIMER_RESPONSE_TIME = 60;
    
    /**
     * Set to true only when startServices finds both services and all three characteristics. It
     * decides whether setup runs or the controller stops, and whether stopServices sends the
     * stop-feedback command.
     */
    private boolean supportsAugmentedFeedback;
    
    /** Time it took to get a response to the last ResetTimer request. */
    private long resetTimerResponseTime = Long.MAX_VALUE;
    
    /** Stores the timestamp when the last ResetTimer request was send. */
    private long resetTimerSentAt;
    
    /** Informs whether GO_REQUEST should be sent. */
    private boolean sendGoRequest;
    
    /**
     * @see com.lorvidex.micoach.sensors.service.GoogleLEAbstractController#GoogleLEAbstractController(Context, Sensor,
     *      UUID, ProvidedService, BluetoothAdapter, SensorServiceBroadcaster, GoogleLESensorEventReceiver,
     *      GoogleLEGattCallback, BluetoothLESensorTaskFactory, BluetoothLESensorTaskQueue, GoogleLETaskExecutorFactory)
     */
    public XCellReactionController(Context context, Sensor sensor, UUID deviceUuid,
            ProvidedService providedService, BluetoothAdapter bluetoothAdapter, SensorServiceBroadcaster broadcaster,
            GoogleLESensorEventReceiver receiver, GoogleLEGattCallback gattCallback,
            BluetoothLESensorTaskFactory taskFactory, BluetoothLESensorTaskQueue taskQueue,
            GoogleLETaskExecutorFactory executorFactory) {
        super(context, sensor, deviceUuid, providedService, bluetoothAdapter, broadcaster, receiver, gattCallback,
                taskFactory, taskQueue, executorFactory);
        
        // Connect is queued before service discovery, and executeNextTask starts the first task;
        // later tasks start from the callbacks below.
        getTaskQueue().add(getTaskFactory().getConnDev(true));
        getTaskQueue().add(getTaskFactory().getDiscServ(true));
        executeNextTask();
    }
    
    /**
     * @see com.lorvidex.micoach.sensors.service.GoogleLEAbstractController#startServices()
     */
    @Override
    public void startServices() {
        
        // Does nothing when the sensor is not connected: no tasks are queued and stopServices is
        // not called.
        if (isSensorConnected()) {
            
            // getService returns null for a service the device lacks; both services must be
            // present before characteristics are looked up.
            final BluetoothGattService dataTransferService = getGATTClient().getService(
                    BluetoothLEServiceAndChar.DataTransfer_Serv.uuid());
            
            final BluetoothGattService augmentedFeedbackService = getGATTClient().getService(
                    BluetoothLEServiceAndChar.XCellService_Serv.uuid());
            
            if (dataTransferService != null && augmentedFeedbackService != null) {
                // If any of the three characteristics is missing, no setup steps are queued and
                // the flag stays false, which ends in stopServices below.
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
                        // Indication is used when PROPERTY_INDICATE (0x20) is set, otherwise
                        // notification. For example, properties 0x20 take this branch and 0x10
                        // takes the next one.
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
                        // Same choice for the augmented feedback characteristic, decided from its
                        // own properties.
                        getTaskQueue().add(
                                getTaskFactory().getWriteRegInd(true,
                                        BluetoothLEServiceAndChar.XCellService_AugmentedFeedback_Char));
                    } else {
                        getTaskQueue().add(
                                getTaskFactory().getWriteRegNotif(true,
                                        BluetoothLEServiceAndChar.XCellService_AugmentedFeedback_Char));
                    }
                    
                    // step 5: set state in XcellCore if REACTION
                    if (getProvidedService().equals(ProvidedService.REACTION)) {
                        // Only REACTION sends a SET_XCELL_STATE_REQUEST with STATE_AFREACTION; for
                        // any other service step 5 is skipped, and nothing is written to the
                        // custom command characteristic during setup.
                        CustomRequest customRequest = new CustomRequest.Builder().commandType(
                                CommandType.SET_XCELL_STATE_REQUEST).actionType(ActionType.STATE_AFREACTION).build();
                        
                        // The device's SET_XCELL_STATE_RESPONSE to this write is accepted by the
                        // second branch of onChangeCharValue.
                        getTaskQueue().add(
                                getTaskFactory().getWriteCharValue(true,
                                        BluetoothLEServiceAndChar.DataTransfer_CustomCommand_Char,
                                        customRequest.getRawData()));
                    }
                    
                    // step 6: enable indications for custom response
                    getTaskQueue().add(
                            getTaskFactory().getCharNotif(BluetoothLEServiceAndChar.DataTransfer_CustomResponse_Char));
                    
                    // No GO is queued during this setup; it is sent later through sendData and the
                    // ResetTimer handshake.
                    supportsAugmentedFeedback = true;
                }
            }
            
            if (supportsAugmentedFeedback) {
                executeNextTask();
            } else {
                // Without a complete setup nothing was queued, so the controller stops while still
                // connected; the stop-feedback command is skipped because the flag is false.
                stopServices(false);
            }
            
        }
    }
    
    /**
     * @see com.lorvidex.micoach.sensors.service.GoogleLEAbstractController#sendData(com.lorvidex.micoach.sensors.sensor.ProvidedService, android.os.Parcelable)
     */
    @Override
    public void sendData(ProvidedService providedService, Parcelable parcelable) {
        // equals is called on the argument, so a null providedService throws NullPointerException
        // instead of being ignored.
        if (providedService.equals(getProvidedService())) {
            try {
                // A parcelable of another type throws ClassCastException, which is caught below
                // and logged; nothing is queued.
                XCellCustomRequest xCellRequest = (XCellCustomRequest) parcelable;
                LOG.debug("Got {} from {}", requestToString(xCellRequest), getSensor());
                // GO_REQUEST sets sendGoRequest and falls through, so both GO and
                // RESET_TIMER_REQUEST start the handshake through sendResetTimer. Other command
                // types are ignored and the queue is not advanced.
                switch (xCellRequest.getCommandType()) {
                case GO_REQUEST:
                    sendGoRequest = true;
                    // fall through: a GO request starts with a ResetTimer
                case RESET_TIMER_REQUEST:
                    sendResetTimer();
                    break;
                default:
                    break;
                }
            } catch (ClassCastException e) {
                LOG.error("Sent data for {} is ignored, because {} is not a valid request!", getSensor(),
                        parcelable.toString());
            }
        }
    }
    
    /**
     * Sends a ResetTimer if none has been sent yet.
     */
    private void sendResetTimer() {
        // resetTimerSentAt is 0 before the first handshake and again after a GO has been queued.
        // While a handshake is running the call queues nothing, and a GO requested meanwhile is
        // sent at the next fast response because sendGoRequest is already set.
        if (resetTimerSentAt == 0) {
            getTaskQueue().add(getTaskFactory().getSendResetTimer());
            // The previous round trip is discarded and the send time is recorded before
            // executeNextTask, so the measured time covers the write itself.
            resetTimerResponseTime = Long.MAX_VALUE;
            resetTimerSentAt = System.currentTimeMillis();
            executeNextTask();
        }
    }
    
    /**
     * @see com.lorvidex.micoach.sensors.service.GoogleLEAbstractController#stopServices(boolean)
     */
    @Override
    public void stopServices(boolean controllerLost) {
        // Marks the controller as stopping before the connection check.
        setStopping();
        
        if (isSensorConnected()) {
            // Drops pending tasks, including any ResetTimer that has not run yet, so the shutdown
            // tasks run next.
            clearTasks();
            // The stop-feedback command is queued only when the controller is not lost and setup
            // completed.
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
        // nothing to do here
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
        // Custom responses are matched case-insensitively; this characteristic carries the
        // ResetTimer, state and GO answers.
        if (BluetoothLEServiceAndChar.DataTransfer_CustomResponse_Char.uuid128().equalsIgnoreCase(uuid)) {
            CustomResponse customResponse = new CustomResponse(value);
            // A successful ResetTimer response finishes the ResetTimer task and measures the round
            // trip from resetTimerSentAt.
            if (customResponse.getCommandType().equals(CommandType.RESET_TIMER_RESPONSE)
                    && customResponse.getActionType().equals(ActionType.SUCCESS)) {
                getTaskQueue().remove();
                // Round trip in milliseconds. Example: a request sent at 10000 and answered at
                // 10045 gives 45, below 60, so a pending GO is queued. An answer at 10075 gives
                // 75, so another ResetTimer is queued instead.
                resetTimerResponseTime = System.currentTimeMillis() - resetTimerSentAt;
                // The GO needs both a fast round trip and a pending GO. A slow answer, or a plain
                // RESET_TIMER_REQUEST with no GO pending, repeats the ResetTimer in the else
                // branch with a new send time.
                if (resetTimerResponseTime < RESET_TIMER_RESPONSE_TIME && sendGoRequest) {
                    getTaskQueue().add(getTaskFactory().getSendGo());
                    sendGoRequest = false;
                    // Clearing sendGoRequest and resetTimerSentAt ends the handshake, so a later
                    // sendData can start a new one.
                    resetTimerSentAt = 0;
                    // Augmented feedback notifications are enabled after the GO, in the same order
                    // as in the jump and shuttle controller.
                    getTaskQueue().add(
                            getTaskFactory().getCharNotif(
                                    BluetoothLEServiceAndChar.XCellService_AugmentedFeedback_Char));
                } else {
                    getTaskQueue().add(getTaskFactory().getSendResetTimer());
                    // The send time is taken when the repeat is queued, just before
                    // executeNextTask starts it.
                    resetTimerSentAt = System.currentTimeMillis();
                }
                executeNextTask();
            } else if ((customResponse.getCommandType().equals(CommandType.SET_XCELL_STATE_RESPONSE) && customResponse
                    .getStatusType().equals(StatusType.FAILURE_OR_REJECT_OR_XCELL_STATE_SUCCESS))
                    || (customResponse.getCommandType().equals(CommandType.GO_RESPONSE) && customResponse
                            .getActionType().equals(ActionType.SUCCESS))) {
                // State command and GO answers complete the current task; any other response is
                // only logged, and the queue stays where it is.
                getTaskQueue().remove();
                executeNextTask();
            } else {
                LOG.error("Unexpected response {} from {}", responseToString(customResponse), getSensor());
            }
        } else if (BluetoothLEServiceAndChar.XCellService_AugmentedFeedback_Char.uuid128().equalsIgnoreCase(uuid)) {
            getTaskQueue().remove();
            //TODO: Get the xcell proprietary format interpreter and parse the data.
            // Send them as broadcast.
            // See GoogleLEAbstractController.onChangeCharValue() on how to use the parsed data.
            throw new UnsupportedOperationException("Augmented Feedback parsing missing from Business Rules Library!");
        } else {
            // Changes on other characteristics are logged and leave the queue unchanged.
            LOG.error("Got {}, but queue of {} contains {}",
                    eventToString(BluetoothLESensorEvent.CHANGE_CHARVALUE, uuid, value), getSensor(),
                    getTaskQueue().toString());
        }
    }
    
    /**
     * @see com.lorvidex.micoach.sensors.service.GoogleLEAbstractController#onWriteCharDesc(java.lang.String)
     */
    @Override
    protected void onWriteCharDesc(String uuid) {
        // Any descriptor write completes the current task, whatever its uuid.
        getTaskQueue().remove();
        executeNextTask();
    }
    
    /**
     * @see com.lorvidex.micoach.sensors.service.GoogleLEAbstractController#onWriteCharValue(java.lang.String)
     */
    @Override
    protected void onWriteCharValue(String uuid) {
        // Any characteristic value write, such as the REACTION state command, completes the
        // current task and starts the next.
        getTaskQueue().remove();
        executeNextTask();
    }
}
