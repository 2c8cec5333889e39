/*
 * Connects to a Bluetooth LE running speed and cadence sensor and subscribes to its measurement
 * characteristic. From each notification it broadcasts STRIDE data with speed, cadence, distance,
 * stride rate and a running step total. When a Battery service is present, it also reads the
 * battery level. One task queue orders the work: the constructor queues connect and discover,
 * startServices queues the reads and subscription steps, and each callback removes its finished
 * task and starts the next. The step total is accumulated across notifications in
 * totalStepCountInFloat, using the previous StrideData held between calls.
 */
package com.lorvidex.micoach.sensors.service.controller;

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
import com.lorvidex.micoach.sensors.btle.dto.StrideData;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.sensors.sensor.broadcast.SensorServiceBroadcaster;
import com.lorvidex.micoach.sensors.service.GoogleLEAbstractController;
import com.lorvidex.micoach.sensors.service.GoogleLEGattCallback;
import com.lorvidex.micoach.sensors.service.GoogleLESensorEventReceiver;
import com.lorvidex.micoach.sensors.service.executor.GoogleLETaskExecutorFactory;
import com.lorvidex.micoach.sensors.service.stride.StrideUtils;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GoogleLEStrideController extends GoogleLEAbstractController {
    private static final Logger LOG = LoggerFactory.getLogger(GoogleLEStrideController.class.getSimpleName());

    /**
     * True once the measurement characteristic was found and its tasks queued; it controls whether
     * startServices proceeds and whether stopServices deregisters.
     */
    private boolean supportsStride;
    /**
     * Set when two battery reads are queued; the first read result clears it without broadcasting.
     */
    private boolean firstReading;
    /**
     * Sum of fractional step deltas across notifications; it is kept as a float so fractions carry
     * over instead of being lost on each truncation.
     */
    private float totalStepCountInFloat;

    /**
     * The last broadcast measurement, whose timestamp is the start of the next step delta; it is
     * null until the first notification.
     */
    private StrideData previousStrideData;

    public GoogleLEStrideController(Context context, Sensor sensor, UUID profileUUID, ProvidedService providedService, BluetoothAdapter adapter, SensorServiceBroadcaster broadcaster, GoogleLESensorEventReceiver receiver, GoogleLEGattCallback callback, BluetoothLESensorTaskFactory taskFactory, BluetoothLESensorTaskQueue taskQueue, GoogleLETaskExecutorFactory executorFactory) {
        super(context, sensor, profileUUID, providedService, adapter, broadcaster, receiver, callback, taskFactory, taskQueue, executorFactory);
        getTaskQueue().add(getTaskFactory().getConnDev(true));
        getTaskQueue().add(getTaskFactory().getDiscServ(true));
        executeNextTask();
    }

    @Override
    protected void onChangeCharValue(String characteristic, byte[] result) {
        // A null payload or another characteristic is ignored without touching the queue. A match
        // removes the finished task and appends a new notification task, so one stays queued for
        // the next value.
        if (BluetoothLEServiceAndChar.Running_Speed_Cadence_Measurement_Char.uuid128().equalsIgnoreCase(characteristic) && result != null) {
            getTaskQueue().remove();
            getTaskQueue().add(getTaskFactory().getCharNotif(BluetoothLEServiceAndChar.Running_Speed_Cadence_Measurement_Char));

            StrideData currentStrideData = new StrideData();
            currentStrideData.setCurrentSpeed(BluetoothLESensorUtils.extractCurrentSpeed(result));
            currentStrideData.setCurrentCadence(BluetoothLESensorUtils.extractCurrentCadence(result));
            currentStrideData.setTotalDistance(BluetoothLESensorUtils.extractTotalDistance(result));
            // Stride rate is derived from the cadence just decoded, so it must be set after the
            // cadence.
            currentStrideData.setCurrentStrideRate(StrideUtils.calculateStrideRate(currentStrideData.getCurrentCadence()));
            
            // The first measurement has no predecessor, so it adds nothing and the total stays 0.
            if (previousStrideData != null) {
                // The step delta comes from the time between the two measurements and the current
                // stride rate.
                totalStepCountInFloat += StrideUtils.calculateDeltaStepCount(previousStrideData.getTimestamp(), currentStrideData.getTimestamp(), currentStrideData.getCurrentStrideRate());
            }
            // The cast truncates, so a sum of 10.7 is reported as 10, while the 0.7 stays in the
            // float for the next call.
            currentStrideData.setTotalStepCount((int) totalStepCountInFloat);
            // Stored before broadcasting so the next notification measures its delta from this
            // one.
            previousStrideData = currentStrideData;

            getBroadcaster().broadcastSensorData(ProvidedService.STRIDE, getSensor(), currentStrideData);
            executeNextTask();
        }
    }
    
    @Override
    protected void onReadCharValue(String characteristic, byte[] result) {
        if (BluetoothLEServiceAndChar.BatteryLevel_Char.uuid128().equalsIgnoreCase(characteristic)) {
            getTaskQueue().remove();
            // For example, with two battery reads queued, the first result only clears
            // firstReading; the second is broadcast as BATTERY.
            if (!firstReading) {
                BatteryData batteryData = new BatteryData();
                batteryData.setBatteryLevel(BluetoothLESensorUtils.extractBatteryLevel(result));
                getBroadcaster().broadcastSensorData(ProvidedService.BATTERY, getSensor(), batteryData);
            } else {
                firstReading = false;
            }
            executeNextTask();
        } else {
            // Any other characteristic is only logged; no task is removed and the queue is not
            // started again.
            LOG.error("Got {}, but queue of {} contains {}", eventToString(BluetoothLESensorEvent.READ_CHARVALUE, characteristic, result), getSensor(), getTaskQueue().toString());
        }
    }

    @Override
    protected void onReadCharDesc(String characteristic, byte[] result) {
        // Descriptor reads, descriptor writes and value writes carry no data here; each just
        // completes its task and starts the next.
        getTaskQueue().remove();
        executeNextTask();
    }

    @Override
    protected void onWriteCharDesc(String characteristic) {
        getTaskQueue().remove();
        executeNextTask();
    }

    @Override
    protected void onWriteCharValue(String characteristic) {
        getTaskQueue().remove();
        executeNextTask();
    }
 
    @Override
    public void startServices() {
        // Does nothing when the sensor is not connected; a missing service or characteristic is
        // skipped.
        if (isSensorConnected()) {
            BluetoothGattService rsService = getGATTClient().getService(BluetoothLEServiceAndChar.Running_Speed_Cadence_Serv.uuid());
            BluetoothGattService batteryService = getGATTClient().getService(BluetoothLEServiceAndChar.Battery_Serv.uuid());
            if (batteryService != null) {
                BluetoothGattCharacteristic chr = batteryService.getCharacteristic(BluetoothLEServiceAndChar.BatteryLevel_Char.uuid());
                if (chr != null) {
                    getTaskQueue().add(getTaskFactory().getReadCharValue(true, BluetoothLEServiceAndChar.BatteryLevel_Char));
                    getTaskQueue().add(getTaskFactory().getReadCharValue(true, BluetoothLEServiceAndChar.BatteryLevel_Char));
                    firstReading = true;
                }
            }
            if (rsService != null) {
                BluetoothGattCharacteristic chr = rsService.getCharacteristic(BluetoothLEServiceAndChar.Running_Speed_Cadence_Measurement_Char.uuid());
                if (chr != null) {
                    // Queue order is: register the notification; write the descriptor for
                    // indications if the characteristic has PROPERTY_INDICATE, otherwise for
                    // notifications; then add a notification task that onChangeCharValue keeps
                    // replacing.
                    getTaskQueue().add(getTaskFactory().getRegNotif(false, BluetoothLEServiceAndChar.Running_Speed_Cadence_Measurement_Char));
                    if ((chr.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) == BluetoothGattCharacteristic.PROPERTY_INDICATE) {
                        getTaskQueue().add(getTaskFactory().getWriteRegInd(true, BluetoothLEServiceAndChar.Running_Speed_Cadence_Measurement_Char));
                    } else {
                        getTaskQueue().add(getTaskFactory().getWriteRegNotif(true, BluetoothLEServiceAndChar.Running_Speed_Cadence_Measurement_Char));
                    }
                    getTaskQueue().add(getTaskFactory().getCharNotif(BluetoothLEServiceAndChar.Running_Speed_Cadence_Measurement_Char));
                    supportsStride = true;
                }
            }
            if (supportsStride) {
                executeNextTask();
            } else {
                // Without the measurement characteristic the controller stops even if battery
                // reads were queued; stopServices clears them.
                stopServices(false);
            }
        }
    }

    @Override
    public void sendData(ProvidedService service, Parcelable data) {
        // not used 
    }

    @Override
    public void stopServices(boolean forced) {
        setStopping();
        if (isSensorConnected()) {
            clearTasks();
            // A forced stop skips deregistration; clearTasks has already dropped every pending
            // task, including the notification task.
            if (!forced && supportsStride) {
                getTaskQueue().add(getTaskFactory().getDeregNotif(false, BluetoothLEServiceAndChar.Running_Speed_Cadence_Measurement_Char));
                getTaskQueue().add(getTaskFactory().getWriteDeregNotif(true, BluetoothLEServiceAndChar.Running_Speed_Cadence_Measurement_Char));
            }
            // Unlike the other controllers, the first disconnect argument here is always false.
            getTaskQueue().add(getTaskFactory().getDisconnDev(false, true));
            executeNextTask();
        }
    }
}
