/*
 * A Parcelable exercise inside a set, made of an order number and one movement. Instead of a typed
 * list, the movement is written with writeParcelable and read with readParcelable. That records
 * the movement's class name in the parcel, so reading it back needs a class loader. Write and read
 * order is order first, then movement.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * DTO for trainingComponent Circuit Set Exercise.
 */
public class ContentTrainingsComponentCirtuitSetExcercise implements Parcelable
{

    private int order;

    /**
     * May be null. writeParcelable records a null marker and readParcelable gives null back.
     */
    private ContentTrainingsComponentMovement movement;

    // /////////////////
    // // Getter && Setters
    // /////////////////

    public ContentTrainingsComponentMovement getMovement()
    {
        return movement;
    }

    public void setMovement(ContentTrainingsComponentMovement movement)
    {
        this.movement = movement;
    }

    public int getOrder()
    {
        return order;
    }

    public void setOrder(int order)
    {
        this.order = order;
    }

    // /////////////////////////////
    // /// Parcelable related
    // //////////////////////////////

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(order);
        // Flags are written as 0, not the incoming flags value.
        dest.writeParcelable(movement, 0);

    }

    /**
     * Declared before the constructors, which has no effect on how it works.
     */
    public static final Parcelable.Creator<ContentTrainingsComponentCirtuitSetExcercise> CREATOR = new Parcelable.Creator<ContentTrainingsComponentCirtuitSetExcercise>()
    {
        @Override
        public ContentTrainingsComponentCirtuitSetExcercise createFromParcel(Parcel source)
        {
            return new ContentTrainingsComponentCirtuitSetExcercise(source);
        }

        @Override
        public ContentTrainingsComponentCirtuitSetExcercise[] newArray(int size)
        {
            return new ContentTrainingsComponentCirtuitSetExcercise[size];
        }
    };

    public ContentTrainingsComponentCirtuitSetExcercise()
    {

    }

    /**
     * The parcelling constructor.
     * 
     * @param in the parcel to read from.
     */
    private ContentTrainingsComponentCirtuitSetExcercise(Parcel in)
    {
        order = in.readInt();
        // The class loader lets readParcelable find the movement's CREATOR from the class name
        // stored in the parcel.
        movement = in.readParcelable(ContentTrainingsComponentMovement.class.getClassLoader());
    }

}
