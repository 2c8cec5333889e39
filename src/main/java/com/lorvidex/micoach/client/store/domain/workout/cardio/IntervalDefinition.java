/*
 * Describes a whole cardio interval workout: its activity type, middle-interval repeat count,
 * intensity and duration kinds, and the Interval rows that belong to it. ORMLite loads the
 * intervals eagerly through each Interval's parentIntervalDefinition column. The lookup methods
 * walk the intervals in iteration order and add up durations to map an elapsed amount to an
 * interval, its index or its zone color. getWorkoutType combines the intensity and duration kinds
 * into one WORKOUT_TYPE value. serialize writes the definition fields followed by each Interval's
 * own block, and unserialize reads them back in the same order.
 */
package com.lorvidex.micoach.client.store.domain.workout.cardio;

import com.lorvidex.micoach.client.store.domain.LegacySerializable;
import com.lorvidex.micoach.persistency.IdentifiableEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@DatabaseTable(tableName = IntervalDefinition.TABLE_NAME)
public class IntervalDefinition implements LegacySerializable, IdentifiableEntity<Integer> {

	public static final String COLUMN_ID						= "id";
	public static final String COLUMN_ACTIVITY_TYPE				= "activityTypeId";
	public static final String COLUMN_MIDDLE_INTERVAL_REPEATS	= "numMiddleIntervalRepeats";
	public static final String COLUMN_PREFERRED_INTESITY		= "preferredIntensityType";
	public static final String COLUMN_DURATION_TYPE				= "durationType";

	/**
	 * Results of getWorkoutType, chosen from preferredIntensityType and durationType.
	 */
	public static final int	WORKOUT_TYPE_UNKNOWN				= 0;
	public static final int	WORKOUT_TYPE_OTHER					= 1;
	public static final int	WORKOUT_TYPE_FOR_TIME				= 2;
	public static final int	WORKOUT_TYPE_FOR_DISTANCE			= 3;
	public static final int	WORKOUT_TYPE_FOR_CALORIES			= 4;
	public static final int	WORKOUT_TYPE_INTERVAL_FOR_TIME		= 5;
	public static final int	WORKOUT_TYPE_INTERVAL_FOR_DISTANCE	= 6;
	public static final int	WORKOUT_TYPE_INTERVAL_FOR_CALORIES	= 7;
	public static final int	WORKOUT_TYPE_INTERVAL_NO_DURATION	= 8;
	public static final int	WORKOUT_TYPE_PACE_FOR_TIME			= 9;
	public static final int	WORKOUT_TYPE_PACE_FOR_DISTANCE		= 10;
	public static final int	WORKOUT_TYPE_PACE_FOR_CALORIES		= 11;
	public static final int	WORKOUT_TYPE_PACE_NO_DURATION		= 12;


	/**
	 * Values for preferredIntensityType; each selects one branch of getWorkoutType.
	 */
	public static final int	INTENSITY_TYPE_NONE					= 0;
	public static final int	INTENSITY_TYPE_ZONE					= 1;
	public static final int	INTENSITY_TYPE_PACE_NO_INTERVALS	= 2;

	/**
	 * Values for durationType; these choose the time, distance or calories result inside each
	 * getWorkoutType branch.
	 */
	public static final int	DURATION_TYPE_NONE					= 0;
	public static final int	DURATION_TYPE_TIME					= 1;
	public static final int	DURATION_TYPE_DISTANCE				= 2;
	public static final int	DURATION_TYPE_CALORIES				= 3;

	public static final String TABLE_NAME						= "IntervalDefinition";

	@DatabaseField(generatedId = true, canBeNull = false, columnName = COLUMN_ID)
	@Expose(serialize = false)
	private int id;

	@SerializedName("atype")
	@DatabaseField(canBeNull = false, columnName = COLUMN_ACTIVITY_TYPE)
	private int	activityTypeId = ActivityTypeId.NONE.getId();

	@SerializedName("repeats")
	@DatabaseField(canBeNull = false, columnName = COLUMN_MIDDLE_INTERVAL_REPEATS)
	private int	numMiddleIntervalRepeats;

	@DatabaseField(canBeNull = false, columnName = COLUMN_PREFERRED_INTESITY)
	@Expose(serialize = false)
	private int	preferredIntensityType = INTENSITY_TYPE_NONE;

