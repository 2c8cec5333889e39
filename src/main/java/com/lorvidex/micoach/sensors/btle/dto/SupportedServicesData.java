/*
 * Parcelable list of the Bluetooth service UUIDs a device reports. One list instance is created
 * with the object and kept. Every constructor and setter fills it in place, and its parcel form is
 * a typed list of ParcelUuid.
 */
package com.lorvidex.micoach.sensors.btle.dto;

import android.os.Parcel;
import android.os.ParcelUuid;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SupportedServicesData implements Parcelable {

    public static final Parcelable.Creator<SupportedServicesData> CREATOR =
            new Parcelable.Creator<SupportedServicesData>() {
        @Override
        public SupportedServicesData createFromParcel(Parcel in) {
            return new SupportedServicesData(in);
        }

        @Override
        public SupportedServicesData[] newArray(int size) {
            return new SupportedServicesData[size];
        }
    };

    /**
     * The reference never changes and the setters only replace its contents, so a list obtained
     * from getSupportedUuids sees later updates.
     */
    private List<ParcelUuid> supportedUuids = new ArrayList<ParcelUuid>();

    public SupportedServicesData() {

    }

    private SupportedServicesData(Parcel in) {
        this();
        // Appends into the empty list created by the field initializer.
        in.readTypedList(this.supportedUuids, ParcelUuid.CREATOR);
    }

    public SupportedServicesData(ParcelUuid[] supportedUuids) {
        this();
        this.setSupportedUuids(supportedUuids);
    }

    public SupportedServicesData(List<ParcelUuid> supportedUuids) {
        this();
        this.setSupportedUuids(supportedUuids);
    }

    /**
     * Returns the live list, not a copy, so a caller's changes alter this object.
     */
    public List<ParcelUuid> getSupportedUuids() {
        return supportedUuids;
    }

    /**
     * Arrays.asList wraps the array without copying it, and the list overload then copies the
     * elements. A null array throws NullPointerException.
     */
    public void setSupportedUuids(ParcelUuid[] supportedUuids) {
        this.setSupportedUuids(Arrays.asList(supportedUuids));
    }

    /**
     * Copies the elements in, so later changes to the argument do not show here. Do not pass the
     * list from getSupportedUuids: it is cleared before the copy and would end up empty.
     */
    public void setSupportedUuids(List<ParcelUuid> supportedUuids) {
        this.supportedUuids.clear();
        this.supportedUuids.addAll(supportedUuids);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dst, int flags) {
        dst.writeTypedList(this.supportedUuids);
    }

}
