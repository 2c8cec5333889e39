/*
 * Parcelable started or stopped flag with a timestamp, created through the started() and stopped()
 * factories. It is sent as the timestamp followed by one byte.
 */
package com.lorvidex.micoach.sensors.btle.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class PedometerData extends BaseSensorData {

    public static final Parcelable.Creator<PedometerData> CREATOR =
            new Parcelable.Creator<PedometerData>() {
        @Override
        public PedometerData createFromParcel(Parcel in) {
            return new PedometerData(in);
        }

        @Override
        public PedometerData[] newArray(int size) {
            return new PedometerData[size];
        }
    };

    private boolean stopped;

    private PedometerData(Parcel in) {
        super(in);
        // Any positive byte reads as stopped, while 0 or a negative byte reads as started.
        // writeToParcel only emits 1 or 0, so a round trip keeps the flag.
        this.stopped = (in.readByte() > 0);
    }

    public PedometerData(boolean stopped) {
        this.stopped = stopped;
    }

    public boolean isStopped() {
        return this.stopped;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Must stay in step with the Parcel constructor, which reads exactly one byte after the
        // timestamp.
        dest.writeByte((byte) (this.stopped ? 1 : 0));
    }

    public static PedometerData stopped() {
        return new PedometerData(true);
    }

    public static PedometerData started() {
        return new PedometerData(false);
    }

}
