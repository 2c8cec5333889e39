/*
 * Holds the equipment name of a training component movement and moves it between Android
 * components as a Parcelable, reading and writing that one string.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * DTO for the equipment of a trainingComponent movement.
 */
public class ContentTrainingsComponentEquipment implements Parcelable
{
    /**
     * Re-creates the equipment from a parcel.
     */
    public static final Parcelable.Creator<ContentTrainingsComponentEquipment> CREATOR = new Parcelable.Creator<ContentTrainingsComponentEquipment>()
    {
        // The framework calls this when it rebuilds the object from a parcel; it goes through the
        // private constructor.
        @Override
        public ContentTrainingsComponentEquipment createFromParcel(Parcel source)
        {
            return new ContentTrainingsComponentEquipment(source);
        }

        @Override
        public ContentTrainingsComponentEquipment[] newArray(int size)
        {
            // Makes an array of nulls of the requested size, for the framework to fill.
            return new ContentTrainingsComponentEquipment[size];
        }
    };

    /**
     * Set only by the parcel constructor; no setter exists.
     */
    private String equipmentName;

    private ContentTrainingsComponentEquipment(Parcel in)
    {
        // Reads exactly the one string that writeToParcel writes, so both must change together; a
        // null written comes back as null.
        equipmentName = in.readString();
    }

    /**
     * @return the name of the equipment
     */
    public String getEquipmentName()
    {
        return equipmentName;
    }

    @Override
    public int describeContents()
    {
        // No file descriptors inside, so no special flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(equipmentName);
    }
}
