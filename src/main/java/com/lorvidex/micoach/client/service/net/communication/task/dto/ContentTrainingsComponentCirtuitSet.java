/*
 * A Parcelable set inside a circuit, made of an order number and a list of exercises.
 * writeToParcel writes order and then the exercises, and the private Parcel constructor reads them
 * back in the same order. Each exercise is parceled by its own writeToParcel and CREATOR, so the
 * set never deals with exercise fields directly.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * DTO for trainingComponent Circuit Sets.
 */
public class ContentTrainingsComponentCirtuitSet implements Parcelable
{

    private int order;

    /**
     * Package-private and starts as an empty list. The Parcel constructor depends on this, because
     * readTypedList fills an existing list and does not make a new one.
     */
    List<ContentTrainingsComponentCirtuitSetExcercise> exercises = new ArrayList<ContentTrainingsComponentCirtuitSetExcercise>();

    // /////////////////
    // // Getter && Setters
    // /////////////////

    public List<ContentTrainingsComponentCirtuitSetExcercise> getExercises()
    {
        return exercises;
    }

    public void setExercises(List<ContentTrainingsComponentCirtuitSetExcercise> exercises)
    {
        this.exercises = exercises;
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
        // Writes order and then exercises. The read order in the constructor must match.
        dest.writeInt(order);
        dest.writeTypedList(exercises);

    }

    public ContentTrainingsComponentCirtuitSet()
    {

    }

    /**
     * The parcelling constructor.
     * 
     * @param in the parcel to read from.
     */
    private ContentTrainingsComponentCirtuitSet(Parcel in)
    {
        order = in.readInt();
        // Each exercise is built through ContentTrainingsComponentCirtuitSetExcercise.CREATOR.
        in.readTypedList(exercises, ContentTrainingsComponentCirtuitSetExcercise.CREATOR);
    }

    public static final Parcelable.Creator<ContentTrainingsComponentCirtuitSet> CREATOR = new Parcelable.Creator<ContentTrainingsComponentCirtuitSet>()
    {
        @Override
        public ContentTrainingsComponentCirtuitSet createFromParcel(Parcel source)
        {
            return new ContentTrainingsComponentCirtuitSet(source);
        }

        @Override
        public ContentTrainingsComponentCirtuitSet[] newArray(int size)
        {
            return new ContentTrainingsComponentCirtuitSet[size];
        }
    };

}
