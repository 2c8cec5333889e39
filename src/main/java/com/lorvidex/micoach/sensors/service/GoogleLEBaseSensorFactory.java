/*
 * Builds a Sensor from a scanned device and its advertising packet. create works out the
 * connection type from the device's hardware type, the set of provided services from the 16-bit
 * service UUIDs in the packet, and the name from the device or else the packet's local name. It
 * then hands these to SensorImpl together with the device address and the service id. The helpers
 * are private and keep no state, so one factory can be shared. Subclasses such as the Batelli
 * factory call super.create and build on the sensor it returns.
 */
package com.lorvidex.micoach.sensors.service;

import android.bluetooth.BluetoothDevice;

import com.lorvidex.micoach.sensors.btle.BluetoothLEServiceAndChar;
import com.lorvidex.micoach.sensors.btle.adv.BluetoothLEAdvertisingPacket;
import com.lorvidex.micoach.sensors.sensor.ConnectionType;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.sensors.sensor.SensorImpl;

import java.util.EnumSet;
import java.util.Set;

/**
 * Default implementation for the factory interface: {@link GoogleLESensorFactory}
 */
public class GoogleLEBaseSensorFactory implements GoogleLESensorFactory {

    /**
     * Runs the three private helpers in turn and passes their results, the device address and
     * servideId to SensorImpl. The connection type or the name may be null when a helper finds
     * nothing. advPackage must not be null, because two of the helpers call into it.
     */
    @Override
    public Sensor create(BluetoothDevice device, BluetoothLEAdvertisingPacket advPackage, int servideId) {

        ConnectionType connectionType = getConnectionType(device);
        Set<ProvidedService> providedServices = getProvidedServices(advPackage);
        String deviceName = getDeviceName(device, advPackage);
        return new SensorImpl(device.getAddress(), connectionType, providedServices, servideId, deviceName);
    }

    /**
     * Method for creating the connection type of the connected sensor. This method is called in the {@link
     * GoogleLEBaseSensorFactory#create(android.bluetooth.BluetoothDevice, BluetoothLEAdvertisingPacket, int)} method
     * to create the connection type. The connection type is calculated in the
     * following way: <ol> <li>If the device type is BREDR, the connection type will be {@link
     * ConnectionType#BLUETOOTH}</li> <li> If the device type is LE, DUAL or UNKNOWN, the connection type will be {@link
     * ConnectionType#BLUETOOTH_LE}</li> </ol> In any other case connection type will be {@code null}
     *
     * @param device the {@link BluetoothDevice} parameter for get Device Type
     *
     * @return Returns the Connection type which will be used
     */
    private ConnectionType getConnectionType(BluetoothDevice device) {
        // Stays null for any type value not listed below, so create can produce a sensor with no
        // connection type.
        ConnectionType connectionType = null;
        // check hardware type
        switch (device.getType()) {
            case BluetoothDevice.DEVICE_TYPE_CLASSIC: {
                connectionType = ConnectionType.BLUETOOTH;
                break;
            }
            // An unknown type is treated the same as LE or dual mode, so a device reporting no
            // type still gets BLUETOOTH_LE.
            case BluetoothDevice.DEVICE_TYPE_UNKNOWN:
            case BluetoothDevice.DEVICE_TYPE_LE:
            case BluetoothDevice.DEVICE_TYPE_DUAL: {
                connectionType = ConnectionType.BLUETOOTH_LE;
                break;
            }
            default: {
                break;
            }
        }
        return connectionType;
    }

