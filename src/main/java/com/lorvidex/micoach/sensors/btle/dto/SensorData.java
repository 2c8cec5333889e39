/*
 * Common contract for readings that carry a millisecond timestamp that can be read and replaced.
 */
package com.lorvidex.micoach.sensors.btle.dto;

public interface SensorData {

    public long getTimestamp();

    public void setTimestamp(long timestamp);

}
