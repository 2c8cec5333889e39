/*
 * Wrist-sensor reading with step count, stride rate and cadence plus the inherited timestamp, and
 * StrideData can be built from it. Its parcel form is the timestamp followed by three ints in that
 * order.
 */
package com.lorvidex.micoach.sensors.btle.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class WristData extends BaseSensorData {

	public static final Parcelable.Creator<WristData> CREATOR = new Parcelable.Creator<WristData>() {
		public WristData createFromParcel(Parcel in) {
			return new WristData(in);
		}

		public WristData[] newArray(int size) {
			return new WristData[size];
		}
	};

	private int totalStepCount;
	private int currentStrideRate;
	private int currentCadence;

	/**
	 * Stamps the current time and leaves all three counts at zero.
	 */
	public WristData() {
		super();
	}

	public WristData(long timestamp, int totalStepCount, float currentSpeed,
			int currentStrideRate, int currentCadence, float totalDistance) {
		// Uses the caller's timestamp instead of the current time.
		super(timestamp);
		this.totalStepCount = totalStepCount;
		this.currentStrideRate = currentStrideRate;
		this.currentCadence = currentCadence;
	}

	/**
	 * Reads the three ints after the base timestamp, in the order writeToParcel writes them.
	 */
	private WristData(Parcel in) {
		super(in);

		totalStepCount = in.readInt();
		currentStrideRate = in.readInt();
		currentCadence = in.readInt();
	}

	/**
	 * Any change here must be mirrored in the Parcel constructor, or readers get shifted values.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(totalStepCount);
		dest.writeInt(currentStrideRate);
		dest.writeInt(currentCadence);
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

}
