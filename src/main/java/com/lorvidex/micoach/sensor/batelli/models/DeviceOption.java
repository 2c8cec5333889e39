package com.lorvidex.micoach.sensor.batelli.models;

/**
 * One row of the device details menu. The rows themselves come from the device_options string
 * array, so this type carries nothing of its own.
 */
public class DeviceOption {
}
