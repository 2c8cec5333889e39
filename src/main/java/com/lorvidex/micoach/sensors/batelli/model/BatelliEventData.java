package com.lorvidex.micoach.sensors.batelli.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This class holds bundle of {@link BatelliDualModeEvent} eventType and additional data. Additional data include all class which inherit after {@link BatelliEventData}.
 * 
 */
public class BatelliEventData implements Parcelable
{

	/**
	 * Event command like: {@link BatelliDualModeEvent#START_DUAL_MODE}. Other classes which inherits after: {@link BatelliStatisticsEventData}. Is used for transporting data.
	 */
	private BatelliDualModeEvent command;

	/**
	 * @return the command
	 */
	public BatelliDualModeEvent getCommand()
	{
		return command;
	}

	/**
	 * @param command
	 *            the command to set
	 */
	public void setCommand( BatelliDualModeEvent command )
	{
		this.command = command;
	}

	public BatelliEventData( BatelliDualModeEvent command )
	{
		super();
		this.command = command;
	}

	protected BatelliEventData( Parcel in )
	{
		// Read with readValue to match the writeValue in writeToParcel; a null command survives
		// the round trip.
		command = (BatelliDualModeEvent) in.readValue( BatelliDualModeEvent.class.getClassLoader() );
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel( Parcel dest, int flags )
	{
		// Subclasses write their own fields after this value, so it must stay the first entry in
		// the parcel.
		dest.writeValue( command );
	}

	public static final Parcelable.Creator<BatelliEventData> CREATOR = new Parcelable.Creator<BatelliEventData>()
																				{
																					@Override
																					public BatelliEventData createFromParcel( Parcel in )
																					{
																						return new BatelliEventData( in );
																					}

																					@Override
																					public BatelliEventData[] newArray( int size )
																					{
																						return new BatelliEventData[size];
																					}
																				};

}
