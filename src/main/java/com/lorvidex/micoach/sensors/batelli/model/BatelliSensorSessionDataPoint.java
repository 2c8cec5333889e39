/*
 * Holds one sample of a downloaded watch session as five mutable numbers that can travel inside a
 * Parcel. The no-argument constructor plus the setters build a point field by field. writeToParcel
 * and the protected Parcel constructor, reached through CREATOR, serialise the four ints and one
 * float in a fixed sequence that both sides must share. No range is checked, so any value,
 * including a negative one, passes through unchanged.
 */
package com.lorvidex.micoach.sensors.batelli.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One sample of a downloaded watch session, in the Parcelable form that BatelliSensorSession
 * carries; BatelliSessionConverter copies it from the controller's BatelliSessionDataPoint with the
 * same units (timestamp in seconds from the session start, heart rate in beats and stride rate in
 * strides per minute, distance in meters, speed in meters per second). A new point is all zeros.
 */
public class BatelliSensorSessionDataPoint implements Parcelable
{
	private int timestamp;

	private int heartRate;

	private int strideRate;

	private int distance;

	private float speed;

	/**
	 * Creates an empty point, all zeros.
	 */
	public BatelliSensorSessionDataPoint()
	{
	}

	/**
	 * Reads what {@link #writeToParcel(Parcel, int)} wrote.
	 */
	protected BatelliSensorSessionDataPoint( Parcel in )
	{
		// Reads must follow writeToParcel exactly: timestamp, heart rate, stride rate, distance,
		// then speed. Because all four of the first fields are ints, swapping two reads would not
		// fail but would silently mix up the values.
		this.timestamp = in.readInt();
		this.heartRate = in.readInt();
		this.strideRate = in.readInt();
		this.distance = in.readInt();
		this.speed = in.readFloat();
	}

	/**
	 * @return seconds from the start of the session
	 */
	public int getTimestamp()
	{
		return this.timestamp;
	}

	/**
	 * @param timestamp
	 *            seconds from the start of the session
	 */
	public void setTimestamp( int timestamp )
	{
		this.timestamp = timestamp;
	}

	/**
	 * @return the heart rate in beats per minute
	 */
	public int getHeartRate()
	{
		return this.heartRate;
	}

	/**
	 * @param heartRate
	 *            the heart rate in beats per minute
	 */
	public void setHeartRate( int heartRate )
	{
		this.heartRate = heartRate;
	}

	/**
	 * @return the stride rate in strides per minute
	 */
	public int getStrideRate()
	{
		return this.strideRate;
	}

	/**
	 * @param strideRate
	 *            the stride rate in strides per minute
	 */
	public void setStrideRate( int strideRate )
	{
		this.strideRate = strideRate;
	}

	/**
	 * @return the distance in meters from the start of the session
	 */
	public int getDistance()
	{
		return this.distance;
	}

	/**
	 * @param distance
	 *            the distance in meters from the start of the session
	 */
	public void setDistance( int distance )
	{
		this.distance = distance;
	}

	/**
	 * @return the speed in meters per second
	 */
	public float getSpeed()
	{
		return this.speed;
	}

	/**
	 * @param speed
	 *            the speed in meters per second
	 */
	public void setSpeed( float speed )
	{
		this.speed = speed;
	}

	@Override
	public int describeContents()
	{
		// Returns 0 because no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel( Parcel dest, int flags )
	{
		// Same order as the Parcel constructor reads.
		dest.writeInt( this.timestamp );
		dest.writeInt( this.heartRate );
		dest.writeInt( this.strideRate );
		dest.writeInt( this.distance );
		dest.writeFloat( this.speed );
	}

	/**
	 * Rebuilds instances from parcels.
	 */
	public static final Parcelable.Creator<BatelliSensorSessionDataPoint> CREATOR = new Parcelable.Creator<BatelliSensorSessionDataPoint>()
	{
		@Override
		public BatelliSensorSessionDataPoint createFromParcel( Parcel in )
		{
			// Delegates to the protected constructor, so the read order lives in one place next to
			// writeToParcel.
			return new BatelliSensorSessionDataPoint( in );
		}

		@Override
		public BatelliSensorSessionDataPoint[] newArray( int size )
		{
			return new BatelliSensorSessionDataPoint[size];
		}
	};
}
