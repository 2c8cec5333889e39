/*
 * Holds one user's profile (weight, height, age, gender), five heart-rate and five pace zone
 * bounds, watch display and split preferences, and an ordered list of metrics to display, and
 * carries them across Android process boundaries as a Parcelable. New instances start from the
 * field initializers, and callers fill them through the setters. writeToParcel writes every field
 * in a fixed sequence and the private Parcel constructor reads them back in exactly that sequence,
 * so the two methods must change together. Enums travel as their name() strings and are rebuilt
 * with valueOf, booleans as ints 1 or 0, and the metric list goes last.
 */
package com.lorvidex.micoach.sensors.batelli.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedList;
import java.util.List;

public class BatelliUserConfig implements Parcelable {

    private long userId;

    private int weight;

    private int height;

    private int age;

    /**
     * A new instance starts as MALE; a parcel read replaces it with whatever name the writer
     * stored.
     */
    private BatelliPrefGender gender = BatelliPrefGender.MALE;

    /**
     * Zone bounds are stored exactly as set, and no ordering among the five bpm values is enforced
     * here; they are written in red, yellow, green, blue-top, blue-min order.
     */
    private int redTopBpm;

    private int yellowTopBpm;

    private int greenTopBpm;

    private int blueTopBpm;

    private int blueMinBpm;

    /**
     * The pace bounds use the same five-slot layout and are written directly after the five bpm
     * values.
     */
    private int redTopPace;

    private int yellowTopPace;

    private int greenTopPace;

    private int blueTopPace;

    private int blueMinPace;

    private BatelliPrefTimeFormat timeFormat = BatelliPrefTimeFormat.HOUR24;

    private BatelliPrefUnit unit = BatelliPrefUnit.METRIC;

    /**
     * Travels through the parcel as an int, 1 for true and 0 for false.
     */
    private boolean lockWatch;

    private BatelliPrefCoachingMethod coachingMethod = BatelliPrefCoachingMethod.HEART_RATE;

    private boolean enableMetricsNameScreen;

    private BatelliPrefLapMarkerUnit autoSplitMode = BatelliPrefLapMarkerUnit.DISTANCE;

    private BatelliPrefLapMarkerUnit manualSplitMode = BatelliPrefLapMarkerUnit.DISTANCE;

    /**
     * Written as a single int right after the two split mode names.
     */
    private int splitValue;

    /**
     * Starts as an empty list, so a fresh config writes an empty list, and the Parcel constructor
     * fills this same list in place.
     */
    private List<BatelliPrefMetrics> displayMetrics = new LinkedList<BatelliPrefMetrics>();

    /**
     * Reads fields in the same order that writeToParcel writes them; adding or moving a field here
     * without the matching change there shifts every later read onto the wrong bytes. Calling
     * this() first leaves the defaults and the empty metric list in place before the reads
     * overwrite them.
     */
    private BatelliUserConfig(Parcel in) {
        this();

        this.userId = in.readLong();
        this.weight = in.readInt();
        this.height = in.readInt();
        this.age = in.readInt();
        // Enum.valueOf throws IllegalArgumentException when the string is not a constant name of
        // that enum, for example if the writer knew a constant this side lacks.
        this.gender = BatelliPrefGender.valueOf(in.readString());
        this.redTopBpm = in.readInt();
        this.yellowTopBpm = in.readInt();
        this.greenTopBpm = in.readInt();
        this.blueTopBpm = in.readInt();
        this.blueMinBpm = in.readInt();
        this.redTopPace = in.readInt();
        this.yellowTopPace = in.readInt();
        this.greenTopPace = in.readInt();
        this.blueTopPace = in.readInt();
        this.blueMinPace = in.readInt();
        this.timeFormat = BatelliPrefTimeFormat.valueOf(in.readString());
        this.unit = BatelliPrefUnit.valueOf(in.readString());
        // Any nonzero int reads as true, matching the 1 or 0 that writeToParcel writes.
        this.lockWatch = in.readInt() != 0;
        this.coachingMethod = BatelliPrefCoachingMethod.valueOf(in.readString());
        this.enableMetricsNameScreen = in.readInt() != 0;
        this.autoSplitMode = BatelliPrefLapMarkerUnit.valueOf(in.readString());
        this.manualSplitMode = BatelliPrefLapMarkerUnit.valueOf(in.readString());
        this.splitValue = in.readInt();
        // readList appends into the existing list rather than replacing it, so this depends on
        // displayMetrics still being the empty list from the field initializer; the class loader
        // lets the list elements be resolved.
        in.readList(this.displayMetrics, getClass().getClassLoader());
    }

    public BatelliUserConfig() {
    }

    public long getUserId() {
        return this.userId;
    }

    public void setUserId(final long userId) {
        this.userId = userId;
    }

    public int getWeight() {
        return this.weight;
    }

    public void setWeight(final int weight) {
        this.weight = weight;
    }

    public int getHeight() {
        return this.height;
    }

    public void setHeight(final int height) {
        this.height = height;
    }

    public int getAge() {
        return this.age;
    }

    public void setAge(final int age) {
        this.age = age;
    }

    public BatelliPrefGender getGender() {
        return this.gender;
    }

    public void setGender(final BatelliPrefGender gender) {
        this.gender = gender;
    }

    public int getRedTopBpm() {
        return this.redTopBpm;
    }

    public void setRedTopBpm(final int redTopBpm) {
        this.redTopBpm = redTopBpm;
    }

    public int getYellowTopBpm() {
        return this.yellowTopBpm;
    }

    public void setYellowTopBpm(final int yellowTopBpm) {
        this.yellowTopBpm = yellowTopBpm;
    }

    public int getGreenTopBpm() {
        return this.greenTopBpm;
    }

