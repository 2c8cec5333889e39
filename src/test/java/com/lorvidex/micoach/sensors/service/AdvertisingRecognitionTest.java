/*
 * Checks how the base LE sensor factory turns a device and its parsed advertising packet into a
 * Sensor. It covers which services the Sensor provides, which name it takes, and that the service
 * id passes through unchanged. A packet too short to hold one structure must already fail in the
 * packet factory.
 */
package com.lorvidex.micoach.sensors.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.EnumSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;

/** The rules that tell a found Bluetooth LE device's kind from its advertising packet. */
@RunWith(RobolectricTestRunner.class)
public class AdvertisingRecognitionTest {

    private static final byte[] HRM_PACKET = {
        0x02, 0x01, 0x06, 0x03, 0x03, 0x0D, 0x18, 0x05, 0x09, 'H', 'R', 'M', '1', 0x00, 0x00 };

    private static final byte[] XCELL_PACKET = { 0x03, 0x03, 0x01, (byte) 0xFF };

    private BluetoothDevice device(String name) {
        // Every test reuses one address; only the name and the LE type are set on its shadow.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        Shadows.shadowOf(device).setName(name);
        Shadows.shadowOf(device).setType(BluetoothDevice.DEVICE_TYPE_LE);
        return device;
    }

    @Test
    public void heartRateServiceMakesHeartRateSensorNamedFromPacket() {
        // The device has no name, so "HRM1" can only come from the packet.
        Sensor sensor = new GoogleLEBaseSensorFactory().create(device(null),
                new GoogleLEDefaultAdvertisingPackageFactory().create(HRM_PACKET, 0), 7);

        // The set must match exactly: discovery, battery and device information come with heart
        // rate, and nothing else.
        assertEquals(EnumSet.of(ProvidedService.DISCOVERY, ProvidedService.BATTERY, ProvidedService.DEVICE_INFO,
                ProvidedService.HEART_RATE), sensor.getProvidedServices());
        assertEquals("HRM1", sensor.getName());
        assertEquals(7, sensor.getServiceId());
    }

    @Test
    public void dataTransferServiceMakesJumpSensorAndDeviceNameWins() {
        Sensor sensor = new GoogleLEBaseSensorFactory().create(device("X_CELL"),
                new GoogleLEDefaultAdvertisingPackageFactory().create(XCELL_PACKET, 0), 7);

        // Checked with containsAll only, so the sensor may provide more services than these three.
        assertTrue(sensor.getProvidedServices().containsAll(EnumSet.of(ProvidedService.JUMP,
                ProvidedService.SESSION_TRANSFER, ProvidedService.HEART_RATE)));
        // When the device has a name of its own, the sensor keeps that name.
        assertEquals("X_CELL", sensor.getName());
    }

    @Test(expected = IllegalArgumentException.class)
    public void packetShorterThanAStructureIsRejected() {
        // A single byte is rejected with IllegalArgumentException rather than read as part of a
        // packet.
        new GoogleLEDefaultAdvertisingPackageFactory().create(new byte[] { 0x02 }, 0);
    }
}
