/*
 * Running metrics reading: step count, speed, stride rate, cadence and distance, built directly,
 * from a WristData or from a Parcel. writeToParcel and the Parcel constructor must stay in step.
 * The order is timestamp, then step count, speed, stride rate, cadence and distance, mixing int
 * and float writes.
 */
package com.lorvidex.micoach.sensors.btle.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class StrideData extends BaseSensorData {

	private int totalStepCount;
	private float currentSpeed;
	private int currentStrideRate;
	private int currentCadence;
	private float totalDistance;

	public static final Parcelable.Creator<StrideData> CREATOR = new Parcelable.Creator<StrideData>() {
		public StrideData createFromParcel(Parcel in) {
			return new StrideData(in);
		}

		public StrideData[] newArray(int size) {
			return new StrideData[size];
		}
	};

	/**
	 * Leaves every metric at zero and stamps the current time.
	 */
	public StrideData() {
		super();
	}

	public StrideData(long timestamp, int totalStepCount, float currentSpeed,
			int currentStrideRate, int currentCadence, float totalDistance) {
		super(timestamp);
		this.totalStepCount = totalStepCount;
		this.currentSpeed = currentSpeed;
		this.currentStrideRate = currentStrideRate;
		this.currentCadence = currentCadence;
		this.totalDistance = totalDistance;
	}

	/**
	 * Reads in exactly the order writeToParcel writes. Reading a float where an int was written
	 * gives wrong values without any error.
	 */
	private StrideData(Parcel in) {
		super(in);
		totalStepCount = in.readInt();
		currentSpeed = in.readFloat();
		currentStrideRate = in.readInt();
		currentCadence = in.readInt();
		totalDistance = in.readFloat();
	}

	/**
	 * Copies the timestamp, step count, cadence and stride rate. WristData has no speed or
	 * distance, so those stay 0 until their setters are called. A null argument throws
	 * NullPointerException on the first getter.
	 */
	public StrideData(WristData wristData) {
		super(wristData.getTimestamp());
		setTotalStepCount(wristData.getTotalStepCount());
		setCurrentCadence(wristData.getCurrentCadence());
		setCurrentStrideRate(wristData.getCurrentStrideRate());
	}

	/**
	 * Any field added here must also be read in the Parcel constructor at the same position, or
	 * every later field is shifted.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(totalStepCount);
		dest.writeFloat(currentSpeed);
		dest.writeInt(currentStrideRate);
		dest.writeInt(currentCadence);
		dest.writeFloat(totalDistance);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public int getTotalStepCount() {
		return totalStepCount;
	}

	public void setTotalStepCount(int totalStepCount) {
		this.totalStepCount = totalStepCount;
	}

	public float getCurrentSpeed() {
		return currentSpeed;
	}

	public void setCurrentSpeed(float currentSpeed) {
		this.currentSpeed = currentSpeed;
	}

	public int getCurrentStrideRate() {
		return currentStrideRate;
	}

	public void setCurrentStrideRate(int currentStrideRate) {
		this.currentStrideRate = currentStrideRate;
	}

	public int getCurrentCadence() {
		return currentCadence;
	}

	public void setCurrentCadence(int currentCadence) {
		this.currentCadence = currentCadence;
	}

	public float getTotalDistance() {
		return totalDistance;
	}

	public void setTotalDistance(float totalDistance) {
		this.totalDistance = totalDistance;
	}
}
