package com.lorvidex.micoach.sensors.btle;

/**
 * Contains reason codes for Generic Error Broadcasts.
 */
public final class BluetoothLESensorError {
    //-------------------------------------------------------------------------
    //                              ERROR CODES                              
    //-------------------------------------------------------------------------
    /**
     * Not supported.
     */
    public static final int NOT_SUPPORTED = 99;

    /**
     * Bluetooth off.
     */
    public static final int BLUETOOTH_OFF = 100;

    /**
     * Connection establishment failed.
     */
    public static final int CONNECTION_ESTABLISHMENT_FAILED = 101;

    /**
     * Service discovery failed.
     */
    public static final int SERVICE_DISCOVERY_FAILED = 102;

    /**
     * notification registration failed.
     */
    public static final int NOTIFICATON_REGISTRATION_FAILED = 103;

    /**
     * Indication registration failed.
     */
    public static final int INDICATION_REGISTRATION_FAILED = 104;

    /**
     * Reading GATT characteristic failed.
     */
    public static final int CHARACTERISTIC_READING_FAILED = 105;

    /**
     * Writing GATT characteristic failed.
     */
    public static final int CHARACTERISTIC_WRITING_FAILED = 106;

    /**
     * Reading GATT descriptor failed.
     */
    public static final int DESCRIPTOR_READING_FAILED = 107;

    /**
     * Writing GATT descriptor failed.
     */
    public static final int DESCRIPTOR_WRITING_FAILED = 108;

    /**
     * Disconnection failed.
     */
    public static final int DISCONNECTION_FAILED = 110;

    /**
     * Connection establishment timeout.
     */
    public static final int CONNECTION_ESTABLISHMENT_TIMEOUT = 201;

    /**
     * Service discovery timeout.
     */
    public static final int SERVICE_DISCOVERY_TIMEOUT = 202;

    /**
     * Reading GATT characteristic timeout.
     */
    public static final int CHARACTERISTIC_READING_TIMEOUT = 205;

    /**
     * Writing GATT characteristic timeout.
     */
    public static final int CHARACTERISTIC_WRITING_TIMEOUT = 206;

    /**
     * Reading GATT descriptor timeout.
     */
    public static final int DESCRIPTOR_READING_TIMEOUT = 207;

    /**
     * Writing GATT descriptor timeout.
     */
    public static final int DESCRIPTOR_WRITING_TIMEOUT = 208;

    /**
     * Characteristic change timeout.
     */
    public static final int CHARACTERISTIC_CHANGE_TIMEOUT = 209;

    /**
     * Disconnection timeout.
     */
    public static final int DISCONNECTION_TIMEOUT = 210;

    /**
     * Service not supported.
     */
    public static final int SERVICE_NOT_SUPPORTED = 301;

    /**
     * Characteristic not supported.
     */
    public static final int CHARACTERISTIC_NOT_SUPPORTED = 302;

    /**
     * Descriptor not supported.
     */
    public static final int DESCRIPTOR_NOT_SUPPORTED = 303;

    /**
     * Unknown error.
     */
    public static final int UNKNOWN_ERROR = 400;

    /**
     * The sensor answered but response seems not to be meaningful.
     */
    public static final int UNEXPECTED_SENSOR_RESPONSE = 401;

    /**
     * Unexpected disconnection.
     */
    public static final int UNEXPECTED_DISCONNECTION = 402;
}
