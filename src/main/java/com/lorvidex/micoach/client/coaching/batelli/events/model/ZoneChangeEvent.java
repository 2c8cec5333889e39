package com.lorvidex.micoach.client.coaching.batelli.events.model;

import com.lorvidex.micoach.client.store.domain.narration.SteveIndex;
import com.lorvidex.micoach.client.store.domain.workout.cardio.Interval;
import com.lorvidex.micoach.sensors.batelli.model.BatelliZoneChangeEvent;

/**
 * This class is used to store the info about the zone change event, which can be converted to the sensor-specific
 * {@link BatelliZoneChangeEvent}.
 */
public class ZoneChangeEvent {
    
    /** The narration id. */
    private SteveIndex narrationId;
    
    /** The zone color id. */
    private int zoneColorId;
    
    /** The duration seconds. */
    private int durationSeconds;
    
    /** The remaining seconds. */
    private int remainingSeconds;
    
    /**
     * Instantiates a new zone change event.
     * 
     * @param narrationId
     *            the narration id
     * @param zoneColorId
     *            the zone color id
     * @param durationSeconds
     *            the duration seconds
     * @param remainingSeconds
     *            the remaining seconds
     */
    public ZoneChangeEvent(final SteveIndex narrationId, final int zoneColorId, final int durationSeconds,
            final int remainingSeconds) {
        this.narrationId = narrationId;
        this.zoneColorId = zoneColorId;
        this.durationSeconds = durationSeconds;
        this.remainingSeconds = remainingSeconds;
    }
    
    /**
     * Gets the narration id.
     * 
     * @return the narration id
     */
    public SteveIndex getNarrationId() {
        return narrationId;
    }
    
    /**
     * Sets the narration id.
     * 
     * @param narrationId
     *            the new narration id
     */
    public void setNarrationId(SteveIndex narrationId) {
        this.narrationId = narrationId;
    }
    
    /**
     * Gets the zone color id.
     * 
     * @return the zone color id
     */
    public int getZoneColorId() {
        return zoneColorId;
    }
    
    /**
     * Sets the zone color id.
     * 
     * @param zoneColorId
     *            the new zone color id
     */
    public void setZoneColorId(int zoneColorId) {
        this.zoneColorId = zoneColorId;
    }
    
    /**
     * Gets the duration seconds.
     * 
     * @return the duration seconds
     */
    public int getDurationSeconds() {
        return durationSeconds;
    }
    
    /**
     * Sets the duration seconds.
     * 
     * @param durationSeconds
     *            the new duration seconds
     */
    public void setDurationSeconds(int durationSeconds) {
        this.durationSeconds = durationSeconds;
    }
    
    /**
     * Gets the remaining seconds.
     * 
     * @return the remaining seconds
     */
    public int getRemainingSeconds() {
        return remainingSeconds;
    }
    
    /**
     * Sets the remaining seconds.
     * 
     * @param remainingSeconds
     *            the new remaining seconds
     */
    public void setRemainingSeconds(int remainingSeconds) {
        this.remainingSeconds = remainingSeconds;
    }
    
    /**
     * To parcelable.
     * 
     * @return the batelli zone change event
     */
    public BatelliZoneChangeEvent toParcelable() {
        // Builds a new sensor-side event on every call, so later setter calls on this object do
        // not affect an event already returned. The narration id is not copied as is; it is
        // reduced to a coarse NarrationType.
        BatelliZoneChangeEvent retval = new BatelliZoneChangeEvent();
        retval.setDurationSeconds(durationSeconds);
        retval.setRemainingSeconds(remainingSeconds);
        retval.setZoneColorId(zoneColorId);
        retval.setNarrationType(getNarrationType(narrationId));
        return retval;
    }
    
    @Override
    public String toString() {
        return "ZoneChangeEvent [narrationId=" + narrationId + ", zoneColorId=" + zoneColorId + ", durationSeconds="
            + durationSeconds + ", remainingSeconds=" + remainingSeconds + "]";
    }
    
    /**
     * Creates the zone change event with narration id equal to SI_ZONE_FOR_DURATION.
     * 
     * @param interval
     *            the interval
     * @param remainingSeconds
     *            the remaining seconds
     * @return the zone change event
     */
    public static ZoneChangeEvent nextInterval(final Interval interval, final int remainingSeconds) {
        // Interval duration and zone colour come from the interval, while remainingSeconds comes
        // from the caller. The interval must not be null, or this throws a NullPointerException.
        return new ZoneChangeEvent(SteveIndex.SI_ZONE_FOR_DURATION, interval.getZoneColorId(),
            interval.getDuration(), remainingSeconds);
    }
    
