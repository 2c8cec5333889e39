/*
 * Holds the capture time that every sensor reading shares, and writes it into a Parcel first. Each
 * subclass appends its own fields after it and must read them back in that same order.
 */
package com.lorvidex.micoach.sensors.btle.dto;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class BaseSensorData implements SensorData, Parcelable {

    private long timestamp;

    /**
     * Stamps the reading with the current wall-clock time in milliseconds.
     */
    public BaseSensorData() {
        timestamp = System.currentTimeMillis();
    }

    public BaseSensorData(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Reads the timestamp first, matching writeToParcel, so subclasses must call this before
     * reading their own fields.
     */
    public BaseSensorData(Parcel in) {
        this.setTimestamp(in.readLong());
    }

    @Override
    public long getTimestamp() {
        return this.timestamp;
    }

    @Override
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(this.getTimestamp());
    }

}
