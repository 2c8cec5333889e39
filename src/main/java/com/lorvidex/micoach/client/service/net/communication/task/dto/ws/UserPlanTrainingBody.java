package com.lorvidex.micoach.client.service.net.communication.task.dto.ws;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The Class UserPlanTrainingBody.
 */
public class UserPlanTrainingBody implements Parcelable {
	
	/**
	 * Compared case-sensitively against the content type in isCardioPlan; any other spelling or
	 * case is not treated as a cardio plan.
	 */
	private static final String CARDIO_PLAN = "cardioPlan";

	/**
     * The "href" field @ properties.
     */
    private String href;

    /**
     * The "mediaType" field @ properties.
     */
    private String mediaType;

    /**
     * The "id" field @ properties.
     */
    private String id;

    /**
     * The "planFamilyAlias" field @ properties.
     */
    private String planFamilyAlias;
    
    /**
     * The "goalAlias" field @ properties.
     */
    private String goalAlias;

    /**
     * The "workoutCategoryAlias" field @ properties.
     */
    private String workoutCategoryAlias;

    /**
     * The "fitnessLevel" field @ properties.
     */
    private int fitnessLevel;
    
    /**
     * The "planAlias" field @ properties.
     */
    private String planAlias;
    
    /**
     * The content type of the plan, e.g. "cardioPlan" for cardio plans.
     */
    private String contentType;

    /**
     * The "recommendedDaysOfWeek" field @ properties.
     */
    private int recommendedDaysOfWeek;
    
    /**
     * The "numWorkoutsPerWeek" field @ properties.
     */
    private int numWorkoutsPerWeek;
    
    /**
     * The "numOfWorkouts" field @ properties.
     */
    private int numOfWorkouts;
    
    /**
     * The "isFixedSchedule" field @ properties.
     */
    private boolean isFixedSchedule;
    
	/**
	 * Gets the href.
	 * 
	 * @return the href
	 */
	public String getHref() {
		return href;
	}

	/**
	 * Sets the href.
	 * 
	 * @param href
	 *            the new href
	 */
	public void setHref( String href ) {
		this.href = href;
	}

	/**
	 * Gets the media type.
	 * 
	 * @return the media type
	 */
	public String getMediaType() {
		return mediaType;
	}

	/**
	 * Sets the media type.
	 * 
	 * @param mediaType
	 *            the new media type
	 */
	public void setMediaType( String mediaType ) {
		this.mediaType = mediaType;
	}

	/**
	 * Gets the id.
	 * 
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * Sets the id.
	 * 
	 * @param id
	 *            the new id
	 */
	public void setId( String id ) {
		this.id = id;
	}

	/**
	 * Gets the plan family alias.
	 * 
	 * @return the plan family alias
	 */
	public String getPlanFamilyAlias() {
		return planFamilyAlias;
	}

	/**
	 * Sets the plan family alias.
	 * 
	 * @param planFamilyAlias
	 *            the new plan family alias
	 */
	public void setPlanFamilyAlias( String planFamilyAlias ) {
		this.planFamilyAlias = planFamilyAlias;
	}

	/**
	 * Gets the goal alias.
	 * 
	 * @return the goal alias
	 */
	public String getGoalAlias() {
		return goalAlias;
	}

	/**
	 * Sets the goal alias.
	 * 
	 * @param goalAlias
	 *            the new goal alias
	 */
	public void setGoalAlias( String goalAlias ) {
		this.goalAlias = goalAlias;
	}

	/**
	 * Gets the workout category alias.
	 * 
	 * @return the workout category alias
	 */
	public String getWorkoutCategoryAlias() {
		return workoutCategoryAlias;
	}

	/**
	 * Sets the workout category alias.
	 * 
	 * @param workoutCategoryAlias
	 *            the new workout category alias
	 */
	public void setWorkoutCategoryAlias( String workoutCategoryAlias ) {
		this.workoutCategoryAlias = workoutCategoryAlias;
	}
	 /**
     * Gets the fitness level.
     * 
     * @return the fitness level
     */
	public int getFitnessLevel() {
		return fitnessLevel;
	}

	/**
	 * Sets the fitness level.
	 * 
	 * @param fitnessLevel
	 *            the new fitness level
	 */
	public void setFitnessLevel( int fitnessLevel ) {
		this.fitnessLevel = fitnessLevel;
	}

	/**
	 * Gets the plan alias.
	 * 
	 * @return the plan alias
	 */
	public String getPlanAlias() {
		return planAlias;
	}

	/**
	 * Sets the plan alias.
	 * 
	 * @param planAlias
	 *            the new plan alias
	 */
	public void setPlanAlias( String planAlias ) {
		this.planAlias = planAlias;
	}
	
	/**
     * Gets the content type.
     *
     * @return the content type
     */
    public String getContentType() {
        return contentType;
    }

    /**
     * Sets the content type.
     *
     * @param contentType
     *            the new content type
     */
    public void setContentType( String contentType ) {
        this.contentType = contentType;
    }
    
