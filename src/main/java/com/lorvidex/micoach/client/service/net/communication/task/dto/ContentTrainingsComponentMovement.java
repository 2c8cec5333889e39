/*
 * A Parcelable movement at the bottom of the training tree, holding an id, a content type, a
 * description, and a list of equipment. writeToParcel writes movemendId, contentType, description,
 * and then equipments. The private Parcel constructor reads them in that same order into fields
 * that already exist. Each equipment item is parceled through ContentTrainingsComponentEquipment's
 * own writeToParcel and CREATOR.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * DTO for trainingComponent movement.
 */
public class ContentTrainingsComponentMovement implements Parcelable
{

    /**
     * An int, so it is written and read with writeInt and readInt and not as a string.
     */
    private int movemendId;

    private String contentType;

    private String description;

    /**
     * Package-private and set to an empty list, so readTypedList in the Parcel constructor has a
     * list to fill.
     */
    List<ContentTrainingsComponentEquipment> equipments = new ArrayList<ContentTrainingsComponentEquipment>();

    // /////////////////
    // // Getter && Setters
    // /////////////////

    public List<ContentTrainingsComponentEquipment> getEquipments()
    {
        return equipments;
    }

    public void setEquipments(List<ContentTrainingsComponentEquipment> equipments)
    {
        this.equipments = equipments;
    }

    public int getMovemendId()
    {
        return movemendId;
    }

    public void setMovemendId(int movemendId)
    {
        this.movemendId = movemendId;
    }

    public String getContentType()
    {
        return contentType;
    }

    public void setContentType(String contentType)
    {
        this.contentType = contentType;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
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
        // The order here is id, contentType, description, then equipments. Change it only together
        // with the constructor.
        dest.writeInt(movemendId);
        dest.writeString(contentType);
        dest.writeString(description);
        dest.writeTypedList(equipments);

    }

    public ContentTrainingsComponentMovement()
    {

    }

    /**
     * The parcelling constructor.
     * 
     * @param in the parcel to read from.
     */
    private ContentTrainingsComponentMovement(Parcel in)
    {
        movemendId = in.readInt();
        contentType = in.readString();
        description = in.readString();
        // Fills the existing equipments list through the equipment class's CREATOR.
        in.readTypedList(equipments, ContentTrainingsComponentEquipment.CREATOR);
    }

    /**
     * Called by ContentTrainingsComponentCirtuitSetExcercise when it runs readParcelable.
     */
    public static final Parcelable.Creator<ContentTrainingsComponentMovement> CREATOR = new Parcelable.Creator<ContentTrainingsComponentMovement>()
    {
        @Override
        public ContentTrainingsComponentMovement createFromParcel(Parcel source)
        {
            return new ContentTrainingsComponentMovement(source);
        }

        @Override
        public ContentTrainingsComponentMovement[] newArray(int size)
        {
            return new ContentTrainingsComponentMovement[size];
        }
    };

}