    /**
     * Creates the zone change event for assessments with the given {@link SteveIndex}.
     * 
     * @param narrationId
     *            the narrationId
     * @return the zone change event
     */
    public static ZoneChangeEvent assessmentZoneChange(final SteveIndex narrationId) {
        // Zone colour, duration and remaining seconds are all 0, so only the narration id carries
        // meaning for this event.
        return new ZoneChangeEvent(narrationId, 0, 0, 0);
    }
    
    /**
     * Creates the zone change event for assessment - with narration id equal to SI_MAINTAIN_TARGET_SPEED.
     * 
     * @param zoneColorId
     *            the zone color id
     * @param remainingSeconds
     *            the remaining seconds
     * @return the zone change event
     */
    public static ZoneChangeEvent assessmentZoneCountdown(final int zoneColorId, final int remainingSeconds) {
        // Duration is 0 here; only remainingSeconds drives the countdown, for example 30 seconds
        // left in the target speed zone.
        return new ZoneChangeEvent(SteveIndex.SI_MAINTAIN_TARGET_SPEED, zoneColorId, 0, remainingSeconds);
    }
    
    /**
     * Reminder zone change event.
     * 
     * @param narrationId
     *            the narrationId
     * @param zoneColorId
     *            the zone color id
     * @return the zone change event
     */
    public static ZoneChangeEvent reminder(final SteveIndex narrationId, final int zoneColorId) {
        // Duration and remaining seconds are 0, so a reminder carries only its narration id and
        // zone colour.
        return new ZoneChangeEvent(narrationId, zoneColorId, 0, 0);
    }
    
    /**
     * End workout zone change event.
     * 
     * @param remainingSeconds
     *            the remaining seconds
     * @return the zone change event
     */
    public static ZoneChangeEvent endWorkout(final int remainingSeconds) {
        // The zone colour and duration are 0. This event maps to WORKOUT_COMPLETE in
        // getNarrationType.
        return new ZoneChangeEvent(SteveIndex.SI_WORKOUT_COMPLETE, 0, 0, remainingSeconds);
    }
    
    /**
     * Gets the narration type.
     * 
     * @param narrationId
     *            the narrationId
     * @return the narration type
     */
    private static BatelliZoneChangeEvent.NarrationType getNarrationType(SteveIndex narrationId) {
        // Narration ids with no branch below, including a null id, map to UNKNOWN. A new
        // SteveIndex value that should reach the sensor as a known type needs its own branch here.
        BatelliZoneChangeEvent.NarrationType retval = BatelliZoneChangeEvent.NarrationType.UNKNOWN;
        
        // The ids are compared with ==, which is valid for enum constants. Each id appears in only
        // one branch, so the order of the branches does not change the result.
        if (narrationId == SteveIndex.SI_SPEED_UP_TO_TARGET_FOR_DUR
            || narrationId == SteveIndex.SI_SPEED_UP_TO_TARGET 
            || narrationId == SteveIndex.SI_SPEED_UP_TO_SPEED) {
            retval = BatelliZoneChangeEvent.NarrationType.SPEED_UP;
        } else if (narrationId == SteveIndex.SI_SLOW_DOWN_TO_TARGET_FOR_DUR 
                || narrationId == SteveIndex.SI_SLOW_DOWN_TO_TARGET
                || narrationId == SteveIndex.SI_SLOW_DOWN_TO_SPEED) {
            retval = BatelliZoneChangeEvent.NarrationType.SLOW_DOWN;
        } else if (narrationId == SteveIndex.SI_MAINTAIN_ZONE 
                || narrationId == SteveIndex.SI_MAINTAIN_PACE_FOR_DUR 
                || narrationId == SteveIndex.SI_MAINTAIN_TARGET_PACE 
                || narrationId == SteveIndex.SI_MAINTAIN_TARGET_SPEED) {
            // SI_MAINTAIN_TARGET_SPEED, used by assessmentZoneCountdown, lands here, so an
            // assessment countdown reaches the sensor as MAINTAIN.
            retval = BatelliZoneChangeEvent.NarrationType.MAINTAIN;
        } else if (narrationId == SteveIndex.SI_WORKOUT_COMPLETE) {
            retval = BatelliZoneChangeEvent.NarrationType.WORKOUT_COMPLETE;
        } else if (narrationId == SteveIndex.SI_ZONE_FOR_DURATION) {
            // SI_ZONE_FOR_DURATION is what nextInterval uses, so an interval change reaches the
            // sensor as INSTRUCTIONAL_ONLY.
            retval = BatelliZoneChangeEvent.NarrationType.INSTRUCTIONAL_ONLY;
        }
        
        return retval;
    }
}
