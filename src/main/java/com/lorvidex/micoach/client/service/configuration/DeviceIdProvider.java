/*
 * Supplies the integer device id, with default and BOB constants.
 */
package com.lorvidex.micoach.client.service.configuration;

public interface DeviceIdProvider
{
    int DEFAULT_DEVICE_ID = 5;

    int BOB_DEVICE_ID = 14;

    int getDeviceId();
}
