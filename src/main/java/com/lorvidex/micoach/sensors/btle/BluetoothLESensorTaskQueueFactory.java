/*
 * Creates a new, empty task queue with its cursor at the start on each call.
 */
package com.lorvidex.micoach.sensors.btle;

public class BluetoothLESensorTaskQueueFactory {
    public BluetoothLESensorTaskQueue newTaskQueue() {
        return new BluetoothLESensorTaskQueue();
    }
}
