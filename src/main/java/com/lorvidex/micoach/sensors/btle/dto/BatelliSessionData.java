/*
 * Parcelable that carries a session count next to the inherited timestamp. The count travels as
 * one int written after the timestamp.
 */
package com.lorvidex.micoach.sensors.btle.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class BatelliSessionData extends BaseSensorData {

    private int numberOfSessions;

    public static final Parcelable.Creator<BatelliSessionData> CREATOR =
            new Parcelable.Creator<BatelliSessionData>() {
        @Override
        public BatelliSessionData createFromParcel(Parcel source) {
            return new BatelliSessionData(source);
        }

        @Override
        public BatelliSessionData[] newArray(int size) {
            return new BatelliSessionData[size];
        }
    };

    private BatelliSessionData(Parcel in) {
        super(in);
        // Must come after super(in) because writeToParcel writes the timestamp before the count.
        // Swapping the order would read the timestamp's bytes as the count.
        this.numberOfSessions = in.readInt();
    }

    public int getNumberOfSessions() {
        return this.numberOfSessions;
    }

    /**
     * No range check is made, so zero or negative counts are stored as given, and the timestamp is
     * the moment of construction.
     */
    public BatelliSessionData(int numberOfSessions) {
        this.numberOfSessions = numberOfSessions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.numberOfSessions);
    }

}