    /**
    * Checks if this is a cardio plan.
    *
    * @return true, if cardio plan
    */
    public boolean isCardioPlan() {
        // A null content type yields false instead of throwing, so bodies that were never given a
        // content type count as non-cardio.
        return getContentType() != null ? contentType.equals( CARDIO_PLAN ) : false;
    }

	/**
	 * Gets the recommended days of week.
	 * 
	 * @return the recommended days of week
	 */
	public int getRecommendedDaysOfWeek() {
		return recommendedDaysOfWeek;
	}

	/**
	 * Sets the recommended days of week.
	 * 
	 * @param recommendedDaysOfWeek
	 *            the new recommended days of week
	 */
	public void setRecommendedDaysOfWeek( int recommendedDaysOfWeek ) {
		this.recommendedDaysOfWeek = recommendedDaysOfWeek;
	}
	
	/**
	 * Gets the num workouts per week.
	 * 
	 * @return the num workouts per week
	 */
	public int getNumWorkoutsPerWeek() {
		return numWorkoutsPerWeek;
	}
	
	/**
	 * Sets the num workouts per week.
	 * 
	 * @param numWorkoutsPerWeek
	 *            the new num workouts per week
	 */
	public void setNumWorkoutsPerWeek( int numWorkoutsPerWeek ) {
		this.numWorkoutsPerWeek = numWorkoutsPerWeek;
	}
	
	/**
	 * Gets the num of workouts.
	 * 
	 * @return the num of workouts
	 */
	public int getNumOfWorkouts() {
		return numOfWorkouts;
	}
	
	/**
	 * Sets the num of workouts.
	 * 
	 * @param numOfWorkouts
	 *            the new num of workouts
	 */
	public void setNumOfWorkouts( int numOfWorkouts ) {
		this.numOfWorkouts = numOfWorkouts;
	}
	
	/**
	 * Checks if is fixed schedule.
	 * 
	 * @return true, if is fixed schedule
	 */
	public boolean isFixedSchedule() {
		return isFixedSchedule;
	}
	
	/**
     * Sets the fixed schedule flag.
     * 
     * @param isFixedSchedule
     *            the new fixed schedule flag
     */
	public void setFixedSchedule( boolean isFixedSchedule ) {
		this.isFixedSchedule = isFixedSchedule;
	}

	@Override
	public int describeContents() {
		// No field holds a file descriptor, so there are no special contents to report.
		return 0;
	}

	/**
	 * The write order here must match the read order in the Parcel constructor field for field,
	 * because a Parcel carries no field names. Adding, removing or reordering a field on one side
	 * only shifts every later value into the wrong field.
	 */
	@Override
	public void writeToParcel( Parcel dest, int flags ) {
		dest.writeString( href );
		dest.writeString( mediaType );
		dest.writeString( id );
		dest.writeString( planFamilyAlias );
		dest.writeString( goalAlias );
		dest.writeString( workoutCategoryAlias );
		dest.writeInt( fitnessLevel );
		dest.writeString( planAlias );
		dest.writeString( contentType );
		dest.writeInt( recommendedDaysOfWeek );
		dest.writeInt( numWorkoutsPerWeek );
		dest.writeInt( numOfWorkouts );
		// Parcel has no boolean writer used here, so the flag goes out as one byte, 1 for true and
		// 0 for false.
		dest.writeByte( isFixedSchedule ? (byte) 1 : (byte) 0 );
	}

	/**
	 * Android finds this field by its exact name and static type when recreating the object from a
	 * Parcel, so it must stay public, static and called CREATOR.
	 */
	public static final Parcelable.Creator<UserPlanTrainingBody> CREATOR = new Parcelable.Creator<UserPlanTrainingBody>() {
		@Override
		public UserPlanTrainingBody createFromParcel( Parcel source ) {
			return new UserPlanTrainingBody( source );
		}

		@Override
		public UserPlanTrainingBody[] newArray( int size ) {
			return new UserPlanTrainingBody[size];
		}
	};

	/**
	 * An explicit no-argument constructor is kept because the private Parcel constructor would
	 * otherwise remove the default one, and plain construction followed by setters still needs it.
	 */
	public UserPlanTrainingBody() {
		super();
	}
	
	/**
	 * Reads in exactly the order writeToParcel writes: six strings with fitnessLevel after the
	 * sixth, then planAlias and contentType, then three ints and the flag byte. Null strings
	 * written by writeString come back as null.
	 */
	private UserPlanTrainingBody( Parcel in ) {
		this.href = in.readString();
		this.mediaType = in.readString();
		this.id = in.readString();
		this.planFamilyAlias = in.readString();
		this.goalAlias = in.readString();
		this.workoutCategoryAlias = in.readString();
		this.fitnessLevel = in.readInt();
		this.planAlias = in.readString();
		this.contentType = in.readString();
		this.recommendedDaysOfWeek = in.readInt();
		this.numWorkoutsPerWeek = in.readInt();
		this.numOfWorkouts = in.readInt();
		// Any nonzero byte reads as true, matching the 1 or 0 written for the flag.
		this.isFixedSchedule = in.readByte() != 0;
	}
}
