/*
 * Holds one session marker, made of a timestamp, an enum type and an int payload, in a form that
 * can be parcelled. The type is written as its enum constant name and read back with valueOf.
 * Renaming or removing a BatelliSessionMarkerType constant therefore breaks reading parcels
 * written before the change. A null type is carried as a null string, and all three values are
 * written and read in the same fixed sequence.
 */
package com.lorvidex.micoach.sensors.batelli.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One marker of a downloaded watch session (a split, a pause, a resume and so on), in the
 * Parcelable form that BatelliSensorSession carries. The timestamp is in seconds from the start of
 * the session; the value is the marker's int payload, kept as the watch sent it.
 */
public class BatelliSensorSessionMarker implements Parcelable
{
	private int timestamp;

	private BatelliSessionMarkerType type;

	private int value;

	/**
	 * Creates an empty marker with no type, at 0 with value 0.
	 */
	public BatelliSensorSessionMarker()
	{
	}

	/**
	 * Reads what {@link #writeToParcel(Parcel, int)} wrote.
	 */
	protected BatelliSensorSessionMarker( Parcel in )
	{
		this.timestamp = in.readInt();
		// The type goes by name; null is written as null.
		String typeName = in.readString();
		// valueOf throws IllegalArgumentException if the name matches no constant, for example a
		// parcel written with a constant that has since been removed.
		this.type = typeName == null ? null : BatelliSessionMarkerType.valueOf( typeName );
		this.value = in.readInt();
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
	 * @return the kind of marker
	 */
	public BatelliSessionMarkerType getType()
	{
		return this.type;
	}

	/**
	 * @param type
	 *            the kind of marker
	 */
	public void setType( BatelliSessionMarkerType type )
	{
		this.type = type;
	}

	/**
	 * @param value
	 *            the marker's payload
	 */
	public void setValue( int value )
	{
		this.value = value;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel( Parcel dest, int flags )
	{
		// Same order as the Parcel constructor reads.
		dest.writeInt( this.timestamp );
		// Because null is handled here, a marker made with the no-argument constructor and never
		// given a type still parcels, and it reads back with a null type.
		dest.writeString( this.type == null ? null : this.type.name() );
		dest.writeInt( this.value );
	}

	/**
	 * Rebuilds instances from parcels.
	 */
	public static final Parcelable.Creator<BatelliSensorSessionMarker> CREATOR = new Parcelable.Creator<BatelliSensorSessionMarker>()
	{
		@Override
		public BatelliSensorSessionMarker createFromParcel( Parcel in )
		{
			return new BatelliSensorSessionMarker( in );
		}

		@Override
		public BatelliSensorSessionMarker[] newArray( int size )
		{
			return new BatelliSensorSessionMarker[size];
		}
	};
}
