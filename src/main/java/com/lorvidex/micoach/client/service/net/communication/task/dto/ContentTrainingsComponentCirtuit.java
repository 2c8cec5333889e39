/*
 * A Parcelable circuit inside a training component, made of an order number and a list of sets.
 * writeToParcel writes order and then the sets, and the private Parcel constructor reads them in
 * that same order. Each set is parceled by its own class through writeTypedList and its CREATOR.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * DTO for trainingComponent Circuits.
 */
public class ContentTrainingsComponentCirtuit implements Parcelable
{

    private int order;

    /**
     * Starts as an empty list so the Parcel constructor can fill it in place with readTypedList.
     */
    List<ContentTrainingsComponentCirtuitSet> sets = new ArrayList<ContentTrainingsComponentCirtuitSet>();

    // /////////////////
    // // Getter && Setters
    // /////////////////

    public List<ContentTrainingsComponentCirtuitSet> getSets()
    {
        return sets;
    }

    public void setSets(List<ContentTrainingsComponentCirtuitSet> sets)
    {
        this.sets = sets;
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

        // Order is written first and sets second. The constructor must read them in this order.
        dest.writeInt(order);
        dest.writeTypedList(sets);

    }

    public ContentTrainingsComponentCirtuit()
    {

    }

    /**
     * The parcelling constructor.
     * 
     * @param in the parcel to read from.
     */
    private ContentTrainingsComponentCirtuit(Parcel in)
    {
        order = in.readInt();
        // Fills the sets list created by the field initializer, using the set class's CREATOR.
        in.readTypedList(sets, ContentTrainingsComponentCirtuitSet.CREATOR);
    }

    /**
     * Used by ContentTrainingsComponent's readTypedList to rebuild each circuit.
     */
    public static final Parcelable.Creator<ContentTrainingsComponentCirtuit> CREATOR = new Parcelable.Creator<ContentTrainingsComponentCirtuit>()
    {
        @Override
        public ContentTrainingsComponentCirtuit createFromParcel(Parcel source)
        {
            return new ContentTrainingsComponentCirtuit(source);
        }

        @Override
        public ContentTrainingsComponentCirtuit[] newArray(int size)
        {
            return new ContentTrainingsComponentCirtuit[size];
        }
    };

}
