/*
 * Parcelable holder for lifetime workout statistics: run score and speed averages, longest workout
 * time, total calories, distance and time, workout count, average pace and weight lifted.
 * writeToParcel and the private Parcel constructor must handle the nine fields in the same order
 * and with the same primitive widths. Reading a long where a float was written, or swapping two
 * fields, corrupts every later value. The no-arg constructor leaves every statistic at zero.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class DownloadLifetimeStatsEntry implements Parcelable {

	private float averageRunScore;
	private float averageSpeed;
	private long longestWorkoutTime;
	private long totalCalories;
	private float totalDistance;
	private long totalTime;
	private int totalWorkouts;

	private float totalAvgPace;
	private int totalWeightLifted;

	/**
	 * Android calls this creator to rebuild an entry through the private Parcel constructor and to
	 * allocate typed arrays.
	 */
	public static final Parcelable.Creator<DownloadLifetimeStatsEntry> CREATOR = new Parcelable.Creator<DownloadLifetimeStatsEntry>() {
		public DownloadLifetimeStatsEntry createFromParcel(Parcel in) {
			return new DownloadLifetimeStatsEntry(in);
		}

		public DownloadLifetimeStatsEntry[] newArray(int size) {
			return new DownloadLifetimeStatsEntry[size];
		}
	};

	public float getAverageRunScore() {
		return averageRunScore;
	}

	public void setAverageRunScore(float averageRunScore) {
		this.averageRunScore = averageRunScore;
	}

	public float getAverageSpeed() {
		return averageSpeed;
	}

	public void setAverageSpeed(float averageSpeed) {
		this.averageSpeed = averageSpeed;
	}

	public long getLongestWorkoutTime() {
		return longestWorkoutTime;
	}

	public void setLongestWorkoutTime(long longestWorkoutTime) {
		this.longestWorkoutTime = longestWorkoutTime;
	}

	public long getTotalCalories() {
		return totalCalories;
	}

	public void setTotalCalories(long totalCalories) {
		this.totalCalories = totalCalories;
	}

	public float getTotalDistance() {
		return totalDistance;
	}

	public void setTotalDistance(float totalDistance) {
		this.totalDistance = totalDistance;
	}

	public long getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(long totalTime) {
		this.totalTime = totalTime;
	}

	public int getTotalWorkouts() {
		return totalWorkouts;
	}

	public void setTotalWorkouts(int totalWorkouts) {
		this.totalWorkouts = totalWorkouts;
	}

	public float getTotalAvgPace() {
		return totalAvgPace;
	}

	public void setTotalAvgPace(float totalAvgPace) {
		this.totalAvgPace = totalAvgPace;
	}

	public int getTotalWeightLifted() {
		return totalWeightLifted;
	}

	public void setTotalWeightLifted(int totalWeightLifted) {
		this.totalWeightLifted = totalWeightLifted;
	}

	/**
	 * Returns 0 because only primitives are written, with no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes four floats, three longs and two ints in a fixed order; the private constructor reads
	 * them back with the same calls in the same order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeFloat(averageRunScore);
		dest.writeFloat(averageSpeed);
		dest.writeLong(longestWorkoutTime);
		dest.writeLong(totalCalories);
		dest.writeFloat(totalDistance);
		dest.writeLong(totalTime);
		dest.writeInt(totalWorkouts);

		// totalAvgPace and totalWeightLifted come after the first seven values on both sides, so a
		// new field should also go at the same place in both methods.
		dest.writeFloat(totalAvgPace);
		dest.writeInt(totalWeightLifted);
	}

	public DownloadLifetimeStatsEntry() {
	}

	/**
	 * Mirrors writeToParcel call for call, and the read types (float, long, int) must match the
	 * write types exactly.
	 */
	private DownloadLifetimeStatsEntry(Parcel in) {
		averageRunScore = in.readFloat();
		averageSpeed = in.readFloat();
		longestWorkoutTime = in.readLong();
		totalCalories = in.readLong();
		totalDistance = in.readFloat();
		totalTime = in.readLong();
		totalWorkouts = in.readInt();

		totalAvgPace = in.readFloat();
		totalWeightLifted = in.readInt();
	}
}