	@DatabaseField(canBeNull = false, columnName = COLUMN_DURATION_TYPE)
	private int	durationType = DURATION_TYPE_NONE;

	/**
	 * Loaded eagerly, so a query on this table also reads every Interval whose
	 * parentIntervalDefinition points here. The order is whatever the collection yields, and every
	 * duration lookup depends on that order.
	 */
	@ForeignCollectionField(eager = true, foreignFieldName = "parentIntervalDefinition")
	private Collection<Interval> intervals;

	public IntervalDefinition() {
		this.intervals = new ArrayList<Interval>();
	}

	/**
	 * Copies the settings and builds a new Interval from each source interval. That copy
	 * constructor leaves the parent null, so the copies are not linked back to this new
	 * definition, and id stays 0.
	 */
	public IntervalDefinition(IntervalDefinition src) {
		this.activityTypeId = src.activityTypeId;
		this.numMiddleIntervalRepeats = src.numMiddleIntervalRepeats;
		this.preferredIntensityType = src.preferredIntensityType;
		this.durationType = src.durationType;
		this.intervals = new ArrayList<Interval>();
		Collection<Interval> srcIntervals = src.getIntervals();
		for (Interval i : srcIntervals) {
			this.intervals.add(new Interval(i));
		}
	}

	public int getActivityTypeId() {
		return activityTypeId;
	}

	public int getNumMiddleIntervalRepeats() {
		return numMiddleIntervalRepeats;
	}

	public int getPreferredIntensityType() {
		return preferredIntensityType;
	}

	public int getDurationType() {
		return durationType;
	}

	public Collection<Interval> getIntervals() {
		return intervals;
	}

	public void setActivityTypeId(int typeId) {
		this.activityTypeId = typeId;
	}

	public void setNumMiddleIntervalRepeats(int repeats) {
		this.numMiddleIntervalRepeats = repeats;
	}

	public void setPreferredIntensityType(int type) {
		this.preferredIntensityType = type;
	}

	public void setDurationType(int type) {
		this.durationType = type;
	}

	public void setIntervals(Collection<Interval> intervals) {
		this.intervals = intervals;
	}

	/**
	 * Adds up interval durations in iteration order and returns the first index whose running
	 * total reaches duration, so a boundary belongs to the earlier interval. With durations 60,
	 * 120 and 30, a duration of 60 gives 0, 100 gives 1 (totals 60 then 180), 210 gives 2 and 211
	 * gives -1. Null or empty intervals give -1. The collection is copied to a list for indexed
	 * access because it need not be a List.
	 */
	public int getIntervalIndexAtDuration(int duration) {
		int idx = -1;
		if (this.intervals != null)
		{
			int totalDuration = 0;
			List<Interval> intervals = new ArrayList<Interval>(this.intervals);
			for (int i = 0; i < intervals.size(); i++) {
				Interval nextIntv = intervals.get(i);
				totalDuration += nextIntv.getDuration();
				if (totalDuration >= duration) {
					idx = i;
					break;
				}
			}
		}
		return idx;
	}

	/**
	 * Maps duration to an index and then reads that index from a fresh list copy; the range check
	 * covers the -1 returned when duration lies past the end.
	 */
	public Interval getIntervalAtDuration(int duration) {
		Interval intv = null;
		int idx = getIntervalIndexAtDuration (duration);
		if ((this.intervals != null) && (idx >= 0) && (idx < this.intervals.size()))
		{
			List<Interval> intervals = new ArrayList<Interval>(this.intervals);
			intv = intervals.get(idx);
		}
		return intv;
	}

	/**
	 * Returns 0 both when no interval covers duration and when the covering interval's color is 0,
	 * so callers cannot tell these cases apart.
	 */
	public int getColorIdAtDuration(int duration) {
		int colorId = 0;
		Interval intv = getIntervalAtDuration(duration);
		if (intv != null)
		{
			colorId = intv.getZoneColorId();
		}
		return colorId;
	}

	/**
	 * Returns -1 for a null collection or for an index outside 0 to size minus 1.
	 */
	public int getDurationOfIntervalAtIndex(int index) {
		int duration = -1;
		if ((this.intervals != null) && (index >= 0) && (index < this.intervals.size()))
		{
			List<Interval> intervals = new ArrayList<Interval>(this.intervals);
			Interval intv = intervals.get(index);
			if (intv != null)
			{
				duration = intv.getDuration();
			}
		}
		return duration;
	}

