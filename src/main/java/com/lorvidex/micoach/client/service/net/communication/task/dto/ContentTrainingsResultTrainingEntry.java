/*
 * A Parcelable training entry that holds four strings, two int counters, and two lists: intervals,
 * and components (each component is the root of the circuit, set, exercise and movement tree). The
 * order of writes in writeToParcel is not the order the fields are declared: both ints come before
 * both lists. The private Parcel constructor has to copy that write order exactly. The two
 * counters are only stored and parceled, and nothing here derives them from the intervals list.
 * Each child list is parceled by its element class's own writeToParcel and CREATOR.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * DTO for AdCoachTraining entry details.
 */
public class ContentTrainingsResultTrainingEntry implements Parcelable
{

    private String id;

    private String workoutId;

    private String coachNote;

    private String contentType;

    /**
     * Starts as an empty list that the Parcel constructor fills in place. It is written before
     * components.
     */
    List<ContentTrainingsResultTrainingInterval> intervals = new ArrayList<ContentTrainingsResultTrainingInterval>();

    /**
     * Also filled in place. It is written last, after intervals.
     */
    List<ContentTrainingsComponent> components = new ArrayList<ContentTrainingsComponent>();

    /**
     * Only set through its setter or read from a parcel. Nothing here counts the intervals to get
     * this value.
     */
    private int numMiddleIntervals;

    private int numMiddleIntervalRepeats;

    // /////////////////
    // // Getter && Setters
    // /////////////////
    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getWorkoutId()
    {
        return workoutId;
    }

    public void setWorkoutId(String workoutId)
    {
        this.workoutId = workoutId;
    }

    public String getCoachNote()
    {
        return coachNote;
    }

    public void setCoachNote(String coachNote)
    {
        this.coachNote = coachNote;
    }

    public String getContentType()
    {
        return contentType;
    }

    public void setContentType(String contentType)
    {
        this.contentType = contentType;
    }

    public List<ContentTrainingsResultTrainingInterval> getIntervals()
    {
        return intervals;
    }

    public void setIntervals(List<ContentTrainingsResultTrainingInterval> intervals)
    {
        this.intervals = intervals;
    }

    public List<ContentTrainingsComponent> getComponents()
    {
        return components;
    }

    public void setComponents(List<ContentTrainingsComponent> components)
    {
        this.components = components;
    }

    public int getNumMiddleIntervals()
    {
        return numMiddleIntervals;
    }

    public void setNumMiddleIntervals(int numMiddleIntervals)
    {
        this.numMiddleIntervals = numMiddleIntervals;
    }

    public int getNumMiddleIntervalRepeats()
    {
        return numMiddleIntervalRepeats;
    }

    public void setNumMiddleIntervalRepeats(int numMiddleIntervalRepeats)
    {
        this.numMiddleIntervalRepeats = numMiddleIntervalRepeats;
    }

    // //////////////////////////////
    // /// Parcelable related
    // /////////////////////////////
    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(id);
        dest.writeString(workoutId);
        dest.writeString(coachNote);
        dest.writeString(contentType);
        // The two ints are written here, before the lists, even though they are declared after the
        // lists.
        dest.writeInt(numMiddleIntervals);
        dest.writeInt(numMiddleIntervalRepeats);
        // intervals comes first and components second. Swapping them would feed interval bytes to
        // the component CREATOR.
        dest.writeTypedList(intervals);
        dest.writeTypedList(components);
    }

    public ContentTrainingsResultTrainingEntry()
    {

    }

    /**
     * The parcelling constructor.
     * 
     * @param in the parcel to read from.
     */
    private ContentTrainingsResultTrainingEntry(Parcel in)
    {
        id = in.readString();
        workoutId = in.readString();
        coachNote = in.readString();
        contentType = in.readString();
        numMiddleIntervals = in.readInt();
        numMiddleIntervalRepeats = in.readInt();
        // Reads both lists in the same order they are written, into the lists made by the field
        // initializers.
        in.readTypedList(intervals, ContentTrainingsResultTrainingInterval.CREATOR);
        in.readTypedList(components, ContentTrainingsComponent.CREATOR);
    }

    /**
     * Rebuilds an entry along with all its nested intervals and components.
     */
    public static final Parcelable.Creator<ContentTrainingsResultTrainingEntry> CREATOR = new Parcelable.Creator<ContentTrainingsResultTrainingEntry>()
    {
        @Override
        public ContentTrainingsResultTrainingEntry createFromParcel(Parcel source)
        {
            return new ContentTrainingsResultTrainingEntry(source);
        }

        @Override
        public ContentTrainingsResultTrainingEntry[] newArray(int size)
        {
            return new ContentTrainingsResultTrainingEntry[size];
        }
    };

}
