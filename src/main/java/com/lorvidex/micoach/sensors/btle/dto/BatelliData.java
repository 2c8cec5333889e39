/*
 * Parcelable success or failure result, usually built through the success() and failed()
 * factories. Its parcel form is the inherited timestamp followed by a single int flag.
 */
package com.lorvidex.micoach.sensors.btle.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class BatelliData extends BaseSensorData {

    public static final Parcelable.Creator<BatelliData> CREATOR = new Parcelable.Creator<BatelliData>() {
        @Override
        public BatelliData createFromParcel(Parcel in) {
            return new BatelliData(in);
        }

        @Override
        public BatelliData[] newArray(int size) {
            return new BatelliData[size];
        }
    };

    private boolean success;

    private BatelliData(Parcel in) {
        super(in);
        // Only 1 reads back as success, so any other int, such as 2 or -1, gives false. This
        // matches writeToParcel, which only ever writes 1 or 0.
        this.success = (in.readInt() == 1);
    }

    /**
     * Stores the flag as given and stamps the current time through the base constructor.
     */
    public BatelliData(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return this.success;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.success ? 1 : 0);
    }

    public static BatelliData success() {
        return new BatelliData(true);
    }

    public static BatelliData failed() {
        return new BatelliData(false);
    }

}
