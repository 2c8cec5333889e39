/*
 * Pairs a zone colour id with a duration and passes them between Android components as a
 * Parcelable. Both values are set in the public constructor, and no setters change them
 * afterwards.
 */
package com.lorvidex.micoach.sensors.batelli.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BatelliIntervalDefinition implements Parcelable
{
	private int zoneColorId;

	private int duration;

	/**
	 * Reads the two ints in the same order writeToParcel writes them, zone colour id first and
	 * then duration; swapping either side would silently exchange the two values.
	 */
	protected BatelliIntervalDefinition( Parcel in )
	{
		zoneColorId = in.readInt();
		duration = in.readInt();
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel( Parcel dest, int flags )
	{
		dest.writeInt( zoneColorId );
		dest.writeInt( duration );
	}

	public static final Parcelable.Creator<BatelliIntervalDefinition> CREATOR = new Parcelable.Creator<BatelliIntervalDefinition>()
																					{
																						@Override
																						public BatelliIntervalDefinition createFromParcel( Parcel in )
																						{
																							return new BatelliIntervalDefinition( in );
																						}

																						@Override
																						public BatelliIntervalDefinition[] newArray( int size )
																						{
																							return new BatelliIntervalDefinition[size];
																						}
																					};

	public BatelliIntervalDefinition( int zoneColorId, int duration )
	{
		super();
		this.zoneColorId = zoneColorId;
		this.duration = duration;
	}

	public int getZoneColorId()
	{
		return zoneColorId;
	}

	public int getDuration()
	{
		return duration;
	}
}
