/*
 * Connects to a Bluetooth LE heart rate sensor and subscribes to its heart rate measurement
 * characteristic. Each notification is broadcast as both HEART_RATE and BATTERY data. When a
 * Battery service is present, it also reads the battery level twice. One task queue orders the
 * work: the constructor queues connect and discover, startServices queues the reads and the
 * subscription steps, and every callback removes its finished task and starts the next.
 * stopServices clears the queue, deregisters the notification unless the stop is forced, and
 * disconnects.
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
import com.lorvidex.micoach.sensors.btle.dto.HeartRateData;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.sensors.sensor.broadcast.SensorServiceBroadcaster;
import com.lorvidex.micoach.sensors.service.GoogleLEAbstractController;
import com.lorvidex.micoach.sensors.service.GoogleLEGattCallback;
import com.lorvidex.micoach.sensors.service.GoogleLESensorEventReceiver;
import com.lorvidex.micoach.sensors.service.executor.GoogleLETaskExecutorFactory;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GoogleLEHeartRateController extends GoogleLEAbstractController {
    private static final Logger LOG = LoggerFactory.getLogger(GoogleLEHeartRateController.class.getSimpleName());

    /**
     * True once the measurement characteristic was found and its tasks queued; it controls whether
     * startServices proceeds and whether stopServices deregisters.
     */
    private boolean supportsHeartRate;
    /**
     * Set when two battery reads are queued; the first read result clears it without broadcasting.
     */
    private boolean firstReading;
    
    public GoogleLEHeartRateController(Context context, Sensor sensor, UUID profileUUID, ProvidedService providedService, BluetoothAdapter adapter, SensorServiceBroadcaster broadcaster, GoogleLESensorEventReceiver receiver, GoogleLEGattCallback callback, BluetoothLESensorTaskFactory taskFactory, BluetoothLESensorTaskQueue taskQueue, GoogleLETaskExecutorFactory executorFactory) {
        super(context, sensor, profileUUID, providedService, adapter, broadcaster, receiver, callback, taskFactory, taskQueue, executorFactory);
        getTaskQueue().add(getTaskFactory().getConnDev(true));
        getTaskQueue().add(getTaskFactory().getDiscServ(true));
        executeNextTask();
    }

    @Override
    protected void onChangeCharValue(String characteristic, byte[] result) {
        // Each heart rate notification removes the finished task and appends a new notification
        // task for the same characteristic, so one stays queued for the next value. Heart rate and
        // battery level are both decoded from this same payload and broadcast, battery first.
        // Other characteristics are ignored.
        if (BluetoothLEServiceAndChar.HeartRate_Measurement_Char.uuid128().equalsIgnoreCase(characteristic)) {
            getTaskQueue().remove();
            getTaskQueue().add(getTaskFactory().getCharNotif(BluetoothLEServiceAndChar.HeartRate_Measurement_Char));
            HeartRateData hr = new HeartRateData();
            hr.setHeartRate(BluetoothLESensorUtils.extractHeartRate(result));
            
            BatteryData batteryData = new BatteryData();
            batteryData.setBatteryLevel(BluetoothLESensorUtils.extractBatteryLevel(result));
            
            getBroadcaster().broadcastSensorData(ProvidedService.BATTERY, getSensor(), batteryData);
            getBroadcaster().broadcastSensorData(ProvidedService.HEART_RATE, getSensor(), hr);
            executeNextTask();
        }
    }
    
    @Override
    protected void onReadCharValue(String characteristic, byte[] result) {
        if (BluetoothLEServiceAndChar.BatteryLevel_Char.uuid128().equalsIgnoreCase(characteristic)) {
            getTaskQueue().remove();
            // For example, with two battery reads queued, the first result finds firstReading true
            // and only clears it; the second result is broadcast as BATTERY.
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
        if (isSensorConnected()) {
            // Does nothing when the sensor is not connected; a missing service or characteristic
            // is skipped.
            BluetoothGattService hrService = getGATTClient().getService(BluetoothLEServiceAndChar.HeartRate_Serv.uuid());
            BluetoothGattService batteryService = getGATTClient().getService(BluetoothLEServiceAndChar.Battery_Serv.uuid());            
            if (batteryService != null) {
                BluetoothGattCharacteristic chr = batteryService.getCharacteristic(BluetoothLEServiceAndChar.BatteryLevel_Char.uuid());
                if (chr != null) {
                    // Two battery reads are queued, and firstReading makes onReadCharValue drop
                    // the first result.
                    getTaskQueue().add(getTaskFactory().getReadCharValue(true, BluetoothLEServiceAndChar.BatteryLevel_Char));
                    getTaskQueue().add(getTaskFactory().getReadCharValue(true, BluetoothLEServiceAndChar.BatteryLevel_Char));
                    firstReading = true;
                }
            }
            if (hrService != null) {                
                BluetoothGattCharacteristic chr = hrService.getCharacteristic(BluetoothLEServiceAndChar.HeartRate_Measurement_Char.uuid());
                if (chr != null) {
                    // Queue order is: register the notification; write the descriptor for
                    // indications if the characteristic has PROPERTY_INDICATE, otherwise for
                    // notifications; then add a notification task that onChangeCharValue keeps
                    // replacing.
                    getTaskQueue().add(getTaskFactory().getRegNotif(false, BluetoothLEServiceAndChar.HeartRate_Measurement_Char));
                    if ((chr.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) == BluetoothGattCharacteristic.PROPERTY_INDICATE) {
                        getTaskQueue().add(getTaskFactory().getWriteRegInd(true, BluetoothLEServiceAndChar.HeartRate_Measurement_Char));
                    } else {
                        getTaskQueue().add(getTaskFactory().getWriteRegNotif(true, BluetoothLEServiceAndChar.HeartRate_Measurement_Char));
                    }
                    getTaskQueue().add(getTaskFactory().getCharNotif(BluetoothLEServiceAndChar.HeartRate_Measurement_Char));
                    supportsHeartRate = true;
                }
            }
            if (supportsHeartRate) {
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
            // A forced stop skips deregistration and goes straight to the disconnect; clearTasks
            // has already dropped every pending task, including the notification task.
            if (!forced && supportsHeartRate) {
                getTaskQueue().add(getTaskFactory().getDeregNotif(false, BluetoothLEServiceAndChar.HeartRate_Measurement_Char));
                getTaskQueue().add(getTaskFactory().getWriteDeregNotif(true, BluetoothLEServiceAndChar.HeartRate_Measurement_Char));
            }
            // The first argument is true only when isXCell() and the sensor is connected.
            getTaskQueue().add(getTaskFactory().getDisconnDev(isXCell() & isSensorConnected(), true));
            executeNextTask();
        }
    }
}
