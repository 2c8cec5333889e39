/*
 * Stores one or two screen metrics chosen as a preference and parcels them as enum names. metricB
 * may be null, and that null is what marks the preference as simple; the parcel encodes it as the
 * literal string "null".
 */
package com.lorvidex.micoach.sensors.batelli.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvidex.micoach.batelli.controller.BatelliScreenMetric;

public class BatelliPrefMetrics implements Parcelable
{
	private BatelliScreenMetric metricA;

	private BatelliScreenMetric metricB;

	public BatelliPrefMetrics()
	{
		// metricB is left null here, so a freshly built instance reports isSimple() as true.
		metricA = BatelliScreenMetric.EMPTY;
	}

	public BatelliPrefMetrics( Parcel in )
	{
		// Enum names are restored with valueOf; for metricB the stored string "null" restores a
		// null field instead of being passed to valueOf.
		metricA = BatelliScreenMetric.valueOf( in.readString() );
		String metricBString = in.readString();
		metricB = metricBString.equals( "null" ) ? null : BatelliScreenMetric.valueOf( metricBString );
	}

	/**
	 * @return the metricA
	 */
	public BatelliScreenMetric getMetricA()
	{
		return metricA;
	}

	/**
	 * @param metricA
	 *            the metricA to set
	 */
	public void setMetricA( BatelliScreenMetric metricA )
	{
		this.metricA = metricA;
	}

	/**
	 * @return the metricB
	 */
	public BatelliScreenMetric getMetricB()
	{
		return metricB;
	}

	/**
	 * @param metricB
	 *            the metricB to set
	 */
	public void setMetricB( BatelliScreenMetric metricB )
	{
		this.metricB = metricB;
	}

	public boolean isSimple()
	{
		return metricB == null;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel( Parcel dest, int flags )
	{
		// metricA must be non-null here because name() is called on it directly.
		dest.writeString( metricA.name() );
		dest.writeString( metricB == null ? "null" : metricB.name() );
	}

	public static final Parcelable.Creator<BatelliPrefMetrics> CREATOR = new Parcelable.Creator<BatelliPrefMetrics>()
																				{
																					@Override
																					public BatelliPrefMetrics createFromParcel( Parcel in )
																					{
																						return new BatelliPrefMetrics( in );
																					}

																					@Override
																					public BatelliPrefMetrics[] newArray( int size )
																					{
																						return new BatelliPrefMetrics[size];
																					}
																				};
}
