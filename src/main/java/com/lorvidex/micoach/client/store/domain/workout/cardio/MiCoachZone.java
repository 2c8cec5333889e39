package com.lorvidex.micoach.client.store.domain.workout.cardio;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvidex.micoach.client.store.domain.LegacySerializable;
import com.lorvidex.micoach.client.store.domain.fitness.FitTestResult;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The Class MiCoachZone storing zones definition.
 */
@DatabaseTable(tableName = "MiCoachZone")
public class MiCoachZone implements LegacySerializable, Parcelable
{
    /** The Constant MICOACH_ZONE_FORMAT_VERSION_V2. */
    private static final int MICOACH_ZONE_FORMAT_VERSION_V2 = 2;
    
    /** The column name of the id field. */
    public static final String FIELD_ID = "id";
    
    /** The column name of the color id field. */
    public static final String FIELD_COLOR_ID = "colorId";
    
    /** The column name of the fast speed boundary field. */
    public static final String FIELD_FAST_SPEED_BOUNDARY = "fastSpeedBoundary";
    
    /** The column name of the slow speed boundary field. */
    public static final String FIELD_SLOW_SPEED_BOUNDARY = "slowSpeedBoundary";
    
    /** The column name of the upper bpm boundary field. */
    public static final String FIELD_UPPER_BPM_BOUNDARY = "upperBpmBoundary";
    
    /** The column name of the lower bpm boundary field. */
    public static final String FIELD_LOWER_BPM_BOUNDARY = "lowerBpmBoundary";
    
    /** The column name of the upper speed narration boundary field. */
    public static final String FIELD_UPPER_SPEED_NARRATION_BOUNDARY = "upperSpeedNarrBoundary";
    
    /** The column name of the lower speed narration boundary field. */
    public static final String FIELD_LOWER_SPEED_NARRATION_BOUNDARY = "lowerSpeedNarrBoundary";
    
    /** The column name of the upper bpm narration boundary field. */
    public static final String FIELD_UPPER_BPM_NARRATION_BOUNDARY = "upperBpmNarrBoundary";
    
    /** The column name of the lower bpm narration boundary field. */
    public static final String FIELD_LOWER_BMP_NARRATION_BOUNDARY = "lowerBpmNarrBoundary";
    
    /** The column name of the parent user profile field. */
    public static final String FIELD_PARENT_USER_PROFILE = "parentUserProfile";
    
    /** The column name of the fit test result field. */
    public static final String FIELD_FIT_TEST_RESULT_ID = "fitTestResult";
    
    /** The field colorId holds color id. Possible values:
     * 0 - white
     * 1 - blue
     * 2 - green
     * 3 - yellow
     * 4 - red.*/
    @DatabaseField(columnName = FIELD_COLOR_ID, canBeNull = false)
    private int colorId = MICOACH_ZONE_WHITE_ID;

    /** The field fastSpeedBoundary. */
    @DatabaseField(columnName = FIELD_FAST_SPEED_BOUNDARY, canBeNull = false)
    private int fastSpeedBoundary;

    /** The field slowSpeedBoundary. */
    @DatabaseField(columnName = FIELD_SLOW_SPEED_BOUNDARY, canBeNull = false)
    private int slowSpeedBoundary;

    /** The field upperBpmBoundary. */
    @DatabaseField(columnName = FIELD_UPPER_BPM_BOUNDARY, canBeNull = false)
    private int upperBpmBoundary;

    /** The field lowerBpmBoundary. */
    @DatabaseField(columnName = FIELD_LOWER_BPM_BOUNDARY, canBeNull = false)
    private int lowerBpmBoundary;

    /** The field upperSpeedNarrBoundary. */
    @DatabaseField(columnName = FIELD_UPPER_SPEED_NARRATION_BOUNDARY, canBeNull = false)
    private int upperSpeedNarrBoundary;

    /** The field lowerSpeedNarrBoundary. */
    @DatabaseField(columnName = FIELD_LOWER_SPEED_NARRATION_BOUNDARY, canBeNull = false)
    private int lowerSpeedNarrBoundary;