    public void setGreenTopBpm(final int greenTopBpm) {
        this.greenTopBpm = greenTopBpm;
    }

    public int getBlueTopBpm() {
        return this.blueTopBpm;
    }

    public void setBlueTopBpm(final int blueTopBpm) {
        this.blueTopBpm = blueTopBpm;
    }

    public int getBlueMinBpm() {
        return this.blueMinBpm;
    }

    public void setBlueMinBpm(final int blueMinBpm) {
        this.blueMinBpm = blueMinBpm;
    }

    public int getRedTopPace() {
        return this.redTopPace;
    }

    public void setRedTopPace(final int redTopPace) {
        this.redTopPace = redTopPace;
    }

    public int getYellowTopPace() {
        return this.yellowTopPace;
    }

    public void setYellowTopPace(final int yellowTopPace) {
        this.yellowTopPace = yellowTopPace;
    }

    public int getGreenTopPace() {
        return this.greenTopPace;
    }

    public void setGreenTopPace(final int greenTopPace) {
        this.greenTopPace = greenTopPace;
    }

    public int getBlueTopPace() {
        return this.blueTopPace;
    }

    public void setBlueTopPace(final int blueTopPace) {
        this.blueTopPace = blueTopPace;
    }

    public int getBlueMinPace() {
        return this.blueMinPace;
    }

    public void setBlueMinPace(final int blueMinPace) {
        this.blueMinPace = blueMinPace;
    }

    public BatelliPrefTimeFormat getTimeFormat() {
        return this.timeFormat;
    }

    public void setTimeFormat(final BatelliPrefTimeFormat timeFormat) {
        this.timeFormat = timeFormat;
    }

    public BatelliPrefUnit getUnit() {
        return this.unit;
    }

    public void setUnit(final BatelliPrefUnit unit) {
        this.unit = unit;
    }

    public boolean isLockWatch() {
        return this.lockWatch;
    }

    public void setLockWatch(final boolean lockWatch) {
        this.lockWatch = lockWatch;
    }

    public BatelliPrefCoachingMethod getCoachingMethod() {
        return this.coachingMethod;
    }

    public void setCoachingMethod(final BatelliPrefCoachingMethod coachingMethod) {
        this.coachingMethod = coachingMethod;
    }

    public boolean isEnableMetricsNameScreen() {
        return this.enableMetricsNameScreen;
    }

    public void setEnableMetricsNameScreen(final boolean enableMetricsNameScreen) {
        this.enableMetricsNameScreen = enableMetricsNameScreen;
    }

    public BatelliPrefLapMarkerUnit getAutoSplitMode() {
        return this.autoSplitMode;
    }

    public void setAutoSplitMode(final BatelliPrefLapMarkerUnit autoSplitMode) {
        this.autoSplitMode = autoSplitMode;
    }

    public BatelliPrefLapMarkerUnit getManualSplitMode() {
        return this.manualSplitMode;
    }

    public void setManualSplitMode(final BatelliPrefLapMarkerUnit manualSplitMode) {
        this.manualSplitMode = manualSplitMode;
    }

    public int getSplitValue() {
        return this.splitValue;
    }

    public void setSplitValue(final int splitValue) {
        this.splitValue = splitValue;
    }

    /**
     * Returns the field itself, so changes made through it show up in this config and in its next
     * parcel write.
     */
    public List<BatelliPrefMetrics> getDisplayMetrics() {
        return this.displayMetrics;
    }

    /**
     * Stores the given reference without copying, so the caller and this config share one list
     * afterwards.
     */
    public void setDisplayMetrics(final List<BatelliPrefMetrics> displayMetrics) {
        this.displayMetrics = displayMetrics;
    }

    /**
     * Returns 0 because none of the fields carry file descriptors or other special Parcelable
     * contents.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is not used; every field is written unconditionally in the order the
     * Parcel constructor reads it.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeLong(this.userId);
        dest.writeInt(this.weight);
        dest.writeInt(this.height);
        dest.writeInt(this.age);
        // Writing the name rather than the ordinal keeps the value readable after constants are
        // reordered, but not after one is renamed.
        dest.writeString(this.gender.name());
        dest.writeInt(this.redTopBpm);
        dest.writeInt(this.yellowTopBpm);
        dest.writeInt(this.greenTopBpm);
        dest.writeInt(this.blueTopBpm);
        dest.writeInt(this.blueMinBpm);
        dest.writeInt(this.redTopPace);
        dest.writeInt(this.yellowTopPace);
        dest.writeInt(this.greenTopPace);
        dest.writeInt(this.blueTopPace);
        dest.writeInt(this.blueMinPace);
        dest.writeString(this.timeFormat.name());
        dest.writeString(this.unit.name());
        // true becomes 1 and false becomes 0; the reader treats any nonzero value as true.
        dest.writeInt(this.lockWatch ? 1 : 0);
        dest.writeString(this.coachingMethod.name());
        dest.writeInt(this.enableMetricsNameScreen ? 1 : 0);
        dest.writeString(this.autoSplitMode.name());
        dest.writeString(this.manualSplitMode.name());
        dest.writeInt(this.splitValue);
        // writeList writes the list size and then each element through Parcel's generic value
        // encoding.
        dest.writeList(this.displayMetrics);
    }

    /**
     * Android looks up this static CREATOR to rebuild instances; createFromParcel delegates to the
     * private Parcel constructor, and newArray supplies typed arrays of the requested size.
     */
    public static final Parcelable.Creator<BatelliUserConfig> CREATOR = new Creator<BatelliUserConfig>() {
        @Override
        public BatelliUserConfig createFromParcel(final Parcel in) {
            return new BatelliUserConfig(in);
        }

        @Override
        public BatelliUserConfig[] newArray(final int size) {
            return new BatelliUserConfig[size];
        }
    };
}
