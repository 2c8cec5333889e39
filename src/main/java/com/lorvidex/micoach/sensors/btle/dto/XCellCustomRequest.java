/*
 * Makes the CustomRequest model Parcelable so it can be passed through a Parcel. Only the command
 * and action ints go into the parcel, command first. The constructors other than the Parcel one
 * pass their arguments straight on to CustomRequest.
 */
package com.lorvidex.micoach.sensors.btle.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.CustomRequest;

public class XCellCustomRequest extends CustomRequest implements Parcelable {

    public static final Parcelable.Creator<XCellCustomRequest> CREATOR =
            new Parcelable.Creator<XCellCustomRequest>() {
        @Override
        public XCellCustomRequest createFromParcel(Parcel in) {
            return new XCellCustomRequest(in);
        }

        @Override
        public XCellCustomRequest[] newArray(int size) {
            return new XCellCustomRequest[size];
        }
    };

    public XCellCustomRequest() {
        super();
    }

    /**
     * Hands the raw bytes to CustomRequest unchanged.
     */
    public XCellCustomRequest(byte[] rawData) {
        super(rawData);
    }

    public XCellCustomRequest(CustomRequest copy) {
        super(copy);
    }

    /**
     * Public, unlike the Parcel constructors of the sibling classes, so callers can build one from
     * a Parcel directly. It reads command then action, the same order writeToParcel uses.
     */
    public XCellCustomRequest(Parcel in) {
        this.setCommand(in.readInt());
        this.setAction(in.readInt());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes command before action, and the Parcel constructor depends on this order.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(this.getCommand());
        out.writeInt(this.getAction());
    }

}
