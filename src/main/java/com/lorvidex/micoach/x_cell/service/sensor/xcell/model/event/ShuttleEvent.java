/*
 * Carries one shuttle run's turn time and total cut time as ints, along with their corrected
 * counterparts as doubles, and can pass between Android components as a Parcelable. The parcel
 * holds five values in a fixed order: Event's type int first, then turnTime, totalCutTime,
 * correctTurnTime and correctTotalCutTime. The Parcel constructor reads them back in that same
 * order.
 */
package com.lorvidex.micoach.x_cell.service.sensor.xcell.model.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.Event;

public class ShuttleEvent extends Event implements ShuttleEventIf, Parcelable {

	private int turnTime;
	private int totalCutTime;
	private double correctTurnTime;
	private double correctTotalCutTime;

	public ShuttleEvent() {
		super();
	}

	
	@Override
	public int getTurnTime() {
		return turnTime;
	}

	@Override
	public int getTotalCutTime() {
		return totalCutTime;
	}

	@Override
	public void setTurnTime(int turnTime) {
		this.turnTime = turnTime;
	}

	@Override
	public void setTotalCutTime(int totalCutTime) {
		this.totalCutTime = totalCutTime;
	}

	@Override
	public double getCorrectTurnTime() {
		return correctTurnTime;
	}

	@Override
	public double getCorrectTotalCutTime() {
		return correctTotalCutTime;
	}

	@Override
	public void setCorrectTurnTime(double correctTurnTime) {
		this.correctTurnTime = correctTurnTime;
	}

	@Override
	public void setCorrectTotalCutTime(double correctTotalCutTime) {
		this.correctTotalCutTime = correctTotalCutTime;
	}

	// Parcelable section

	public ShuttleEvent(Parcel src) {
		// Each read must match writeToParcel in order and width, three ints then two doubles;
		// reading a double where an int was written would misalign every later field.
		this();
		// Restores the type int that writeToParcel stores first, through Event's getType and
		// setType pair.
		setType( src.readInt());
		setTurnTime( src.readInt());
		setTotalCutTime( src.readInt());
		setCorrectTurnTime( src.readDouble());
		setCorrectTotalCutTime( src.readDouble());
	}

	/**
	 * Android calls this to rebuild a ShuttleEvent from a parcel or to allocate an array of them.
	 */
	public static final Parcelable.Creator<ShuttleEvent> CREATOR = new Parcelable.Creator<ShuttleEvent>() {

		@Override
		public ShuttleEvent createFromParcel(Parcel src) {
			return new ShuttleEvent( src);
		}

		@Override
		public ShuttleEvent[] newArray(int size) {
			return new ShuttleEvent[size];
		}

	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dst, int flags) {
		dst.writeInt( getType());
		dst.writeInt( getTurnTime());
		dst.writeInt( getTotalCutTime());
		dst.writeDouble( getCorrectTurnTime());
		dst.writeDouble( getCorrectTotalCutTime());
	}

	// Parcelable section

	@Override
	public String toString() {

		StringBuilder sb = new StringBuilder();
		sb.append( ShuttleEvent.class.getSimpleName()).append( "{");
		sb.append( "turnTime=").append( turnTime);
		sb.append( ",totalCutTime=").append( totalCutTime);
		// %+2.5f always prints a sign and five decimals, so 1.5 becomes +1.50000 and -0.25 becomes
		// -0.25000; the decimal mark follows the default locale.
		sb.append( ",correctTurnTime=").append( String.format( "%+2.5f", correctTurnTime));
		sb.append( ",correctTotalCutTime=").append( String.format( "%+2.5f", correctTotalCutTime));
		sb.append( "}");

		return sb.toString();
	}

}
