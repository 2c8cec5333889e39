/*
 * Carries one zone change notice as a Parcelable: a narration type, a zone color id, and duration
 * and remaining times in seconds. The narration type travels as its enum name, and the three ints
 * follow in fixed order. CREATOR builds an empty instance and fills it through readFromParcel,
 * which must read the fields in the same order writeToParcel writes them. isReminder derives a
 * flag from the duration and the narration type.
 */
package com.lorvidex.micoach.sensors.batelli.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Object holding the data of a Batelli zone change
 */
public class BatelliZoneChangeEvent implements Parcelable {

    public enum NarrationType {
        SPEED_UP, SLOW_DOWN, MAINTAIN, INSTRUCTIONAL_ONLY, WORKOUT_COMPLETE, UNKNOWN;
    }

    /**
     * Has no default value, so it stays null until it is set or read from a parcel.
     */
    private NarrationType narrationType;

    private int zoneColorId;

    private int durationSeconds;

    private int remainingSeconds;

    public NarrationType getNarrationType() {
        return this.narrationType;
    }

    public void setNarrationType(final NarrationType narrationType) {
        this.narrationType = narrationType;
    }

    public int getZoneColorId() {
        return this.zoneColorId;
    }

    public void setZoneColorId(final int zoneColorId) {
        this.zoneColorId = zoneColorId;
    }

    public int getDurationSeconds() {
        return this.durationSeconds;
    }

    public void setDurationSeconds(final int durationSeconds) {
        this.durationSeconds = durationSeconds;
    }

    public int getRemainingSeconds() {
        return this.remainingSeconds;
    }

    public void setRemainingSeconds(final int remainingSeconds) {
        this.remainingSeconds = remainingSeconds;
    }

    /**
     * True only when durationSeconds is 0 and the type is anything but WORKOUT_COMPLETE. For
     * example, SPEED_UP with 0 seconds gives true, WORKOUT_COMPLETE with 0 gives false, and any
     * nonzero duration gives false.
     */
    public boolean isReminder() {
        return this.durationSeconds == 0 && this.narrationType != NarrationType.WORKOUT_COMPLETE;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The name is turned back into a constant with valueOf in readFromParcel, so both sides
        // need a constant with the same name.
        dest.writeString(this.narrationType.name());
        dest.writeInt(this.zoneColorId);
        dest.writeInt(this.durationSeconds);
        dest.writeInt(this.remainingSeconds);
    }

    /**
     * Fills an instance that already exists, in exactly the order writeToParcel wrote the fields.
     */
    private void readFromParcel(final Parcel in) {
        this.narrationType = NarrationType.valueOf(in.readString());
        this.zoneColorId = in.readInt();
        this.durationSeconds = in.readInt();
        this.remainingSeconds = in.readInt();
    }

    /**
     * There is no Parcel constructor here, so the default constructor runs first and
     * readFromParcel then sets every field.
     */
    public static final Parcelable.Creator<BatelliZoneChangeEvent> CREATOR = new Creator<BatelliZoneChangeEvent>() {
        @Override
        public BatelliZoneChangeEvent createFromParcel(final Parcel in) {
            BatelliZoneChangeEvent retval = new BatelliZoneChangeEvent();
            retval.readFromParcel(in);
            return retval;
        }

        @Override
        public BatelliZoneChangeEvent[] newArray(final int size) {
            return new BatelliZoneChangeEvent[size];
        }
    };

    /**
     * Lists all four fields for debug output.
     */
    @Override
    public String toString() {
        return "BatelliZoneChangeEvent [narrationType=" + this.narrationType + ", zoneColorId=" + this.zoneColorId
                + ", durationSeconds=" + this.durationSeconds + ", remainingSeconds=" + this.remainingSeconds + "]";
    }

}