	/**
	 * Falls back to WORKOUT_TYPE_OTHER for an unknown intensity kind, and for INTENSITY_TYPE_NONE
	 * with any duration kind other than time, distance or calories. Zone and pace intensities
	 * instead map any other duration kind to their own NO_DURATION type. For example,
	 * INTENSITY_TYPE_ZONE with DURATION_TYPE_NONE gives WORKOUT_TYPE_INTERVAL_NO_DURATION (8).
	 */
	public int getWorkoutType() {
		int workoutType = WORKOUT_TYPE_OTHER;

		if (this.preferredIntensityType == INTENSITY_TYPE_NONE) {
			if (this.durationType == DURATION_TYPE_TIME) {
				workoutType = WORKOUT_TYPE_FOR_TIME;
			} else if (this.durationType == DURATION_TYPE_DISTANCE) {
				workoutType = WORKOUT_TYPE_FOR_DISTANCE;
			} else if (this.durationType == DURATION_TYPE_CALORIES) {
				workoutType = WORKOUT_TYPE_FOR_CALORIES;
			}
		} else if (this.preferredIntensityType == INTENSITY_TYPE_ZONE) {
			if (this.durationType == DURATION_TYPE_TIME) {
				workoutType = WORKOUT_TYPE_INTERVAL_FOR_TIME;
			} else if (this.durationType == DURATION_TYPE_DISTANCE) {
				workoutType = WORKOUT_TYPE_INTERVAL_FOR_DISTANCE;
			} else if (this.durationType == DURATION_TYPE_CALORIES) {
				workoutType = WORKOUT_TYPE_INTERVAL_FOR_CALORIES;
			} else {
				workoutType = WORKOUT_TYPE_INTERVAL_NO_DURATION;
			}
		} else if (this.preferredIntensityType == INTENSITY_TYPE_PACE_NO_INTERVALS) {
			if (this.durationType == DURATION_TYPE_TIME) {
				workoutType = WORKOUT_TYPE_PACE_FOR_TIME;
			} else if (this.durationType == DURATION_TYPE_DISTANCE) {
				workoutType = WORKOUT_TYPE_PACE_FOR_DISTANCE;
			} else if (this.durationType == DURATION_TYPE_CALORIES) {
				workoutType = WORKOUT_TYPE_PACE_FOR_CALORIES;
			} else {
				workoutType = WORKOUT_TYPE_PACE_NO_DURATION;
			}
		}
		return workoutType;
	}

	/**
	 * Sums each stored interval once, and numMiddleIntervalRepeats is not applied here. Returns 0
	 * for null or empty intervals. The int sum wraps if the durations add up past
	 * Integer.MAX_VALUE.
	 */
	public int getWorkoutDuration() {
		int duration = 0;
		if (this.intervals != null) {
			for (Interval nextInterval : intervals) {
				duration += nextInterval.getDuration();
			}
		}
		return duration;
	}

	@Override
	public void serialize(DataOutputStream dos) throws IOException {
		dos.writeInt(INTERVAL_WORKOUT_FORMAT_VERSION);
		dos.writeInt(this.activityTypeId);
		dos.writeInt(this.numMiddleIntervalRepeats);
		dos.writeInt(this.preferredIntensityType);
		dos.writeInt(this.durationType);
		dos.writeInt(this.intervals.size());
		for (Interval nextInterval : intervals) {
			nextInterval.serialize(dos);
		}
	}

	@Override
	public void unserialize(DataInputStream dis) throws IOException {
		dis.readInt(); // format version, not used
		this.activityTypeId = dis.readInt();
		this.numMiddleIntervalRepeats = dis.readInt();
		this.preferredIntensityType = dis.readInt();
		this.durationType = dis.readInt();
		int numItems = dis.readInt();
		for (int i = 0; i < numItems; i++) {
			Interval nextInterval = new Interval();
			nextInterval.unserialize(dis);
			intervals.add(nextInterval);
		}
	}

	/**
	 * Written as the first int of every serialized definition.
	 */
	private static final int	INTERVAL_WORKOUT_FORMAT_VERSION	= 1;

	@Override
	public Integer getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

}
