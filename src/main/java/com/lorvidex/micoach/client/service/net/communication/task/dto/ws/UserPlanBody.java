package com.lorvidex.micoach.client.service.net.communication.task.dto.ws;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvidex.micoach.client.service.net.communication.task.dto.AbstractPlanBody;

/**
 * Plan body with extra fields related to training user plans.
 */
public class UserPlanBody extends AbstractPlanBody implements Parcelable
{

    private String startingFrom;

    private String planId;

    private String daysPerWeek;

    private boolean createAssessmentWorkout;

    private UserPlanTrainingBody training;

    private String[] daysOfWeek;

    /*
     * (non-Javadoc)
     * @see android.os.Parcelable#describeContents()
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    /*
     * (non-Javadoc)
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Write order must match the read order in the parcel constructor exactly: fields of this
        // class first, then the inherited ones.
        dest.writeString(startingFrom);
        dest.writeString(planId);
        dest.writeString(daysPerWeek);
        // Booleans are sent as one byte, 1 or 0, and read back as true for any non-zero value.
        dest.writeByte((byte) (createAssessmentWorkout ? 1 : 0));
        // Writing with flags 0 means training must itself be Parcelable; null is allowed and reads
        // back as null.
        dest.writeParcelable(training, 0);
        dest.writeStringArray(daysOfWeek);
        dest.writeString(trainingId);
        dest.writeString(href);
        dest.writeString(startDate);
        dest.writeString(longDay);
        dest.writeString(raceDate);
        dest.writeString(raceType);
        dest.writeString(planName);
        // The inherited flags are written last and must stay last to match the reader.
        dest.writeByte((byte) (isActive ? 1 : 0));
        dest.writeByte((byte) (isFixedSchedule ? 1 : 0));
    }

    /**
     * Parcelable CREATOR implementation.
     */
    public static final Parcelable.Creator<UserPlanBody> CREATOR = new Parcelable.Creator<UserPlanBody>()
            {

                @Override
                public UserPlanBody createFromParcel(Parcel source)
                {
                    // Delegates to the private constructor, which reads fields in the order
                    // writeToParcel wrote them.
                    return new UserPlanBody(source);
                }

                @Override
                public UserPlanBody[] newArray(int size)
                {
                    return new UserPlanBody[size];
                }
            };

    /**
     * Initializes this instance from the parcel.
     * 
     * @param in
     *            the parcel that contains the data to initialise this instance
     *            with.
     * 
     */
    private UserPlanBody(Parcel in)
    {
        // Reads in exactly the order of writeToParcel; adding, removing or reordering a field on
        // one side only shifts every later value.
        startingFrom = in.readString();
        planId = in.readString();
        daysPerWeek = in.readString();
        createAssessmentWorkout = in.readByte() != 0;
        // The class loader of UserPlanTrainingBody is passed so the nested parcelable can be
        // rebuilt.
        training = in.readParcelable(UserPlanTrainingBody.class.getClassLoader());
        // Reads back the array written by writeStringArray; a null array stays null.
        daysOfWeek = in.createStringArray();
        this.trainingId = in.readString();
        this.href = in.readString();
        this.startDate = in.readString();
        this.longDay = in.readString();
        this.raceDate = in.readString();
        this.raceType = in.readString();
        this.planName = in.readString();
        this.isActive = in.readByte() != 0;
        this.isFixedSchedule = in.readByte() != 0;
    }

    /**
     * Instantiates a new user plan body.
     */
    public UserPlanBody()
    {
    }

    /**
     * Gets the starting from.
     * 
     * @return the starting from
     */
    public String getStartingFrom()
    {
        return startingFrom;
    }

    /**
     * Sets the starting from.
     * 
     * @param startingFrom
     *            the new starting from
     */
    public void setStartingFrom(String startingFrom)
    {
        this.startingFrom = startingFrom;
    }

    /**
     * Gets the href.
     * 
     * @return the href
     */
    @Override
    public String getHref()
    {
        return href;
    }

    /**
     * Sets the href.
     * 
     * @param href
     *            the new href
     */
    @Override
    public void setHref(String href)
    {
        this.href = href;
    }

    /**
     * Gets the plan id.
     * 
     * @return the plan id
     */
    public String getPlanId()
    {
        return planId;
    }

    /**
     * Sets the plan id.
     * 
     * @param planId
     *            the new plan id
     */
    public void setPlanId(String planId)
    {
        this.planId = planId;
    }

    /**
     * Gets the days per week.
     * 
     * @return the days per week
     */
    public String getDaysPerWeek()
    {
        return daysPerWeek;
    }

    /**
     * Sets the days per week.
     * 
     * @param daysPerWeek
     *            the new days per week
     */
    public void setDaysPerWeek(String daysPerWeek)
    {
        this.daysPerWeek = daysPerWeek;
    }

    /**
     * Checks whether an assessment workout is to be created.
     * 
     * @return true, if an assessment workout is to be created
     */
    public boolean isCreateAssessmentWorkout()
    {
        return createAssessmentWorkout;
    }

    /**
     * Sets whether an assessment workout is to be created.
     * 
     * @param createAssessmentWorkout
     *            the new create assessment workout flag
     */
    public void setCreateAssessmentWorkout(boolean createAssessmentWorkout)
    {
        this.createAssessmentWorkout = createAssessmentWorkout;
    }

    /**
     * Gets the training.
     * 
     * @return the training
     */
    public UserPlanTrainingBody getTraining()
    {
        return training;
    }

    /**
     * Sets the training.
     * 
     * @param training
     *            the new training
     */
    public void setTraining(UserPlanTrainingBody training)
    {
        this.training = training;
    }

    /**
     * Gets the days of week.
     * 
     * @return the days of week
     */
    public String[] getDaysOfWeek()
    {
        return daysOfWeek;
    }

    /**
     * Sets the days of week.
     * 
     * @param daysOfWeek
     *            the new days of week
     */
    public void setDaysOfWeek(String[] daysOfWeek)
    {
        this.daysOfWeek = daysOfWeek;
    }

}
