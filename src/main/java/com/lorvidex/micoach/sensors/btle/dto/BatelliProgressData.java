/*
 * Carries one progress reading on top of BaseSensorData, which supplies the timestamp and parcels
 * it first. Both the private Parcel constructor and writeToParcel call the superclass before
 * touching percentage, so the timestamp is consumed before the float. Reversing either side would
 * misread the parcel.
 */
package com.lorvidex.micoach.sensors.btle.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The progress of a watch synchronisation or firmware update. Parcelled as timestamp then
 * percentage; read and write order must match.
 */
public class BatelliProgressData extends BaseSensorData {

	private final float percentage;

	public static final Parcelable.Creator<BatelliProgressData> CREATOR = new Parcelable.Creator<BatelliProgressData>() {
		public BatelliProgressData createFromParcel(Parcel in) {
			return new BatelliProgressData(in);
		}

		public BatelliProgressData[] newArray(int size) {
			return new BatelliProgressData[size];
		}
	};

	/**
	 * @param percentage
	 *            the progress, as the controller reports it.
	 */
	public BatelliProgressData(float percentage) {
		super();
		this.percentage = percentage;
	}

	private BatelliProgressData(Parcel in) {
		super(in);
		// No range is enforced, and the float is kept exactly as it was written.
		percentage = in.readFloat();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeFloat(percentage);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * @return the progress, as the controller reports it.
	 */
	public float getPercentage() {
		return percentage;
	}
}