    /** The field upperBpmNarrBoundary. */
    @DatabaseField(columnName = FIELD_UPPER_BPM_NARRATION_BOUNDARY, canBeNull = false)
    private int upperBpmNarrBoundary;

    /** The field lowerBpmNarrBoundary. */
    @DatabaseField(columnName = FIELD_LOWER_BMP_NARRATION_BOUNDARY, canBeNull = false)
    private int lowerBpmNarrBoundary;

    /** The field parentUserProfile. */
    @DatabaseField(columnName = FIELD_PARENT_USER_PROFILE, canBeNull = true, foreign = true)
	private UserProfile parentUserProfile;
    
    /** The field fitTestResult. */
    @DatabaseField(columnName = FIELD_FIT_TEST_RESULT_ID, canBeNull = true, foreign = true)
	private FitTestResult fitTestResult;

    /** The field id. */
    @DatabaseField(columnName = FIELD_ID, generatedId = true)
 	private int id;

    /** The Constant DATATABLE_NAME. */
    public static final String DATATABLE_NAME = "MiCoachZone";

    /** The Constant MICOACH_ZONE_WHITE_ID. */
    public static final int MICOACH_ZONE_WHITE_ID = 0;
    
    /** The Constant MICOACH_ZONE_BLUE_ID. */
    public static final int MICOACH_ZONE_BLUE_ID = 1;
    
    /** The Constant MICOACH_ZONE_GREEN_ID. */
    public static final int MICOACH_ZONE_GREEN_ID = 2;
    
    /** The Constant MICOACH_ZONE_YELLOW_ID. */
    public static final int MICOACH_ZONE_YELLOW_ID = 3;
    
    /** The Constant MICOACH_ZONE_RED_ID. */
    public static final int MICOACH_ZONE_RED_ID = 4;

    /**
     * Instantiates a new mi coach zone.
     */
    public MiCoachZone()
    {
    }

    /**
     * Gets the color id.
     * 
     * @return the color id
     */
    public int getColorId()
    {
        // Values 0 to 4 match the MICOACH_ZONE_*_ID constants; nothing here enforces that range,
        // and the default is white.
        return colorId;
    }

    /**
     * Gets the fast speed boundary.
     * 
     * @return the fast speed boundary
     */
    public int getFastSpeedBoundary()
    {
        return fastSpeedBoundary;
    }

    /**
     * Gets the slow speed boundary.
     * 
     * @return the slow speed boundary
     */
    public int getSlowSpeedBoundary()
    {
        return slowSpeedBoundary;
    }

    /**
     * Gets the upper bpm boundary.
     * 
     * @return the upper bpm boundary
     */
    public int getUpperBpmBoundary()
    {
        return upperBpmBoundary;
    }

    /**
     * Gets the lower bpm boundary.
     * 
     * @return the lower bpm boundary
     */
    public int getLowerBpmBoundary()
    {
        return lowerBpmBoundary;
    }

    /**
     * Gets the upper speed narr boundary.
     * 
     * @return the upper speed narr boundary
     */
    public int getUpperSpeedNarrBoundary()
    {
        return upperSpeedNarrBoundary;
    }

    /**
     * Gets the lower speed narr boundary.
     * 
     * @return the lower speed narr boundary
     */
    public int getLowerSpeedNarrBoundary()
    {
        return lowerSpeedNarrBoundary;
    }

    /**
     * Gets the upper bpm narr boundary.
     * 
     * @return the upper bpm narr boundary
     */
    public int getUpperBpmNarrBoundary()
    {
        return upperBpmNarrBoundary;
    }

    /**
     * Gets the lower bpm narr boundary.
     * 
     * @return the lower bpm narr boundary
     */
    public int getLowerBPMNarrBoundary()
    {
        // Returns the same field as getLowerBpmNarrBoundary.
        return lowerBpmNarrBoundary;
    }

    /**
     * Sets the color id.
     * 
     * @param colorID
     *            the new color id
     */
    public void setColorID(int colorID)
    {
        // Same effect as setColorId; both setters exist and write the same field.
        this.colorId = colorID;
    }

