/*
 * Carries a heart rate reading and two optional text details on top of BaseSensorData's timestamp.
 * The int constructor sets only the rate, leaving control point and sensor location null until
 * their setters run, and those nulls survive parcelling. The superclass writes the timestamp
 * first, then come the int and the two strings, and the Parcel constructor reads them back in that
 * order.
 */
package com.lorvidex.micoach.sensors.btle.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A heart rate reading. Parcelled as timestamp, heart rate, control point, sensor location; read
 * and write order must match.
 */
public class HeartRateData extends BaseSensorData {

	private int heartRate;
	private String controlPoint;
	private String sensorLocation;

	public static final Parcelable.Creator<HeartRateData> CREATOR = new Parcelable.Creator<HeartRateData>() {
		public HeartRateData createFromParcel(Parcel in) {
			return new HeartRateData(in);
		}

		public HeartRateData[] newArray(int size) {
			return new HeartRateData[size];
		}
	};

	/**
	 * Creates a reading of 0 beats per minute, stamped with the current time.
	 */
	public HeartRateData() {
		super();
	}

	/**
	 * Creates a reading stamped with the current time.
	 * 
	 * @param heartRate
	 *            heart rate in beats per minute.
	 */
	public HeartRateData(int heartRate) {
		// The timestamp is set here by the superclass, and none of the setters change it
		// afterwards.
		super();
		this.heartRate = heartRate;
	}

	private HeartRateData(Parcel in) {
		super(in);
		heartRate = in.readInt();
		// The two strings follow the int. Reading them in swapped order would not fail but would
		// exchange control point and sensor location.
		controlPoint = in.readString();
		sensorLocation = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(heartRate);
		dest.writeString(controlPoint);
		dest.writeString(sensorLocation);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * @return the heart rate in beats per minute.
	 */
	public int getHeartRate() {
		return heartRate;
	}

	/**
	 * @param heartRate
	 *            the heart rate in beats per minute.
	 */
	public void setHeartRate(int heartRate) {
		this.heartRate = heartRate;
	}

	/**
	 * @return the heart rate control point value of the sensor, or null.
	 */
	public String getControlPoint() {
		return controlPoint;
	}

	/**
	 * @param controlPoint
	 *            the heart rate control point value of the sensor.
	 */
	public void setControlPoint(String controlPoint) {
		this.controlPoint = controlPoint;
	}

	/**
	 * @return the body location of the sensor (for example "chest"), or null.
	 */
	public String getSensorLocation() {
		return sensorLocation;
	}

	/**
	 * @param sensorLocation
	 *            the body location of the sensor.
	 */
	public void setSensorLocation(String sensorLocation) {
		this.sensorLocation = sensorLocation;
	}
}
