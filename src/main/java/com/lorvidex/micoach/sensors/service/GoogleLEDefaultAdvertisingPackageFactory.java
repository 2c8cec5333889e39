/*
 * Builds a BluetoothLEAdvertisingPacket straight from the raw scan bytes and offset, passing both
 * through unchanged with no checks of its own.
 */
package com.lorvidex.micoach.sensors.service;

import com.lorvidex.micoach.sensors.btle.adv.BluetoothLEAdvertisingPacket;

/**
 * Default factory implementation for creating the advertising packages {@link BluetoothLEAdvertisingPacket}.
 */
public class GoogleLEDefaultAdvertisingPackageFactory implements GoogleLEAdvertisingPackageFactory {

    @Override
    public BluetoothLEAdvertisingPacket create(byte[] advertisingPackage, int offset) {
        return new BluetoothLEAdvertisingPacket(advertisingPackage, offset);
    }
}
