/*
 * Summarises one recorded workout: its id, type, start and end timestamps, averages, totals, a
 * list of data points, a list of markers, a validity flag and a calibration factor. It moves
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor walk the
 * fields in one fixed sequence, so both must change together. Each of the two lists may be null
 * and is preceded in the parcel by a presence byte, 0x01 when a list follows and 0x00 when it is
 * null, so null and empty lists survive the round trip as distinct values.
 */
package com.lorvidex.micoach.sensors.batelli.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class BatelliSensorSession implements Parcelable
{
	private long workoutId;

	private BatelliWorkoutType type;

	private long startWorkoutTimestamp;

	private long endWorkoutTimestamp;

	private int avgHeartRate;

	private int avgPace;

	private int avgStrideRate;

	private int runScore;

	private List<BatelliSensorSessionDataPoint> dataPoints;

	private int totalDistance;

	private int totalCalories;

	private List<BatelliSensorSessionMarker> markers;

	private boolean isSessionValid;
	
	private float calibrationFactor;

	/**
	 * Leaves every field at its Java default, including a null type; writeToParcel calls
	 * type.name(), so type must be set before the session is parcelled.
	 */
	public BatelliSensorSession()
	{
	}

	public long getWorkoutId()
	{
		return this.workoutId;
	}

	public void setWorkoutId( long workoutId )
	{
		this.workoutId = workoutId;
	}

	public BatelliWorkoutType getType()
	{
		return this.type;
	}

	public void setType( BatelliWorkoutType type )
	{
		this.type = type;
	}

	public long getStartWorkoutTimestamp()
	{
		return this.startWorkoutTimestamp;
	}

	public void setStartWorkoutTimestamp( long startWorkoutTimestamp )
	{
		this.startWorkoutTimestamp = startWorkoutTimestamp;
	}

	public long getEndWorkoutTimestamp()
	{
		return this.endWorkoutTimestamp;
	}

	public void setEndWorkoutTimestamp( long endWorkoutTimestamp )
	{
		this.endWorkoutTimestamp = endWorkoutTimestamp;
	}

	public int getAvgHeartRate()
	{
		return this.avgHeartRate;
	}

	public void setAvgHeartRate( int avgHeartRate )
	{
		this.avgHeartRate = avgHeartRate;
	}

	public int getAvgPace()
	{
		return this.avgPace;
	}

	public void setAvgPace( int avgPace )
	{
		this.avgPace = avgPace;
	}

	public int getAvgStrideRate()
	{
		return this.avgStrideRate;
	}

	public void setAvgStrideRate( int avgStrideRate )
	{
		this.avgStrideRate = avgStrideRate;
	}

	public int getRunScore()
	{
		return this.runScore;
	}

	public void setRunScore( int runScore )
	{
		this.runScore = runScore;
	}

	public List<BatelliSensorSessionDataPoint> getDataPoints()
	{
		return this.dataPoints;
	}

	public void setDataPoints( List<BatelliSensorSessionDataPoint> dataPoints )
	{
		this.dataPoints = dataPoints;
	}

	public int getTotalDistance()
	{
		return this.totalDistance;
	}

	public void setTotalDistance( int totalDistance )
	{
		this.totalDistance = totalDistance;
	}

	public int getTotalCalories()
	{
		return this.totalCalories;
	}

	public void setTotalCalories( int totalCalories )
	{
		this.totalCalories = totalCalories;
	}

	public List<BatelliSensorSessionMarker> getMarkers()
	{
		return this.markers;
	}

	public void setMarkers( List<BatelliSensorSessionMarker> markers )
	{
		this.markers = markers;
	}

	public boolean isSessionValid()
	{
		return this.isSessionValid;
	}

	public void setSessionValid( boolean isSessionValid )
	{
		this.isSessionValid = isSessionValid;
	}
	
	public float getCalibrationFactor()
	{
		return this.calibrationFactor;
	}
	
	public void setCalibrationFactor(float calibrationFactor)
	{
		this.calibrationFactor = calibrationFactor;
	}

	protected BatelliSensorSession( Parcel in )
	{
		this.workoutId = in.readLong();
		// The workout type travels as its enum name; valueOf throws IllegalArgumentException if
		// the name is not a constant of BatelliWorkoutType.
		this.type = BatelliWorkoutType.valueOf( in.readString() );
		this.startWorkoutTimestamp = in.readLong();
		this.endWorkoutTimestamp = in.readLong();
		this.avgHeartRate = in.readInt();
		this.avgPace = in.readInt();
		this.avgStrideRate = in.readInt();
		this.runScore = in.readInt();
		// 0x01 means a list follows; any other byte leaves dataPoints null, mirroring the null
		// branch of writeToParcel.
		if ( in.readByte() == 0x01 )
		{
			this.dataPoints = new ArrayList<BatelliSensorSessionDataPoint>();
			// readList fills the freshly created ArrayList, resolving element classes with the
			// data point class loader; the list is allocated only when the flag byte is 0x01.
			in.readList( this.dataPoints, BatelliSensorSessionDataPoint.class.getClassLoader() );
		}
		else
		{
			this.dataPoints = null;
		}
		this.totalDistance = in.readInt();
		this.totalCalories = in.readInt();
		if ( in.readByte() == 0x01 )
		{
			this.markers = new ArrayList<BatelliSensorSessionMarker>();
			in.readList( this.markers, BatelliSensorSessionMarker.class.getClassLoader() );
		}
		else
		{
			this.markers = null;
		}
		// Any non-zero byte reads as true, matching the 0x01 or 0x0 written by writeToParcel.
		this.isSessionValid = in.readByte() == 0x0 ? false : true;
		// The calibration factor is the last value in the parcel, so any field appended here must
		// also be appended at the end of writeToParcel.
		this.calibrationFactor = in.readFloat();
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel( Parcel dest, int flags )
	{
		dest.writeLong( this.workoutId );
		dest.writeString( this.type.name() );
		dest.writeLong( this.startWorkoutTimestamp );
		dest.writeLong( this.endWorkoutTimestamp );
		dest.writeInt( this.avgHeartRate );
		dest.writeInt( this.avgPace );
		dest.writeInt( this.avgStrideRate );
		dest.writeInt( this.runScore );
		if ( this.dataPoints == null )
		{
			dest.writeByte( (byte) ( 0x00 ) );
		}
		else
		{
			dest.writeByte( (byte) ( 0x01 ) );
			// writeList stores each element by its own runtime type, so every point must be a type
			// a Parcel can write, such as a Parcelable.
			dest.writeList( this.dataPoints );
		}
		dest.writeInt( this.totalDistance );
		dest.writeInt( this.totalCalories );
		if ( this.markers == null )
		{
			dest.writeByte( (byte) ( 0x00 ) );
		}
		else
		{
			dest.writeByte( (byte) ( 0x01 ) );
			dest.writeList( this.markers );
		}
		dest.writeByte( (byte) ( this.isSessionValid ? 0x01 : 0x0 ) );
		dest.writeFloat(calibrationFactor);

	}

	public static final Parcelable.Creator<BatelliSensorSession> CREATOR = new Parcelable.Creator<BatelliSensorSession>()
																						{
																							@Override
																							public BatelliSensorSession createFromParcel( Parcel in )
																							{
																								return new BatelliSensorSession( in );
																							}

																							@Override
																							public BatelliSensorSession[] newArray( int size )
																							{
																								return new BatelliSensorSession[size];
																							}
																						};
}
