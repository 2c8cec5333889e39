/*
 * Extends the base command-carrying event with a BatelliLapEvent payload, parcelling the inherited
 * command first and the lap event after it.
 */
package com.lorvidex.micoach.sensors.batelli.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BatelliLapEventData extends BatelliEventData
{
	/**
	 * @return the lapEvent
	 */
	public BatelliLapEvent getLapEvent()
	{
		return this.lapEvent;
	}

	private BatelliLapEvent lapEvent;

	public BatelliLapEventData( BatelliDualModeEvent command, BatelliLapEvent lapEvent )
	{
		super( command );
		this.lapEvent = lapEvent;
	}

	public BatelliLapEventData( Parcel in )
	{
		// The base constructor must consume the command before the lap event is read, mirroring
		// writeToParcel, which calls super first.
		super( in );
		this.lapEvent = (BatelliLapEvent) in.readParcelable( BatelliLapEvent.class.getClassLoader() );
	}

	@Override
	public void writeToParcel( Parcel dest, int flags )
	{
		super.writeToParcel( dest, flags );
		// Nests the lap event through its own CREATOR-based parcelling; a null lapEvent is written
		// as null and reads back as null.
		dest.writeParcelable( this.lapEvent, 0 );
	}

	public static final Parcelable.Creator<BatelliLapEventData> CREATOR = new Parcelable.Creator<BatelliLapEventData>()
																					{
																						@Override
																						public BatelliLapEventData createFromParcel( Parcel in )
																						{
																							return new BatelliLapEventData( in );
																						}

																						@Override
																						public BatelliLapEventData[] newArray( int size )
																						{
																							return new BatelliLapEventData[size];
																						}
																					};

	@Override
	public String toString()
	{
		return "BatelliLapEventData [lapEvent=" + this.lapEvent + ", getCommand()=" + this.getCommand() + "]";
	}
}