    /**
     * Sets the fast speed boundary.
     * 
     * @param speed
     *            the new fast speed boundary
     */
    public void setFastSpeedBoundary(int speed)
    {
        this.fastSpeedBoundary = speed;
    }

    /**
     * Sets the slow speed boundary.
     * 
     * @param speed
     *            the new slow speed boundary
     */
    public void setSlowSpeedBoundary(int speed)
    {
        this.slowSpeedBoundary = speed;
    }

    /**
     * Sets the upper bpm boundary.
     * 
     * @param bpm
     *            the new upper bpm boundary
     */
    public void setUpperBpmBoundary(int bpm)
    {
        this.upperBpmBoundary = bpm;
    }

    /**
     * Sets the lower bpm boundary.
     * 
     * @param bpm
     *            the new lower bpm boundary
     */
    public void setLowerBpmBoundary(int bpm)
    {
        this.lowerBpmBoundary = bpm;
    }

    /**
     * Sets the upper speed narr boundary.
     * 
     * @param speed
     *            the new upper speed narr boundary
     */
    public void setUpperSpeedNarrBoundary(int speed)
    {
        this.upperSpeedNarrBoundary = speed;
    }

    /**
     * Sets the lower speed narr boundary.
     * 
     * @param speed
     *            the new lower speed narr boundary
     */
    public void setLowerSpeedNarrBoundary(int speed)
    {
        this.lowerSpeedNarrBoundary = speed;
    }

    /**
     * Sets the upper bpm narr boundary.
     * 
     * @param bpm
     *            the new upper bpm narr boundary
     */
    public void setUpperBpmNarrBoundary(int bpm)
    {
        this.upperBpmNarrBoundary = bpm;
    }

    /**
     * Sets the lower bpm narr boundary.
     * 
     * @param bpm
     *            the new lower bpm narr boundary
     */
    public void setLowerBpmNarrBoundary(int bpm)
    {
        this.lowerBpmNarrBoundary = bpm;
    }

    /**
     * Gets the id.
     * 
     * @return the id
     */
    public int getId()
    {
        return id;
    }

    /**
     * Sets the id.
     * 
     * @param id
     *            the new id
     */
    public void setId(int id)
    {
        this.id = id;
    }

    /**
     * Gets the fit test result.
     * 
     * @return the fit test result
     */
	public FitTestResult getFitTestResult()
	{
		return fitTestResult;
	}

	/**
	 * Sets the fit test result.
	 * 
	 * @param fitTestResult
	 *            the new fit test result
	 */
	public void setFitTestResult(FitTestResult fitTestResult)
	{
		this.fitTestResult = fitTestResult;
	}

    /**
     * Gets the lower bpm narr boundary.
     * 
     * @return the lower bpm narr boundary
     */
    public int getLowerBpmNarrBoundary()
    {
        return this.lowerBpmNarrBoundary;
    }

    /**
     * Sets the color id.
     * 
     * @param colorId
     *            the new color id
     */
    public void setColorId(int colorId)
    {
        this.colorId = colorId;
    }

    /* (non-Javadoc)
     * @see com.lorvidex.micoach.client.store.domain.LegacySerializable#serialize(java.io.DataOutputStream)
     */
    @Override
    public void serialize(DataOutputStream dos) throws IOException
    {
        // The version header comes first so unserialize can tell whether the four narration
        // boundaries follow; raise it whenever fields are appended, and append new fields only
        // after the existing ones.
        dos.writeInt(MICOACH_ZONE_FORMAT_VERSION_V2);

        // Field order here must match unserialize exactly, because the stream carries no names,
        // only consecutive 4-byte ints: nine after the header, 40 bytes in all.
        dos.writeInt(this.colorId);
        dos.writeInt(this.fastSpeedBoundary);
        dos.writeInt(this.slowSpeedBoundary);
        dos.writeInt(this.upperBpmBoundary);
        dos.writeInt(this.lowerBpmBoundary);
        dos.writeInt(this.upperSpeedNarrBoundary);
        dos.writeInt(this.lowerSpeedNarrBoundary);
        dos.writeInt(this.upperBpmNarrBoundary);
        dos.writeInt(this.lowerBpmNarrBoundary);

    }

