/*
 * A Parcelable training interval with an order number, a type string, a zone string, and a time
 * value. isMiddleInterval is the one method that computes something: it compares the type to the
 * constant "middle". writeToParcel writes the two ints and two strings in declaration order, and
 * the private Parcel constructor reads them back in that same order. Intervals have no child
 * objects, so parceling ends here.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * DTO for AdCoachTrainingListResponse.Training.Training.Intervals.
 */
public class ContentTrainingsResultTrainingInterval implements Parcelable
{

    /**
     * The comparison is exact and case-sensitive, so "Middle" or "middle " do not count as a
     * match.
     */
    private static final String MIDDLE_INTERVAL_TYPE = "middle";

    private int intervalOrderNumber;

    private String intervalType;

    private String miCoachZone;

    private int totalTimeInZone;

    // /////////////////
    // // Getter && Setters
    // /////////////////

    public int getIntervalOrderNumber()
    {
        return intervalOrderNumber;
    }

    public void setIntervalOrderNumber(int intervalOrderNumber)
    {
        this.intervalOrderNumber = intervalOrderNumber;
    }

    public String getIntervalType()
    {
        return intervalType;
    }

    public void setIntervalType(String intervalType)
    {
        this.intervalType = intervalType;
    }

    public String getMiCoachZone()
    {
        return miCoachZone;
    }

    public void setMiCoachZone(String miCoachZone)
    {
        this.miCoachZone = miCoachZone;
    }

    public int getTotalTimeInZone()
    {
        return totalTimeInZone;
    }

    public void setTotalTimeInZone(int totalTimeInZone)
    {
        this.totalTimeInZone = totalTimeInZone;
    }

    /**
     * Returns true if the interval is a middle interval
     * 
     * @return true if the interval is a middle interval, false otherwise
     */
    public boolean isMiddleInterval()
    {
        // TextUtils.isEmpty returns true for null or "", so both cases return false before equals
        // runs. For example, "middle" gives true, "Middle" gives false, and null gives false
        // without throwing.
        return !TextUtils.isEmpty(intervalType) && intervalType.equals(MIDDLE_INTERVAL_TYPE);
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
        // The order is intervalOrderNumber, intervalType, miCoachZone, totalTimeInZone, and the
        // constructor reads in this order.
        dest.writeInt(intervalOrderNumber);
        dest.writeString(intervalType);
        dest.writeString(miCoachZone);
        dest.writeInt(totalTimeInZone);

    }

    public ContentTrainingsResultTrainingInterval()
    {

    }

    /**
     * The parcelling constructor.
     * 
     * @param in the parcel to read from.
     */
    private ContentTrainingsResultTrainingInterval(Parcel in)
    {
        // Mirrors writeToParcel, field for field. A null type string comes back as null.
        intervalOrderNumber = in.readInt();
        intervalType = in.readString();
        miCoachZone = in.readString();
        totalTimeInZone = in.readInt();
    }

    /**
     * Called by ContentTrainingsResultTrainingEntry's readTypedList to rebuild each interval.
     */
    public static final Parcelable.Creator<ContentTrainingsResultTrainingInterval> CREATOR = new Parcelable.Creator<ContentTrainingsResultTrainingInterval>()
    {
        @Override
        public ContentTrainingsResultTrainingInterval createFromParcel(Parcel source)
        {
            return new ContentTrainingsResultTrainingInterval(source);
        }

        @Override
        public ContentTrainingsResultTrainingInterval[] newArray(int size)
        {
            return new ContentTrainingsResultTrainingInterval[size];
        }
    };

}
