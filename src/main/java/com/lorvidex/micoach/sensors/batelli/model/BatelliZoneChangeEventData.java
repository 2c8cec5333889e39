/*
 * Wraps a BatelliZoneChangeEvent as BatelliEventData tagged ZONE_CHANGE. The parcel form writes
 * the base class part first and then the nested event. The Parcel constructor reads in that same
 * order: super(in) consumes the base part before the event is read.
 */
package com.lorvidex.micoach.sensors.batelli.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BatelliZoneChangeEventData extends BatelliEventData {

    private BatelliZoneChangeEvent zoneChangeEvent;

    public BatelliZoneChangeEventData(final BatelliZoneChangeEvent zoneChangeEvent) {
        super(BatelliDualModeEvent.ZONE_CHANGE);
        this.zoneChangeEvent = zoneChangeEvent;
    }

    public BatelliZoneChangeEventData(final Parcel in) {
        super(in);
        // Passing the event's class loader lets readParcelable find that class's CREATOR.
        this.zoneChangeEvent = in.readParcelable(BatelliZoneChangeEvent.class.getClassLoader());
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        // The nested event is written with flags 0, after the base class data.
        dest.writeParcelable(this.zoneChangeEvent, 0);
    }

    public static final Parcelable.Creator<BatelliZoneChangeEventData> CREATOR = new Parcelable.Creator<BatelliZoneChangeEventData>() {

        @Override
        public BatelliZoneChangeEventData createFromParcel(final Parcel in) {
            return new BatelliZoneChangeEventData(in);
        }

        @Override
        public BatelliZoneChangeEventData[] newArray(final int size) {
            return new BatelliZoneChangeEventData[size];
        }
    };

    public BatelliZoneChangeEvent getZoneChangeEvent() {
        return this.zoneChangeEvent;
    }

}
