/*
 * Connects to a Bluetooth LE sensor, discovers its GATT services, and can broadcast the list of
 * service UUIDs for DISCOVERY. It then reads whichever Device Information characteristics the
 * sensor exposes into one DeviceInfoData, broadcasts it as DEVICE_INFO, and disconnects. A shared
 * task queue drives the work. The constructor queues connect and discover, startServices queues
 * the reads, and each read callback removes its task and starts the next. When the queue is empty,
 * the data is broadcast and stopServices queues the disconnect. deviceInfoSent keeps that
 * broadcast from being repeated on the stop path.
 */
package com.lorvidex.micoach.sensors.service.controller;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.ParcelUuid;
import android.os.Parcelable;

import com.lorvidex.micoach.sensors.btle.BluetoothLESensorEvent;
import com.lorvidex.micoach.sensors.btle.BluetoothLESensorTaskFactory;
import com.lorvidex.micoach.sensors.btle.BluetoothLESensorTaskQueue;
import com.lorvidex.micoach.sensors.btle.BluetoothLESensorUtils;
import com.lorvidex.micoach.sensors.btle.BluetoothLEServiceAndChar;
import com.lorvidex.micoach.sensors.btle.dto.DeviceInfoData;
import com.lorvidex.micoach.sensors.btle.dto.SupportedServicesData;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.sensors.sensor.broadcast.SensorServiceBroadcaster;
import com.lorvidex.micoach.sensors.service.GoogleLEAbstractController;
import com.lorvidex.micoach.sensors.service.GoogleLEGattCallback;
import com.lorvidex.micoach.sensors.service.GoogleLESensorEventReceiver;
import com.lorvidex.micoach.sensors.service.executor.GoogleLETaskExecutorFactory;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GoogleLEDiscoveryAndDeviceInfoController extends GoogleLEAbstractController {
    private static final Logger LOG = LoggerFactory.getLogger(GoogleLEDiscoveryAndDeviceInfoController.class
            .getSimpleName());

    /**
     * Filled in field by field as read results arrive; it starts as an empty object, so a stop
     * before any read still broadcasts an object rather than null.
     */
    private DeviceInfoData deviceInfo = new DeviceInfoData();
    /**
     * Set only in startServices when the provided service is DISCOVERY, and holds the UUID list
     * that was broadcast.
     */
    private SupportedServicesData supportedServices;
    /**
     * True once at least one of the four Device Information characteristics was found and queued;
     * it decides whether startServices runs the queue or stops at once.
     */
    private boolean supportsDeviceInfo;
    /**
     * Keeps stopServices from broadcasting DEVICE_INFO a second time after onReadCharValue has
     * already sent it.
     */
    private boolean deviceInfoSent;

    public GoogleLEDiscoveryAndDeviceInfoController(Context context, Sensor sensor, UUID profileUUID,
            ProvidedService providedService, BluetoothAdapter adapter, SensorServiceBroadcaster broadcaster,
            GoogleLESensorEventReceiver receiver, GoogleLEGattCallback callback,
            BluetoothLESensorTaskFactory taskFactory, BluetoothLESensorTaskQueue taskQueue,
            GoogleLETaskExecutorFactory executorFactory) {
        super(context, sensor, profileUUID, providedService, adapter, broadcaster, receiver, callback, taskFactory,
                taskQueue, executorFactory);
        // Connection is queued ahead of service discovery, and executeNextTask starts the first of
        // them.
        getTaskQueue().add(getTaskFactory().getConnDev(true));
        getTaskQueue().add(getTaskFactory().getDiscServ(true));
        executeNextTask();
    }

    @Override
    protected void onChangeCharValue(String characteristic, byte[] result) {
        // not used
    }

    @Override
    protected void onReadCharValue(String characteristic, byte[] result) {
        // A null result sets no field. Each matching characteristic removes its finished read task
        // before storing the decoded value; the serial number has its own extractor, and the other
        // three are decoded as UTF-8.
        if (result != null) {
            if (BluetoothLEServiceAndChar.DeviceInfo_FirmwareVersion_Char.uuid128().equalsIgnoreCase(characteristic)) {
                getTaskQueue().remove();
                deviceInfo.setFirmwareVersion(BluetoothLESensorUtils.extractUTF8(result));
            } else if (BluetoothLEServiceAndChar.DeviceInfo_SerialNumber_Char.uuid128()
                    .equalsIgnoreCase(characteristic)) {
                getTaskQueue().remove();
                deviceInfo.setSerialNumber(BluetoothLESensorUtils.extractSerialNumber(result));
            } else if (BluetoothLEServiceAndChar.DeviceInfo_Manufacturer_Char.uuid128().equalsIgnoreCase(
                    characteristic)) {
                getTaskQueue().remove();
                deviceInfo.setManufacturer(BluetoothLESensorUtils.extractUTF8(result));
            } else if (BluetoothLEServiceAndChar.DeviceInfo_SystemID_Char.uuid128().equalsIgnoreCase(characteristic)) {
                getTaskQueue().remove();
                deviceInfo.setSystemId(BluetoothLESensorUtils.extractUTF8(result));
            } else {
                // An unexpected characteristic is only logged, and its task is not removed.
                LOG.error("Got {}, but queue of {} contains {}",
                        eventToString(BluetoothLESensorEvent.READ_CHARVALUE, characteristic, result), getSensor(),
                        getTaskQueue().toString());
            }
        }
        // Reads run one after another. For example, with firmware and serial queued, the firmware
        // result starts the serial read, and the serial result then finds the queue empty,
        // broadcasts and disconnects.
        if (getTaskQueue().hasNext()) {
            executeNextTask();
        } else {
            getBroadcaster().broadcastSensorData(ProvidedService.DEVICE_INFO, getSensor(), deviceInfo);
            // Set before stopServices runs so that it skips its own broadcast of the same data.
            deviceInfoSent = true;
            stopServices(false);
        }
    }

    @Override
    protected void onReadCharDesc(String characteristic, byte[] result) {
        // not used
    }

    @Override
    protected void onWriteCharDesc(String characteristic) {
        // not used
    }

    @Override
    protected void onWriteCharValue(String characteristic) {
        // not used
    }

    @Override
    public void startServices() {
        // Does nothing when the sensor is not connected. Each characteristic present in the Device
        // Information service gets one read task, in the fixed order firmware, serial,
        // manufacturer, system ID; absent ones are skipped.
        if (isSensorConnected()) {
            BluetoothGattService deviceInfo = getGATTClient().getService(BluetoothLEServiceAndChar.DeviceInfo_Serv
                    .uuid());
            if (deviceInfo != null) {
                if (deviceInfo.getCharacteristic(BluetoothLEServiceAndChar.DeviceInfo_FirmwareVersion_Char.uuid()) != null) {
                    getTaskQueue().add(
                            getTaskFactory().getReadCharValue(true,
                                    BluetoothLEServiceAndChar.DeviceInfo_FirmwareVersion_Char));
                    supportsDeviceInfo = true;
                }
                if (deviceInfo.getCharacteristic(BluetoothLEServiceAndChar.DeviceInfo_SerialNumber_Char.uuid()) != null) {
                    getTaskQueue().add(
                            getTaskFactory().getReadCharValue(true,
                                    BluetoothLEServiceAndChar.DeviceInfo_SerialNumber_Char));
                    supportsDeviceInfo = true;
                }
                if (deviceInfo.getCharacteristic(BluetoothLEServiceAndChar.DeviceInfo_Manufacturer_Char.uuid()) != null) {
                    getTaskQueue()
                            .add(getTaskFactory().getReadCharValue(true,
                                    BluetoothLEServiceAndChar.DeviceInfo_Manufacturer_Char));
                    supportsDeviceInfo = true;
                }
                if (deviceInfo.getCharacteristic(BluetoothLEServiceAndChar.DeviceInfo_SystemID_Char.uuid()) != null) {
                    getTaskQueue().add(
                            getTaskFactory().getReadCharValue(true, BluetoothLEServiceAndChar.DeviceInfo_SystemID_Char));
                    supportsDeviceInfo = true;
                }
            }
            // The service list is broadcast right away, before any device info read has run, and
            // only for the DISCOVERY service.
            if (getProvidedService().equals(ProvidedService.DISCOVERY)) {
                supportedServices = getSupportedServices();
                getBroadcaster().broadcastSensorData(ProvidedService.DISCOVERY, getSensor(), supportedServices);
            }
            if (supportsDeviceInfo) {
                executeNextTask();
            } else {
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
            // Covers stops that happen before the reads are done, so DEVICE_INFO is still
            // broadcast once with whatever fields were read.
            if (!deviceInfoSent) {
                getBroadcaster().broadcastSensorData(ProvidedService.DEVICE_INFO, getSensor(), deviceInfo);
            }
            // Pending reads are dropped so the disconnect runs next instead of after them. The
            // first disconnect argument is true only when isXCell() and the sensor is connected.
            clearTasks();
            getTaskQueue().add(getTaskFactory().getDisconnDev(isXCell() & isSensorConnected(), true));
            executeNextTask();
        }
    }

    private SupportedServicesData getSupportedServices() {
        // Builds one ParcelUuid per discovered GATT service, in the order getServices returns
        // them; an empty service list gives empty data.
        List<BluetoothGattService> services = getGATTClient().getServices();
        List<ParcelUuid> serviceUUIDs = new LinkedList<ParcelUuid>();
        for (BluetoothGattService service : services) {
            serviceUUIDs.add(new ParcelUuid(service.getUuid()));
        }
        return new SupportedServicesData(serviceUUIDs);
    }
}
