/*
 * Receives Bluetooth LE scan results, reports each device address once per scan, parses its
 * advertising record and hands a sensor built by the matching factory to a single listener. The
 * owning service sets the listener and service id before scanning, and calls restart before each
 * new scan so that addresses seen earlier can be reported again. Classification runs in a fixed
 * order: XCell, then SpeedCell, then Batelli, and any other parsed device goes through the generic
 * factory.
 */
package com.lorvidex.micoach.sensors.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.lorvidex.micoach.sensors.btle.adv.BluetoothLEAdvertisingPacket;
import com.lorvidex.micoach.sensors.btle.adv.ByteArrayParser;
import com.lorvidex.micoach.sensors.service.annotation.BatelliSensor;
import com.lorvidex.micoach.sensors.service.annotation.SpeedCellSensor;
import com.lorvidex.micoach.sensors.service.annotation.XCellSensor;
import com.google.inject.Inject;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GoogleLESensorFinder implements BluetoothAdapter.LeScanCallback {
    private static final Logger LOG = LoggerFactory.getLogger(GoogleLESensorFinder.class
            .getSimpleName());

    /**
     * Addresses already handled in the current scan. An address is added before its record is
     * parsed, so a device whose record yields no packet is not retried until restart.
     */
    public List<String> foundDevices = new LinkedList<String>();
    private @Inject
    GoogleLEAdvertisingPackageFactory apFactory;
    private @Inject
    @XCellSensor
    GoogleLESensorFactory xCellFactory;
    private @Inject
    @SpeedCellSensor
    GoogleLESensorFactory speedCellFactory;
    private @Inject
    @BatelliSensor
    GoogleLESensorFactory batelliFactory;
    private @Inject
    GoogleLESensorFactory sensorFactory;

    private GoogleLESensorFoundListener listener;
    /**
     * Passed to every factory create call, so each sensor carries the id of the service that
     * scanned it.
     */
    private int serviceId;

    public void setSensorFoundListener(GoogleLESensorFoundListener listener) {
        this.listener = listener;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    public void restart() {
        foundDevices.clear();
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // With no listener set, the address is not recorded either, so a device seen before the
        // listener is attached can still be reported later.
        if (!foundDevices.contains(device.getAddress()) && listener != null) {
            foundDevices.add(device.getAddress());
            BluetoothLEAdvertisingPacket advPackage = apFactory.create(scanRecord, 0);

            if (advPackage != null) {
                LOG.debug("Device name={} address={}, scanRecord={} advPackage={}," //
                        , device.getName() != null ? device.getName() : "null" //
                        , device.getAddress() //
                        , ByteArrayParser.toHexString(scanRecord) //
                        , advPackage.toString());

                // Order matters: a record that passes more than one check only reaches the first
                // matching callback.
                if (GoogleLEXCellSensorFactory.isXCell(device, advPackage)) {
                    listener.onXCellFound(xCellFactory.create(device, advPackage, serviceId));
                } else if (GoogleLESpeedCellSensorFactory.isSpeedCell(device, advPackage)) {
                    listener.onSpeedCellFound(speedCellFactory.create(device, advPackage,
                            serviceId));
                } else if (GoogleLEBatelliSensorFactory.isBatelli(device, advPackage)) {
                    listener.onBatelliFound(batelliFactory.create(device, advPackage, serviceId));
                } else {
                    listener.onSensorFound(sensorFactory.create(device, advPackage, serviceId));
                }
            }
        }
    }

}
