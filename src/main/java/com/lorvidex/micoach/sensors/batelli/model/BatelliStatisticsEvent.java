/*
 * Carries one snapshot of workout statistics as mutable ints plus a long UTC timestamp: heart
 * rate, time, distance, calories, current and average pace and speed, stride rate, steps and run
 * score. It parcels them in a fixed field order. Instances start empty and are filled through the
 * setters or the chainable with-methods. On the receiving side, CREATOR builds an empty object and
 * fills it from the parcel.
 */
package com.lorvidex.micoach.sensors.batelli.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BatelliStatisticsEvent implements Parcelable
{
	private int heartRate;

	private int workoutTime;

	private int distance;

	private int calories;

	private int pace;

	private int avgPace;

	private int speed;

	private int avgSpeed;

	private int strideRate;

	private int steps;

	private int runScore;

	private long timestampUTC;

	/**
	 * All fields start at zero until set, so an unset metric reads as 0 rather than as absent.
	 */
	public BatelliStatisticsEvent()
	{
		super();
	}

	/**
	 * @param value
	 *            the heartRate to set
	 */
	public void setHeartRate( int value )
	{
		heartRate = value;
	}

	/**
	 * @param value
	 *            the workoutTime to set
	 */
	public void setWorkoutTime( int value )
	{
		workoutTime = value;
	}

	/**
	 * @param value
	 *            the distance to set
	 */
	public void setDistance( int value )
	{
		distance = value;
	}

	/**
	 * @param value
	 *            the calories to set
	 */
	public void setCalories( int value )
	{
		calories = value;
	}

	/**
	 * @param value
	 *            the pace to set
	 */
	public void setPace( int value )
	{
		pace = value;
	}

	public void setAvgPace( int value )
	{
		this.avgPace = value;
	}

	/**
	 * @param value
	 *            the speed to set
	 */
	public void setSpeed( int value )
	{
		speed = value;
	}

	public void setAvgSpeed( int value )
	{
		this.avgSpeed = value;
	}

	/**
	 * @param value
	 *            the strideRate to set
	 */
	public void setStrideRate( int value )
	{
		strideRate = value;
	}

	public void setSteps( int value )
	{
		this.steps = value;
	}

	/**
	 * @param value
	 *            the run score
	 */
	public void setRunScore( int value )
	{
		runScore = value;
	}

	public void setTimestampUTC( long utc )
	{
		this.timestampUTC = utc;
	}

	public int getHeartRate()
	{
		return heartRate;
	}

	public int getWorkoutTime()
	{
		return workoutTime;
	}

	public int getDistance()
	{
		return distance;
	}

	public int getCalories()
	{
		return calories;
	}

	public int getPace()
	{
		return pace;
	}

	public int getAvgPace()
	{
		return avgPace;
	}

	public int getSpeed()
	{
		return speed;
	}

	public int getAvgSpeed()
	{
		return avgSpeed;
	}

	public int getStrideRate()
	{
		return strideRate;
	}

	public int getSteps()
	{
		return steps;
	}

	public int getRunScore()
	{
		return runScore;
	}

	public long getTimestampUTC()
	{
		return this.timestampUTC;
	}

	/**
	 * Sets the run score and returns this same instance, so calls can be chained while building an
	 * event.
	 */
	public BatelliStatisticsEvent withRunScore( int runScore )
	{
		setRunScore( runScore );
		return this;
	}

	/**
	 * Replaces current values with averages: heart rate and stride rate come from the arguments,
	 * while pace and speed are overwritten with the stored avgPace and avgSpeed. For example, with
	 * pace 320, avgPace 300, speed 11 and avgSpeed 12, calling withAvgStats(140, 85) leaves
	 * heartRate 140, strideRate 85, pace 300 and speed 12. avgPace and avgSpeed must therefore be
	 * set first.
	 */
	public BatelliStatisticsEvent withAvgStats( int heartRate, int strideRate )
	{
		setHeartRate( heartRate );
		setStrideRate( strideRate );
		setPace( getAvgPace() );
		setSpeed( getAvgSpeed() );
		return this;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel( Parcel dest, int flags )
	{
		dest.writeInt( heartRate );
		dest.writeInt( workoutTime );
		dest.writeInt( distance );
		dest.writeInt( calories );
		dest.writeInt( pace );
		dest.writeInt( avgPace );
		dest.writeInt( speed );
		dest.writeInt( avgSpeed );
		dest.writeInt( strideRate );
		dest.writeInt( steps );
		dest.writeInt( runScore );
		// The timestamp is written as a long and read back with readLong; changing either side to
		// int would misalign the parcel.
		dest.writeLong( timestampUTC );
	}

	/**
	 * Reads the eleven ints and the long in the same order as writeToParcel, and returns this so
	 * CREATOR can construct and fill an instance in one expression.
	 */
	private BatelliStatisticsEvent readFromParcel( Parcel src )
	{
		heartRate = src.readInt();
		workoutTime = src.readInt();
		distance = src.readInt();
		calories = src.readInt();
		pace = src.readInt();
		avgPace = src.readInt();
		speed = src.readInt();
		avgSpeed = src.readInt();
		strideRate = src.readInt();
		steps = src.readInt();
		runScore = src.readInt();
		timestampUTC = src.readLong();
		return this;
	}

	public static final Parcelable.Creator<BatelliStatisticsEvent> CREATOR = new Parcelable.Creator<BatelliStatisticsEvent>()
																					{
																						@Override
																						public BatelliStatisticsEvent createFromParcel( Parcel src )
																						{
																							return new BatelliStatisticsEvent().readFromParcel( src );
																						}

																						@Override
																						public BatelliStatisticsEvent[] newArray( int size )
																						{
																							return new BatelliStatisticsEvent[size];
																						}
																					};

	@Override
	public String toString()
	{
		return "BatelliStatisticsEvent [heartRate=" + this.heartRate + ", workoutTime=" + this.workoutTime + ", distance=" + this.distance + ", calories=" + this.calories + ", pace=" + this.pace + ", avgPace=" + this.avgPace + ", speed=" + this.speed + ", avgSpeed=" + this.avgSpeed + ", strideRate=" + this.strideRate + ", steps=" + this.steps + ", runScore=" + this.runScore + ", timestampUTC=" + this.timestampUTC + "]";
	}
}