    /* (non-Javadoc)
     * @see com.lorvidex.micoach.client.store.domain.LegacySerializable#unserialize(java.io.DataInputStream)
     */
    @Override
    public void unserialize(DataInputStream dis) throws IOException
    {
        // A stream with version 1 holds only colorId and the four speed and bpm boundaries, 24
        // bytes including the header.
        int version = dis.readInt();
        this.colorId = dis.readInt();
        this.fastSpeedBoundary = dis.readInt();
        this.slowSpeedBoundary = dis.readInt();
        this.upperBpmBoundary = dis.readInt();
        this.lowerBpmBoundary = dis.readInt();

        // For streams older than version 2 the narration boundaries are not read and keep their
        // current values, 0 on a freshly constructed zone.
        if (version >= MICOACH_ZONE_FORMAT_VERSION_V2)
        {
            this.upperSpeedNarrBoundary = dis.readInt();
            this.lowerSpeedNarrBoundary = dis.readInt();
            this.upperBpmNarrBoundary = dis.readInt();
            this.lowerBpmNarrBoundary = dis.readInt();
        }
    }
    
    /* (non-Javadoc)
     * @see android.os.Parcelable#describeContents()
     */
    @Override
    public int describeContents()
    {
    	// The result is a fixed hash of the class's simple name rather than 0 or
    	// CONTENTS_FILE_DESCRIPTOR, so renaming the class changes it.
    	return MiCoachZone.class.getSimpleName().hashCode();
    }
    
    /* (non-Javadoc)
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
    	// Parcel layout has no version marker; the read order in MiCoachZone(Parcel) must match
    	// this write order field for field.
    	parcel.writeInt(this.colorId);
    	parcel.writeInt(this.fastSpeedBoundary);
    	parcel.writeInt(this.slowSpeedBoundary);
    	parcel.writeInt(this.upperBpmBoundary);
    	parcel.writeInt(this.lowerBpmBoundary);
    	parcel.writeInt(this.upperSpeedNarrBoundary);
    	parcel.writeInt(this.lowerSpeedNarrBoundary);
    	parcel.writeInt(this.upperBpmNarrBoundary);
    	parcel.writeInt(this.lowerBpmNarrBoundary);
    }
    
    /**
     * Instantiates a new mi coach zone.
     * 
     * @param parcel
     *            the parcel
     */
    public MiCoachZone(Parcel parcel)
    {
    	// Reads must follow writeToParcel's order exactly, since a mismatch silently swaps
    	// boundaries instead of failing.
    	this.colorId = parcel.readInt();
    	this.fastSpeedBoundary = parcel.readInt();
    	this.slowSpeedBoundary = parcel.readInt();
    	this.upperBpmBoundary = parcel.readInt();
    	this.lowerBpmBoundary = parcel.readInt();
    	this.upperSpeedNarrBoundary = parcel.readInt();
    	this.lowerSpeedNarrBoundary = parcel.readInt();
    	this.upperBpmNarrBoundary = parcel.readInt();
    	this.lowerBpmNarrBoundary = parcel.readInt();
    }
    
    /** The Constant CREATOR. */
    public static final Parcelable.Creator<MiCoachZone> CREATOR = new Parcelable.Creator<MiCoachZone>()
    {
    	public MiCoachZone createFromParcel(Parcel in)
    	{
    		return new MiCoachZone(in);
    	}

    	public MiCoachZone[] newArray(int size)
    	{
    		return new MiCoachZone[size];
    	}
    };

	/**
	 * Gets the parent user profile.
	 * 
	 * @return the parent user profile
	 */
	public UserProfile getParentUserProfile()
	{
		return parentUserProfile;
	}

	/**
	 * Sets the parent user profile.
	 * 
	 * @param parentUserProfile
	 *            the new parent user profile
	 */
	public void setParentUserProfile(UserProfile parentUserProfile)
	{
		this.parentUserProfile = parentUserProfile;
	}

}
