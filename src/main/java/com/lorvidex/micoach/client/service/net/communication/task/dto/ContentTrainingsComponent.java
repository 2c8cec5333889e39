/*
 * A Parcelable node at the top of a nested training structure: a component holds circuits, each
 * circuit holds sets, each set holds exercises, and each exercise holds one movement. Parceling
 * works down the whole tree, because writeTypedList and readTypedList call each child's own
 * writeToParcel and CREATOR. The order of writes in writeToParcel must match the order of reads in
 * the private Parcel constructor exactly. If you add a field, add it at the same position in both,
 * or every value after it will be read into the wrong field.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * DTO for trainingComponent.
 */
public class ContentTrainingsComponent implements Parcelable
{

    private String name;

    private String description;

    private int recommendedTime;

    private String trainingComponentColor;

    private int order;

    /**
     * Package-private and set to an empty list. The Parcel constructor fills this same list in
     * place, so it must already exist when that constructor body runs.
     */
    List<ContentTrainingsComponentCirtuit> circuits = new ArrayList<ContentTrainingsComponentCirtuit>();

    // /////////////////
    // // Getter && Setters
    // /////////////////

    public List<ContentTrainingsComponentCirtuit> getCircuits()
    {
        return circuits;
    }

    public void setCircuits(List<ContentTrainingsComponentCirtuit> circuits)
    {
        this.circuits = circuits;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public int getRecommendedTime()
    {
        return recommendedTime;
    }

    public void setRecommendedTime(int recommendedTime)
    {
        this.recommendedTime = recommendedTime;
    }

    public String getTrainingComponentColor()
    {
        return trainingComponentColor;
    }

    public void setTrainingComponentColor(String trainingComponentColor)
    {
        this.trainingComponentColor = trainingComponentColor;
    }

    public int getOrder()
    {
        return order;
    }

    public void setOrder(int order)
    {
        this.order = order;
    }

    // //////////////////////////////
    // /// Parcelable related
    // /////////////////////////////

    @Override
    public int describeContents()
    {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The write order is name, description, recommendedTime, trainingComponentColor, order,
        // then circuits. The constructor reads in this same order.
        dest.writeString(name);
        dest.writeString(description);
        dest.writeInt(recommendedTime);
        dest.writeString(trainingComponentColor);
        dest.writeInt(order);
        // Each circuit is written by its own writeToParcel.
        dest.writeTypedList(circuits);
    }

    public ContentTrainingsComponent()
    {

    }

    /**
     * The parcelling constructor.
     * 
     * @param in the parcel to read from.
     */
    private ContentTrainingsComponent(Parcel in)
    {
        name = in.readString();
        description = in.readString();
        recommendedTime = in.readInt();
        trainingComponentColor = in.readString();
        order = in.readInt();
        // Field initializers run before this body, so circuits is already an empty list that
        // readTypedList can fill.
        in.readTypedList(circuits, ContentTrainingsComponentCirtuit.CREATOR);
    }

    /**
     * Both Android and a parent ContentTrainingsResultTrainingEntry use this creator to rebuild
     * instances from a Parcel.
     */
    public static final Parcelable.Creator<ContentTrainingsComponent> CREATOR = new Parcelable.Creator<ContentTrainingsComponent>()
    {
        @Override
        public ContentTrainingsComponent createFromParcel(Parcel source)
        {
            return new ContentTrainingsComponent(source);
        }

        @Override
        public ContentTrainingsComponent[] newArray(int size)
        {
            return new ContentTrainingsComponent[size];
        }
    };

}
