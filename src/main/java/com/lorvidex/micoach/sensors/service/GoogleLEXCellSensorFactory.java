/*
 * Recognises an XCell by its advertised heart rate and data transfer services plus manufacturer
 * data, and builds a base sensor with a serial number read from that data.
 */
package com.lorvidex.micoach.sensors.service;

import android.bluetooth.BluetoothDevice;

import com.lorvidex.micoach.sensors.btle.BluetoothLEServiceAndChar;
import com.lorvidex.micoach.sensors.btle.adv.BluetoothLEAdvertisingPacket;
import com.lorvidex.micoach.sensors.btle.adv.ByteArrayParser;
import com.lorvidex.micoach.sensors.sensor.Sensor;

public class GoogleLEXCellSensorFactory extends GoogleLEBaseSensorFactory {

    @Override
    public Sensor create(BluetoothDevice device, BluetoothLEAdvertisingPacket advPackage,
            int servideId) {

        // Null is returned when the packet is not an XCell.
        Sensor sensor = null;
        if (isXCell(device, advPackage)) {
            sensor = super.create(device, advPackage, servideId);

            byte[] serialNumberByteArray = advPackage.getSpecific();

            // The binary string round trip reads the 32 bit value as unsigned: for example, -1
            // gives 32 ones, which parses to 4294967295.
            String serialNumberString = Long.toString(Long.parseLong(Integer
                    .toBinaryString(ByteArrayParser.parse32BitInt(serialNumberByteArray)), 2));

            sensor.setSerialNumber(serialNumberString);
        }
        return sensor;
    }

    public static boolean isXCell(BluetoothDevice device, BluetoothLEAdvertisingPacket advPackage) {
        boolean hasHeartRate = false;
        boolean hasDataTransfer = false;

        if (advPackage.has16BitServiceUuids() && advPackage.has16BitServiceUuids()) {
            for (Integer uuid : advPackage.get16BitServiceUuids()) {
                if (BluetoothLEServiceAndChar.HeartRate_Serv.uuidInt() == uuid) {
                    hasHeartRate = true;
                }
                if (BluetoothLEServiceAndChar.DataTransfer_Serv.uuidInt() == uuid) {
                    hasDataTransfer = true;
                }
            }
        }

        // Both services must appear among the 16 bit UUIDs, in any order, and manufacturer data
        // must be present.
        return hasHeartRate && hasDataTransfer && advPackage.hasSpecific();
    }

}
