/*
 * Holds one sample of a session: timestamp, speed, cadence, stride rate, pace, running step count
 * and distance, and an optional array of speeds. SessionData writes and reads these fields through
 * a Parcel in a fixed order, so any field added here must be added to both of its helpers.
 */
package com.lorvidex.micoach.speedcell.model;

import java.util.Arrays;

public class SessionRecord {

	private int timeStamp;
	private float speed;
	private int cadence;
	private int strideRate;
	private float pace;
	private int totalStepCount;
	private float totalDistance;
	/**
	 * May be null; an empty array sent through SessionData's Parcel comes back as null.
	 */
	private float[] speedArray;

	public int getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(int timeStamp) {
		this.timeStamp = timeStamp;
	}

	public float getSpeed() {
		return speed;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public int getCadence() {
		return cadence;
	}

	public void setCadence(int cadence) {
		this.cadence = cadence;
	}

	public int getStrideRate() {
		return strideRate;
	}

	public void setStrideRate(int strideRate) {
		this.strideRate = strideRate;
	}

	public float getPace() {
		return pace;
	}

	public void setPace(float pace) {
		this.pace = pace;
	}

	public int getTotalStepCount() {
		return totalStepCount;
	}

	public void setTotalStepCount(int totalStepCount) {
		this.totalStepCount = totalStepCount;
	}

	public float getTotalDistance() {
		return totalDistance;
	}

	public void setTotalDistance(float totalDistance) {
		this.totalDistance = totalDistance;
	}

	public float[] getSpeedArray() {
		return speedArray;
	}

	/**
	 * Keeps the caller's array reference, so changes the caller makes to the array later also
	 * change this record.
	 */
	public void setSpeedArray(float[] speedArray) {
		this.speedArray = speedArray;
	}

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		result.append(this.getClass().getSimpleName()).append("{");
		result.append("timeStamp=").append(this.getTimeStamp()).append(",");
		// "%+3.2f" always prints a sign and two decimals, so 2.5 becomes "+2.50"; it uses the
		// default locale, so the decimal separator may be a comma.
		result.append("speed=").append(String.format("%+3.2f", this.getSpeed())).append(",");
		result.append("cadence=").append(this.getCadence()).append(",");
		result.append("strideRate=").append(this.getStrideRate()).append(",");
		result.append("pace=").append(String.format("%+3.2f", this.getPace())).append(",");
		result.append("totalStepCount=").append(this.getTotalStepCount()).append(",");
		result.append("totalDistance=").append(String.format("%+4.2f", this.getTotalDistance())).append(",");
		// Arrays.toString prints "null" when no speed array is set.
		result.append("speedArray=").append(Arrays.toString(this.getSpeedArray()));
		result.append("}");
		return result.toString();
	}

}
