package com.lorvidex.micoach.sensors.service;

import com.lorvidex.micoach.sensors.btle.BluetoothLESensorEvent;

/**
 * Receives the events that GoogleLESensorEventReceiver has already matched to one sensor address
 * and one profile UUID.
 */
public interface GoogleLESensorEventCallback
{

    /**
     * Callback method called by GoogleLESensorEventReceiver when a Sensor Event is received the respected info will be in
     * the method parameters.
     * 
     * @param event Event type
     * @param address Device address
     * @param uuid Profile UUID
     * @param characteristic Characteristic UUID
     * @param value Value, upon read/change events, read from device; service UUIDs upon service updates
     */
    void onSensorEventReceived(BluetoothLESensorEvent event, String address, String uuid, String characteristic,
            Object value);
}
