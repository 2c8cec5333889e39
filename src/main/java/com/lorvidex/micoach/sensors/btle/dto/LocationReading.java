/*
 * Wraps a platform Location so it can travel with the other sensor readings. The timestamp given
 * to BaseSensorData is the location's own fix time, not the moment this object is created. The
 * Location itself is parcelled after the timestamp as a nested Parcelable.
 */
package com.lorvidex.micoach.sensors.btle.dto;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A location from a GPS sensor, wrapping an Android Location; its timestamp is the location's
 * time. Parcelled as timestamp then location.
 */
public class LocationReading extends BaseSensorData {

	private final Location location;

	public static final Parcelable.Creator<LocationReading> CREATOR = new Parcelable.Creator<LocationReading>() {
		public LocationReading createFromParcel(Parcel in) {
			return new LocationReading(in);
		}

		public LocationReading[] newArray(int size) {
			return new LocationReading[size];
		}
	};

	/**
	 * @param location
	 *            the location read; not null.
	 */
	public LocationReading(Location location) {
		// A null argument throws NullPointerException here, because getTime is called on it.
		super(location.getTime());
		this.location = location;
	}

	private LocationReading(Parcel in) {
		super(in);
		// The platform class loader is passed so that readParcelable can find Location's CREATOR.
		location = in.readParcelable(Location.class.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeParcelable(location, flags);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * @return the location read.
	 */
	public Location getLocation() {
		return location;
	}
}