    /**
     * Method for getting the provided services of the connected sensor. This method is called in the {@link
     * GoogleLEBaseSensorFactory#create(android.bluetooth.BluetoothDevice, BluetoothLEAdvertisingPacket, int)} method
     * to get the provided services by the remote device. Current implementation provides services by UUIDs from the
     * received advertising packet in the
     * following way: <ul> <li> In case of the battery service, the {@link ProvidedService#BATTERY} service will be
     * provided</li> <li> In case of the device info service, the {@link ProvidedService#DEVICE_INFO} service will be
     * provided</li> <li> In case of the heart rate service, the {@link ProvidedService#HEART_RATE} service will be
     * provided</li> <li> In case of the running speedcadency service, the {@link ProvidedService#STRIDE} service
     * will be provided</li> </ul>
     *
     * @param advPackage the {@link BluetoothLEAdvertisingPacket} paramater for get provided services
     *
     * @return Returns the set of services which will be accessibles
     */
    private Set<ProvidedService> getProvidedServices(BluetoothLEAdvertisingPacket advPackage) {

        // Add the discovery because if you could create the sensor, the discovery is because
        // was finished.
        Set<ProvidedService> providedServices = EnumSet.of(ProvidedService.DISCOVERY);

        // check the adv package for included services uuids
        if (advPackage.has16BitServiceUuids()) {
            // Every advertised 16-bit UUID is checked, and UUIDs that match none of the branches
            // are skipped. Because the set starts with DISCOVERY, a packet with no matching UUIDs
            // yields just that one entry. Additions that overlap collapse in the set: heart rate
            // plus battery gives DISCOVERY, BATTERY, DEVICE_INFO and HEART_RATE.
            for (Integer uuid : advPackage.get16BitServiceUuids()) {

                if (BluetoothLEServiceAndChar.Battery_Serv.uuidInt() == uuid) {
                    providedServices.add(ProvidedService.BATTERY);
                } else if (BluetoothLEServiceAndChar.DeviceInfo_Serv.uuidInt() == uuid) {
                    providedServices.add(ProvidedService.DEVICE_INFO);
                } else if (BluetoothLEServiceAndChar.HeartRate_Serv.uuidInt() == uuid) {
                    // A heart rate UUID also adds battery and device info, even when their own
                    // UUIDs are not advertised.
                    providedServices.add(ProvidedService.BATTERY);
                    providedServices.add(ProvidedService.DEVICE_INFO);
                    providedServices.add(ProvidedService.HEART_RATE);
                } else if (BluetoothLEServiceAndChar.DataTransfer_Serv.uuidInt() == uuid) {
                    // The data-transfer UUID alone adds eight services, the widest set this method
                    // builds.
                    providedServices.add(ProvidedService.BATTERY);
                    providedServices.add(ProvidedService.DEVICE_INFO);
                    providedServices.add(ProvidedService.HEART_RATE);
                    providedServices.add(ProvidedService.JUMP);
                    providedServices.add(ProvidedService.REACTION);
                    providedServices.add(ProvidedService.SESSION_LIST);
                    providedServices.add(ProvidedService.SESSION_TRANSFER);
                    providedServices.add(ProvidedService.SHUTTLE);
                }
                else if( BluetoothLEServiceAndChar.Running_Speed_Cadence_Serv.uuidInt() == uuid) {
                    // Running speed and cadence maps to STRIDE, plus battery and device info.
                    providedServices.add(ProvidedService.BATTERY);
                    providedServices.add(ProvidedService.DEVICE_INFO);
                    providedServices.add(ProvidedService.STRIDE);
                }
            }
        }

        // Never null and always modifiable, since EnumSet.of returns a mutable set that holds at
        // least DISCOVERY.
        return providedServices;
    }

    /**
     * Method for getting the name of the connected sensor. This method is called in the {@link
     * GoogleLEBaseSensorFactory#create(android.bluetooth.BluetoothDevice, BluetoothLEAdvertisingPacket, int)} method
     * to get the sensor name. The name is calculated in the following
     * way: <ol> <li>The name of the sensor will be received by the {@link BluetoothDevice#getName()}. The method is
     * provided by the Android API.</li> <li>If the step one returns NULL, the name will be retrieved by the received
     * advertising package {@link BluetoothLEAdvertisingPacket#getLocalName()}</li> </ol>
     *
     * @param device      the {@link BluetoothDevice} paramater is the provide by the Android API
     * @param advPackage  the {@link BluetoothLEAdvertisingPacket}for get Advertising Package
     *
     * @return Returns the name of the sensor as a {@link String}
     */
    private String getDeviceName(BluetoothDevice device, BluetoothLEAdvertisingPacket advPackage) {

        // the returned name from the radio stack is directly shown in the user interface
        String name = device.getName();
        // A non-null name from the device always wins; the packet's local name is read only when
        // the radio stack gives none.
        if (name == null) {
            // try to get the name from the scan package
            if (advPackage.hasLocalName()) {
                name = advPackage.getLocalName();
            }
        }

        // Null when neither source has a name, and create passes that on to SensorImpl unchanged.
        return name;
    }
}
