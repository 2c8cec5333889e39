/*
 * Holds a fixed pair of GPS update settings, an interval in milliseconds and a distance in meters,
 * and packs them into an Android Parcel; createDefault supplies 1000 ms and 0 m.
 */
package com.lorvidex.micoach.sensors.sensor.gps;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * GPS sensor refresh rate.
 */
public class GpsSensorRefreshRate implements Parcelable {
	

    private static final int DEFAULT_LOCATION_UPDATE_MILLIS = 1000;
    private static final float DEFAULT_LOCATION_UPDATE_METERS = 0f;
    private final int locationUpdateMillis;
    private final float locationUpdateMeters;

    public GpsSensorRefreshRate(int locationUpdateMillis, float locationUpdateMeters) {
        this.locationUpdateMillis = locationUpdateMillis;
        this.locationUpdateMeters = locationUpdateMeters;
    }

	@Override
	public int describeContents() {
		// No file descriptors are held, so no content flags are set.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// Writes the int before the float; createFromParcel reads in that same order, so changing
		// either side would misread both values.
		parcel.writeInt(locationUpdateMillis);
        parcel.writeFloat(locationUpdateMeters);
	}

    public float getLocationUpdateMeters() {
        return locationUpdateMeters;
    }

    public int getLocationUpdateMillis() {
        return locationUpdateMillis;
    }

    public static final Parcelable.Creator<GpsSensorRefreshRate> CREATOR
    		= new Parcelable.Creator<GpsSensorRefreshRate>() {
		
		@Override
		public GpsSensorRefreshRate createFromParcel(Parcel in) {
			// Java evaluates arguments left to right, so readInt runs before readFloat, matching
			// the write order.
			return new GpsSensorRefreshRate(in.readInt(), in.readFloat());
		}

		@Override
		public GpsSensorRefreshRate[] newArray(int size) {
			return new GpsSensorRefreshRate[size];
		}
	};
	
	public static GpsSensorRefreshRate createDefault(){
		return new GpsSensorRefreshRate(DEFAULT_LOCATION_UPDATE_MILLIS, DEFAULT_LOCATION_UPDATE_METERS);
	}
}
