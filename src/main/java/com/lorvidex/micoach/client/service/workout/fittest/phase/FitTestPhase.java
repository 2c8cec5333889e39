package com.lorvidex.micoach.client.service.workout.fittest.phase;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The FitTestPhase class represents the domain object of a single phase of a fit test workout.
 */
public class FitTestPhase implements Parcelable
{

    /**
     * The PhaseType enum represents the possible phases of a fit tests.
     */
    public enum PhaseType
    {
        WARMUP, MEASURE, COOLDOWN
    }

    private PhaseType phaseType;

    private long duration;

    /**
     * Constructor for fit test phases.
     * 
     * @param phaseType
     *            the current phase of the FitTest
     * @param duration
     *            the duration of the phase
     */
    public FitTestPhase(PhaseType phaseType, long duration)
    {
        this.phaseType = phaseType;
        this.duration = duration;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them: phase type first, then
     * duration.
     */
    public FitTestPhase(Parcel parcel)
    {
        phaseType = (PhaseType) parcel.readSerializable();
        duration = parcel.readLong();
    }

    public PhaseType getPhaseType()
    {
        return phaseType;
    }

    public long getDuration()
    {
        return duration;
    }

    public static final Parcelable.Creator<FitTestPhase> CREATOR = new Parcelable.Creator<FitTestPhase>()
    {
        @Override
        public FitTestPhase createFromParcel(Parcel parcel)
        {
            return new FitTestPhase(parcel);
        }

        @Override
        public FitTestPhase[] newArray(int size)
        {
            return new FitTestPhase[size];
        }
    };

    @Override
    public int describeContents()
    {
        // Returns a hash of the class name as a nonzero value; Android uses describeContents only
        // to flag file descriptor content, which this class does not carry.
        return FitTestPhase.class.getSimpleName().hashCode();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        // The enum is written as Serializable, so the reading side must use readSerializable in
        // the same position.
        parcel.writeSerializable(phaseType);
        parcel.writeLong(duration);
    }

    @Override
    public String toString()
    {
        return "FitTestPhase [duration=" + duration + ", phaseType=" + phaseType + "]";
    }

}
