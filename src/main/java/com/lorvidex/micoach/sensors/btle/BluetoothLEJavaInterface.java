package com.lorvidex.micoach.sensors.btle;

/**
 * Provides methods which must be implemented by a Bluetooth controller.
 *
 */
public interface BluetoothLEJavaInterface {
    /**
     * Writes data to a characteristic with a specified UUID.
     * @param uuid UUID of the characteristic.
     * @param data Byte array with data.
     * @param type Type of writing.
     */
    void writeChar(int uuid, byte[] data, int type);

    /**
     * Reads data from a characteristic with a specified UUID.
     * @param uuid UUID of the characteristic.
     */
    void readChar(int uuid);

    /**
     * Registers for notifications for a characteristic with a specified UUID.
     * @param uuid UUID of the characteristic.
     * @param type Type of registration.
     */
    void registerChar(int uuid, int type);
}
