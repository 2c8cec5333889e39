/*
 * Carries a battery level on top of BaseSensorData's timestamp. The level starts at 0 and is
 * filled in through setBatteryLevel after construction. The superclass part is parcelled first in
 * both directions, so the level's int always follows the timestamp.
 */
package com.lorvidex.micoach.sensors.btle.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The battery level of a sensor. Parcelled as timestamp then battery level; read and write order
 * must match.
 */
public class BatteryData extends BaseSensorData {

	private int batteryLevel;

	public static final Parcelable.Creator<BatteryData> CREATOR = new Parcelable.Creator<BatteryData>() {
		public BatteryData createFromParcel(Parcel in) {
			return new BatteryData(in);
		}

		public BatteryData[] newArray(int size) {
			return new BatteryData[size];
		}
	};

	/**
	 * Creates a reading of level 0, stamped with the current time.
	 */
	public BatteryData() {
		super();
	}

	private BatteryData(Parcel in) {
		super(in);
		batteryLevel = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(batteryLevel);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * @return the battery level in percent.
	 */
	public int getBatteryLevel() {
		return batteryLevel;
	}

	/**
	 * @param batteryLevel
	 *            the battery level in percent.
	 */
	public void setBatteryLevel(int batteryLevel) {
		// Any int is accepted, and nothing clamps it to 0 to 100.
		this.batteryLevel = batteryLevel;
	}
}
