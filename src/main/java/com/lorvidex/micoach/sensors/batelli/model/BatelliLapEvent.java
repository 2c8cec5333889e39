/*
 * Holds a split count and two integer values for a lap, and carries them between Android
 * components as a Parcelable. The Parcel constructor and writeToParcel must keep the same field
 * order, and the setters let an instance change after it is built.
 */
package com.lorvidex.micoach.sensors.batelli.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BatelliLapEvent implements Parcelable
{
	private int numberOfSplits;

	private int value1;

	private int value2;

	public BatelliLapEvent( int numberOfSplits, int value1, int value2 )
	{
		super();
		this.numberOfSplits = numberOfSplits;
		this.value1 = value1;
		this.value2 = value2;
	}

	/**
	 * Reads numberOfSplits, value1 and value2 in exactly the order writeToParcel writes them; a
	 * Parcel stores no field names, so any reordering shifts every later value.
	 */
	public BatelliLapEvent( Parcel in )
	{
		this.numberOfSplits = in.readInt();
		this.value1 = in.readInt();
		this.value2 = in.readInt();
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel( Parcel out, int flags )
	{
		out.writeInt( this.numberOfSplits );
		out.writeInt( this.value1 );
		out.writeInt( this.value2 );
	}

	public static final Parcelable.Creator<BatelliLapEvent> CREATOR = new Parcelable.Creator<BatelliLapEvent>()
																				{
																					@Override
																					public BatelliLapEvent createFromParcel( Parcel in )
																					{
																						return new BatelliLapEvent( in );
																					}

																					@Override
																					public BatelliLapEvent[] newArray( int size )
																					{
																						return new BatelliLapEvent[size];
																					}
																				};

	/**
	 * @return the numberOfSplits
	 */
	public int getNumberOfSplits()
	{
		return numberOfSplits;
	}

	/**
	 * @return the value1
	 */
	public int getValue1()
	{
		return value1;
	}

	/**
	 * @return the value2
	 */
	public int getValue2()
	{
		return value2;
	}

	/**
	 * @param numberOfSplits
	 *            the numberOfSplits to set
	 */
	public void setNumberOfSplits( int numberOfSplits )
	{
		this.numberOfSplits = numberOfSplits;
	}

	/**
	 * @param value1
	 *            the value1 to set
	 */
	public void setValue1( int value1 )
	{
		this.value1 = value1;
	}

	/**
	 * @param value2
	 *            the value2 to set
	 */
	public void setValue2( int value2 )
	{
		this.value2 = value2;
	}

	/**
	 * Renders all three fields, for example BatelliLapEvent [numberOfSplits=2, value1=30,
	 * value2=45].
	 */
	@Override
	public String toString()
	{
		return "BatelliLapEvent [numberOfSplits=" + this.numberOfSplits + ", value1=" + this.value1 + ", value2="
				+ this.value2 + "]";
	}
}
