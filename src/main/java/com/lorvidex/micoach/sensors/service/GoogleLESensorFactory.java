package com.lorvidex.micoach.sensors.service;

import android.bluetooth.BluetoothDevice;

import com.lorvidex.micoach.sensors.btle.adv.BluetoothLEAdvertisingPacket;
import com.lorvidex.micoach.sensors.sensor.Sensor;

/**
 * Factory for creating Bluetooth LE sensors.
 */
public interface GoogleLESensorFactory
{
    /**
     * Creates a new {@link Sensor} instance.
     */
    Sensor create(BluetoothDevice bluetoothDevice, BluetoothLEAdvertisingPacket packet, int rssi);
}
