package com.lorvidex.micoach.client.store.domain.workout.event;

import com.j256.ormlite.field.DatabaseField;

/**
 * Represents a workout event. Abstract super-class for all, more specific workout event types.
 */
public abstract class WorkoutEvent {

    public static final String ID_FIELD = "id";

    public static final String WORKOUT_TS_FIELD = "workoutTs";

    public static final String EVENT_CODE_FIELD = "eventCode";

    public static final String TIMESTAMP_FIELD = "timestamp";
    
    public static final String STRIDE_RATE_FIELD = "strideRate";
    
    public static final String TOTAL_STEPS_FIELD = "totalSteps";

    /** The id. */
    @DatabaseField(columnName = ID_FIELD, generatedId = true, index = true)
    private int id;

    /**
     * workoutTs groups events by workout and is indexed for lookups by workout. It stays 0 until
     * setWorkoutTs is called.
     */
    @DatabaseField(canBeNull = false, columnName = WORKOUT_TS_FIELD, index = true)
    private long workoutTs;

    /** The event code. */
    @DatabaseField(canBeNull = false, columnName = EVENT_CODE_FIELD)
    private byte eventCode;

    /**
     * The timestamp is indexed because events are looked up by time as well as by workout.
     */
    @DatabaseField(canBeNull = false, columnName = TIMESTAMP_FIELD, index = true)
    private long timestamp;

    /**
     * C-tor.
     * 
     * @param timestamp
     *            timestamp
     * @param eventCode
     *            type
     */
    public WorkoutEvent(long timestamp, byte eventCode) {
        this.timestamp = timestamp;
        this.eventCode = eventCode;
    }

    public WorkoutEvent() {
        // needed for ORM Lite
    }

    /**
     * This constructor leaves the timestamp at 0, so callers must set it before saving.
     */
    public WorkoutEvent(byte statusCode) {
        this.eventCode = statusCode;
    }

    /**
     * Sets the time stamp.
     * 
     * @param ts
     *            the new time stamp
     */
    public void setTimestamp(long ts) {
        this.timestamp = ts;
    }

    /**
     * Gets the time stamp.
     * 
     * @return the time stamp
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Sets the type.
     * 
     * @param type
     *            the new type
     */
    public void setEventCode(byte type) {
        // The code can be changed after construction, which also changes what LapMarker.isAuto
        // reports.
        this.eventCode = type;
    }

    /**
     * Gets the type.
     * 
     * @return the type
     */
    public byte getEventCode() {
        return eventCode;
    }

    /**
     * @return id
     */
    public int getId() {
        return id;
    }

    /**
     * @param id
     *            id
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * @param workoutTs
     *            timestamp
     */
    public void setWorkoutTs(long workoutTs) {
        this.workoutTs = workoutTs;
    }

    /**
     * @return timestamp
     */
    public long getWorkoutTs() {
        return workoutTs;
    }

    /**
     * Indicates whether the workout event contains reading data.
     * 
     * @return true if contains reading data; otherwise false
     */
    public abstract boolean hasReading();

    /**
     * Indicates whether the workout event contains narration data.
     * 
     * @return true if contains narration data; otherwise false
     */
    public abstract boolean hasNarrationData();

    /**
     * Boolean indicating whether it is a marker.
     * 
     * @return Boolean indicating whether it is a marker
     */
    public abstract boolean isMarker();
}
