/*
 * Recognises a SpeedCell from its advertising packet and builds a sensor for it from the base
 * factory's sensor. The sensor gains the session list and session transfer services and, when the
 * manufacturer data is long enough, a serial number. isSpeedCell is also called by the finder to
 * pick this factory.
 */
package com.lorvidex.micoach.sensors.service;

import android.bluetooth.BluetoothDevice;

import com.lorvidex.micoach.sensors.btle.BluetoothLESensorUtils;
import com.lorvidex.micoach.sensors.btle.BluetoothLEServiceAndChar;
import com.lorvidex.micoach.sensors.btle.adv.BluetoothLEAdvertisingPacket;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.sensors.sensor.SensorImpl;

import java.util.EnumSet;
import java.util.Set;

public class GoogleLESpeedCellSensorFactory extends GoogleLEBaseSensorFactory {

    @Override
    public Sensor create(BluetoothDevice device, BluetoothLEAdvertisingPacket advPackage,
            int servideId) {
        // Stays null when the packet is not a SpeedCell, so callers get null back.
        Sensor sensor = null;
        if (isSpeedCell(device, advPackage)) {
            Sensor baseSensor = super.create(device, advPackage, servideId);

            // extend available services
            Set<ProvidedService> providedServices = EnumSet.copyOf(baseSensor.getProvidedServices());
            providedServices.add(ProvidedService.SESSION_LIST);
            providedServices.add(ProvidedService.SESSION_TRANSFER);

            // extract serial number from the manufacturer specific data
            final byte[] specific = advPackage.getSpecific();
            String serialNumberString = null;
            // Bytes 2 to 5 hold the serial; data shorter than 6 bytes, for example 5 bytes, leaves
            // the sensor without one.
            if (specific != null && specific.length >= 2 + 4) {
                final byte[] serialNumberByteArray = new byte[4];
                System.arraycopy(specific, 2, serialNumberByteArray, 0, 4);

                serialNumberString = BluetoothLESensorUtils
                        .extractSerialNumberForSpeedCellBtle(serialNumberByteArray);
            }

            // A new sensor is built because the provided services are passed at construction;
            // address, connection type, service id and name come from the base sensor.
            sensor = new SensorImpl(baseSensor.getAddress(), baseSensor.getConnectionType(),
                    providedServices, baseSensor.getServiceId(), baseSensor.getName());

            if (serialNumberString != null) {
                sensor.setSerialNumber(serialNumberString);
            }
        }
        return sensor;
    }

    public static boolean isSpeedCell(BluetoothDevice device, BluetoothLEAdvertisingPacket advPackage) {
        boolean hasStride = false;
        boolean isManufacturerAdidas = false;
        // The Integer uuids are unboxed for ==, so values are compared, not references.
        for (Integer uuid : advPackage.get16BitServiceUuids()) {
            if (BluetoothLEServiceAndChar.Running_Speed_Cadence_Serv.uuidInt() == uuid) {
                hasStride = true;
                break;
            }
        }
        
        if (advPackage.hasSpecific() && advPackage.getSpecific() != null
                && advPackage.getSpecific().length > 0) {
            // Only the first manufacturer data byte is tested. For example, 0xC3 is stored as -61,
            // and -61 & 0xFF gives 195, which matches 0xC3.
            byte manufacturerId = advPackage.getSpecific()[0];
            // bytes are signed, so mask to compare as unsigned
            if ((manufacturerId&0xFF) == 0xC3) {
                isManufacturerAdidas = true;
            }
        }

        // Both the running speed and cadence service and the matching manufacturer byte are
        // required.
        return hasStride && isManufacturerAdidas;
    }

}
