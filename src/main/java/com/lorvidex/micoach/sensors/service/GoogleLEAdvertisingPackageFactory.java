package com.lorvidex.micoach.sensors.service;

import com.lorvidex.micoach.sensors.btle.adv.BluetoothLEAdvertisingPacket;

/**
 * Factory responsible for creating advertising packet
 */
public interface GoogleLEAdvertisingPackageFactory {

    /**
     * @param advData advertising data
     * @param rssi RSSI
     * @return bluetooth le advertising packet
     */
    BluetoothLEAdvertisingPacket create(byte[] advData, int rssi);
}
