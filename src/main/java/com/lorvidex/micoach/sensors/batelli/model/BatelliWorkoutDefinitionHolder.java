/*
 * Wraps a list of workout definitions so the whole list can be passed as one Parcelable. It uses
 * the same presence-byte scheme as BatelliWorkoutDefinition: 0x00 for a null list, or 0x01
 * followed by writeList, which writes each element through its own writeToParcel. The Parcel
 * constructor reverses this exactly.
 */
package com.lorvidex.micoach.sensors.batelli.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class BatelliWorkoutDefinitionHolder implements Parcelable {

    /**
     * Both constructors assign this field, so this initial list is replaced on every construction
     * path.
     */
    private List<BatelliWorkoutDefinition> workoutDefinitions = new ArrayList<>();

    protected BatelliWorkoutDefinitionHolder(Parcel in) {
        // Any byte other than 0x01 yields a null list, mirroring the 0x00 that writeToParcel
        // writes for null.
        if (in.readByte() == 0x01) {
            this.workoutDefinitions = new ArrayList<>();
            in.readList(this.workoutDefinitions, BatelliWorkoutDefinition.class.getClassLoader());
        } else {
            this.workoutDefinitions = null;
        }
    }

    /**
     * Keeps the caller's list reference without copying; passing null is allowed and is written as
     * the 0x00 marker.
     */
    public BatelliWorkoutDefinitionHolder(List<BatelliWorkoutDefinition> workoutDefinitions) {
        super();
        this.workoutDefinitions = workoutDefinitions;
    }

    public List<BatelliWorkoutDefinition> getWorkoutDefinitions() {
        return this.workoutDefinitions;
    }

    /**
     * Takes an ArrayList, whereas the public constructor accepts any List.
     */
    public void setWorkoutDefinitions(final ArrayList<BatelliWorkoutDefinition> workoutDefinitions) {
        this.workoutDefinitions = workoutDefinitions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        if (this.workoutDefinitions == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(this.workoutDefinitions);
        }
    }

    public static final Parcelable.Creator<BatelliWorkoutDefinitionHolder> CREATOR = new Parcelable.Creator<BatelliWorkoutDefinitionHolder>() {
        @Override
        public BatelliWorkoutDefinitionHolder createFromParcel(final Parcel in) {
            return new BatelliWorkoutDefinitionHolder(in);
        }

        @Override
        public BatelliWorkoutDefinitionHolder[] newArray(final int size) {
            return new BatelliWorkoutDefinitionHolder[size];
        }
    };
}
