package com.lorvidex.micoach.sensors.batelli.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Pairs a BatelliStatisticsEvent with a command; instances are built only through the factory
 * methods or from a parcel.
 */
public class BatelliStatisticsEventData extends BatelliEventData
{
	/**
	 * @return the batelliStatisticsEvent
	 */
	public BatelliStatisticsEvent getBatelliStatisticsEvent()
	{
		return this.batelliStatisticsEvent;
	}

	private BatelliStatisticsEvent batelliStatisticsEvent;

	/**
	 * Private so that callers go through createForMetrics or createForFinalMetrics, which fix the
	 * command.
	 */
	private BatelliStatisticsEventData( BatelliStatisticsEvent statistics, BatelliDualModeEvent event )
	{
		super( event );
		this.batelliStatisticsEvent = statistics;
	}

	public BatelliStatisticsEventData( Parcel in )
	{
		super( in );
		// Read after the base command, the same order in which writeToParcel writes it; a null
		// event reads back as null.
		batelliStatisticsEvent = in.readParcelable( BatelliStatisticsEvent.class.getClassLoader() );
	}

	@Override
	public void writeToParcel( Parcel dest, int flags )
	{
		super.writeToParcel( dest, flags );
		dest.writeParcelable( batelliStatisticsEvent, 0 );
	}

	public static final Parcelable.Creator<BatelliStatisticsEventData> CREATOR = new Parcelable.Creator<BatelliStatisticsEventData>()
																						{
																							@Override
																							public BatelliStatisticsEventData createFromParcel( Parcel in )
																							{
																								return new BatelliStatisticsEventData( in );
																							}

																							@Override
																							public BatelliStatisticsEventData[] newArray( int size )
																							{
																								return new BatelliStatisticsEventData[size];
																							}
																						};

	/**
	 * Creates event object containing {@link BatelliStatisticsEvent} with command hardcoded to {@link BatelliDualModeEvent#UPDATE_METRICS} value.
	 * 
	 * @param event
	 *            {@link BatelliStatisticsEvent}
	 * @return event object for displays
	 */
	public static BatelliStatisticsEventData createForMetrics( BatelliStatisticsEvent event )
	{
		return new BatelliStatisticsEventData( event, BatelliDualModeEvent.UPDATE_METRICS );
	}

	/**
	 * Creates event object containing {@link BatelliStatisticsEvent} with command hardcoded to {@link BatelliDualModeEvent#STOP_WORKOUT} value.
	 * 
	 * @param event
	 *            {@link BatelliStatisticsEvent}
	 * @return event object for displays
	 */
	public static BatelliStatisticsEventData createForFinalMetrics( BatelliStatisticsEvent event )
	{
		// STOP_WORKOUT marks these as the final metrics, unlike the UPDATE_METRICS used for live
		// updates.
		return new BatelliStatisticsEventData( event, BatelliDualModeEvent.STOP_WORKOUT );
	}
}
