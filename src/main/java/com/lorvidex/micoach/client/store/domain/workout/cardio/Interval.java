/*
 * Holds one segment of a cardio interval workout as an ORMLite row that points to its
 * IntervalDefinition and owns a lazily loaded set of AdditionalNarration rows. The same object is
 * also written to a flat binary stream through serialize and unserialize. The copy constructor,
 * the stream methods and the ORM mapping each handle the same scalar fields. A new field must
 * therefore be added to all three to survive copying, streaming and storage. Gson names are set
 * for order and color, and fields marked Expose(serialize = false) are left out of Gson output
 * when Gson is set to honour Expose.
 */
package com.lorvidex.micoach.client.store.domain.workout.cardio;

import com.lorvidex.micoach.client.store.domain.LegacySerializable;
import com.lorvidex.micoach.client.store.domain.narration.AdditionalNarration;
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

@DatabaseTable(tableName = Interval.TABLE_NAME)
public class Interval implements LegacySerializable, IdentifiableEntity<Integer> {

	/**
	 * Values for intervalPartType; a new instance starts at UNKNOWN_INTERVAL and unserialize may
	 * overwrite it with any int read from the stream.
	 */
	public static final int	UNKNOWN_INTERVAL						= 0;
	public static final int	WARMUP_INTERVAL						= 1;
	public static final int	MIDDLE_INTERVAL						= 2;
	public static final int	COOLDOWN_INTERVAL					= 3;
	public static final int	ASSESSMENT_INTERVAL					= 4;

	public static final int	DEFAULT_SPEED_DISPLAY				= 0;
	public static final int	SPRINT_SPEED_DISPLAY				= 1;

	public static final String TABLE_NAME						= "Interval";

	/**
	 * Column names shared with the annotations below so queries can use the same strings;
	 * COLUMN_SPEED_TARTGET keeps its spelling as it stands, and its value is the stored column
	 * name.
	 */
	public static final String COLUMN_ID						= "id";
	public static final String COLUMN_ORDER_NUMBER				= "intervalOrderNumber";
	public static final String COLUMN_PLAN_TYPE					= "intervalPartType";
	public static final String COLUMN_PARENT_INTERVAL_DEFINITION= "parentIntervalDefinition";
	public static final String COLUMN_ZONE_COLOR				= "zoneColorId";
	public static final String COLUMN_TARGET_SPEED_OPTION		= "targetSpeedDisplayOption"; // see *_SPEED_DISPLAY definitions
	public static final String COLUMN_SPEED_TARTGET				= "speedTarget";
	public static final String COLUMN_DURATION					= "duration";
	public static final String COLUMN_DISABLE_NARRATIONS		= "disableStandardNarration";
	public static final String COLUMN_DISABLE_LIVE_DISPLAY		= "disableLiveSpeedDisplay";

	/**
	 * Not eager, so on query ORMLite fills this with a lazy collection that reads the child rows
	 * whose parentInterval column points here. The no-argument constructor puts an empty list in
	 * its place for objects built in memory.
	 */
	@Expose(serialize = false)
	@ForeignCollectionField(eager = false, foreignFieldName = "parentInterval")
	private Collection<AdditionalNarration> additionalNarrations;

	@DatabaseField(generatedId = true, canBeNull = false, columnName = COLUMN_ID)
	@Expose(serialize = false)
	private int id;

	@SerializedName("order")
	@DatabaseField(canBeNull = false, columnName = COLUMN_ORDER_NUMBER)
	private int intervalOrderNumber								= 1;

	@DatabaseField(canBeNull = false, columnName = COLUMN_PLAN_TYPE)
	@Expose(serialize = false)
	private int intervalPartType								= UNKNOWN_INTERVAL;

	/**
	 * Nullable link to the owning definition. On query ORMLite refreshes it from the
	 * IntervalDefinition row, and on create it inserts the parent first if that parent has no id
	 * yet. Neither the copy constructor nor unserialize sets it.
	 */
	@DatabaseField(canBeNull = true, columnName = COLUMN_PARENT_INTERVAL_DEFINITION, foreign = true, index = true, foreignAutoRefresh = true, foreignAutoCreate = true, foreignColumnName = IntervalDefinition.COLUMN_ID)
	@Expose(serialize = false)
	private IntervalDefinition parentIntervalDefinition;

	@SerializedName("color")
	@DatabaseField(canBeNull = false, columnName = COLUMN_ZONE_COLOR)
	private int zoneColorId										= 0;

	@DatabaseField(canBeNull = false, columnName = COLUMN_TARGET_SPEED_OPTION)
	@Expose(serialize = false)
	private int targetSpeedDisplayOption						= DEFAULT_SPEED_DISPLAY;

	@DatabaseField(canBeNull = false, columnName = COLUMN_SPEED_TARTGET)
	@Expose(serialize = false)
	private int speedTarget;

	@DatabaseField(canBeNull = false, columnName = COLUMN_DURATION)
	private int duration;

	@DatabaseField(canBeNull = false, columnName = COLUMN_DISABLE_NARRATIONS)
	@Expose(serialize = false)
	private boolean disableStandardNarration;

