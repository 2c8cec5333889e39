package com.lorvidex.micoach.sensors.btle;

/**
 * Provides methods which must be implemented by a Bluetooth controller.
 *
 */
public interface BluetoothLENativeInterface {
    /**
     * Gets a list of obligatory characteristics.
     * @return List of integer values.
     */
    int[] getObligatoryCharacteristics();

    /**
     * Callback called when the characteristic write operation is completed.
     * @param uuid UUID of the characteristic.
     */
    void didFinishCharWrite(int uuid);

    /**
     * Callback called when the characteristic read operation is completed.
     * @param uuid UUID of the characteristic.
     * @param data Byte array with read data.
     */
    void didFinishCharRead(int uuid, byte[] data);

    /**
     * Callback called when the characteristic is notified.
     * @param uuid UUID of the characteristic.
     * @param data Byte array with notified data.
     */
    void didUpdateChar(int uuid, byte[] data);
}
