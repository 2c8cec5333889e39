/*
 * Describes one scheduled workout: an id, an index, a date held as separate day, month and year
 * ints, a duration, and an ordered list of interval definitions. It is a Parcelable whose write
 * and read methods use the same field order. A presence byte precedes the interval list, so a null
 * list comes back as null and an empty list comes back empty. The public constructor starts with
 * an empty list, while the Parcel constructor can produce a null one.
 */
package com.lorvidex.micoach.sensors.batelli.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class BatelliWorkoutDefinition implements Parcelable {

    private long id;

    private int index;

    /**
     * The date is kept as three separate ints, and no range or calendar check is applied to them
     * here.
     */
    private int scheduledDateDay;

    private int scheduledDateMonth;

    private int scheduledDateYear;

    private int duration;

    private List<BatelliIntervalDefinition> intervals;

    /**
     * Reads in the same order writeToParcel writes, and then uses the marker byte to decide
     * whether a list follows.
     */
    protected BatelliWorkoutDefinition(Parcel in) {
        this.id = in.readLong();
        this.index = in.readInt();
        this.scheduledDateDay = in.readInt();
        this.scheduledDateMonth = in.readInt();
        this.scheduledDateYear = in.readInt();
        this.duration = in.readInt();
        // Only the byte 0x01 means a list follows; any other value leaves intervals null and reads
        // nothing further.
        if (in.readByte() == 0x01) {
            this.intervals = new ArrayList<>();
            // The BatelliIntervalDefinition class loader lets readList resolve the element classes
            // it finds in the parcel.
            in.readList(this.intervals, BatelliIntervalDefinition.class.getClassLoader());
        } else {
            this.intervals = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeLong(this.id);
        dest.writeInt(this.index);
        dest.writeInt(this.scheduledDateDay);
        dest.writeInt(this.scheduledDateMonth);
        dest.writeInt(this.scheduledDateYear);
        dest.writeInt(this.duration);
        // A null list is written as the single byte 0x00 with no list data after it, and the
        // reader restores it as null.
        if (this.intervals == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(this.intervals);
        }
    }

    public static final Parcelable.Creator<BatelliWorkoutDefinition> CREATOR = new Parcelable.Creator<BatelliWorkoutDefinition>() {
        @Override
        public BatelliWorkoutDefinition createFromParcel(final Parcel in) {
            return new BatelliWorkoutDefinition(in);
        }

        @Override
        public BatelliWorkoutDefinition[] newArray(final int size) {
            return new BatelliWorkoutDefinition[size];
        }
    };

    /**
     * New instances get an empty list, unlike a parcel carrying the 0x00 marker, which yields
     * null.
     */
    public BatelliWorkoutDefinition() {
        this.intervals = new ArrayList<>();
    }

    public long getId() {
        return this.id;
    }

    public void setId(final long id) {
        this.id = id;
    }

    public int getIndex() {
        return this.index;
    }

    public void setIndex(final int index) {
        this.index = index;
    }

    public int getScheduledDateDay() {
        return this.scheduledDateDay;
    }

    public void setScheduledDateDay(final int scheduledDateDay) {
        this.scheduledDateDay = scheduledDateDay;
    }

    public int getScheduledDateMonth() {
        return this.scheduledDateMonth;
    }

    public void setScheduledDateMonth(final int scheduledDateMonth) {
        this.scheduledDateMonth = scheduledDateMonth;
    }

    public int getScheduledDateYear() {
        return this.scheduledDateYear;
    }

    public void setScheduledDateYear(final int scheduledDateYear) {
        this.scheduledDateYear = scheduledDateYear;
    }

    public int getDuration() {
        return this.duration;
    }

    public void setDuration(final int duration) {
        this.duration = duration;
    }

    /**
     * Returns the stored list itself, so edits made by callers affect this definition directly.
     */
    public List<BatelliIntervalDefinition> getIntervals() {
        return this.intervals;
    }

    public void setIntervals(final List<BatelliIntervalDefinition> intervals) {
        this.intervals = intervals;
    }
}
