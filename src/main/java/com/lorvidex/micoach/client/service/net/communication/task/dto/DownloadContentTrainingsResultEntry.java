/*
 * Parcelable plan entry that carries a downloaded training plan's descriptive fields and its list
 * of training entries between Android components. It also carries the fields it inherits from
 * AbstractPlanBody. writeToParcel and the private Parcel constructor form one pair that must write
 * and read every value in the same order and with the same primitive types. Any mismatch shifts
 * every later value, so a field added in one place must be added at the same position in the
 * other. The no-arg constructor leaves every scalar at its Java default and trainings as an empty
 * list.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DownloadContentTrainingsResultEntry extends AbstractPlanBody implements Parcelable {
	private String categoryType;
	private String contentType;
	private String imageFileName;
	private int numOfWeeks;
	private int numOfWorkouts;
	private int numWorkoutsPerWeek;
	private String planAlias;
	private String planDescription;
	private int planDisplayOrder;
	private String planFamilyAlias;
	private String planFamilyDescription;
	private String planFamilyTitle;
	private String planLongDescription;
	private String planTitle;
	private int categoryDisplayOrder;
	private int deviceVersion;
	private String finalWorkout;
	private int fitnessLevel;
	private String goalAlias;
	private boolean isExtendable;
	private boolean isPlanAvailableForFitnessLevel;
	private String recommendedSchedule;
	/**
	 * Starts as an empty list so an entry built with the no-arg constructor returns a non-null
	 * list from getTrainings until setTrainings replaces it.
	 */
	private List<ContentTrainingsResultTrainingEntry> trainings = new ArrayList<ContentTrainingsResultTrainingEntry>();
	private String whatToExpect;
	private String whoIAmNow;
	private String workoutCategoryAlias;
	private int recommendedDaysOfWeek;
	private String mediaType;
	private String id;

	/**
	 * Android calls this creator to rebuild an entry from a Parcel, which sends control into the
	 * private constructor below, and to allocate typed arrays of the given size.
	 */
	public static final Parcelable.Creator<DownloadContentTrainingsResultEntry> CREATOR = new Parcelable.Creator<DownloadContentTrainingsResultEntry>() {
		@Override
		public DownloadContentTrainingsResultEntry createFromParcel(Parcel source) {
			return new DownloadContentTrainingsResultEntry(source);
		}

		@Override
		public DownloadContentTrainingsResultEntry[] newArray(int size) {
			return new DownloadContentTrainingsResultEntry[size];
		}
	};

	/**
	 * Reads fields in the exact order writeToParcel writes them, not in declaration order:
	 * categoryDisplayOrder first, then the strings and ints, then the trainings list, then the
	 * inherited fields. Reading one value of the wrong type or out of turn misaligns everything
	 * after it.
	 */
	private DownloadContentTrainingsResultEntry(Parcel in) {
		this.categoryDisplayOrder = in.readInt();
		this.categoryType = in.readString();
		this.contentType = in.readString();
		this.deviceVersion = in.readInt();
		this.finalWorkout = in.readString();
		this.fitnessLevel = in.readInt();
		this.goalAlias = in.readString();
		this.imageFileName = in.readString();
		// Booleans travel as one byte, and any non-zero byte reads back as true, matching the 1/0
		// that writeToParcel emits.
		this.isExtendable = in.readByte() != 0;
		this.isPlanAvailableForFitnessLevel = in.readByte() != 0;
		this.numOfWeeks = in.readInt();
		this.numOfWorkouts = in.readInt();
		this.numWorkoutsPerWeek = in.readInt();
		this.planAlias = in.readString();
		this.planDescription = in.readString();
		this.planDisplayOrder = in.readInt();
		this.planFamilyAlias = in.readString();
		this.planFamilyDescription = in.readString();
		this.planFamilyTitle = in.readString();
		this.planLongDescription = in.readString();
		this.planTitle = in.readString();
		this.recommendedSchedule = in.readString();
		this.whatToExpect = in.readString();
		this.whoIAmNow = in.readString();
		this.workoutCategoryAlias = in.readString();
		this.recommendedDaysOfWeek = in.readInt();
		this.mediaType = in.readString();
		this.id = in.readString();

		// A fresh list is filled here, and each element is rebuilt through
		// ContentTrainingsResultTrainingEntry.CREATOR, so that class must itself be Parcelable
		// with a matching write and read order.
		this.trainings = new ArrayList<>();
		in.readTypedList(this.trainings, ContentTrainingsResultTrainingEntry.CREATOR);

		// These fields are inherited from AbstractPlanBody and are read after the trainings list
		// because writeToParcel writes them last, ending with the two boolean bytes.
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
	 * Leaves ints at 0, booleans false and strings null, so callers fill the entry through the
	 * setters.
	 */
	public DownloadContentTrainingsResultEntry() {

	}

	public String getCategoryType() {
		return categoryType;
	}

	public void setCategoryType(String categoryType) {
		this.categoryType = categoryType;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getImageFileName() {
		return imageFileName;
	}

	public void setImageFileName(String imageFileName) {
		this.imageFileName = imageFileName;
	}

	public int getNumOfWeeks() {
		return numOfWeeks;
	}

	public void setNumOfWeeks(int numOfWeeks) {
		this.numOfWeeks = numOfWeeks;
	}

	public int getNumOfWorkouts() {
		return numOfWorkouts;
	}

	public void setNumOfWorkouts(int numOfWorkouts) {
		this.numOfWorkouts = numOfWorkouts;
	}

	public int getNumWorkoutsPerWeek() {
		return numWorkoutsPerWeek;
	}

	public void setNumWorkoutsPerWeek(int numWorkoutsPerWeek) {
		this.numWorkoutsPerWeek = numWorkoutsPerWeek;
	}

	public String getPlanAlias() {
		return planAlias;
	}

	public void setPlanAlias(String planAlias) {
		this.planAlias = planAlias;
	}

	public String getPlanDescription() {
		return planDescription;
	}

	public void setPlanDescription(String planDescription) {
		this.planDescription = planDescription;
	}

	public int getPlanDisplayOrder() {
		return planDisplayOrder;
	}

	public void setPlanDisplayOrder(int planDisplayOrder) {
		this.planDisplayOrder = planDisplayOrder;
	}

	public String getPlanFamilyAlias() {
		return planFamilyAlias;
	}

	public void setPlanFamilyAlias(String planFamilyAlias) {
		this.planFamilyAlias = planFamilyAlias;
	}

	public String getPlanFamilyDescription() {
		return planFamilyDescription;
	}

	public void setPlanFamilyDescription(String planFamilyDescription) {
		this.planFamilyDescription = planFamilyDescription;
	}

	public String getPlanFamilyTitle() {
		return planFamilyTitle;
	}

	public void setPlanFamilyTitle(String planFamilyTitle) {
		this.planFamilyTitle = planFamilyTitle;
	}

	public String getPlanLongDescription() {
		return planLongDescription;
	}

	public void setPlanLongDescription(String planLongDescription) {
		this.planLongDescription = planLongDescription;
	}

	public String getPlanTitle() {
		return planTitle;
	}

	public void setPlanTitle(String planTitle) {
		this.planTitle = planTitle;
	}

	public int getCategoryDisplayOrder() {
		return categoryDisplayOrder;
	}

	public void setCategoryDisplayOrder(int categoryDisplayOrder) {
		this.categoryDisplayOrder = categoryDisplayOrder;
	}

	public int getDeviceVersion() {
		return deviceVersion;
	}

	public void setDeviceVersion(int deviceVersion) {
		this.deviceVersion = deviceVersion;
	}

	public String getFinalWorkout() {
		return finalWorkout;
	}

	public void setFinalWorkout(String finalWorkout) {
		this.finalWorkout = finalWorkout;
	}

	public int getFitnessLevel() {
		return fitnessLevel;
	}

	public void setFitnessLevel(int fitnessLevel) {
		this.fitnessLevel = fitnessLevel;
	}

	public String getGoalAlias() {
		return goalAlias;
	}

	public void setGoalAlias(String goalAlias) {
		this.goalAlias = goalAlias;
	}

	public boolean isExtendable() {
		return isExtendable;
	}

	public void setExtendable(boolean isExtendable) {
		this.isExtendable = isExtendable;
	}

	public boolean isPlanAvailableForFitnessLevel() {
		return isPlanAvailableForFitnessLevel;
	}

	public void setPlanAvailableForFitnessLevel(
			boolean isPlanAvailableForFitnessLevel) {
		this.isPlanAvailableForFitnessLevel = isPlanAvailableForFitnessLevel;
	}

	public String getRecommendedSchedule() {
		return recommendedSchedule;
	}

	public void setRecommendedSchedule(String recommendedSchedule) {
		this.recommendedSchedule = recommendedSchedule;
	}

	/**
	 * Returns the entry's own list rather than a copy, so changes made by the caller change this
	 * entry and what writeToParcel later writes.
	 */
	public List<ContentTrainingsResultTrainingEntry> getTrainings() {
		return trainings;
	}

	/**
	 * Stores the given reference as is; the caller's later changes to that list show up in this
	 * entry.
	 */
	public void setTrainings(List<ContentTrainingsResultTrainingEntry> trainings) {
		this.trainings = trainings;
	}

	public String getWhatToExpect() {
		return whatToExpect;
	}

	public void setWhatToExpect(String whatToExpect) {
		this.whatToExpect = whatToExpect;
	}

	public String getWhoIAmNow() {
		return whoIAmNow;
	}

	public void setWhoIAmNow(String whoIAmNow) {
		this.whoIAmNow = whoIAmNow;
	}

	public String getWorkoutCategoryAlias() {
		return workoutCategoryAlias;
	}

	public void setWorkoutCategoryAlias(String workoutCategoryAlias) {
		this.workoutCategoryAlias = workoutCategoryAlias;
	}

	public int getRecommendedDaysOfWeek() {
		return recommendedDaysOfWeek;
	}

	public void setRecommendedDaysOfWeek(int recommendedDaysOfWeek) {
		this.recommendedDaysOfWeek = recommendedDaysOfWeek;
	}

	public String getMediaType() {
		return mediaType;
	}

	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Returns 0 because only strings, primitives and Parcelable children are written, with no file
	 * descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Write order is the contract with the private Parcel constructor: 28 own fields, then the
	 * typed trainings list, then seven inherited strings and two inherited boolean bytes.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.categoryDisplayOrder);
		dest.writeString(this.categoryType);
		dest.writeString(this.contentType);
		dest.writeInt(this.deviceVersion);
		dest.writeString(this.finalWorkout);
		dest.writeInt(this.fitnessLevel);
		dest.writeString(this.goalAlias);
		dest.writeString(this.imageFileName);
		// Writes true as byte 1 and false as byte 0; the constructor reads back any non-zero byte
		// as true.
		dest.writeByte(this.isExtendable ? (byte) 1 : (byte) 0);
		dest.writeByte(this.isPlanAvailableForFitnessLevel ? (byte) 1 : (byte) 0);
		dest.writeInt(this.numOfWeeks);
		dest.writeInt(this.numOfWorkouts);
		dest.writeInt(this.numWorkoutsPerWeek);
		dest.writeString(this.planAlias);
		dest.writeString(this.planDescription);
		dest.writeInt(this.planDisplayOrder);
		dest.writeString(this.planFamilyAlias);
		dest.writeString(this.planFamilyDescription);
		dest.writeString(this.planFamilyTitle);
		dest.writeString(this.planLongDescription);
		dest.writeString(this.planTitle);
		dest.writeString(this.recommendedSchedule);
		dest.writeString(this.whatToExpect);
		dest.writeString(this.whoIAmNow);
		dest.writeString(this.workoutCategoryAlias);
		dest.writeInt(this.recommendedDaysOfWeek);
		dest.writeString(this.mediaType);
		dest.writeString(this.id);
		// writeTypedList writes the list size followed by each element's own writeToParcel output,
		// which the constructor reverses with readTypedList.
		dest.writeTypedList(this.trainings);
		// The inherited AbstractPlanBody fields come after the list, so a new field added to the
		// parent class needs a matching write here and a matching read in the constructor at the
		// same position.
		dest.writeString(this.trainingId);
		dest.writeString(this.href);
		dest.writeString(this.startDate);
		dest.writeString(this.longDay);
		dest.writeString(this.raceDate);
		dest.writeString(this.raceType);
		dest.writeString(this.planName);
		dest.writeByte(this.isActive ? (byte) 1 : (byte) 0);
		dest.writeByte(this.isFixedSchedule ? (byte) 1 : (byte) 0);
	}

}