	@DatabaseField(canBeNull = false, columnName = COLUMN_DISABLE_LIVE_DISPLAY)
	@Expose(serialize = false)
	private boolean disableLiveSpeedDisplay;

	/**
	 * Starts with an empty narration list so unserialize and callers can add to it straight away.
	 */
	public Interval() {
		this.additionalNarrations = new ArrayList<AdditionalNarration>();
	}

	/**
	 * Copies the scalar settings and builds a new AdditionalNarration from each source narration,
	 * but leaves id at 0 and parentIntervalDefinition null, so the copy is unattached until a
	 * parent is set. The source must have a non-null narration collection or the loop throws.
	 */
	public Interval(Interval src) {
		this.intervalOrderNumber = src.intervalOrderNumber;
		this.intervalPartType = src.intervalPartType;
		this.zoneColorId = src.zoneColorId;
		this.speedTarget = src.speedTarget;
		this.duration = src.duration;
		this.disableStandardNarration = src.disableStandardNarration;
		this.disableLiveSpeedDisplay = src.disableLiveSpeedDisplay;
		this.targetSpeedDisplayOption = src.targetSpeedDisplayOption;
		this.additionalNarrations = new ArrayList<AdditionalNarration>();
		Collection<AdditionalNarration> srcNarrations = src.getAdditionalNarrations();
		for (AdditionalNarration a : srcNarrations) {
			this.additionalNarrations.add(new AdditionalNarration(a));
		}
	}

	public int getIntervalOrderNumber() {
		return intervalOrderNumber;
	}

	public int getIntervalPartType() {
		return intervalPartType;
	}

	public int getZoneColorId() {
		return zoneColorId;
	}

	public int getSpeedTarget() {
		return speedTarget;
	}

	public int getDuration() {
		return duration;
	}

	public boolean getDisableStandardNarration() {
		return disableStandardNarration;
	}

	public boolean getDisableLiveSpeedDisplay() {
		return disableLiveSpeedDisplay;
	}

	public int getTargetSpeedDisplayOption() {
		return targetSpeedDisplayOption;
	}

	public Collection<AdditionalNarration> getAdditionalNarrations() {
		return additionalNarrations;
	}

	public void setIntervalOrderNumber(int orderNumber) {
		this.intervalOrderNumber = orderNumber;
	}

	public void setIntervalPartType(int partType) {
		this.intervalPartType = partType;
	}

	public void setZoneColorId(int colorId) {
		this.zoneColorId = colorId;
	}

	public void setSpeedTarget(int speed) {
		this.speedTarget = speed;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setDisableStandardNarration(boolean disable) {
		this.disableStandardNarration = disable;
	}

	public void setDisableLiveSpeedDisplay(boolean disable) {
		this.disableLiveSpeedDisplay = disable;
	}

	public void setTargetSpeedDisplayOption(int option) {
		this.targetSpeedDisplayOption = option;
	}

	/**
	 * Replaces the collection reference itself; serialize, unserialize and the copy constructor
	 * iterate or add to whatever is set here, so null makes them throw.
	 */
	public void setAdditionalNarrations(Collection<AdditionalNarration> narrations) {
		this.additionalNarrations = narrations;
	}

	@Override
	public void serialize(DataOutputStream dos) throws IOException {
		dos.writeInt(INTERVAL_FORMAT_VERSION);
		dos.writeInt(this.intervalOrderNumber);
		dos.writeInt(this.intervalPartType);
		dos.writeInt(this.zoneColorId);
		dos.writeInt(this.speedTarget);
		dos.writeInt(this.duration);
		dos.writeBoolean(this.disableStandardNarration);
		dos.writeBoolean(this.disableLiveSpeedDisplay);
		dos.writeInt(this.targetSpeedDisplayOption);
		dos.writeInt(this.additionalNarrations.size());
		for (AdditionalNarration nextNarr : additionalNarrations) {
			nextNarr.serialize(dos);
		}
	}

	@Override
	public void unserialize(DataInputStream dis) throws IOException {
		dis.readInt(); // format version, not used
		this.intervalOrderNumber = dis.readInt();
		this.intervalPartType = dis.readInt();
		this.zoneColorId = dis.readInt();
		this.speedTarget = dis.readInt();
		this.duration = dis.readInt();
		this.disableStandardNarration = dis.readBoolean();
		this.disableLiveSpeedDisplay = dis.readBoolean();
		this.targetSpeedDisplayOption = dis.readInt();
		int numNarrations = dis.readInt();
		for (int i = 0; i < numNarrations; i++) {
			AdditionalNarration nextNarr = new AdditionalNarration();
			nextNarr.unserialize(dis);
			additionalNarrations.add(nextNarr);
		}
	}

	/**
	 * Written as the first int of every serialized interval.
	 */
	private static final int	INTERVAL_FORMAT_VERSION	= 1;

	@Override
	public Integer getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public IntervalDefinition getParentIntervalDefinition() {
		return parentIntervalDefinition;
	}

	public void setParentIntervalDefinition(IntervalDefinition parentIntervalDefinition) {
		this.parentIntervalDefinition = parentIntervalDefinition;
	}

}
